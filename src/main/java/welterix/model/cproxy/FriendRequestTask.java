package welterix.model.cproxy;

import welterix.appc.BackgroundTask;
import welterix.appc.UIController;

final class FriendRequestTask extends BackgroundTask {
	private final XestionUsuarios xestionUsuarios;

	FriendRequestTask(XestionUsuarios xestionUsuarios) {
		this.xestionUsuarios = xestionUsuarios;
	}

	public final void taskStarted() {
	}

	public final void performTask() {
		// The previous error is cleared first so that taskFinished sees only an error raised by
		// this request.
		XestionUsuarios.limparErro(xestionUsuarios, false);
		XestionUsuarios.solicitarAmizadeRemota(xestionUsuarios);
	}

	public final void taskFinished() {
		// On error the owner is withheld and null is reported, so the UI can tell a failed request
		// from a successful one.
		if (XestionUsuarios.hasErro(xestionUsuarios)) {
			XestionUsuarios.getUiController(xestionUsuarios).procesoSolicitarAmizadeRematado(null, UIController.SOLICITAR_AMIZADE);
		} else {
			XestionUsuarios.getUiController(xestionUsuarios).procesoSolicitarAmizadeRematado(XestionUsuarios.getPropietario(xestionUsuarios), UIController.SOLICITAR_AMIZADE);
		}
	}
}
