package welterix.galmapa.mapControl;

import com.sun.lwuit.Form;

/**
* Map form that zooms the map on key presses.
*/
final class ZoomKeyForm extends Form {
    /** The associated map control. */
    private final MapControl mapControl;

    /**
     * Creates a new zoom key form.
     * 
     * @param mapControl
     *            the associated map control.
     */
    ZoomKeyForm(MapControl mapControl) {
        this.mapControl = mapControl;
    }

    /**
     * Interprets the zoom out (-6) and zoom in (-7) key codes.
     * 
     * @param keyCode
     *            the key event.
     */
    public final void keyPressed(int keyCode) {
        // Normal form key handling runs first; the soft-key zoom comes after.
        super.keyPressed(keyCode);
        if (keyCode == -6) {
            // Zoom out.
            mapControl.zoomOut();
        } else if (keyCode == -7) {
            // Zoom in.
        	mapControl.zoomIn();
        }
    }
}
