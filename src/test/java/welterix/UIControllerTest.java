package welterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static welterix.Telefono.*;

import com.sun.lwuit.TextField;

import java.io.File;

import org.junit.Test;

import welterix.gui.FormFoto;
import welterix.gui.FormIntroducir;
import welterix.gui.FormPrincipal;
import welterix.gui.FormVistaRecursos;
import welterix.gui.fileBrowser.FileBrowser;

/** The controller's handling of a failed background job, as the user meets it. */
public class UIControllerTest {

    @Test
    public void unhaFotoQueNonSeLeNonFaiFallarABuscaSeguinte() throws Exception {
        RecursosTest.arrancarAnonimo();
        File foto = new File(System.getProperty("user.home"), ".microemulator/filesystem/root1/fotos/praza.png");

        // the picked photo is gone from the card by the time it is previewed
        menu(18);
        agardarForma(FormIntroducir.class);
        premer("navegadorfs");
        agardarForma(FileBrowser.class);
        RecursosTest.escollerTexto(RecursosTest.agardarLista("root1"), "root1");
        RecursosTest.escollerTexto(RecursosTest.agardarLista("fotos"), "fotos");
        assertEquals("praza.png", RecursosTest.nome(RecursosTest.agardarLista("praza.png").getSelectedItem()));
        assertTrue(foto.delete());
        comando("previsualizar");
        agardarForma(FormFoto.class);
        comando("volver");
        agardarForma(FileBrowser.class);
        comando("volver");
        agardarForma(FormIntroducir.class);
        comando("volver");
        agardarForma(FormPrincipal.class);

        // the platform is up: the search gives its (empty) results, not a platform error
        menu(20);
        agardarForma(FormVistaRecursos.class);
        escribir((TextField) buscar(TextField.class, 0), "zzz");
        comando("finalizar");
        agardar("a busca", new Condicion() {
            public boolean cumpre() {
                return comandoDe(forma(), 1) != null || textos().indexOf(midlet.getString("notif_platform")) >= 0;
            }
        });
        assertEquals(textos(), midlet.getString("titulo_datos") + ": 0", forma().getTitle());
    }
}
