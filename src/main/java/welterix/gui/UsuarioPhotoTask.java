/*
 * Background task that loads a user's photo into a FormUsuario and then shows it where the
 * progress indicator was. performTask blocks on cargarFotoAndWait and turns any exception into the
 * failed flag, which taskFinished reads to give the avatar button either the loaded image, scaled
 * to the display width less 12 pixels, or the controller's image for that user.
 */
package welterix.gui;

import com.sun.lwuit.Display;
import com.sun.lwuit.Image;
import com.sun.lwuit.animations.CommonTransitions;

import welterix.appc.BackgroundTask;
import welterix.model.csdm.Usuario;

final class UsuarioPhotoTask extends BackgroundTask {
    private boolean failed;
    private final FormUsuario formUser;
    private final Usuario user;
    
    UsuarioPhotoTask(FormUsuario fUser, Usuario u) {
        formUser = fUser;
        user = u;
        failed = false;
    }                    
    
    public void taskStarted() {
             
    }

    public void performTask() {
        try {
            FormUsuario.getController(formUser).cargarFotoAndWait(user);
        } catch (Exception ignore) {
            failed = true;
        }
    }

    public void taskFinished() {
        Image imgTemp, img;
        if (!failed){
            imgTemp = user.getImage();
            img = imgTemp.scaledWidth(Display.getInstance().getDisplayWidth() - 12);
            FormUsuario.getAvatarButton(formUser).setIcon(img);
        } else
            FormUsuario.getAvatarButton(formUser).setIcon(FormUsuario.getController(formUser).icons().getImagenUsuario(user));
        FormUsuario.getMediaContainer(formUser).replace(FormUsuario.getProgressIndicator(formUser), FormUsuario.getAvatarButton(formUser), CommonTransitions.createSlide(CommonTransitions.SLIDE_VERTICAL,false,400));
        
        // restaura a navegacion do foco entre os compoñentes
        FormUsuario.getAvatarButton(formUser).setNextFocusUp(FormUsuario.getNameLabel(formUser));
        // The links form a cycle of avatar, info container and name label: down from the avatar
        // reaches the info container, down from it wraps to the name label, and up runs the
        // reverse way.
        FormUsuario.getAvatarButton(formUser).setNextFocusDown(FormUsuario.getInfoContainer(formUser));
        FormUsuario.getInfoContainer(formUser).setNextFocusUp(FormUsuario.getAvatarButton(formUser));
        FormUsuario.getInfoContainer(formUser).setNextFocusDown(FormUsuario.getNameLabel(formUser));
        
        FormUsuario.getNameLabel(formUser).setNextFocusUp(FormUsuario.getInfoContainer(formUser));
        
    }
}
