/*
 * Registration form that collects a name, login and password and can attach an avatar captured
 * through a FormCapture opened by the avatar button. The two commands go to the controller's
 * hermes listener; this form's own listener serves only the avatar button. getUsuario reads the
 * latest capture result at the moment it is called, so it should run after any capture has
 * produced its image.
 */
package welterix.gui;

import com.sun.lwuit.Button;
import com.sun.lwuit.Command;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Form;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.TextField;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.plaf.Border;

import welterix.appc.Hermes;
import welterix.appc.UIController;
import welterix.model.csdm.Usuario;

/**
 * Formulario inicial para rexistro en WelteRix
 * 
 */
public final class FormRexistro extends Form implements ActionListener {

	private TextField nameField, loginField, passwordField;
	private UIController controller;
	private Button avatarButton;
	private Usuario usuario;

	// Parametros captura imaxe
	private FormCapture captureForm;
	/**
	 * Last captured avatar and its bytes, cached across getUsuario calls and replaced only when
	 * the capture form yields a non-null value.
	 */
	private Image avatar;
	private byte[] avatarBytes;

	/**
	 * @param controller
	 *            Controlador
	 */
	public FormRexistro(UIController controller) {
		super();
		this.setTitle(controller.getString("benvida"));
		this.controller = controller;
		nameField = new TextField();
		loginField = new TextField();
		passwordField = new TextField();
		passwordField.setConstraint(TextArea.PASSWORD);
		avatarButton = new Button("Avatar");
		avatarButton.setIcon(controller.icons().getFoto24());
		avatarButton.setTextPosition(Component.BOTTOM);
		avatarButton.setAlignment(Button.CENTER);
		avatarButton.setPressedIcon(controller.icons().getFoto16());
		avatarButton.addActionListener(this);
		addCommand(new Command(controller.getString("end"), Hermes.REXISTRAR));
		addCommand(new Command(controller.getString("pasar"), Hermes.ENTRAR_ANONIMO));
		addCommandListener(controller.hermes());
		init();
	}

	/**
	 * Contrusto interno
	 */
	private void init() {
		// Clearing first lets init run again without appending a second copy of the layout.
		this.removeAll();
		Label l = new Label(controller.icons().getLogo());
		l.setAlignment(Button.CENTER);

		Container c = new Container(new BoxLayout(BoxLayout.Y_AXIS));
		c.getStyle().setMargin(0, 10, 10, 10);
		c.getStyle().setPadding(0, 5, 5, 5);

		c.getStyle().setBorder(Border.createLineBorder(5, 0x454545));
		c.getStyle().setBgColor(0xffffff);
		c.getStyle().setBgTransparency(80);

		this.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
		this.addComponent(l);

		c.addComponent(avatarButton);
		c.addComponent(new Label(controller.getString("nome") + ": "));
		c.addComponent(nameField);
		c.addComponent(new Label(controller.getString("login") + " WelteRix:"));
		c.addComponent(loginField);
		c.addComponent(new Label(controller.getString("pass") + ": "));
		c.addComponent(passwordField);

		this.addComponent(c);

	}

	/**
	 * @return Novo usuario
	 */
	public final Usuario getUsuario() {
		// A fresh Usuario is built on every call; apellidos is always empty, and the bytes are
		// passed on even while still null.
		usuario = new Usuario();
		if (captureForm != null) {
			Image tmp = captureForm.getImage();
			byte[] tmpB = captureForm.getBytes();
			if (tmp != null) {
				avatar = tmp;
			}
			if (tmpB != null) {
				avatarBytes = tmpB;
			}
		}
		if (avatar != null) {
			this.usuario.setAvatar(avatar.scaled(48, 48));
		}
		this.usuario.setBytes(avatarBytes);
		this.usuario.setNombre(nameField.getText());
		this.usuario.setApellidos("");
		this.usuario.setLogin(loginField.getText());
		this.usuario.setPassword(passwordField.getText());
		return this.usuario;
	}

	/**
	 * @param icono
	 *            Imaxe para o icono
	 */
	public final void setAvatarIco(final Image icono) {
		// The icon must be non-null: 48x48 is shown normally and 32x32 while pressed. The avatar
		// that getUsuario uses is not changed here.
		avatarButton.setIcon(icono.scaled(48, 48));
		avatarButton.setPressedIcon(icono.scaled(32, 32));
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.sun.lwuit.events.ActionListener#actionPerformed(com.sun.lwuit.events
	 * .ActionEvent)
	 */
	public final void actionPerformed(final ActionEvent evt) {
		// Each press replaces the previous capture form, so an earlier capture is kept only if
		// getUsuario ran before this press.
		captureForm = new FormCapture(controller, 23, 320,
				240);
		captureForm.show();
	}

}
