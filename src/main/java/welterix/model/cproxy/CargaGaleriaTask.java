/*
 * Loads the full image of the manager's current gallery resource, preferring its local copy, and
 * builds a thumbnail from it. The resource object is updated in place and then handed to the
 * controller with the CARGAR_GALERIA code.
 */
package welterix.model.cproxy;

import welterix.appc.BackgroundTask;
import welterix.appc.UIController;

final class CargaGaleriaTask extends BackgroundTask {

    private final XestionRecursos recursos;

    CargaGaleriaTask(XestionRecursos recursos) {
        this.recursos = recursos;
    }

    public void taskStarted() {
    }

    public void performTask() {
        try {
            // Usa a copia local se existe; se non, a URL remota
            String url = XestionRecursos.getRecursoFoto(recursos).getURL_LOCAL();
            if (url == null || "".equals(url)) {
                url = XestionRecursos.getRecursoFoto(recursos).getURL();
            }
            XestionRecursos.getRecursoFoto(recursos).setImage(recursos.cargarFoto(url));
            // The thumbnail comes from the image just loaded, scaled with scaledSmallerRatio to
            // fit 48 by 48. If cargarFoto throws, neither the image nor the thumbnail changes.
            XestionRecursos.getRecursoFoto(recursos).setThumb(XestionRecursos.getRecursoFoto(recursos).getImage().scaledSmallerRatio(48,48));
        } catch (Exception exc) {
            XestionRecursos.getController(recursos).manexaExcepcion(exc, 0);
        }
    }

    public void taskFinished() {
        XestionRecursos.getController(recursos).procesoCargaGaleriaRematado(XestionRecursos.getRecursoFoto(recursos), UIController.CARGAR_GALERIA);
    }
}
