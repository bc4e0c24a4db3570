/*
 * Restores users from the local record stores as a background task, the owner first and then the
 * platform users. It then reports the loaded owner to the controller with the CARGAR_USUARIOS
 * code.
 */
package welterix.model.cproxy;

import welterix.appc.BackgroundTask;
import welterix.appc.UIController;

import java.io.IOException;

final class CargarUsuariosTask extends BackgroundTask {

    private final XestionUsuarios usuarios;

    CargarUsuariosTask(XestionUsuarios usuarios) {
        this.usuarios = usuarios;
    }

    public void taskStarted() {
    }

    public void performTask() {
        try {
            // Carga do usuario propietario
            XestionUsuarios.cargarUsuariosLocais(usuarios, true);
            // Conxunto de usuarios de plataforma cargados a partir do RMS
            XestionUsuarios.cargarUsuariosLocais(usuarios, false);
        } catch (IOException ioE) {
            XestionUsuarios.getUiController(usuarios).manexaExcepcion(ioE, ioE.hashCode());
        }
    }

    public void taskFinished() {
        XestionUsuarios.getUiController(usuarios).determinaProcesoCargaDeUsuarios(XestionUsuarios.getPropietario(usuarios), UIController.CARGAR_USUARIOS);
    }
}
