/*
 * Displays one Recurso in detail: a header with name, rating count, owner and date, then the
 * description, tags and a list of ratings and comments built by ValCommentRenderer. mostrar stores
 * the resource and calls selectionChanged. selectionChanged rebuilds the whole content each time,
 * reusing the same components. For photo resources a PhotoLoadTask is started, and it works on the
 * form through the static accessors at the end. actionPerformed handles Back and delete, and sends
 * any other command to the photo view.
 */
package welterix.gui;

import com.sun.lwuit.Button;
import com.sun.lwuit.Command;
import com.sun.lwuit.Container;
import com.sun.lwuit.Form;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.animations.CommonTransitions;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.layouts.GridLayout;
import com.sun.lwuit.plaf.Border;

import welterix.appc.Hermes;
import welterix.appc.UIController;
import welterix.gui.rendering.ValCommentRenderer;
import welterix.gui.rendering.ValCommentRenderer.ComvalItems;
import welterix.model.csdm.Recurso;
import welterix.model.csdm.Usuario;

public final class FormItem extends Form implements ActionListener {

	private Command deleteCommand;

	private Container headerContainer;

	private Label nameLabel;

	private Label ownerLabel;

	private Label dateLabel;

	private TextArea descriptionArea;

	private TextArea tagsArea;

	private Label ratingLabel;

	private UIController controller;

	private Recurso resource;

	private Container commentsContainer;

	/**
	 * Shown only for FOTOS resources while their media loads; selectionChanged adds it just before
	 * PhotoLoadTask starts.
	 */
	private ProgressIndicator progressIndicator;

	/**
	 * Built around the gallery command with its text cleared. This class never adds it to the form
	 * and exposes it through getGalleryButton.
	 */
	private Button galleryButton;

	private Command galleryCommand;

	private ValCommentRenderer commentRenderer;

	/**
	 * Branches on the command. Back returns to the global result list with the last entry
	 * selected. BORRAR_RECURSO calls borrarRecursoSeleccionado. Anything else, including an event
	 * with no command, sets the back target to VER_ITEM and opens this resource in the photo form.
	 */
	public final void actionPerformed(ActionEvent ev) {
		Command command = ev.getCommand();
		if (command == null
				|| command.getId() != this.controller.hermes().getBackCMD()
						.getId()) {
			if (command != null && command.getId() == Hermes.BORRAR_RECURSO) {
				this.controller.borrarRecursoSeleccionado();

			} else {
				this.controller.hermes().setBackOption(Hermes.VER_ITEM);
				this.controller.mostrarFormFoto(this.resource);
			}
		} else {
			// Focus goes back to the name label before leaving, so it is this form's focused
			// component when the form is shown again.
			this.nameLabel.requestFocus();
			this.controller.mostrarListaResultadosGlobalSeleccionaUltimo();
		}
	}

