/*
 * Wraps a JSR-179 location provider. instalarLocationListener creates the provider and registers
 * this object. Each update is stored and then handed to the controller on the LWUIT event thread.
 * limpar unregisters and drops the provider, so a later install starts over. A manually set
 * location is only stored, beside the last GPS one.
 */
package welterix.model.gestionGeoInformacion;

import com.sun.lwuit.Display;

import javax.microedition.location.Criteria;
import javax.microedition.location.Location;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;

import welterix.appc.UIController;
import welterix.model.csdm.Localizacion;

/**
 * Xestiona a localizacion do dispositivo (JSR-179) e a localizacion indicada a man no mapa.
 * Cada posicion do GPS chega ao controlador no fio de eventos.
 */
public final class XestionXeografica implements LocationListener {

    private LocationProvider provider;
    private UIController controller;
    private Localizacion ultimaLocalizacion;
    private Localizacion ultimaLocalizacionManual;

    public XestionXeografica() {
    }

    /**
     * Instala o listener do GPS; se xa esta instalado so cambia o controlador.
     */
    public void instalarLocationListener(UIController controller) {
        // The controller is replaced before the early return, so a repeated call redirects later
        // updates without creating a second provider.
        this.controller = controller;
        if (provider != null) {
            return;
        }
        try {
            Criteria criterio = new Criteria();
            criterio.setHorizontalAccuracy(500);
            // Null means no provider meets the 500 m accuracy; no listener is then installed and
            // the error handler is not called.
            provider = LocationProvider.getInstance(criterio);
            if (provider != null) {
                // Passing -1 asks for the provider's default interval, timeout and maximum age.
                provider.setLocationListener(this, -1, -1, -1);
            }
        } catch (Exception e) {
            controller.manexaExcepcion(e, UIController.LOCALIZACION_SISTEMA);
        }
    }

    public void locationUpdated(LocationProvider provider, Location location) {
        final Localizacion loc = new Localizacion(location);
        ultimaLocalizacion = loc;
        // The listener runs on the provider's thread, so the controller is reached through
        // callSerially on the event thread.
        Display.getInstance().callSerially(new Runnable() {
            public void run() {
                controller.procesoLocalizacionRematado(loc, UIController.LOCALIZACION_SISTEMA);
            }
        });
    }

    public void providerStateChanged(LocationProvider provider, int newState) {
    }

    public Localizacion obterUltimaLocalizacion() {
        return ultimaLocalizacion;
    }

    public void actualizarLocalizacionManual(Localizacion localizacion) {
        ultimaLocalizacionManual = localizacion;
    }

    public Localizacion obterUltimaLocalizacionManual() {
        return ultimaLocalizacionManual;
    }

    /**
     * Deten as actualizacions da localizacion.
     */
    public void limpar() {
        if (provider != null) {
            provider.setLocationListener(null, -1, -1, -1);
            provider.reset();
            provider = null;
        }
    }
}
