/*
 * Sets the info container of a FormUsuario to background transparency 110 while the watched
 * component has focus and back to 50 when it leaves, repainting the container each time so the
 * change shows.
 */
package welterix.gui;

import com.sun.lwuit.Component;
import com.sun.lwuit.events.FocusListener;

/**
 * Troca a transparencia do contedor ao ganhar ou perder o foco.
 */
final class UsuarioPhotoFocusListener implements FocusListener {
    private final FormUsuario formUser;
    
    UsuarioPhotoFocusListener(FormUsuario user) {
        formUser = user;
    }
    
    public void focusGained(Component cmp) {
        FormUsuario.getInfoContainer(formUser).getStyle().setBgTransparency(110);
        FormUsuario.getInfoContainer(formUser).repaint(); 
    }

    public void focusLost(Component cmp) {
        FormUsuario.getInfoContainer(formUser).getStyle().setBgTransparency(50);
        FormUsuario.getInfoContainer(formUser).repaint(); 
    }
}
