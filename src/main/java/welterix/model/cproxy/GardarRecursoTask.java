/*
 * Saves the manager's pending resource together with its photo as a background task. It then
 * passes that same resource, as returned by getRecursoGardar, to the controller with the
 * GARDAR_RECURSO code.
 */
package welterix.model.cproxy;

import welterix.appc.BackgroundTask;
import welterix.appc.UIController;

final class GardarRecursoTask extends BackgroundTask {

    private final XestionRecursos recursos;

    GardarRecursoTask(XestionRecursos recursos) {
        this.recursos = recursos;
    }

    public void taskStarted() {
    }

    public void performTask() {
        XestionRecursos.gardarRecursoConFoto(recursos);
    }

    public void taskFinished() {
        XestionRecursos.getController(recursos).procesoGardarRecursoRematado(XestionRecursos.getRecursoGardar(recursos), UIController.GARDAR_RECURSO);
    }
}
