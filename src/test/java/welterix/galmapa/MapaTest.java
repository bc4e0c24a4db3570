package welterix.galmapa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Button;
import com.sun.lwuit.Font;
import com.sun.lwuit.List;

import java.util.Enumeration;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import welterix.Telefono;
import welterix.gui.FormItem;
import welterix.gui.FormPrincipal;
import welterix.gui.FormVistaRecursos;
import welterix.gui.atomicos.CompIntroducirAbstract;
import welterix.gui.atomicos.ListElement;
import welterix.model.csdm.Localizacion;
import welterix.model.csdm.Recurso;
import welterix.model.csdm.Usuario;

/** The map (J23), one resource on it (J24), a point picked on it (J9) and a new resource there (J25). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MapaTest {

    /**
     * Fixed phone position; cursor and visitor checks compare against it within 0.001 degrees.
     */
    static final double GPS_LAT = 42.87, GPS_LON = -8.56;
    static MapComponent mapa;

    @BeforeClass
    public static void arrancar() throws Exception {
        // Set before entrar, so the phone's GPS reports this point from the start.
        System.setProperty("welterix.gps", GPS_LAT + "," + GPS_LON);
        entrar();
    }

    /** Starts the phone and goes on anonymously, to the main form with the local resources in. */
    static void entrar() throws Exception {
        Telefono.arrancar();
        Telefono.agardarTitulo("benvida");
        Telefono.comando("pasar");
        // the main form once the local resources are in
        Telefono.agardar("o historial", new Telefono.Condicion() {
            public boolean cumpre() {
                if (!(Telefono.forma() instanceof FormPrincipal)) {
                    return false;
                }
                List historial = (List) Telefono.buscar(List.class, 0);
                return historial.getModel().getSize() > 0 && historial.getModel().getItemAt(0) != Recurso.RECURSO_BALEIRO;
            }
        });
    }

    static void abrirMapa() {
        mapa = Telefono.abrirMapa();
    }

    /**
     * Polls, since the cursor moves on the event thread; both axes must be within 0.001 degrees.
     */
    static void agardarCursor(final double lat, final double lon) {
        Telefono.agardar("o cursor en " + lat + "," + lon, new Telefono.Condicion() {
            public boolean cumpre() {
                return Math.abs(mapa.getCursorLatitude() - lat) < 0.001 && Math.abs(mapa.getCursorLongitude() - lon) < 0.001;
            }
        });
    }

    /**
     * Each press waits for the phone's queue and LWUIT's event thread, so the state can be
     * asserted right after.
     */
    static void teclas(int tecla, int veces) {
        for (int i = 0; i < veces; i++) {
            Telefono.tecla(tecla);
        }
    }

    @Test
    public void a_mapaTeselasCentrarZoomMarcasEAbrirUnha() {
        abrirMapa();
        final MapModel modelo = mapa.getCurrentModel();
        // opens on the start centre, or on the owner when the GPS answered first
        assertTrue(mapa.getCursorLatitude() + "," + mapa.getCursorLongitude(),
                (Math.abs(mapa.getCursorLatitude() - MapModel.CATEDRAL_LAT) < 0.001
                        && Math.abs(mapa.getCursorLongitude() - MapModel.CATEDRAL_LNG) < 0.001)
                        || (Math.abs(mapa.getCursorLatitude() - GPS_LAT) < 0.001
                                && Math.abs(mapa.getCursorLongitude() - GPS_LON) < 0.001));
        // the tiles come from the map server, each as big as the map size
        Telefono.agardar("as teselas", new Telefono.Condicion() {
            public boolean cumpre() {
                int cargadas = 0;
                for (Enumeration e = modelo.getCachedTiles(); e.hasMoreElements();) {
                    MapTile t = (MapTile) e.nextElement();
                    if (t.isLoaded()) {
                        cargadas++;
                        // A failed size check aborts the wait at once instead of timing out.
                        assertEquals(300, t.getImage().getWidth());
                        assertEquals(300, t.getImage().getHeight());
                    }
                }
                return cargadas > 0 && modelo.isConnectionOK();
            }
        });
        Telefono.agardar("o GPS", new Telefono.Condicion() {
            public boolean cumpre() {
                return modelo.isVisitorLocated() && modelo.getVisitorLat() == GPS_LAT;
            }
        });
        // '1' brings the cursor back to the owner
        teclas(Telefono.DEREITA, 3);
        teclas(Telefono.ABAIXO, 2);
        Telefono.tecla('1');
        agardarCursor(GPS_LAT, GPS_LON);
        // '2'/'3' and the soft keys zoom
        int zoom = modelo.getZoomlevel();
        Telefono.tecla('2');
        // Read without waiting, because tecla returns only after the zoom key has been handled.
        assertEquals(zoom + 1, modelo.getZoomlevel());
        Telefono.tecla('3');
        assertEquals(zoom, modelo.getZoomlevel());
        Telefono.tecla(Telefono.SOFT_DEREITA);
        assertEquals(zoom + 1, modelo.getZoomlevel());
        Telefono.tecla(Telefono.SOFT_ESQUERDA);
        assertEquals(zoom, modelo.getZoomlevel());
        agardarCursor(GPS_LAT, GPS_LON);
        // '6' shows the resources and users, again hides them
        assertEquals(0, modelo.getSize());
        Telefono.tecla('6');
        assertEquals("Cami\u00f1o de Santiago", modelo.getItemAt(0).getName());
        Telefono.tecla('6');
        assertEquals(0, modelo.getSize());
        Telefono.tecla('6');
        // '4' jumps to the route (the only shown mark), OK over it opens it
        Recurso ruta = (Recurso) modelo.getItemAt(0);
        Telefono.tecla('4');
        agardarCursor(ruta.getLatitude(), ruta.getLongitude());
        Telefono.tecla(Telefono.FIRE);
        Telefono.agardarForma(FormItem.class);
        assertTrue(Telefono.textos(), Telefono.textos().indexOf(ruta.getName()) >= 0);
    }

    @Test
    public void b_recursoNoMapaEVolver() {
        // Test a left the item form open; two "volver" steps go back through the result list to
        // the main form.
        Telefono.comando("volver");
        Telefono.agardarForma(FormVistaRecursos.class);
        Telefono.comando("volver");
        Telefono.agardarForma(FormPrincipal.class);
        abrirMapa();
        Telefono.tecla('1');
        agardarCursor(GPS_LAT, GPS_LON);
        // '0' leaves the map
        Telefono.tecla('0');
        Telefono.agardarForma(FormPrincipal.class);
        // "veritemmapa" of the resource dialog: the map centred on that resource only
        Telefono.menu(20);
        Telefono.agardarForma(FormVistaRecursos.class);
        Telefono.enfocar(Telefono.buscar(List.class, 0));
        Telefono.tecla(Telefono.FIRE);
        // The translated text is passed as the key: boton also matches a button whose text starts
        // with the argument, so this finds it.
        Telefono.premer(Telefono.midlet.getString("veritemmapa"));
        Recurso ruta = (Recurso) Telefono.midlet.obterRecursosMemoria().elementAt(0);
        agardarCursor(ruta.getLatitude(), ruta.getLongitude());
        // Only that resource object is in the model, not a copy of it.
        assertEquals(1, mapa.getCurrentModel().getSize());
        assertSame(ruta, mapa.getCurrentModel().getItemAt(0));
    }

    @Test
    public void c_novaMarcaAquiEPuntoEscollido() {
        // '5' opens the create form at the cursor
        teclas(Telefono.ESQUERDA, 4);
        double lat = mapa.getCursorLatitude(), lon = mapa.getCursorLongitude();
        Telefono.tecla('5');
        Telefono.agardarTitulo("titulo_crear");
        CompIntroducirAbstract comp = (CompIntroducirAbstract) Telefono.buscar(CompIntroducirAbstract.class, 0);
        assertEquals(lat, comp.getLocalizacion().getLatitude(), 1e-9);
        assertEquals(lon, comp.getLocalizacion().getLongitude(), 1e-9);
        // its map button opens the map with the message; '#' sets the point on the form
        String texto = comp.getLocalizacion().formatedString();
        Telefono.premer(texto);
        Telefono.agardar("a mensaxe", new Telefono.Condicion() {
            public boolean cumpre() {
                return Telefono.textos().indexOf("para indicar nunha localizaci\u00f3n") >= 0;
            }
        });
        // Five steps up must raise the latitude, as north is up on the map.
        teclas(Telefono.ARRIBA, 5);
        assertTrue(mapa.getCursorLatitude() > lat);
        lat = mapa.getCursorLatitude();
        lon = mapa.getCursorLongitude();
        Telefono.tecla('#');
        Telefono.agardarTitulo("titulo_crear");
        Localizacion punto = comp.getLocalizacion();
        assertEquals(lat, punto.getLatitude(), 1e-9);
        assertEquals(lon, punto.getLongitude(), 1e-9);
        // The form shows the picked point and the map's prompt is gone.
        assertTrue(Telefono.textos(), Telefono.textos().indexOf(punto.formatedString()) >= 0);
        assertTrue(Telefono.textos().indexOf("para indicar") < 0);
    }

    /**
     * Keeps the mark the map reports under the cursor, null after cursorOut; the other callbacks
     * are ignored.
     */
    static class Escoita implements IMapListener {
        IMapMark sobre;

        public void cursorOver(IMapMark mark) {
            sobre = mark;
        }

        public void cursorOut() {
            sobre = null;
        }

        public void keyPressed(int keyCode) {
        }

        public void keyReleased(int keyCode) {
        }

        public void keyRepeated(int keyCode) {
        }

        public void pointerPressed(int x, int y) {
        }

        public void pointerDragged(int x, int y) {
        }

        public void pointerReleased(int x, int y) {
        }

        public void okPressedOverMark(IMapMark mark) {
        }

        public void fireClicked() {
        }
    }

    /**
     * Each mark starts on the owner's point; its screen position is set by the caller.
     */
    static Recurso marca(Vector v) {
        Recurso r = new Recurso();
        r.setLocalizacion(new Localizacion(GPS_LAT, GPS_LON));
        v.addElement(r);
        return r;
    }

    /** The cursor is over a shown mark within 16 map pixels on each axis; the nearest wins. */
    @Test
    public void d_cursorSobreMarca() {
        Telefono.comando("volver");
        Telefono.agardarForma(FormPrincipal.class);
        abrirMapa();
        final Escoita escoita = new Escoita();
        mapa.addMapListener(escoita);
        AbstractMapManager xestor = mapa.getCurrentModel().getMapManager();
        // cx, cy are the map pixel coordinates of the centred owner, the origin of the offsets
        // below.
        mapa.centerLocation(GPS_LAT, GPS_LON, 0);
        int cx = xestor.mapXfromLongitude(GPS_LON), cy = xestor.mapYfromLatitude(GPS_LAT);
        Vector v = new Vector();
        Recurso a = marca(v), b = marca(v);
        marca(v);
        Usuario agochado = new Usuario();
        agochado.setLocalizacion(new Localizacion(GPS_LAT, GPS_LON));
        // A user that is not localizable, placed right under the centred cursor.
        agochado.setLocalizable(false);
        v.addElement(agochado);
        mapa.getCurrentModel().setItems(v);
        // Positions are set on the elements the model hands back after setItems.
        v = mapa.getCurrentModel().getItems();
        // Offsets of a, b, the third mark and the hidden user. Worked: at +32, a is 8 and 16 away
        // and b 12 and 0, so b is the nearer; at +56 the third mark is 8 away in x but 17 in y,
        // one past the limit, so it is never chosen and +64 gives null.
        int[][] xy = { { 24, 16 }, { 44, 0 }, { 64, 17 }, { 0, 0 } };
        for (int i = 0; i < 4; i++) {
            ((IMapMark) v.elementAt(i)).setX(cx + xy[i][0]);
            ((IMapMark) v.elementAt(i)).setY(cy + xy[i][1]);
        }
        // Right then left fires a cursor move back on the centre, where only the hidden user lies,
        // so nothing is reported.
        Telefono.tecla(Telefono.DEREITA);
        Telefono.tecla(Telefono.ESQUERDA);
        assertNull(escoita.sobre);
        // cursor x offsets 8..64 in steps of 8
        Object[] esperado = { a, a, a, b, b, b, b, null };
        for (int i = 0; i < esperado.length; i++) {
            Telefono.tecla(Telefono.DEREITA);
            assertSame("x +" + (8 * i + 8), esperado[i], escoita.sobre);
        }
        // Empties the model so later tests start with no marks.
        mapa.getCurrentModel().setItems(null);
    }

    /**
     * Reads a private field declared on class c by reflection.
     */
    static Object campo(Object o, Class c, String nome) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(nome);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The popup of a mark under the cursor wraps a long description in lines that fit in it. */
    @Test
    public void e_popupDunhaDescricionLonga() throws Exception {
        Vector v = new Vector();
        final Recurso r = marca(v);
        r.setName("Praza");
        r.setDescription("Unha praza ampla con soportais de pedra onde se xuntan peregrinos veci\u00f1os"
                + " m\u00fasicos e turistas moi cedo pola ma\u00f1\u00e1 de cada domingo do ano");
        // One mark on the centred cursor, so its popup comes up.
        mapa.centerLocation(GPS_LAT, GPS_LON, 0);
        mapa.getCurrentModel().setItems(v);
        Object renderer = campo(mapa, MapComponent.class, "renderer");
        // The renderer's live line list, read again on each poll.
        final Vector linhas = (Vector) campo(renderer, DefaultMaprenderer.class, "lines");
        Telefono.agardar("o popup", new Telefono.Condicion() {
            public boolean cumpre() {
                // The popup is up when the name is the first line and the description takes at
                // least three more.
                return linhas.size() > 3 && r.getName().equals(linhas.elementAt(0));
            }
        });
        Font fonte = (Font) campo(renderer, DefaultMaprenderer.class, "font");
        // the description's lines, drawn 6 pixels in
        for (int i = 1; i < linhas.size() - 1; i++) {
            String linha = (String) linhas.elementAt(i);
            assertTrue(linha, 6 + fonte.stringWidth(linha) <= mapa.getWidth());
        }
        mapa.getCurrentModel().setItems(null);
    }

    /** With the visitor still, a zoom keeps the heading of the direction mark from the last move. */
    @Test
    public void f_direccionAoCambiarZoom() {
        final MapModel modelo = mapa.getCurrentModel();
        // a move east: the direction mark 10 pixels east of the visitor
        System.setProperty("welterix.gps", GPS_LAT + "," + (GPS_LON + 0.01));
        Telefono.agardar("o GPS ao leste", new Telefono.Condicion() {
            public boolean cumpre() {
                return modelo.getVisitorLng() == GPS_LON + 0.01;
            }
        });
        // 0 means no key: the heading is checked before any zoom, then after zooming in and back
        // out.
        int[] teclas = { 0, '2', '3' };
        for (int i = 0; i < teclas.length; i++) {
            if (teclas[i] != 0) {
                Telefono.tecla(teclas[i]);
            }
            // At every zoom the direction mark stays exactly 10 pixels east of the visitor, on the
            // same row.
            assertEquals(modelo.getVisitorX() + 10, modelo.getDirectionX());
            assertEquals(modelo.getVisitorY(), modelo.getDirectionY());
        }
        // Puts the GPS back on the owner's point.
        System.setProperty("welterix.gps", GPS_LAT + "," + GPS_LON);
    }
}
