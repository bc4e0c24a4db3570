/*
 * Deletes the user selected in XestionUsuarios as a background task, then reports to the manager's
 * controller with no result and the BORRAR_USUARIO code. A user must be selected before the task
 * starts.
 */
package welterix.model.cproxy;

import welterix.appc.BackgroundTask;
import welterix.appc.UIController;

final class BorrarUsuarioTask extends BackgroundTask {

    private final XestionUsuarios usuarios;

    BorrarUsuarioTask(XestionUsuarios usuarios) {
        this.usuarios = usuarios;
    }

    public void taskStarted() {
    }

    public void performTask() {
        usuarios._borrarUsuarioSeleccionado();
    }

    public void taskFinished() {
        XestionUsuarios.getUiController(usuarios).procesoBorrarUsuarioFionalizado(null, UIController.BORRAR_USUARIO);
    }
}
