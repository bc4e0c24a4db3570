/*
 * Sets the camera property to a bundled picture, starts the phone and takes a picture twice
 * through fotografar. The first is from the Avatar button on the registration form. The second is
 * from the instantanea button of the form reached by main-menu entry 18. After each, the test
 * checks the image size that the form shows.
 */
package welterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.sun.lwuit.Button;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;

import java.lang.reflect.Field;

import org.junit.Test;

import welterix.gui.FormCapture;
import welterix.gui.FormFoto;
import welterix.gui.FormIntroducir;
import welterix.gui.FormPrincipal;
import welterix.gui.FormRexistro;
import welterix.gui.atomicos.CompFoto;

/** J8: the capture form takes the camera's picture for the avatar and for a new resource. */
public class CamaraTest {

    /** FIRE on the button, FIRE on the capture form: the photo view shows the camera's picture; back. */
    private static void fotografar(Button b) throws Exception {
        Telefono.enfocar(b);
        Telefono.tecla(Telefono.FIRE);
        Telefono.agardarForma(FormCapture.class);
        Telefono.agardarTitulo("formcapture_pressok");
        Telefono.tecla(Telefono.FIRE);
        Telefono.agardarForma(FormFoto.class);
        // The photo form keeps its picture in CompFoto's private image field, read here by
        // reflection; 320 by 240 are the dimensions the test expects.
        Field f = CompFoto.class.getDeclaredField("image");
        f.setAccessible(true);
        Image foto = (Image) f.get(Telefono.buscar(CompFoto.class, 0));
        assertEquals(320, foto.getWidth());
        assertEquals(240, foto.getHeight());
        Telefono.comando("volver");
    }

    @Test
    public void avatarEFotoDunRecurso() throws Exception {
        System.setProperty("welterix.camara", "src/main/resources/srcImg/foto.png");
        Telefono.arrancar();
        Telefono.agardarTitulo("benvida");
        fotografar(Telefono.boton("Avatar"));
        Telefono.agardarForma(FormRexistro.class);
        // Back on the registration form, the Avatar button's icon must be 48 pixels wide.
        assertEquals(48, Telefono.boton("Avatar").getIcon().getWidth());

        Telefono.comando("pasar");
        Telefono.agardarForma(FormPrincipal.class);
        Telefono.menu(18);
        Telefono.agardarForma(FormIntroducir.class);
        fotografar(Telefono.boton(Telefono.midlet.getString("instantanea")));
        Telefono.agardarForma(FormIntroducir.class);
        // The first Label of the form must now carry a thumbnail 64 pixels wide.
        Image miniatura = ((Label) Telefono.buscar(Label.class, 0)).getIcon();
        assertNotNull(miniatura);
        assertEquals(64, miniatura.getWidth());
    }
}
