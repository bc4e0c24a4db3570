/*
 * Raises one container's background transparency value to 90 while the watched component has focus
 * and lowers it to 10 when focus leaves, repainting it each time.
 */
package welterix.gui;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.events.FocusListener;

final class DialogoUsuariosFocusListener implements FocusListener{
	
	private final Container container;
	
	DialogoUsuariosFocusListener(DialogoUsuarios dialog, Container c){
		container = c;
	}	
	
	public void focusGained(Component cmp) {

		container.getStyle().setBgTransparency(90);
		container.repaint();
		
	}

	public void focusLost(Component cmp) {
		
		container.getStyle().setBgTransparency(10);
		container.repaint();
	}
	
}
