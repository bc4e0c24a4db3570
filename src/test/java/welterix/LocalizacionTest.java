package welterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.TextField;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import welterix.galmapa.MapComponent;
import welterix.galmapa.MapModel;
import welterix.gui.FormPrincipal;
import welterix.model.csdm.Localizacion;
import welterix.model.csdm.Usuario;

/**
 * J28: without a GPS the app goes on with the owner's stored location; with one, each fix reaches
 * the map's owner marker and the owner's record, and a move of more than 250 m adds to the history.
 */
public class LocalizacionTest {

    private static MapModel mapa() {
        return Telefono.abrirMapa().getCurrentModel();
    }

    /** Moves the phone and waits for the fix to reach the owner. */
    private static Usuario mover(final double lat) {
        // The fix is read from this property as "lat,lng", so changing it moves the phone.
        System.setProperty("welterix.gps", lat + ",-8.5444");
        final Usuario u = Telefono.midlet.getUsuarioPropietario();
        Telefono.agardar("a posicion " + lat, new Telefono.Condicion() {
            public boolean cumpre() {
                // This is an exact comparison: the latitude must arrive unchanged from the text
                // built above.
                return u.getLocalizacion().getLatitude() == lat;
            }
        });
        return u;
    }

    private static String rexistroDoPropietario() throws Exception {
        RecordStore rs = RecordStore.openRecordStore("usuarioPropietarioB2v1", false);
        String s = new String(rs.enumerateRecords(null, null, false).nextRecord(), "UTF-8");
        rs.closeRecordStore();
        return s;
    }

    @Test
    public void senGpsLogoCoGps() throws Exception {
        // Without the property the phone starts with no GPS.
        System.clearProperty("welterix.gps");
        Telefono.arrancar();
        Telefono.agardarTitulo("benvida");
        Telefono.escribir((TextField) Telefono.buscar(TextField.class, 0), "Ana");
        Telefono.sincronizar();
        Telefono.escribir((TextField) Telefono.buscar(TextField.class, 1), "ana");
        Telefono.sincronizar();
        Telefono.comando("end");
        Telefono.agardarForma(FormPrincipal.class);
        MapModel modelo = mapa();
        assertFalse(modelo.isVisitorLocated());
        assertFalse(modelo.isValidGPSSignal());
        // A new owner has no valid stored location yet.
        assertFalse(Telefono.midlet.getUsuarioPropietario().getLocalizacion().isValid());

        // the phone gets a GPS: the app is started again and its map installs the listener
        System.setProperty("welterix.gps", "42.88,-8.5444");
        Telefono.reiniciar();
        Telefono.agardarForma(FormPrincipal.class);
        modelo = mapa();
        Usuario u = mover(42.88);
        assertTrue(modelo.isVisitorLocated() && modelo.isValidGPSSignal());
        assertEquals(42.88, modelo.getVisitorLat(), 1e-9);
        assertEquals(-8.5444, modelo.getVisitorLng(), 1e-9);
        // This is the baseline after the first fix.
        int historial = u.getHistorial().getLocalizaciones().size();

        // 0.0018° of latitude × about 111 km per degree ≈ 200 m. That is below the 250 m step, so
        // the history stays as it was.
        mover(42.8818); // 200 m
        assertEquals(historial, u.getHistorial().getLocalizaciones().size());
        assertEquals(42.8818, modelo.getVisitorLat(), 1e-9);
        // Each fix is written to the owner's record even when the history does not grow.
        assertTrue(rexistroDoPropietario(), rexistroDoPropietario().indexOf("42.8818") > 0);
        // 0.0027° ≈ 300 m from 42.88, which crosses the 250 m step.
        mover(42.8827); // 300 m from the last fix kept in the history, 100 m from the one before
        assertEquals(historial + 1, u.getHistorial().getLocalizaciones().size());
        Localizacion ultima = (Localizacion) u.getHistorial().getLocalizaciones().lastElement();
        assertEquals(42.8827, ultima.getLatitude(), 1e-9);
    }
}
