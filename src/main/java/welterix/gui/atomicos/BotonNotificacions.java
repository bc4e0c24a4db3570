package welterix.gui.atomicos;

import com.sun.lwuit.Button;
import com.sun.lwuit.Command;
import com.sun.lwuit.Image;

import welterix.appc.Hermes;
import welterix.appc.UIController;

/**
 * Button driven by the VER_NOTIFICACIONS command; the pressed state shows the same icon shrunk
 * to fit 16x16.
 */
public final class BotonNotificacions extends Button{

	public BotonNotificacions(Image icoNotificacions, UIController ctrl) {
		super(new Command(ctrl.getString("notificacions"), Hermes.VER_NOTIFICACIONS));

		setIcon(icoNotificacions);
		setPressedIcon(icoNotificacions.scaledSmallerRatio(16, 16));
	}

}
