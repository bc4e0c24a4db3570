/*
 * Profile view for one user: name, last-connection date, login, whether the user can be located,
 * resource count and, for users other than the owner, the friendship state. mostrar fills every
 * label from the given Usuario, shows the form and may start a UsuarioPhotoTask. The focus
 * listeners and that task get the form itself and reach its widgets through the package-level
 * static accessors at the end. The form also handles its own commands: back, delete, and any other
 * command, which opens the user's image.
 */
package welterix.gui;

import com.sun.lwuit.Button;
import com.sun.lwuit.Command;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Form;
import com.sun.lwuit.Label;
import com.sun.lwuit.animations.CommonTransitions;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.plaf.Border;

import welterix.appc.Hermes;
import welterix.appc.UIController;
import welterix.model.csdm.Usuario;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * Formulario que mostra un usuario e a súa información.
 * 
 */
public final class FormUsuario extends Form implements ActionListener {
	private Label dateLabel;
	private Label loginLabel;
	private Label locationLabel;
	private Label resourcesLabel;
	private Label friendshipLabel;
	private Label nameLabel;
	private Button avatarButton;
	private Container infoContainer, mediaContainer;
	private UIController controller;
	private Usuario usuario;
	private ProgressIndicator progressIndicator;
	/**
	 * Read once here and put in front of every date text built by mostrar.
	 */
	private String updatedPrefix;

