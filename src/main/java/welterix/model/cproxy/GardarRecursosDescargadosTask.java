/*
 * Serializes the manager's resources to local storage as a background task, then tells the
 * controller it finished. It passes no result and the POP_SERIALIZAR_LOCAL code, and catches no
 * failure itself.
 */
package welterix.model.cproxy;

import welterix.appc.BackgroundTask;
import welterix.appc.UIController;

final class GardarRecursosDescargadosTask extends BackgroundTask {

    private final XestionRecursos recursos;

    GardarRecursosDescargadosTask(XestionRecursos recursos) {
        this.recursos = recursos;
    }

    public void taskStarted() {
    }

    public void performTask() {
        XestionRecursos.serializarRecursosLocal(recursos);
    }

    public void taskFinished() {
        XestionRecursos.getController(recursos).procesoGardarRecursosDescargadosRematado(null, UIController.POP_SERIALIZAR_LOCAL);
    }
}
