/*
 * Checks the notification bulb on the main form. After one resource is created anonymously, the
 * bulb opens a dialog listing the pending notifications. "Cancelar" closes it without acting.
 * Reopened, the dialog holds exactly the upload notification, and FIRE runs it until
 * "datosSubidos" appears. Once it is used, the bulb button is gone from the form.
 */
package welterix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Dialog;
import com.sun.lwuit.TextField;

import org.junit.Test;

import welterix.gui.FormIntroducir;
import welterix.gui.FormPrincipal;
import welterix.gui.atomicos.BotonNotificacions;
import welterix.gui.atomicos.ListaNotificacions;
import welterix.model.csdm.Notificacion;

/** J27: the bulb opens the pending notifications; "Cancelar" closes them, picking one runs it. */
public class NotificacionsTest {

    /**
     * Focuses the first BotonNotificacions, presses FIRE, checks that the dialog text holds the
     * notification title, and returns the dialog's list.
     */
    private static ListaNotificacions abrir() {
        Telefono.enfocar(Telefono.buscar(BotonNotificacions.class, 0));
        Telefono.tecla(Telefono.FIRE);
        Telefono.agardarForma(Dialog.class);
        assertTrue(Telefono.textos(), Telefono.textos().indexOf(Telefono.midlet.getString("titulo_notif")) >= 0);
        return (ListaNotificacions) Telefono.buscar(ListaNotificacions.class, 0);
    }

    @Test
    public void cancelarEResolverASubida() throws Exception {
        Telefono.arrancar();
        Telefono.agardarTitulo("benvida");
        Telefono.comando("pasar");
        Telefono.agardarForma(FormPrincipal.class);
        Telefono.menu(18);
        Telefono.agardarForma(FormIntroducir.class);
        Telefono.escribir((TextField) Telefono.buscar(TextField.class, 0), "Fonte de Platerias");
        Telefono.sincronizar();
        Telefono.comando("finalizar_crear");
        Telefono.agardarForma(FormPrincipal.class);

        abrir();
        Telefono.comando("Cancelar");
        Telefono.agardarForma(FormPrincipal.class);

        ListaNotificacions lista = abrir();
        // "Cancelar" did not consume anything: the single upload notification left by the new
        // resource is still listed.
        assertEquals(1, lista.getModel().getSize());
        assertEquals(Telefono.midlet.getString("notif_upload"), ((Notificacion) lista.getSelectedItem()).getMensaje());
        // FIRE on the selected notification runs it, which here uploads the resource.
        Telefono.tecla(Telefono.FIRE);
        Telefono.agardarTexto("datosSubidos");
        Telefono.comando("Ok");
        Telefono.agardarForma(FormPrincipal.class);
        // no notification is left, so the bulb is hidden
        assertFalse(Telefono.existe(BotonNotificacions.class));
    }
}
