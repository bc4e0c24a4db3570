/*
 * Background task that loads a FormItem's photo and then swaps it in for the progress indicator.
 * performTask blocks on the controller's cargarFotoAndWait and records any exception in failed;
 * taskFinished reads that flag to set the gallery button either to the loaded image, scaled to the
 * display width less 12 pixels, or to the bad icon, then slides the button in where the indicator
 * was.
 */
package welterix.gui;

import com.sun.lwuit.Display;
import com.sun.lwuit.Image;
import com.sun.lwuit.animations.CommonTransitions;

import welterix.appc.BackgroundTask;

final class PhotoLoadTask extends BackgroundTask {
    private boolean failed;
    private final FormItem formItem;
    
    PhotoLoadTask(FormItem item) {
        formItem = item;
        failed = false;
    }                    
    
    public void taskStarted() {
             
    }

    public void performTask() {
        try {
            FormItem.getController(formItem).cargarFotoAndWait(FormItem.getResource(formItem));
        } catch (Exception ignore) {
            failed = true;
        }
    }

    public void taskFinished() {
        if (!failed){
            Image imgTemp = FormItem.getResource(formItem).getImage();
            Image img = imgTemp.scaledWidth(Display.getInstance().getDisplayWidth()- 12);
            FormItem.getGalleryButton(formItem).setIcon(img);
        } else
            FormItem.getGalleryButton(formItem).setIcon( FormItem.getController(formItem).icons().getBad() );
        formItem.replace(FormItem.getProgressIndicator(formItem), FormItem.getGalleryButton(formItem), CommonTransitions.createSlide(CommonTransitions.SLIDE_VERTICAL,false,400));
                
        
    }
}
