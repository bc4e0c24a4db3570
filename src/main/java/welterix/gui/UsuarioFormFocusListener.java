/*
 * Sets the name label of a FormUsuario to background transparency 110 while the watched component
 * has focus and back to 50 when it leaves, repainting the label each time so the change shows.
 */
package welterix.gui;

import com.sun.lwuit.Component;
import com.sun.lwuit.events.FocusListener;

/**
 * Troca a transparencia do nome ao ganhar ou perder o foco.
 */
final class UsuarioFormFocusListener implements FocusListener {
    private final FormUsuario formUser;
    
    UsuarioFormFocusListener(FormUsuario user) {
        formUser = user;
    }
    
    public void focusGained(Component cmp) {
        FormUsuario.getNameLabel(formUser).getStyle().setBgTransparency(110);
        FormUsuario.getNameLabel(formUser).repaint(); 
    }

    public void focusLost(Component cmp) {
        FormUsuario.getNameLabel(formUser).getStyle().setBgTransparency(50);
        FormUsuario.getNameLabel(formUser).repaint(); 
    }
}
