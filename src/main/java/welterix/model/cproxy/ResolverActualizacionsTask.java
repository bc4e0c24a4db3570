/*
 * Runs the manager's sincronizarRecursos with argument 0 as a background task. It then hands the
 * resulting synchronized list to the controller with the ACTUALIZAR_PENDENTES code.
 */
package welterix.model.cproxy;

import welterix.appc.BackgroundTask;
import welterix.appc.UIController;

final class ResolverActualizacionsTask extends BackgroundTask {

    private final XestionRecursos recursos;

    ResolverActualizacionsTask(XestionRecursos recursos) {
        this.recursos = recursos;
    }

    public void taskStarted() {
    }

    public void performTask() {
        XestionRecursos.sincronizarRecursos(recursos, 0);
    }

    public void taskFinished() {
        XestionRecursos.getController(recursos).procesoResolverActualizacionsRematado(XestionRecursos.getRecursosSincronizados(recursos), UIController.ACTUALIZAR_PENDENTES);
    }
}
