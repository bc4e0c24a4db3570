package welterix.model.cproxy;

import welterix.appc.BackgroundTask;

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
		// Reports the owner whatever the outcome of registration, with 12 as the process code.
		XestionUsuarios.getUiController(xestionUsuarios).procesoRexistroUsuarioRematado(XestionUsuarios.getPropietario(xestionUsuarios), 12);
	}
}
