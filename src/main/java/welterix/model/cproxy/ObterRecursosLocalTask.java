/*
 * Reads the stored resources from the manager's local store, keeps them as the synchronized list
 * and merges them into the main resource list. The controller then gets the merged main list, not
 * only what was read, with the OBTER_RECURSOS_LOCAL code.
 */
package welterix.model.cproxy;

import welterix.appc.BackgroundTask;
import welterix.appc.UIController;

import java.io.IOException;

final class ObterRecursosLocalTask extends BackgroundTask {

    private final XestionRecursos recursos;

    ObterRecursosLocalTask(XestionRecursos recursos) {
        this.recursos = recursos;
    }

    public void taskStarted() {
    }

    public void performTask() {
        try {
            XestionRecursos.setRecursosSincronizados(recursos, XestionRecursos.getAlmacenLocal(recursos).loadRecursos());
            XestionRecursos.mergeRecursos(recursos, XestionRecursos.getRecursosSincronizados(recursos), false);
        } catch (IOException strE) {
            // A read failure skips the merge, and the error is handed on with code 0.
            XestionRecursos.getController(recursos).manexaExcepcion(strE, 0);
        }
    }

    public void taskFinished() {
        XestionRecursos.getController(recursos).procesoObterRecursosLocalRematado(XestionRecursos.getRecursos(recursos), UIController.OBTER_RECURSOS_LOCAL);
    }
}
