/*
 * Runs _borrarRecurso on the given XestionRecursos as a background task. It then tells that
 * manager's controller the deletion finished, passing no result and the operation type the manager
 * currently holds.
 */
package welterix.model.cproxy;

import welterix.appc.BackgroundTask;

final class BorrarRecursoTask extends BackgroundTask {

    private final XestionRecursos recursos;

    BorrarRecursoTask(XestionRecursos recursos) {
        this.recursos = recursos;
    }

    public void taskStarted() {
    }

    public void performTask() {
        recursos._borrarRecurso();
    }

    public void taskFinished() {
        XestionRecursos.getController(recursos).procesoBorrarRecursoFinalizado(null, XestionRecursos.getTipoOperacion(recursos));
    }
}
