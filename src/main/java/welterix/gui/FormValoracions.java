/*
 * Ratings screen for one resource: the list shows the resource's ratings and comments, and the
 * bottom area holds a rating widget and a comment field. mostrar and update load a resource
 * through populateModel, which rebuilds the list model and resets the widget. The save command
 * sends the resource, a Valoracion and an optional Comentario to the controller.
 * TitleFocusListener on the comment field uses the static accessors for the saved title and the
 * initial text.
 */
package welterix.gui;

import com.sun.lwuit.Command;
import com.sun.lwuit.Container;
import com.sun.lwuit.Form;
import com.sun.lwuit.List;
import com.sun.lwuit.TextField;
import com.sun.lwuit.animations.CommonTransitions;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.list.DefaultListModel;
import com.sun.lwuit.list.ListModel;

import welterix.appc.Hermes;
import welterix.appc.UIController;
import welterix.gui.atomicos.CompValoracion;
import welterix.gui.rendering.ValCommentRenderer;
import welterix.model.csdm.Comentario;
import welterix.model.csdm.Recurso;
import welterix.model.csdm.Valoracion;

/**
 * Formulario de valoracions: mostra as valoracions e comentarios dun recurso e
 * permite anotalo cunha valoración e un comentario.
 * 
 */
public final class FormValoracions extends Form implements ActionListener {
	private UIController controller;
	private List valoracionsList;
	private Recurso recurso;

	private ValCommentRenderer renderer;
	private CompValoracion valoracionWidget;

	private Container inputContainer;
	private ListModel listModel;

	private TextField commentField;
	private static final int MARGIN = 4;

	/**
	 * Used only by the title focus listener through the static accessors.
	 */
	private String initialText;
	private String savedTitle;
	private Command saveCommand;

	/**
	 * Constructor
	 * 
	 * @param controller
	 *            Controlador
	 */
	public FormValoracions(final UIController controller) {
		super("Valoracions");

		this.controller = controller;
		this.setScrollable(false);
		this.setLayout(new BorderLayout());
		valoracionsList = new List();
		renderer = new ValCommentRenderer(controller);
		valoracionsList.setListCellRenderer(renderer);
		initialText = controller.getString("formvals_textoinicial");

		saveCommand = new Command(controller.getString("formvals_gardar"),
				controller.icons().getEstrela16(), Hermes.VALORAR_COMMAND);
		valoracionWidget = new CompValoracion(controller,
				controller.getString("formvals_mine"));
		commentField = new TextField();
		TitleFocusListener titleListener = new TitleFocusListener(this);
		commentField.addFocusListener(titleListener);
		inputContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));
		inputContainer.addComponent(valoracionWidget);
		inputContainer.addComponent(commentField);

		inputContainer.getStyle().setBgTransparency(50);
		// These two calls set the margins of two sides, chosen by orientation index, to MARGIN.
		inputContainer.getStyle().setMargin(2, MARGIN);
		inputContainer.getStyle().setMargin(0, MARGIN);
		addCommand(controller.hermes().getBackCMD());
		addCommand(saveCommand);
		addCommandListener(this);
		this.setTransitionInAnimator(CommonTransitions.createSlide(
				CommonTransitions.SLIDE_HORIZONTAL, false, 550));
		addComponent(BorderLayout.CENTER, valoracionsList);
		addComponent(BorderLayout.SOUTH, inputContainer);
	}

	/**
	 * Mostrar a lista de valoracions
	 * 
	 * @param recurso
	 *            Recurso de referencia
	 */
	public final void mostrar(final Recurso recurso) {
		this.recurso = recurso;
		populateModel(recurso);
		show();
	}

	/**
	 * Mostra o formulario resetxeando os parámetros
	 */
	public final void show() {
		// Every show clears the comment, so text typed for one resource does not carry over.
		commentField.setText("");
		super.show();
	}

	/**
	 * @param nuevo Recurso a mostrar
	 */
	public final void update(final Recurso nuevo) {
		this.recurso = nuevo;
		commentField.setText("");
		populateModel(nuevo);

		// With 5 items the last one, at index 4, is selected; an empty list selects 0.
		int index = (listModel.getSize() == 0 ? 0 : listModel.getSize() - 1);
		valoracionsList.setSelectedIndex(index, true);
		this.revalidate();

	}

	/**
	 * Xera o modelo para preencher a lista
	 * 
	 * @param nuevo
	 *            Novo recurso do tipo POI
	 */
	private void populateModel(final Recurso nuevo) {
		// A new model is built on every call rather than mutating the old one. The list only
		// switches to it at the end.
		listModel = new DefaultListModel();
		ValCommentRenderer.ComvalItems items = renderer.createItems(nuevo);
		for (int i = 0; i < items.getItems().size(); i++) {
			Object item = items.getItems().elementAt(i);
			listModel.addItem(item);
		}
		// Each load resets the rating widget to 3.
		valoracionWidget.setValoracion(3, true);
		valoracionsList.setModel(listModel);
	}

	/**
	 * Dispara os eventos para gardar a valoracion no modelo actual
	 */

	public final void actionPerformed(final ActionEvent ev) {
		Command command = ev.getCommand();
		if (command != null && command.getId() == Hermes.VOLVER_COMMAND) {
			controller.mostrarListaResultadosGlobalSeleccionaUltimo();
		} else if (command != null && command.getId() == Hermes.VALORAR_COMMAND) {
			controller.anotarRecurso(recurso, obterValoracion(),
					obterComentario());
		}
	}

	/**
	 * @return Proporciona valoración co valor seleccionado
	 */
	public final Valoracion obterValoracion() {
		// The rating is attributed to the owner's id, so an owner must be set.
		Valoracion v = new Valoracion(controller
				.getUsuarioPropietario().getIdUsuario());
		v.setValor(valoracionWidget.getValoracion());
		return v;
	}

	/**
	 * Proporciona comentario a partir do campo de texto
	 * 
	 * @return Comentario, ou null se o campo está baleiro
	 */

	public final Comentario obterComentario() {
		String c = commentField.getText();
		if (c != null && !c.equals("")) {
			return new Comentario(controller.getUsuarioPropietario()
					.getIdUsuario(), c);
		} else {
			return null;
		}
	}

	// Accesos usados polo listener de foco do comentario
	static TextField getCommentField(FormValoracions form) {
		return form.commentField;
	}

	/**
	 * Returns its argument, so the listener can store and use the text in one expression.
	 */
	static String setSavedTitle(FormValoracions form, String text) {
		form.savedTitle = text;
		return text;
	}

	static String getInitialText(FormValoracions form) {
		return form.initialText;
	}

	static String getSavedTitle(FormValoracions form) {
		return form.savedTitle;
	}

}