	/**
	 * @param controller
	 *            Controlador
	 */
	public FormUsuario(final UIController controller) {
		super();
		this.controller = controller;
		// The form is the listener for its own commands, so actionPerformed must tell them apart
		// by id.
		this.addCommandListener(this);
		this.setScrollableY(true);
		this.setScrollableX(false);
		this.setSmoothScrolling(true);
		updatedPrefix = controller.getString("formuser_actualizadodia");
		Label lb = new Label("Cargando medios");
		lb.setAlignment(Button.CENTER);
		progressIndicator = new ProgressIndicator(controller, lb, controller.icons()
				.getProceso());
		this.setTransitionInAnimator(CommonTransitions.createSlide(
				CommonTransitions.SLIDE_HORIZONTAL, false, 550));
		// The delete command; actionPerformed matches on its id.
		Command command = new Command(controller.getString("borrar"), controller
				.icons().getBad(), Hermes.BORRAR_USUARIO);
		// Formulario layout
		this.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
		// Nome do usuario
		nameLabel = new Label();
		nameLabel.setAlignment(Button.CENTER);
		nameLabel.getStyle().setFont(controller.nameFont());
		nameLabel.getStyle().setMargin(1, 1, 1, 0);
		nameLabel.getStyle().setBgTransparency(0);
		nameLabel.setFocusable(true);
		// Focus listeners receive the form rather than the label and use the static accessors
		// below to reach other widgets.
		nameLabel.addFocusListener(new UsuarioFormFocusListener(this));
		// Date label
		dateLabel = new Label();
		dateLabel.getStyle().setMargin(1, 1, 1, 1);
		dateLabel.getStyle().setPadding(1, 1, 1, 1);
		dateLabel.setVerticalAlignment(Component.TOP);
		dateLabel.setAlignment(Button.CENTER);
		dateLabel.setIcon(controller.icons().getRede().scaledSmallerRatio(16, 16));
		// Container de información
		/***************************************************************************************
		 * Container
		 **************************************************************************************/
		mediaContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));
		mediaContainer.getStyle().setBgTransparency(0);
		mediaContainer.getStyle().setMargin(1, 0, 0, 0);
		mediaContainer.getStyle().setBorder(Border.createLineBorder(1, 0x9999999));
		// This command's id reaches actionPerformed's final branch, which opens the user's image.
		Command c = new Command("", Hermes.VER_GALERIA);
		avatarButton = new Button(c);
		avatarButton.getStyle().setMargin(1, 1, 1, 1);
		avatarButton.getStyle().setPadding(4, 4, 4, 4);
		avatarButton.getStyle().setBgTransparency(250);
		avatarButton.setVerticalAlignment(Button.TOP);
		avatarButton.setAlignment(Button.CENTER);
		loginLabel = new Label();
		loginLabel.getStyle().setFont(controller.subFont());
		loginLabel.getStyle().setMargin(0, 0, 1, 1);
		loginLabel.setAlignment(Button.CENTER);
		loginLabel.getStyle().setFont(controller.nameFont());
		infoContainer = new Container(new BoxLayout(BoxLayout.Y_AXIS));
		infoContainer.getStyle().setBorder(Border.createLineBorder(1, 0x9999999));
		infoContainer.getStyle().setMargin(1, 3, 0, 0);
		locationLabel = new Label();
		locationLabel.getStyle().setFont(controller.subFont());
		locationLabel.setIcon(controller.icons().getMapa16());
		locationLabel.getStyle().setMargin(1, 0, 1, 1);
		resourcesLabel = new Label();
		resourcesLabel.getStyle().setFont(controller.subFont());
		resourcesLabel.setIcon(controller.icons().getPuntoInteres()
				.scaledSmallerRatio(16, 16));
		resourcesLabel.getStyle().setMargin(1, 0, 1, 1);
		friendshipLabel = new Label();
		friendshipLabel.getStyle().setFont(controller.subFont());
		friendshipLabel.setIcon(controller.icons().getUsuarioP()
				.scaledSmallerRatio(16, 16));
		friendshipLabel.getStyle().setMargin(1, 3, 1, 1);
		friendshipLabel.getStyle().setBgTransparency(50);
		infoContainer.addComponent(locationLabel);
		infoContainer.addComponent(resourcesLabel);
		infoContainer.addComponent(friendshipLabel);
		infoContainer.addFocusListener(new UsuarioPhotoFocusListener(this));
		infoContainer.setFocusable(true);
		/***************************************************************************************
		 * Estilos
		 **************************************************************************************/
		dateLabel.getStyle().setBgTransparency(30);
		avatarButton.getStyle().setBgTransparency(30);
		loginLabel.getStyle().setBgTransparency(30);
		/***************************************************************************************
		 * Agrupar en formulario
		 **************************************************************************************/
		this.addComponent(nameLabel);
		this.addComponent(mediaContainer);
		this.addComponent(infoContainer);
		this.addCommand(controller.hermes().getBackCMD());
		this.addCommand(command);

	}

	/**
	 * Manexa as accións realizadas no formulario
	 */
	public final void actionPerformed(final ActionEvent e) {
		Command cmd = e.getCommand();
		// Back resets focus to the name label and returns to the users list. Delete asks the
		// controller to remove the selected user and stops. Any other command, null included, sets
		// VER_USUARIO as the back target and opens the photo form only if the user has an image.
		if (cmd != null && cmd.getId() == controller.hermes().getBackCMD().getId()) {
			nameLabel.requestFocus();
			controller.mostrarFormUsuarios();
		} else {
			if (cmd != null && cmd.getId() == Hermes.BORRAR_USUARIO) {
				controller.borrarUsuarioSeleccionado();
				return;
			}
			nameLabel.requestFocus();
			controller.hermes().setBackOption(Hermes.VER_USUARIO);

			if (usuario.getImage() != null) {
				controller.mostrarFormFoto(usuario.getImage());
			}
		}

	}

	/**
	 * Mostra o usuario
	 * 
	 * @param usuario
	 *            Usuario a mostrar
	 * @param resources
	 *            Recursos do usuario
	 */
	public final void mostrar(final Usuario usuario, final Vector resources) {
		// A null user is ignored and leaves the form as it was. resources must be non-null because
		// its size is read below.
		if (usuario == null) {
			return;
		}
		this.usuario = usuario;
		// The media container is rebuilt on each call, so repeated calls do not stack duplicate
		// date, progress and login rows.
		this.mediaContainer.removeAll();
		this.mediaContainer.addComponent(dateLabel);
		this.mediaContainer.addComponent(progressIndicator);
		this.mediaContainer.addComponent(loginLabel);
		String val = "";
		// Calculo
		Date date = new Date();
		// Date.setTime takes milliseconds since the epoch. Day 5 with MONTH index 2 produces
		// prefix followed by 5-3-year, with no zero padding.
		date.setTime(usuario.getUltimaConexion());
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		StringBuffer sb = new StringBuffer();
		sb.append(updatedPrefix);
		sb.append(calendar.get(Calendar.DATE));
		sb.append("-");
		// Calendar.MONTH empeza en 0
		sb.append(calendar.get(Calendar.MONTH) + 1);
		sb.append("-");
		sb.append(calendar.get(Calendar.YEAR));
		dateLabel.setText(sb.toString());
		// Login label
		loginLabel.setFocusable(true);
		// Nome completo
		nameLabel.setText(usuario.getName() + " " + usuario.getApellidos());
		avatarButton.setIcon(controller.icons().getImagenUsuario(usuario));
		// Login
		loginLabel.setText(usuario.getLogin());
		// Friendship is shown only for users who do not equal the owner. The first matching state
		// wins: friends is green, pending invitation or wants-to-be-friend is amber, anything else
		// is red.
		if (!usuario.equals(controller.getUsuarioPropietario())) {
			// AMIZADE
			if (usuario.isAmigo()) {
				val = controller.getString("formuser_estadoamigos");
				friendshipLabel.getStyle().setBgColor(0x008200);
			} else if (usuario.isPendenteAceptarAmizade()) {
				val = controller.getString("formuser_estadoinvitado");
				friendshipLabel.getStyle().setBgColor(0xE1B400);
			} else if (usuario.isQuereSerAmigo()) {
				val = controller.getString("formuser_estadoquereamigar");
				friendshipLabel.getStyle().setBgColor(0xE1B400);
			} else {
				val = controller.getString("formuser_estadononamigos");
				friendshipLabel.getStyle().setBgColor(0xC80000);
			}
			friendshipLabel.setText(val);
			// Showing the owner earlier removes this label. Adding it back places it at the end,
			// after the resources label, which is its position from the constructor.
			if (!infoContainer.contains(friendshipLabel)) {
				infoContainer.addComponent(friendshipLabel);
			}
		} else {
			infoContainer.removeComponent(friendshipLabel);
		}
		loginLabel.requestFocus();
		// LOCALIZACIÓN
		if (usuario.isLocalizable()) {
			val = controller.getString("formuser_permitelocalizar");
		} else {
			val = controller.getString("formuser_nonpermitelocalizar");
		}
		locationLabel.setText(val);
		// RECURSOS
		if (resources.size() > 0) {
			val = controller.getString("formuser_tesrecursos") + ": "
					+ resources.size();
		} else {
			val = controller.getString("formuser_nontesrecursos");
		}
		resourcesLabel.setText(val);
		// Of the two focus requests made before show, this later one, on the avatar button, is the
		// one in effect.
		avatarButton.requestFocus();
		show();
		// Tarefa
		if (usuario.getAvatarURL() != null
				&& usuario.getAvatarURL().indexOf("aUsuario") != -1) {
			UsuarioPhotoTask task = new UsuarioPhotoTask(this, usuario);
			task.start();
		}
	}

	// Accesos usados polos listeners e tarefas do paquete
	static Label getNameLabel(FormUsuario form) {
		return form.nameLabel;
	}

	static Container getInfoContainer(FormUsuario form) {
		return form.infoContainer;
	}

	static UIController getController(FormUsuario form) {
		return form.controller;
	}

	static Button getAvatarButton(FormUsuario form) {
		return form.avatarButton;
	}

	static ProgressIndicator getProgressIndicator(FormUsuario form) {
		return form.progressIndicator;
	}

	static Container getMediaContainer(FormUsuario form) {
		return form.mediaContainer;
	}

}
