/*
 * Shows one image full-screen in a CompFoto and lets the user switch it between fitted and natural
 * size. Commands go to the controller's hermes listener. The form keeps exactly one of the two
 * size commands next to Back, and the axustar methods resize the image and swap that command.
 */
package welterix.gui;

import com.sun.lwuit.Command;
import com.sun.lwuit.Form;
import com.sun.lwuit.Image;
import com.sun.lwuit.layouts.BorderLayout;

import welterix.appc.Hermes;
import welterix.appc.UIController;
import welterix.gui.atomicos.CompFoto;
import welterix.model.csdm.Recurso;

public final class FormFoto extends Form {

	private UIController uiController;

	private CompFoto photoComponent;

	private Command fitCommand;

	private Command naturalSizeCommand;

	public FormFoto(UIController uiController, String name, Image image) {
		super(name);
		this.uiController = uiController;
		setLayout(new BorderLayout());
		this.photoComponent = new CompFoto(image);

		addComponent(BorderLayout.CENTER, this.photoComponent);

		this.fitCommand = new Command(uiController
				.getString("axustartam"), Hermes.AXUSTAR_TAM_FOTO);

		this.naturalSizeCommand = new Command(uiController
				.getString("axustartam2"), Hermes.TAM_NATURAL_FOTO);

		addCommandListener(uiController.hermes());
		updateCommands(false);
	}

	public final void mostrarFoto(Recurso r) {
		if (r != null) {
			this.photoComponent.setFoto(r.getImage());
		} else {
			this.photoComponent.setFoto(null);
		}
		show();
	}

	public final void mostrarFoto(Image image) {
		this.photoComponent.setFoto(image);
		show();
	}

	/**
	 * Each show puts back the fit command, whatever size the previous image was left at.
	 */
	public final void show() {
		updateCommands(false);
		super.show();
	}

	/**
	 * Rebuilds the command bar with Back first, then the command that undoes the current state.
	 * For example, true (image fitted) offers natural size.
	 */
	private void updateCommands(boolean isImageFit) {
		removeAllCommands();
		addCommand(this.uiController.hermes().getBackCMD());

		if (isImageFit) {
			addCommand(this.naturalSizeCommand);
		} else {
			addCommand(this.fitCommand);
		}
	}

	public final void axustarTamNatural() {
		this.photoComponent.axustarTamNatural();
		updateCommands(false);
	}

	public final void axustarImaxe() {
		this.photoComponent.axustarImaxe();
		updateCommands(true);
	}
}
