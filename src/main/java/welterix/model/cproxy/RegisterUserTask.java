/*
 * Runs user registration as a background task and then reports the result. performTask asks the
 * shared XestionUsuarios to register the user, and taskFinished hands the owner it then holds to
 * its UI controller with the REXISTRAR_USUARIO code.
 */
package welterix.model.cproxy;

import welterix.appc.BackgroundTask;
import welterix.appc.UIController;

final class RegisterUserTask extends BackgroundTask {
	private final XestionUsuarios xestionUsuarios;

	RegisterUserTask(XestionUsuarios xestionUsuarios) {
		this.xestionUsuarios = xestionUsuarios;
	}

	public final void taskStarted() {
	}

	public final void performTask() {
		XestionUsuarios.rexistrarUsuario(xestionUsuarios);
	}

	public final void taskFinished() {
		// Reports the owner whatever the outcome of registration.
		XestionUsuarios.getUiController(xestionUsuarios).procesoRexistroUsuarioRematado(XestionUsuarios.getPropietario(xestionUsuarios), UIController.REXISTRAR_USUARIO);
	}
}
