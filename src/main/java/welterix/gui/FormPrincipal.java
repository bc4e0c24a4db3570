/*
 * Builds the home screen: a top column with the history and community lists as horizontal strips,
 * an optional notifications button, and a bottom horizontal menu of six entries. Every list and
 * the button send their actions to the controller's hermes listener, so this class only lays out,
 * fills models and wires focus. On non-touch devices a title label sits above the menu, and the
 * glass pane follows the menu's focus changes. updateHistorial and updateAmigos replace the list
 * models. The notification methods add or remove the button and rewire the vertical focus loop.
 */
package welterix.gui;

import com.sun.lwuit.Button;
import com.sun.lwuit.Container;
import com.sun.lwuit.Display;
import com.sun.lwuit.Form;
import com.sun.lwuit.Label;
import com.sun.lwuit.List;
import com.sun.lwuit.animations.CommonTransitions;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.list.DefaultListModel;
import com.sun.lwuit.list.ListCellRenderer;
import com.sun.lwuit.list.ListModel;
import com.sun.lwuit.plaf.Border;

import welterix.appc.Hermes;
import welterix.appc.UIController;
import welterix.gui.atomicos.BotonNotificacions;
import welterix.gui.atomicos.GlassPaneFormPrincipal;
import welterix.gui.atomicos.ListElement;
import welterix.gui.rendering.RendererHorizontal;

import java.util.Vector;

public final class FormPrincipal extends Form {

	private Container topContainer;

	private Container bottomContainer;

	private Label historyLabel;

	private List historyList;

	private ListModel historyModel;

	private ListCellRenderer cellRenderer;

	private Label communityLabel;

	private List friendsList;

	private ListModel friendsModel;

	private List menuList;

	private ListModel menuModel;

	private UIController controller;

	private Button notificationsButton;

	private Label titleLabel;

	/**
	 * Read once in the constructor. It decides the fixed-selection mode, whether the title label
	 * exists and whether the glass pane gets its arrows-down hint.
	 */
	private boolean touchScreen = false;

	/**
	 * Margin that styleList applies to the left, right and bottom of each side list; the top
	 * margin stays 0.
	 */
	public static final int MARXE = 5;

