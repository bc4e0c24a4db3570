/*
 * Loads the photo at the manager's stored URL into its image field as a background task. Any
 * failure goes to the controller's exception handler, and completion reports whatever image the
 * manager then holds with the CARGAR_FOTO code.
 */
package welterix.model.cproxy;

import welterix.appc.BackgroundTask;
import welterix.appc.UIController;

final class CargaFotoTask extends BackgroundTask {

    private final XestionRecursos recursos;

    CargaFotoTask(XestionRecursos recursos) {
        this.recursos = recursos;
    }
    public void taskStarted() {
    }

    public void performTask() {
        try {
            XestionRecursos.setImagen(recursos,recursos.cargarFoto(XestionRecursos.getUrlFoto(recursos)));
        } catch (Exception exc) {
            XestionRecursos.getController(recursos).manexaExcepcion(exc, 0);
        }
    }

    public void taskFinished() {
        // If cargarFoto threw, setImagen was never reached, so this reports the image held before
        // the task ran.
        XestionRecursos.getController(recursos).procesoCargaFotoRematado(XestionRecursos.getImagen(recursos), UIController.CARGAR_FOTO);
    }
}
