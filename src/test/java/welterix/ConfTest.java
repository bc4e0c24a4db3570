/*
 * Drives the settings form end to end on the emulated phone. The test checks the defaults shown,
 * changes the map source radio and both text fields, and confirms that OK writes one RMS record of
 * three ints and builds a map manager with the new source. It then opens the log view from the
 * same form. It ends the app from the menu and starts it again on the same phone to check that the
 * values persisted. Finally it checks that an emptied field keeps its earlier value. Reflection
 * reads the private fields mapManager and fonte, so those names must match the app classes.
 */
package welterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.RadioButton;
import com.sun.lwuit.TextField;
import com.sun.lwuit.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

import welterix.appc.UIController;
import welterix.galmapa.AbstractMapManager;
import welterix.gui.FormConf;
import welterix.gui.FormPrincipal;

/** J26: the settings form stores map source, radius and maximum in RMS, rebuilds the map, shows the log. */
public class ConfTest {

    /**
     * Leaves the welcome screen with "pasar" without entering a user, then waits for the main
     * form.
     */
    private static void entrarAnonimo() {
        Telefono.agardarTitulo("benvida");
        Telefono.comando("pasar");
        Telefono.agardarForma(FormPrincipal.class);
    }

    /**
     * Reads the private mapManager field of the running midlet by reflection; it is still null
     * right after login, as the first assert expects.
     */
    private static AbstractMapManager mapa() throws Exception {
        Field f = UIController.class.getDeclaredField("mapManager");
        f.setAccessible(true);
        return (AbstractMapManager) f.get(Telefono.midlet);
    }

    /**
     * getDeclaredField looks only at the runtime class itself, so fonte must be declared on the
     * concrete manager class; an inherited field fails with NoSuchFieldException.
     */
    private static int fonte(AbstractMapManager m) throws Exception {
        Field f = m.getClass().getDeclaredField("fonte");
        f.setAccessible(true);
        return f.getInt(m);
    }

    @Test
    public void gardaNoRmsRefaiOMapaEMostraOLog() throws Exception {
        Telefono.arrancar();
        entrarAnonimo();
        assertEquals(null, mapa());

        Telefono.menu(21);
        Telefono.agardarForma(FormConf.class);
        String pantalla = Telefono.textos();
        // Before any change the screen shows 50 and ends with 25; after the save the same check
        // expects 12 and 7.
        assertTrue(pantalla, pantalla.indexOf("| 50 |") > 0 && pantalla.endsWith("| 25"));
        // Radio 1 starts selected, and FIRE on radio 0 switches the source, which is saved as 1
        // below.
        assertTrue(((RadioButton) Telefono.buscar(RadioButton.class, 1)).isSelected());
        Telefono.enfocar(Telefono.buscar(RadioButton.class, 0));
        Telefono.tecla(Telefono.FIRE);
        Telefono.sincronizar();
        Telefono.escribir((TextField) Telefono.buscar(TextField.class, 0), "12");
        Telefono.sincronizar();
        Telefono.escribir((TextField) Telefono.buscar(TextField.class, 1), "7");
        Telefono.sincronizar();
        Telefono.comando("OK");
        Telefono.agardarForma(FormPrincipal.class);

        // With false the open throws if the store does not exist yet, so it fails when OK saved
        // nothing.
        RecordStore rs = RecordStore.openRecordStore("propertiesB2v1", false);
        assertEquals(1, rs.getNumRecords());
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.enumerateRecords(null, null, false).nextRecord()));
        rs.closeRecordStore();
        // The record holds the source 1, then 7 from the second field, then 12 from the first, so
        // the write order differs from the order on screen.
        assertEquals(1, in.readInt());
        assertEquals(7, in.readInt());
        assertEquals(12, in.readInt());
        assertEquals(1, fonte(mapa()));

        Log.p("unha liña do log");
        Telefono.menu(21);
        Telefono.agardarForma(FormConf.class);
        Telefono.comando("Ver LOG");
        Telefono.agardar("o log", new Telefono.Condicion() {
            public boolean cumpre() {
                return "Log".equals(Telefono.forma().getTitle());
            }
        });
        assertTrue(Telefono.textos(), Telefono.textos().indexOf("unha liña do log") > 0);
        Telefono.comando("Volver");
        Telefono.agardarForma(FormConf.class);

        // after closing the app and starting it again in the same phone
        Telefono.comando("OK");
        Telefono.agardarForma(FormPrincipal.class);
        // This menu entry ends the app; waiting until MIDletBridge reports another current MIDlet
        // ensures it is gone before reiniciar.
        Telefono.menu(22);
        Telefono.agardar("o remate", new Telefono.Condicion() {
            public boolean cumpre() {
                return MIDletBridge.getCurrentMIDlet() != Telefono.midlet;
            }
        });
        Telefono.reiniciar();
        entrarAnonimo();
        // getMapas comes from the properties loaded at start, so 1 proves the record survived the
        // restart.
        assertEquals(1, Telefono.midlet.getProperties().getMapas());
        Telefono.menu(21);
        Telefono.agardarForma(FormConf.class);
        pantalla = Telefono.textos();
        assertTrue(pantalla, pantalla.indexOf("| 12 |") > 0 && pantalla.endsWith("| 7"));
        assertTrue(((RadioButton) Telefono.buscar(RadioButton.class, 0)).isSelected());

        // a field left empty keeps its earlier value, shown again; OK still saves and goes back
        Telefono.escribir((TextField) Telefono.buscar(TextField.class, 0), "");
        Telefono.sincronizar();
        Telefono.comando("OK");
        Telefono.agardarForma(FormPrincipal.class);
        // The radius stays 12 although field 0 was emptied before OK.
        assertEquals(12, Telefono.midlet.getProperties().getRadioAccion());
        Telefono.menu(21);
        Telefono.agardarForma(FormConf.class);
        assertEquals("12", ((TextField) Telefono.buscar(TextField.class, 0)).getText());
    }
}
