/*
 * Runs the resource jobs as one ordered sequence on one emulated phone. NAME_ASCENDING makes the
 * letter prefixes set the order, and each test starts on the form the previous one left. Setup
 * writes a 320x200 PNG under a temporary user.home, sets a GPS position and opens the map once.
 * The tests create resources on the intro form, pick the photo in the file browser, then browse,
 * view, upload, rate, update against the server's JSON, delete, search and save. At the end the
 * app restarts and the test counts what survived. Helpers find list items by name, read private
 * fields by reflection and poll conditions before each next step.
 */
package welterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static welterix.Telefono.*;

import com.sun.lwuit.Button;
import com.sun.lwuit.Component;
import com.sun.lwuit.Form;
import com.sun.lwuit.Label;
import com.sun.lwuit.List;
import com.sun.lwuit.TextField;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import welterix.gui.DialogoRecursos;
import welterix.gui.FormFoto;
import welterix.gui.FormIntroducir;
import welterix.gui.FormItem;
import welterix.gui.FormPrincipal;
import welterix.gui.FormVistaRecursos;
import welterix.gui.atomicos.CompFoto;
import welterix.gui.fileBrowser.FileBrowser;
import welterix.model.csdm.Notificacion;
import welterix.model.csdm.Recurso;

/** The resource jobs J3-J15, one after another on the same phone, with the resources made here. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RecursosTest {

    @BeforeClass
    public static void arrancarAnonimo() throws Exception {
        // The new directory becomes user.home, so the emulated root1/fotos folder holds only
        // praza.png at the start.
        File home = Files.createTempDirectory("wt-rec").toFile();
        File fotos = new File(home, ".microemulator/filesystem/root1/fotos");
        fotos.mkdirs();
        java.awt.image.BufferedImage b = new java.awt.image.BufferedImage(320, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 320; x++) {
            for (int y = 0; y < 200; y++) {
                // Each pixel packs x into the top colour byte and y into the low one; pixel (2, 3)
                // is 0x020003, so the picture is not one flat colour.
                b.setRGB(x, y, x << 16 | y);
            }
        }
        javax.imageio.ImageIO.write(b, "png", new File(fotos, "praza.png"));
        // user.home and welterix.gps must be set before arrancar so the started app reads them.
        System.setProperty("user.home", home.getPath());
        System.setProperty("welterix.gps", "42.88,-8.54");
        arrancar();
        agardarTitulo("benvida");
        comando("pasar");
        agardarForma(FormPrincipal.class);
        // the map, opened once, starts the GPS (the stand-in's fix from welterix.gps)
        abrirMapa();
        // The '0' key and the wait for FormPrincipal bring the phone back from the map before the
        // tests run.
        tecla('0');
        agardarForma(FormPrincipal.class);
    }

    static TextField campo(int n) {
        return (TextField) buscar(TextField.class, n);
    }

    /**
     * Returns -1 when the component has no border, otherwise the private color field of Border;
     * any reflection failure becomes a RuntimeException, so the condition callbacks need no throws
     * clause.
     */
    static int corBorde(Component c) {
        try {
            Field f = com.sun.lwuit.plaf.Border.class.getDeclaredField("color");
            f.setAccessible(true);
            return c.getStyle().getBorder() == null ? -1 : f.getInt(c.getStyle().getBorder());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void a_j06Crear() throws Exception {
        menu(18);
        agardarForma(FormIntroducir.class);
        // Finishing without a name is refused: the form stays and the name field's border takes
        // the colour 0xff2222, which the wait polls for.
        comando("finalizar_crear");
        agardar("o nome marcado", new Condicion() {
            public boolean cumpre() {
                return corBorde(campo(0)) == 0xff2222;
            }
        });
        assertTrue(forma() instanceof FormIntroducir);

        escribir(campo(0), "Pazo de Raxoi");
        escribir(campo(1), "Sede do concello");
        escribir(campo(2), "praza, concello");
        enfocar(campo(2));
        // The tag chosen with premer is appended after the typed tags, giving "praza, concello,
        // Patrimonio".
        premer("Patrimonio");
        agardar("Patrimonio marcado", new Condicion() {
            public boolean cumpre() {
                return ((com.sun.lwuit.CheckBox) buscar(com.sun.lwuit.CheckBox.class, 3)).isSelected();
            }
        });
        escribir(campo(3), "Moi bonito");
        final List estrelas = (List) buscar(List.class, 0);
        enfocar(estrelas);
        tecla(DEREITA);
        // The wait needs selected index 3, which the saved resource reports as a rating of 4.
        agardar("4 estrelas", new Condicion() {
            public boolean cumpre() {
                return estrelas.getSelectedIndex() == 3;
            }
        });
        comando("finalizar_crear");
        agardarForma(FormPrincipal.class);
        Recurso r = (Recurso) ((List) buscar(List.class, 0)).getSelectedItem();
        assertEquals("Pazo de Raxoi", r.getName());
        assertEquals("Sede do concello", r.getDescription());
        assertEquals("praza, concello, Patrimonio", r.getTextoTags());
        assertEquals(4, ((welterix.model.csdm.Valoracion) r.getValoraciones().elementAt(0)).getValor());
        // The text in field 3 becomes the resource's single comment.
        assertEquals(1, r.getComentarios().size());
        assertTrue(r.getIdRMS() > 0);
        // The new resource leaves a notification pending, so the bulb is now on the main form.
        assertTrue(((Form) forma()).contains(buscar(welterix.gui.atomicos.BotonNotificacions.class, 0)));
    }

    @Test
    public void a_j06CrearServizo() throws Exception {
        // a resource of type 3 (Servicio) shows the empty icon in the lists, not none
        menu(18);
        agardarForma(FormIntroducir.class);
        escribir(campo(0), "Taller de bicis");
        enfocar(campo(2));
        premer("Servicio");
        agardar("Servicio marcado", new Condicion() {
            public boolean cumpre() {
                return ((com.sun.lwuit.CheckBox) buscar(com.sun.lwuit.CheckBox.class, 4)).isSelected();
            }
        });
        comando("finalizar_crear");
        agardarForma(FormPrincipal.class);
        Recurso r = (Recurso) ((List) buscar(List.class, 0)).getSelectedItem();
        // Ticking "Servicio" gives type 3, and getImagenRecurso must still return an icon;
        // deleting the resource keeps it out of the later counts.
        assertEquals(3, r.getTipo());
        assertNotNull(midlet.icons().getImagenRecurso(r, true));
        borrar("Taller de bicis");
    }

    /** Moves the list selection with the keys until the item whose text starts with that one. */
    static void escollerTexto(final List l, final String texto) {
        enfocar(l);
        // Finds the first item whose name starts with the text, then presses ABAIXO or ARRIBA one
        // step at a time. After each step it waits until the selection changes, so keys are not
        // sent faster than the list reacts.
        for (int i = 0; i < l.getModel().getSize(); i++) {
            if (nome(l.getModel().getItemAt(i)).startsWith(texto)) {
                while (l.getSelectedIndex() != i) {
                    final int antes = l.getSelectedIndex();
                    tecla(antes < i ? ABAIXO : ARRIBA);
                    agardar("a lista", new Condicion() {
                        public boolean cumpre() {
                            return l.getSelectedIndex() != antes;
                        }
                    });
                }
                tecla(FIRE);
                return;
            }
        }
        // No item matched; the screen texts go into the failure message.
        throw new AssertionError(texto + " non esta en " + textos());
    }

    /** The name of a list item: the file browser's entries, a map mark (resource, user), a notification. */
    static String nome(Object o) {
        try {
            // Notifications are named by getMensaje and other items by getName; anything without
            // that public method falls back to String.valueOf.
            java.lang.reflect.Method m = o.getClass().getMethod(o instanceof Notificacion ? "getMensaje" : "getName");
            m.setAccessible(true);
            return String.valueOf(m.invoke(o));
        } catch (Exception e) {
            return String.valueOf(o);
        }
    }

    static List agardarLista(final String texto) {
        // Takes the first list on the current form and waits until some item's name starts with
        // the text, then returns that list.
        final List l = (List) buscar(List.class, 0);
        agardar(texto, new Condicion() {
            public boolean cumpre() {
                for (int i = 0; i < l.getModel().getSize(); i++) {
                    if (nome(l.getModel().getItemAt(i)).startsWith(texto)) {
                        return true;
                    }
                }
                return false;
            }
        });
        return l;
    }

    @Test
    public void b_j07FotoDoNavegador() throws Exception {
        menu(18);
        agardarForma(FormIntroducir.class);
        // The name field has a border again but not the refusal colour, so the previous refusal
        // does not carry over.
        int borde = corBorde(campo(0));
        assertTrue(borde != -1 && borde != 0xff2222); // the name field is framed as before
        premer("navegadorfs");
        agardarForma(FileBrowser.class);
        // Walks into root1 and fotos, then picks praza.png, which returns to the intro form with
        // the file path on a control.
        escollerTexto(agardarLista("root1"), "root1");
        escollerTexto(agardarLista("fotos"), "fotos");
        List l = agardarLista("praza.png");
        escollerTexto(l, "praza.png"); // picks it: back on the intro form with the path
        agardarForma(FormIntroducir.class);
        premer("file:///root1/fotos/praza.png");
        agardarForma(FileBrowser.class);
        comando("previsualizar");
        agardarForma(FormFoto.class);
        // The gallery draws the image written in setup at its full 320-pixel width.
        agardarLargo(320);
        comando("volver");
        agardarForma(FileBrowser.class);
        comando("volver");
        agardarForma(FormIntroducir.class);
        comando("finalizar_crear"); // no name yet: refused, the picked photo stays
        agardar("o nome marcado", new Condicion() {
            public boolean cumpre() {
                return corBorde(campo(0)) == 0xff2222;
            }
        });
        escribir(campo(0), "Praza do Obradoiro");
        comando("finalizar_crear");
        agardarForma(FormPrincipal.class);
        Recurso r = (Recurso) ((List) buscar(List.class, 0)).getSelectedItem();
        assertEquals("Praza do Obradoiro", r.getName());
        // Picking a photo gives type 8, the "poi" and "foto" tags, and a thumbnail.
        assertEquals(8, r.getTipo());
        assertEquals(midlet.getString("poi") + ", " + midlet.getString("foto"), r.getTextoTags());
        assertEquals("file:///root1/fotos/praza.png", r.getURL_LOCAL());
        assertNotNull(r.getThumb());
    }

    @Test
    public void ba_j07PrevisualizarCarpeta() throws Exception {
        menu(18);
        agardarForma(FormIntroducir.class);
        premer("navegadorfs");
        agardarForma(FileBrowser.class);
        // The browser reopens in fotos, the last folder; "arriba" moves up to root1 with fotos/
        // selected.
        comando("arriba"); // from fotos/ to root1/, where fotos/ is selected
        assertEquals("fotos/", nome(agardarLista("fotos").getSelectedItem()));
        comando("previsualizar"); // a folder is no picture: the browser stays
        assertTrue(forma() instanceof FileBrowser);
        comando("volver");
        agardarForma(FormIntroducir.class);
        comando("volver");
        agardarForma(FormPrincipal.class);
    }

    /** The picture the gallery's photo component draws now. */
    static com.sun.lwuit.Image imaxe() {
        // Reads CompFoto's private image from the first photo component on screen; the value is
        // null until a picture is set.
        try {
            Field f = CompFoto.class.getDeclaredField("image");
            f.setAccessible(true);
            return (com.sun.lwuit.Image) f.get(buscar(CompFoto.class, 0));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits until the gallery shows a picture that wide. */
    static void agardarLargo(final int largo) {
        agardar("a foto de " + largo, new Condicion() {
            public boolean cumpre() {
                return imaxe() != null && imaxe().getWidth() == largo;
            }
        });
    }

    @Test
    public void c_j03Navegar() throws Exception {
        menu(20);
        agardarForma(FormVistaRecursos.class);
        assertEquals(midlet.getString("titulo_datos") + ": 3", forma().getTitle());
        // Typing in the filter updates the count in the title at once, with no command, so it
        // drops from 3 to 1.
        escribir(campo(0), "praza");
        assertEquals(midlet.getString("titulo_datos") + ": 1", forma().getTitle());
        escollerTexto((List) buscar(List.class, 0), "Praza do Obradoiro");
        agardarForma(DialogoRecursos.class);
        assertEquals("Praza do Obradoiro", midlet.getUltimoRecurso().getName());
    }

    @Test
    public void d_j04VerJ05Foto() throws Exception {
        // Continues on the DialogoRecursos that c_j03 left open.
        premer("dlgusr_det");
        agardarForma(FormItem.class);
        agardar("a foto no recurso", new Condicion() {
            public boolean cumpre() {
                // buscar throws AssertionError while no Button is shown yet, which counts as not
                // ready; the wait ends once the first button's icon is wider than 48 pixels.
                try {
                    return ((Button) buscar(Button.class, 0)).getIcon().getWidth() > 48;
                } catch (AssertionError e) {
                    return false;
                }
            }
        });
        Button galeria = (Button) buscar(Button.class, 0);
        String p = textos();
        assertTrue(p, p.indexOf("Praza do Obradoiro") >= 0 && p.indexOf(midlet.getFecha(new java.util.Date())) >= 0);

        enfocar(galeria);
        tecla(FIRE);
        agardarForma(FormFoto.class);
        agardarLargo(320);
        // After "axustartam" the image width equals the component's width; "axustartam2" brings it
        // back to 320.
        comando("axustartam");
        agardarLargo(buscar(CompFoto.class, 0).getWidth());
        comando("axustartam2");
        agardarLargo(320);
        final CompFoto f = (CompFoto) buscar(CompFoto.class, 0);
        Thread.sleep(1200);
        // The starting cursor x is read after the pause; ESQUERDA must then move it by more than
        // 30.
        final int x = f.getCursorX();
        tecla(ESQUERDA);
        agardar("a foto movida", new Condicion() {
            public boolean cumpre() {
                return f.getCursorX() > x + 30;
            }
        });
        comando("volver");
        agardarForma(FormItem.class);

        comando("volver");
        agardarForma(FormVistaRecursos.class);
        // Clearing the filter restores the full list so "Pazo de Raxoi" can be chosen.
        escribir(campo(0), "");
        escollerTexto((List) buscar(List.class, 0), "Pazo de Raxoi");
        agardarForma(DialogoRecursos.class);
        premer("dlgusr_det");
        agardarForma(FormItem.class);
        p = textos();
        assertTrue(p, p.indexOf("Pazo de Raxoi") >= 0 && p.indexOf("Sede do concello") >= 0
                && p.indexOf("[praza, concello, Patrimonio]") >= 0 && p.indexOf("Moi bonito") >= 0
                && p.indexOf(midlet.getUsuarioPropietario().getNomeCompleto()) >= 0);
    }

    /** Waits for a text of that L10N key on the screen (a message dialog), then presses its Ok. */
    static void agardarMensaxe(final String clave) {
        agardarTexto(clave);
        // SOFT_ESQUERDA presses the dialog's left soft key; the wait ends when the current form is
        // no longer a Dialog.
        tecla(SOFT_ESQUERDA);
        agardar("o peche", new Condicion() {
            public boolean cumpre() {
                return !(forma() instanceof com.sun.lwuit.Dialog);
            }
        });
    }

    /** On the main form: the bulb, then the notification of that L10N key. */
    static void notificacion(String clave) {
        agardarForma(FormPrincipal.class);
        premer("notificacions");
        agardarForma(com.sun.lwuit.Dialog.class);
        escollerTexto(agardarLista(midlet.getString(clave)), midlet.getString(clave));
    }

    /** The platform's copy of the resource with that name, or null. */
    static org.json.JSONObject naPlataforma(String nome) throws Exception {
        // Scans the values of the server's private recursos map and returns the first JSON object
        // whose "nombre" matches.
        Field f = servidor.getClass().getDeclaredField("recursos");
        f.setAccessible(true);
        java.util.Iterator i = ((java.util.Map) f.get(servidor)).values().iterator();
        while (i.hasNext()) {
            org.json.JSONObject r = (org.json.JSONObject) i.next();
            if (r.getString("nombre").equals(nome)) {
                return r;
            }
        }
        return null;
    }

    static Recurso recurso(String nome) {
        // Exact-name search over the resources in memory; borrar's wait relies on the null
        // returned when none matches.
        java.util.Vector v = midlet.obterRecursosMemoria();
        for (int i = 0; i < v.size(); i++) {
            if (((Recurso) v.elementAt(i)).getName().equals(nome)) {
                return (Recurso) v.elementAt(i);
            }
        }
        return null;
    }

    @Test
    public void f_j12Subir() throws Exception {
        // Starts on FormItem from d: two "volver" steps reach the main form, and the upload
        // notification sends the unsent resources.
        comando("volver");
        agardarForma(FormVistaRecursos.class);
        comando("volver");
        notificacion("notif_upload");
        agardarMensaxe("datosSubidos");
        org.json.JSONObject pazo = naPlataforma("Pazo de Raxoi"), praza = naPlataforma("Praza do Obradoiro");
        assertEquals("Sede do concello", pazo.getString("desc"));
        // The photo's url ends with /fotos/ and the id the platform assigned, and the local copy
        // takes that same id.
        assertTrue(praza.getString("url").endsWith("/fotos/" + praza.getInt("id")));
        assertTrue(recurso("Pazo de Raxoi").isEstadoEnviado() && recurso("Praza do Obradoiro").getIdRecurso() == praza.getInt("id"));
        agardarForma(FormPrincipal.class);
        assertTrue(textos().indexOf(midlet.getString("notificacions")) < 0);
    }

    @Test
    public void g_j13Valorar() throws Exception {
        menu(20);
        agardarForma(FormVistaRecursos.class);
        escollerTexto((List) buscar(List.class, 0), "Pazo de Raxoi");
        agardarForma(DialogoRecursos.class);
        premer("valoracionVer");
        agardarForma(welterix.gui.FormValoracions.class);
        // The rating list is the second list on the form; two DEREITA presses must end at index 4,
        // saved as 5.
        final List estrelas = (List) buscar(List.class, 1);
        enfocar(estrelas);
        tecla(DEREITA);
        tecla(DEREITA);
        agardar("5 estrelas", new Condicion() {
            public boolean cumpre() {
                return estrelas.getSelectedIndex() == 4;
            }
        });
        escribir(campo(0), "Xenial");
        comando("formvals_gardar");
        agardar("o comentario", new Condicion() {
            public boolean cumpre() {
                return recurso("Pazo de Raxoi").getComentarios().size() == 2;
            }
        });
        Recurso r = recurso("Pazo de Raxoi");
        assertEquals(5, ((welterix.model.csdm.Valoracion) r.getValoraciones().lastElement()).getValor());
        assertEquals(2, ((List) buscar(List.class, 0)).getModel().getSize());
        // The new comment is the resource's second one, and the resource stays unsynchronised
        // until the update job.
        assertTrue(!r.isEstadoSincronizado());
    }

    @Test
    public void h_j14Actualizar() throws Exception {
        comando("volver");
        agardarForma(FormVistaRecursos.class);
        comando("volver");
        // meanwhile someone else comments the photo on the platform
        naPlataforma("Praza do Obradoiro").getJSONArray("comm").put(new org.json.JSONObject().put("id", 99).put("usr", 7).put("txt", "Que luz"));
        naPlataforma("Praza do Obradoiro").getJSONArray("vals").put(new org.json.JSONObject().put("id", 98).put("usr", 7).put("valor", 3));
        notificacion("notif_actualizacions");
        agardarMensaxe("xrl_updateok");
        assertEquals("Que luz", ((welterix.model.csdm.Comentario) recurso("Praza do Obradoiro").getComentarios().lastElement()).getTexto());
        assertTrue(naPlataforma("Pazo de Raxoi").getJSONArray("comm").toString().indexOf("Xenial") >= 0);
        // The update uploads "Xenial", downloads "Que luz" and marks "Pazo de Raxoi" synchronised.
        assertTrue(recurso("Pazo de Raxoi").isEstadoSincronizado());
        // the rating of user 7, whom this phone does not know, on the photo's detail form
        detalle("Praza do Obradoiro");
        assertTrue(textos(), textos().indexOf("Plataforma") >= 0 && textos().indexOf("Que luz") >= 0);
        Label autor = null;
        // Scans labels from index 0 until one reads "Plataforma"; the loop has no other exit, so
        // buscar failing past the last label ends the test.
        for (int i = 0; autor == null; i++) {
            Label l = (Label) buscar(Label.class, i);
            autor = "Plataforma".equals(l.getText()) ? l : null;
        }
        // User 7 is unknown to this phone, so the comment shows "Plataforma" with the getUsuarioP
        // icon.
        assertTrue(autor.getIcon() == midlet.icons().getUsuarioP());
        comando("volver");
        agardarForma(FormVistaRecursos.class);
        comando("volver");
        agardarForma(FormPrincipal.class);
    }
    static int rexistrosRms() throws Exception {
        // With false the open fails if the store is missing; the count is the number of stored
        // resource records.
        javax.microedition.rms.RecordStore rs = javax.microedition.rms.RecordStore.openRecordStore("recursosB2v1", false);
        int n = rs.getNumRecords();
        rs.closeRecordStore();
        return n;
    }

    /** From the main form: the list, the resource, then "dlgusr_det" opens its form. */
    static void detalle(String nome) {
        menu(20);
        agardarForma(FormVistaRecursos.class);
        escollerTexto((List) buscar(List.class, 0), nome);
        agardarForma(DialogoRecursos.class);
        premer("dlgusr_det");
        agardarForma(FormItem.class);
    }

    /** The resource's form, then "borrar" on it. */
    static void borrar(final String nome) {
        detalle(nome);
        comando("borrar");
        agardar("o borrado", new Condicion() {
            public boolean cumpre() {
                // Done once the list form is back and the resource is gone from memory; "volver"
                // then returns to the main form.
                return forma() instanceof FormVistaRecursos && recurso(nome) == null;
            }
        });
        comando("volver");
        agardarForma(FormPrincipal.class);
    }

    @Test
    public void i_j15Borrar() throws Exception {
        menu(18);
        agardarForma(FormIntroducir.class);
        // The intro form shows the browser button text again, not the previous photo's path.
        assertTrue(textos().indexOf(midlet.getString("navegadorfs")) >= 0); // not the last photo's path
        escribir(campo(0), "Fonte Santa");
        comando("finalizar_crear");
        agardarForma(FormPrincipal.class);
        // The new resource makes three records, and deleting two of them leaves one.
        assertEquals(3, rexistrosRms());

        borrar("Fonte Santa");
        borrar("Pazo de Raxoi");
        assertEquals(1, rexistrosRms());
        menu(20);
        agardarForma(FormVistaRecursos.class);
        assertEquals(midlet.getString("titulo_datos") + ": 2", forma().getTitle());
    }

    @Test
    public void j_j10Buscar() throws Exception {
        // first with the platform down: a port where nothing listens
        String plataforma = System.getProperty("welterix.proxy");
        // Port 0 takes a free port, and closing the socket leaves an address where nothing
        // listens, so the search fails with "notif_platform".
        java.net.ServerSocket pechado = new java.net.ServerSocket(0);
        pechado.close();
        System.setProperty("welterix.proxy", "http://127.0.0.1:" + pechado.getLocalPort() + "/WelteRixProxy2/");
        escribir(campo(0), "raxoi");
        comando("finalizar");
        agardarMensaxe("notif_platform");
        // The saved proxy address is restored before the next searches.
        System.setProperty("welterix.proxy", plataforma);
        assertTrue(forma() instanceof FormPrincipal);
        menu(20);
        agardarForma(FormVistaRecursos.class);
        escribir(campo(0), "zzz");
        comando("finalizar");
        agardar("a busca baleira", new Condicion() {
            public boolean cumpre() {
                // The empty search counts as finished once the form has a second command, the one
                // "Limpar" then triggers.
                return comandoDe(forma(), 1) != null;
            }
        });
        assertEquals(midlet.getString("titulo_datos") + ": 0", forma().getTitle());
        comando("Limpar");
        agardarForma(FormVistaRecursos.class);
        escribir(campo(0), "raxoi");
        comando("finalizar");
        agardar("o resultado", new Condicion() {
            public boolean cumpre() {
                return forma().getTitle().equals(midlet.getString("titulo_datos") + ": 1");
            }
        });
        Recurso r = (Recurso) ((List) buscar(List.class, 0)).getModel().getItemAt(0);
        assertEquals("Pazo de Raxoi", r.getName());
        assertEquals(2, r.getComentarios().size());
        // The search result is the same object as the resource in memory and keeps its two
        // comments.
        assertTrue(r == recurso("Pazo de Raxoi") && r.isEstadoEnviado());
    }

    @Test
    public void k_j11GardarEReiniciar() throws Exception {
        comando("volver");
        notificacion("notif_gardar");
        agardarMensaxe("gardar_ok");
        // Saving writes two records, matching the count left after the deletes.
        assertEquals(2, rexistrosRms());
        // the same resource downloaded and saved a second time is stored once
        menu(20);
        agardarForma(FormVistaRecursos.class);
        escribir(campo(0), "raxoi");
        comando("finalizar");
        agardarForma(FormVistaRecursos.class); // after the progress dialog
        comando("volver");
        notificacion("notif_gardar");
        agardarMensaxe("gardar_ok");
        // Downloading "Pazo de Raxoi" again and saving once more still leaves two records, so the
        // same resource is stored only once.
        assertEquals(2, rexistrosRms());
        menu(22);
        // Menu entry 22 ends the app; reiniciar starts it again, and the resources are loaded back
        // from RMS.
        reiniciar();
        agardarTitulo("benvida");
        comando("pasar");
        agardarForma(FormPrincipal.class);
        menu(20);
        agardarForma(FormVistaRecursos.class);
        assertEquals(midlet.getString("titulo_datos") + ": 3", forma().getTitle());
        Recurso pazo = recurso("Pazo de Raxoi"), praza = recurso("Praza do Obradoiro");
        assertEquals(2, pazo.getComentarios().size());
        assertTrue(pazo.isEstadoEnviado() && pazo.isEstadoSincronizado());
        // The photo's thumbnail, reloaded after the restart, is 48 pixels high.
        assertEquals(48, praza.getThumb().getHeight());
    }
}
