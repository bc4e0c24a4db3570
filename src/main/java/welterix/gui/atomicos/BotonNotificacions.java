package welterix.gui.atomicos;

import com.sun.lwuit.Button;
import com.sun.lwuit.Command;
import com.sun.lwuit.Image;

import welterix.appc.UIController;

/**
 * Button driven by a command with id 24; the pressed state shows the same icon shrunk to fit
 * 16x16.
 */
public final class BotonNotificacions extends Button{

	public BotonNotificacions(Image icoNotificacions, UIController ctrl) {
		super(new Command(ctrl.getString("notificacions"), 24));

		setIcon(icoNotificacions);
		setPressedIcon(icoNotificacions.scaledSmallerRatio(16, 16));
	}

}