	public FormPrincipal(String name, UIController controller) {
		super(name);
		this.touchScreen = Display.getInstance().isTouchScreenDevice();
		this.controller = controller;

		setTransitionInAnimator(CommonTransitions.createFade(500));
		setLayout(new BorderLayout());

		GlassPaneFormPrincipal glassPane = new GlassPaneFormPrincipal(
				controller, this);

		this.topContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));
		this.cellRenderer = new RendererHorizontal(controller);

		this.historyLabel = createLabel(controller.getString("historial"));
		this.topContainer.addComponent(this.historyLabel);

		// The history and friends lists share one renderer instance and the same styling.
		this.historyList = new FormPrincipalSideList(this);
		styleList(this.historyList);
		this.historyList.setListCellRenderer(this.cellRenderer);
		this.historyList.getStyle().setBorder(Border.createEmpty());

		this.topContainer.addComponent(this.historyList);
		this.historyList.addActionListener(this.controller.hermes());

		this.communityLabel = createLabel(controller.getString("comunidade"));
		this.topContainer.addComponent(this.communityLabel);
		this.friendsList = new FormPrincipalOverlayList(this);
		styleList(this.friendsList);
		this.friendsList.setListCellRenderer(this.cellRenderer);
		this.friendsList.getStyle().setBorder(Border.createEmpty());
		this.topContainer.addComponent(this.friendsList);
		this.friendsList.addActionListener(this.controller.hermes());

		// The menu model is filled by the addMenuElement calls at the end of the constructor, in
		// display order.
		this.menuModel = new DefaultListModel();

		this.menuList = new FormPrincipalList(this);
		this.menuList.setOrientation(List.HORIZONTAL);
		this.menuList.setSmoothScrolling(true);
		this.menuList.setModel(this.menuModel);
		this.menuList.setListCellRenderer(new PrincipalListRenderer(this));
		this.menuList.getStyle().setBgColor(0);
		this.menuList.getStyle().setBorder(Border.createEmpty());
		this.menuList.getStyle().setBgTransparency(0);

		this.menuList.addActionListener(controller.hermes());
		this.menuList.setHandlesInput(true);

		this.bottomContainer = new Container(new BorderLayout());

		// Touch screens use fixed selection 1 with no title label. Other devices use 12 and also
		// get the title label and the glass-pane focus listener.
		if (this.touchScreen) {
			this.menuList.setFixedSelection(1);
		} else {
			this.menuList.setFixedSelection(12);

			this.titleLabel = new Label();
			this.titleLabel.setAlignment(Label.CENTER);
			this.titleLabel.getStyle().setFont(
					controller.resources().getFont("Titulos"));
			this.titleLabel.getStyle().setBgColor(0);
			this.titleLabel.getStyle().setBorder(Border.createEmpty());
			this.titleLabel.getStyle().setBgTransparency(0);
			this.titleLabel.getStyle().setMargin(0, 0, 0, 0);

			this.bottomContainer.addComponent(BorderLayout.NORTH,
					this.titleLabel);
			this.menuList.addFocusListener(new GlassPaneFocusListener(this,
					glassPane));
		}

		this.bottomContainer.addComponent(BorderLayout.CENTER,
				this.menuList);

		addComponent(BorderLayout.CENTER, this.topContainer);

		addComponent(BorderLayout.SOUTH, this.bottomContainer);

		// Six entries in this order: data, add, community, map, settings, exit.
		addMenuElement(Hermes.DATOS);
		addMenuElement(Hermes.INTRODUCIR);
		addMenuElement(Hermes.USUARIOS);
		addMenuElement(Hermes.MAPA);
		addMenuElement(Hermes.CONF);
		addMenuElement(Hermes.EXIT_COMMAND);

		// Initial focus is the menu, which the focus loop links down to the history list and up to
		// the friends list.
		this.menuList.requestFocus();

		this.notificationsButton = new BotonNotificacions(controller.icons()
				.getBombilla24(), controller);

		this.notificationsButton.addActionListener(controller.hermes());

		// The glass pane decorates each list it is given; only history gets the star marks for
		// resources.
		glassPane.addArrowsTo(this.historyList);
		glassPane.addStarToResources(this.historyList);
		glassPane.addArrowsTo(this.friendsList);

		// titleLabel is null on touch screens, so the arrow hint is added only where the label was
		// built.
		if (!this.touchScreen) {
			glassPane.addArrowsDownTo(this.titleLabel);
		}
		// Starts in the state where the notifications button is not shown.
		setupFocusLinks(false);
	}

	public final void selectLastRecurso() {
		// historyModel is set only by updateHistorial, so calling this before that throws
		// NullPointerException; an empty history selects nothing.
		if (this.historyModel.getSize() > 0) {
			this.historyList.setSelectedIndex(this.historyModel.getSize() - 1);
		}
	}

	private Label createLabel(String text) {
		Label label = new HomeLabel(this, text);
		label.getStyle().setMargin(5, 0, 0, 0);
		label.getStyle().setPadding(2, 0);
		label.setAlignment(Label.CENTER);

		return label;
	}

	/**
	 * Shared styling for the two side lists: horizontal, smooth scrolling at speed 100, and a
	 * fixed selection chosen the same way as for the menu.
	 */
	private void styleList(List list) {
		if (this.touchScreen) {
			list.setFixedSelection(1);
		} else {
			list.setFixedSelection(12);
		}
		list.setSmoothScrolling(true);
		list.setScrollAnimationSpeed(100);
		list.setOrientation(List.HORIZONTAL);
		list.setSmoothScrolling(true);
		list.getStyle().setMargin(0, MARXE, MARXE, MARXE);
		list.getStyle().setPadding(0, 0, 0, 0);
	}

	/**
	 * Focus links form a vertical loop: history, friends, menu, then back to history. When
	 * notifications are showing, the button sits between friends and the menu. The history links
	 * are left as they are in that case.
	 */
	private void setupFocusLinks(boolean areNotsVisible) {
		if (areNotsVisible) {
			this.friendsList.setNextFocusDown(this.notificationsButton);
			this.menuList.setNextFocusUp(this.notificationsButton);
			this.notificationsButton.setNextFocusDown(this.menuList);
			this.notificationsButton.setNextFocusUp(this.friendsList);
		} else {
			this.historyList.setNextFocusUp(this.menuList);
			this.historyList.setNextFocusDown(this.friendsList);
			this.friendsList.setNextFocusUp(this.historyList);
			this.friendsList.setNextFocusDown(this.menuList);
			this.menuList.setNextFocusUp(this.friendsList);
			this.menuList.setNextFocusDown(this.historyList);
		}
	}

	/**
	 * Builds one menu entry with an icon and localized text per Hermes id. An id without a case
	 * keeps its icon and text unset, but comando is stored on every entry.
	 */
	private void addMenuElement(int comando) {
		ListElement element = new ListElement();

		switch (comando) {
		case Hermes.DATOS:
			element.icono = this.controller.icons().getDatos();
			element.txt = controller.getString("datos");
			break;
		case Hermes.BUSCAR:
			element.icono = this.controller.icons().getBuscar();
			element.txt = controller.getString("buscar");
			break;
		case Hermes.USUARIOS:
			element.icono = this.controller.icons().getUsuario();
			element.txt = controller.getString("comunidade");
			break;
		case Hermes.INTRODUCIR:
			element.icono = this.controller.icons().getIntroducir();
			element.txt = controller.getString("introducir");
			break;
		case Hermes.MAPA:
			element.icono = this.controller.icons().getMapa();
			element.txt = controller.getString("mapa");
			break;
		case Hermes.CONF:
			element.icono = this.controller.icons().getConf();
			element.txt = controller.getString("conf");
			break;
		case Hermes.EXIT_COMMAND:
			element.icono = this.controller.icons().getApagar();
			element.txt = controller.getString("sair");
		}
		element.comando = comando;

		this.menuModel.addItem(element);
	}

	/**
	 * Replaces the model with a new one over the given Vector; the first call also makes
	 * selectLastRecurso usable.
	 */
	public final void updateHistorial(Vector historial) {
		this.historyModel = new DefaultListModel(historial);
		this.historyList.setModel(this.historyModel);
	}

	public final void updateAmigos(Vector amigos) {
		this.friendsModel = new DefaultListModel(amigos);
		this.friendsList.setModel(this.friendsModel);
	}

	public final void mostrarNotificacions() {
		// The contains check means repeated calls add the button only once and rewire focus only
		// when it was missing.
		if (!this.topContainer.contains(this.notificationsButton)) {
			this.topContainer.addComponent(this.notificationsButton);
			setupFocusLinks(true);
		}
	}

	public final void ocultarNotificacions() {
		// Removing the button restores the three-list loop; when the button is absent nothing
		// changes.
		if (this.topContainer.contains(this.notificationsButton)) {
			this.topContainer.removeComponent(this.notificationsButton);
			setupFocusLinks(false);
		}
	}

	// Accessors used by the helper classes of this package.
	static Label getTitleLabel(FormPrincipal form) {
		return form.titleLabel;
	}

	static boolean isTouchScreen(FormPrincipal form) {
		return form.touchScreen;
	}
}
