/*
 * Users list that narrows as the user types into the search field and can also start a search on
 * the platform. setUsuarios wraps the given vector in a DefaultListModel and then a
 * FilterProxyListModel, which the list displays. UsuariosSearchListener receives each text change
 * and reaches the field and filtered model through the static accessors. Choosing a user records
 * them as last seen and opens a DialogoUsuarios for them; show puts the selection back on that
 * user.
 */
package welterix.gui;

import com.sun.lwuit.Command;
import com.sun.lwuit.Container;
import com.sun.lwuit.Form;
import com.sun.lwuit.Label;
import com.sun.lwuit.List;
import com.sun.lwuit.TextField;
import com.sun.lwuit.animations.CommonTransitions;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.list.DefaultListModel;
import com.sun.lwuit.list.ListModel;
import com.sun.lwuit.plaf.Border;

import welterix.appc.Hermes;
import welterix.appc.UIController;
import welterix.gui.atomicos.FilterProxyListModel;
import welterix.gui.rendering.UsuariosRenderer;
import welterix.model.csdm.Usuario;

import java.util.Vector;

/**
 * Formulario que ofrece un listado de usuarios que se pode filtrar, e permite
 * buscar usuarios na plataforma
 * 
 */
public class FormUsuarios extends Form implements ActionListener {
	private UIController controller;
	private TextField searchField;
	private List usuariosList;
	private ListModel baseModel;
	private FilterProxyListModel filteredModel;
	private DialogoUsuarios dialog;

	/**
	 * Constructor
	 * 
	 * @param controller
	 *            Controlador
	 */
	public FormUsuarios(UIController controller) {
		super();
		this.setScrollable(false);
		this.setTitle(controller.getString("comunidade"));
		this.setTransitionInAnimator(CommonTransitions.createSlide(
				CommonTransitions.SLIDE_VERTICAL, false, 750));

		// Filter

		Command searchPlatform = new Command(
				controller.getString("buscar_usrs"), Hermes.BUSCAR_USUARIOS);
		this.controller = controller;
		dialog = new DialogoUsuarios(controller);
		// list
		UsuariosRenderer renderer = new UsuariosRenderer(controller);
		usuariosList = new List();
		usuariosList.setOrientation(List.VERTICAL);
		usuariosList.setListCellRenderer(renderer);
		usuariosList.setSmoothScrolling(true);
		usuariosList.setHandlesInput(true);
		usuariosList.setFixedSelection(List.FIXED_NONE);
		usuariosList.setHandlesInput(true);
		usuariosList.addActionListener(this);
		searchField = new TextField();
		// The listener gets the form and uses getSearchField and getFilteredModel to filter the
		// list.
		searchField.addDataChangeListener(new UsuariosSearchListener(this));
		this.setLayout(new BorderLayout());
		Label searchLabel = new Label(controller.icons().getBuscarP());
		Container c = new Container(new BorderLayout());
		c.addComponent(BorderLayout.WEST, searchLabel);
		c.addComponent(BorderLayout.CENTER, searchField);
		searchLabel.getStyle().setPadding(0, 0, 0, 0);
		searchLabel.getStyle().setMargin(0, 0, 0, 2);
		c.getStyle().setPadding(0, 0, 0, 0);
		this.addComponent(BorderLayout.CENTER, usuariosList);
		this.addComponent(BorderLayout.SOUTH, c);
		this.addCommandListener(this);
		this.addCommand(controller.hermes().getBackCMD());
		this.addCommand(searchPlatform);

	}

	public void show() {
		// The selection is restored only when the controller has a last-selected user; otherwise
		// the list keeps its current selection.
		Usuario ultimoSeleccionado = controller
				.getUsuarioPlataformaSeleccion();
		if (ultimoSeleccionado != null) {
			usuariosList.setSelectedItem(ultimoSeleccionado);
			usuariosList.requestFocus();
		}
		super.show();
	}

	/**
	 * Manexa as accións realizadas no formulario
	 */
	public void actionPerformed(ActionEvent e) {
		Command cmd = e.getCommand();
		// Back goes to the main form. Search sends the current text to the controller and then
		// clears the field. Any other action, such as selecting a list item, opens the dialog for
		// the selected user.
		if (cmd != null && cmd.getId() == Hermes.VOLVER_COMMAND) {
			controller.mostrarFormPrincipal();
		} else if (cmd != null && cmd.getId() == Hermes.BUSCAR_USUARIOS) {
			controller.buscarUsuarios(searchField.getText());
			searchField.setText("");
		} else {
			Usuario usuario = (Usuario) usuariosList.getSelectedItem();
			controller.updateUltimoUsuarioVisto(usuario);
			dialog.show(usuario);

		}

	}

	/**
	 * Facer resaltar en busca de usuarios na plataforma
	 */
	public void resaltarBuscarUsuarios() {
		// The green border and reduced command set draw attention to the search field; all other
		// commands are removed and only back and search are added again.
		searchField.requestFocus();
		searchField.getStyle().setBorder(Border.createLineBorder(2, 0x008200));
		removeAllCommands();
		addCommand(controller.hermes().getBackCMD());
		addCommand(new Command(controller.getString("buscar_usrs"), Hermes.BUSCAR_USUARIOS));

	}

	/**
	 * Setter da lista de usuarios
	 * 
	 * @param usuarios
	 *            Lista que se mostrará
	 */
	public void setUsuarios(Vector usuarios) {
		// A null argument becomes an empty list. Each call builds new models, so any filter state
		// held by the previous proxy is discarded.
		if (usuarios == null) {
			usuarios = new Vector();
		}
		baseModel = new DefaultListModel(usuarios);
		filteredModel = new FilterProxyListModel(baseModel);
		usuariosList.setModel(filteredModel);
	}

	/**
	 * @return String
	 */
	public String getClaveBuscarUsuarios() {
		return searchField.getText();
	}

	/**
	 * @return Filtro
	 */
	public Vector getFilteredData() {
		// Valid only after setUsuarios, since filteredModel is null until then.
		return filteredModel.getFilteredData();
	}

	/**
	 * @return Usuario
	 */
	public Usuario getUsuarioSeleccionado() {
		return (Usuario) usuariosList.getSelectedItem();
	}

	// Accesos usados polos listeners do paquete
	static TextField getSearchField(FormUsuarios form) {
		return form.searchField;
	}

	static FilterProxyListModel getFilteredModel(FormUsuarios form) {
		return form.filteredModel;
	}
}
