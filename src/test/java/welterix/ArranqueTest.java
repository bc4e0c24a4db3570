/*
 * Drives the app through start, the welcome form's pasar command, the main form and its menu entry
 * 22. It waits after each step and finishes once the current MIDlet is no longer this app.
 */
package welterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

import welterix.gui.FormPrincipal;

/** Start-up, going on anonymously, and exit. */
public class ArranqueTest {

    @Test
    public void rexistroLogoAnonimoLogoSair() throws Exception {
        Telefono.arrancar();
        Telefono.agardarTitulo("benvida");

        Telefono.comando("pasar");
        Telefono.agardar("a forma principal", new Telefono.Condicion() {
            public boolean cumpre() {
                return Telefono.forma() instanceof FormPrincipal;
            }
        });
        String pantalla = Telefono.textos();
        assertTrue(pantalla, pantalla.indexOf(Telefono.midlet.getString("historial")) >= 0);
        assertTrue(pantalla, pantalla.indexOf(Telefono.midlet.getString("comunidade")) >= 0);
        // The list found at index 2 on the main form must hold six entries.
        assertEquals(6, ((List) Telefono.buscar(List.class, 2)).getModel().getSize());

        Telefono.menu(22);
        Telefono.agardar("o remate", new Telefono.Condicion() {
            public boolean cumpre() {
                // Exit shows up as a change in the MIDlet that the bridge reports as current.
                return MIDletBridge.getCurrentMIDlet() != Telefono.midlet;
            }
        });
    }
}
