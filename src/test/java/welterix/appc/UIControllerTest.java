package welterix.appc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static welterix.Telefono.*;

import com.sun.lwuit.List;
import com.sun.lwuit.TextField;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import welterix.gui.FormFoto;
import welterix.gui.FormIntroducir;
import welterix.gui.FormPrincipal;
import welterix.gui.FormVistaRecursos;
import welterix.gui.fileBrowser.FileBrowser;

/** The controller's handling of a failed background job, as the user meets it. */
public class UIControllerTest {

    /** Waits until the file browser's list has that entry selected. */
    private static void agardarEntrada(final List l, final String nome) {
        agardar(nome, new Condicion() {
            public boolean cumpre() {
                try {
                    java.lang.reflect.Method m = l.getSelectedItem().getClass().getMethod("getName");
                    m.setAccessible(true);
                    return String.valueOf(m.invoke(l.getSelectedItem())).startsWith(nome);
                } catch (Exception e) {
                    return false;
                }
            }
        });
    }

    @Test
    public void unhaFotoQueNonSeLeNonFaiFallarABuscaSeguinte() throws Exception {
        File home = Files.createTempDirectory("wt-ctl").toFile();
        File foto = new File(home, ".microemulator/filesystem/root1/fotos/praza.png");
        foto.getParentFile().mkdirs();
        Files.copy(new File("src/main/resources/srcImg/foto.png").toPath(), foto.toPath());
        System.setProperty("user.home", home.getPath());
        System.setProperty("welterix.gps", "42.88,-8.54");
        arrancar();
        agardarTitulo("benvida");
        comando("pasar");
        agardarForma(FormPrincipal.class);
        abrirMapa(); // starts the GPS, for the search's position
        tecla('0');
        agardarForma(FormPrincipal.class);

        // the picked photo is gone from the card by the time it is previewed
        menu(18);
        agardarForma(FormIntroducir.class);
        premer("navegadorfs");
        agardarForma(FileBrowser.class);
        List l = (List) buscar(List.class, 0);
        agardarEntrada(l, "root1");
        enfocar(l);
        tecla(FIRE);
        agardarEntrada(l, "fotos");
        tecla(FIRE);
        agardarEntrada(l, "praza.png");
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
