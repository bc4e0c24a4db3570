/*
 * Downloads resources from the platform using the manager's search parameter and indicator. It
 * replaces the synchronized list with them and merges them into the main list, then gives the
 * controller the synchronized list with the OBTER_RECURSOS_REMOTO code.
 */
package welterix.model.cproxy;

import com.sun.lwuit.util.Log;

import welterix.appc.BackgroundTask;
import welterix.appc.UIController;

import java.io.IOException;

final class ObterRecursosRemotoTask extends BackgroundTask {

    private final XestionRecursos recursos;

    ObterRecursosRemotoTask(XestionRecursos recursos) {
        this.recursos = recursos;
    }

    public void taskStarted() {
    }

    public void performTask() {
        try {
            // The old list is emptied in place before the download, so if the download fails, the
            // synchronized list reported at the end is empty.
            XestionRecursos.getRecursosSincronizados(recursos).removeAllElements();
            XestionRecursos.setRecursosSincronizados(recursos, recursos.descargarRecursos(XestionRecursos.getParametroBusqueda(recursos), XestionRecursos.getIndicador(recursos)));
            XestionRecursos.mergeRecursos(recursos, XestionRecursos.getRecursosSincronizados(recursos), false);
        } catch (IOException ioE) {
            // The original message goes only to the debug log. The controller gets a new
            // IOException with a fixed message, tagged with the OBTER_RECURSOS_REMOTO code.
            Log.p("IOException: " + ioE.getMessage(), Log.DEBUG);
            XestionRecursos.getController(recursos).manexaExcepcion(new IOException("Erro conect" +
                    "\uFFFDndose \uFFFD plataforma"), UIController.OBTER_RECURSOS_REMOTO);
        }
    }

    public void taskFinished() {
        XestionRecursos.getController(recursos).procesoObterRecursosRemotoRematado(XestionRecursos.getRecursosSincronizados(recursos), UIController.OBTER_RECURSOS_REMOTO);
    }
}
