/*
 * Runs the manager's sincronizarRecursos with argument 2 as a background task. It then hands the
 * resulting synchronized list to the controller with the SUBIR_RECURSOS code.
 */
package welterix.model.cproxy;

import welterix.appc.BackgroundTask;
import welterix.appc.UIController;

final class SubirRecursosTask extends BackgroundTask {

    private final XestionRecursos recursos;

    SubirRecursosTask(XestionRecursos recursos) {
        this.recursos = recursos;
    }

    public void taskStarted() {
    }

    public void performTask() {
        XestionRecursos.sincronizarRecursos(recursos, 2);
    }

    public void taskFinished() {
        XestionRecursos.getController(recursos).procesoSubirRecursosRematado(XestionRecursos.getRecursosSincronizados(recursos), UIController.SUBIR_RECURSOS);
    }
}
