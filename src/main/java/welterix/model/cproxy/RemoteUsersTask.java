/*
 * Loads the list of remote users in the background. performTask asks the shared XestionUsuarios to
 * load the list and passes any exception, with the current task, to the UI controller.
 * taskFinished then sends the held user list with the OBTER_USUARIOS_REMOTO code.
 */
package welterix.model.cproxy;

import welterix.appc.BackgroundTask;
import welterix.appc.UIController;

final class RemoteUsersTask extends BackgroundTask {
	private final XestionUsuarios xestionUsuarios;

	RemoteUsersTask(XestionUsuarios xestionUsuarios) {
		this.xestionUsuarios = xestionUsuarios;
	}

	public final void taskStarted() {
	}

	public final void performTask() {
		try {
			XestionUsuarios.cargarUsuariosRemotos(xestionUsuarios);
		} catch (Exception e) {
			XestionUsuarios.getUiController(xestionUsuarios).manexaExcepcion(e, XestionUsuarios.getTarefa(xestionUsuarios));
		}
	}

	public final void taskFinished() {
		// Nothing here checks whether loading threw, so the list sent is whatever XestionUsuarios
		// holds at this point.
		XestionUsuarios.getUiController(xestionUsuarios).procesoUsuariosRemotoRematado(XestionUsuarios.getUsuarios(xestionUsuarios), UIController.OBTER_USUARIOS_REMOTO);
	}
}