	public FormItem(UIController controller) {
		super();
		this.controller = controller;
		this.commentRenderer = new ValCommentRenderer(this.controller);

		Label progressLabel = new Label("Cargando medios");
		progressLabel.setAlignment(Label.CENTER);
		// One indicator is created here and reused for every photo resource shown.
		progressIndicator = new ProgressIndicator(this.controller, progressLabel,
				this.controller.icons().getProceso());

		getStyle().setBgTransparency(0);
		setScrollableX(false);
		setScrollableY(true);
		setSmoothScrolling(true);

		setTransitionInAnimator(CommonTransitions.createSlide(
				CommonTransitions.SLIDE_HORIZONTAL, false, 400));

		this.deleteCommand = new Command(this.controller
				.getString("borrar"),
				this.controller.icons().getBad(), Hermes.BORRAR_RECURSO);
		// The header is a BorderLayout row with name and rating above a two-cell owner/date grid.
		// The optional text areas and the comments container are added below it by
		// selectionChanged.
		setLayout(new BoxLayout(BoxLayout.Y_AXIS));
		Container labelContainer = new Container(new BorderLayout());

		nameLabel = new Label();
		nameLabel.setAlignment(Label.CENTER);
		nameLabel.getStyle().setFont(this.controller.nameFont());

		nameLabel.getStyle().setMargin(1, 1, 1, 0);
		nameLabel.getStyle().setBgTransparency(0);
		nameLabel.setFocusable(true);
		nameLabel.addFocusListener(new FormItemFocusListener(this));

		ratingLabel = new Label(this.controller.icons().getEstrela16());
		ratingLabel.getStyle().setMargin(1, 1, 1, 1);
		ratingLabel.getStyle().setFont(this.controller.nameFont());
		ratingLabel.setAlignment(Label.RIGHT);
		ratingLabel.getStyle().setBorder(Border.createEmpty());

		labelContainer.addComponent(BorderLayout.CENTER, nameLabel);
		labelContainer.addComponent(BorderLayout.EAST, ratingLabel);

		Container labelInfoContainer = new Container(new GridLayout(1, 2));

		labelInfoContainer.getStyle().setMargin(0, 1, 5, 2);

		ownerLabel = new Label();
		ownerLabel.getStyle().setFont(this.controller.subFont());
		ownerLabel.getStyle().setMargin(0, 0, 0, 2);
		ownerLabel.setIcon(this.controller.icons().getUsuarioM());
		ownerLabel.setAlignment(Label.LEFT);

		dateLabel = new Label();
		dateLabel.getStyle().setFont(this.controller.subFont());
		dateLabel.getStyle().setMargin(0, 0, 2, 0);
		dateLabel.setAlignment(Label.RIGHT);

		labelInfoContainer.addComponent(ownerLabel);
		labelInfoContainer.addComponent(dateLabel);

		labelInfoContainer.getStyle().setBgTransparency(35);
		// This replaces the margin set when the grid was created, so the grid ends up with no
		// margin.
		labelInfoContainer.getStyle().setMargin(0, 0, 0, 0);

		headerContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));

		headerContainer.addComponent(labelContainer);
		headerContainer.addComponent(labelInfoContainer);

		headerContainer.getStyle().setMargin(1, 1, 1, 1);
		headerContainer.getStyle().setBgColor(0x969696);

		descriptionArea = new TextArea();
		descriptionArea.getStyle().setMargin(1, 0, 1, 1);
		descriptionArea.getStyle().setBgTransparency(50);
		tagsArea = new TextArea();
		tagsArea.getStyle().setMargin(1, 1, 1, 1);
		tagsArea.getStyle().setBgTransparency(50);

		commentsContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));
		commentsContainer.getStyle().setMargin(0, 1, 1, 1);
		commentsContainer.getStyle().setBgTransparency(50);

		this.galleryCommand = new Command(this.controller
				.getString("galeria"), Hermes.VER_GALERIA);

		this.galleryButton = new Button(this.galleryCommand);

		this.galleryButton.setText("");
		this.galleryButton.getStyle().setPadding(4, 4, 4, 4);
		this.galleryButton.setAlignment(Label.CENTER);
		this.galleryButton.setVerticalAlignment(Label.CENTER);
		this.galleryButton.getStyle().setBgTransparency(250);

		getStyle().setBgTransparency(30);
		getContentPane().getStyle().setBorder(
				Border.createLineBorder(1, 0x999999));

		// These commands are fixed for the form's life, and actionPerformed tells them apart by
		// id.
		addCommand(this.controller.hermes().getBackCMD());
		addCommand(this.deleteCommand);
		addCommandListener(this);
	}

	/**
	 * The resource must be stored before selectionChanged, because that method reads this.resource
	 * for every part of the view.
	 */
	public final void mostrar(Recurso resource, boolean animacion) {
		this.resource = resource;

		selectionChanged();
		super.show();

	}

	public final void show() {
		super.show();
	}

	/**
	 * Also records the resource as the controller's latest one before rebuilding the view.
	 */
	public final void selectionChanged() {
		this.controller.updateUltimoRecurso(this.resource);

		// removeAll clears whatever the previous resource added, so only the header is carried
		// over.
		removeAll();
		addComponent(headerContainer);
		// FOTOS resources also get a progress indicator, and their media is loaded by a
		// PhotoLoadTask started here. This check runs before the null test below, so a null
		// resource throws here.
		if (resource.getTipo() == Recurso.FOTOS) {
			addComponent(this.progressIndicator);
			new PhotoLoadTask(this).start();
		}
		// The empty resource constant shows only the header, emptied, with no text, ratings or
		// comments.
		if (resource != Recurso.RECURSO_BALEIRO && resource != null) {
			this.nameLabel.setText(resource.getName());

			Usuario owner = resource.getUsuario();
			// A resource with no owner shows "WelteRix" as the owner name.
			this.ownerLabel.setText((owner != null) ? owner.getNomeCompleto()
					: "WelteRix");

			this.dateLabel.setText(this.controller.getFecha(resource
					.getFechaCreacion()));

			String description = resource.getDescription();

			if (description != null && !description.equals("")) {
				// Rows are one per full 40 characters plus one. For example, 95 characters gives
				// 95/40 = 2, so 3 rows.
				int i = description.length() / 40;

				this.descriptionArea.setText(description);
				this.descriptionArea.setRows(i + 1);
				this.descriptionArea.setEditable(false);
				addComponent(this.descriptionArea);
			}

			String tags = resource.getTextoTags();
			if (tags != null && !tags.equals("")) {
				int len = tags.length() / 40;
				// Tags are wrapped in brackets, but the row count uses the tag text without them:
				// 40 characters gives 1 + 1 = 2 rows.
				this.tagsArea.setText("[" + tags + "]");
				this.tagsArea.setRows(len + 1);
				this.tagsArea.setEditable(false);
				addComponent(this.tagsArea);
			}

			int valCount = resource.getValoraciones().size();
			// The star label shows how many ratings the resource has, not an average.
			this.ratingLabel.setText(String.valueOf(valCount));

			// The shared comments container is emptied first, otherwise the previous resource's
			// comments would stay.
			commentsContainer.removeAll();

			ComvalItems values = this.commentRenderer.createItems(this.resource);

			// createItems returns a ComvalItems whose item vector holds further ComvalItems, and
			// each is turned into a component in vector order.
			for (int i = 0; i < values.getItems().size(); i++) {
				ComvalItems item = (ComvalItems) values
						.getItems().elementAt(i);

				commentsContainer.addComponent(this.commentRenderer
						.createComponent(this.resource, item));
			}
			addComponent(commentsContainer);
		} else {
			// Clearing the labels keeps text from an earlier resource out of the header.
			this.nameLabel.setText("");
			this.ownerLabel.setText("");
			this.dateLabel.setText("");
			this.ratingLabel.setText("");
		}
	}

	// Accessors used by the helper classes of this package.
	static Container getHeaderContainer(FormItem form) {
		return form.headerContainer;
	}

	static Recurso getResource(FormItem form) {
		return form.resource;
	}

	static UIController getController(FormItem form) {
		return form.controller;
	}

	static Button getGalleryButton(FormItem form) {
		return form.galleryButton;
	}

	static ProgressIndicator getProgressIndicator(FormItem form) {
		return form.progressIndicator;
	}
}
