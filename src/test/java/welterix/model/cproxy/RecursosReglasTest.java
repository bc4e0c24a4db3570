/*
 * Exercises the resource rules: XestionRecursos merging and its notification list, RDPM uploading
 * and searching against the platform, and an upload whose reply lacks the resource. The reply
 * comes from a local HTTP server that the welterix.proxy property points to. Telefono.arrancar()
 * runs once before all tests and supplies Telefono.midlet, which both the manager and the progress
 * indicator take.
 */
package welterix.model.cproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.lwuit.Label;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import welterix.Telefono;
import welterix.gui.ProgressIndicator;
import welterix.model.csdm.Localizacion;
import welterix.model.csdm.Notificacion;
import welterix.model.csdm.Recurso;
import welterix.model.csdm.Usuario;

/** The rules the resource jobs rest on: the search filter reaching the platform, the merge, the notifications. */
public class RecursosReglasTest {

    @BeforeClass
    public static void arrancar() throws Exception {
        Telefono.arrancar();
    }

    /**
     * The upload tests pass -1 as id. Every resource starts at the same location, with an empty
     * description and tags and the empty user.
     */
    static Recurso recurso(int id, String nome, int tipo, boolean enviado, boolean sincronizado) {
        Recurso r = new Recurso(tipo);
        r.setIdRecurso(id);
        r.setName(nome);
        r.setDescription("");
        r.setTags(new Vector());
        r.setUsuario(Usuario.USUARIO_BALEIRO);
        r.setLocalizacion(new Localizacion(42.8806, -8.5444));
        r.setEstadoEnviado(enviado);
        r.setEstadoSincronizado(sincronizado);
        return r;
    }

    /**
     * Names are joined by commas in vector order and an empty vector gives "", so assertions check
     * the order as well as the members.
     */
    static String nomes(Vector v) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < v.size(); i++) {
            sb.append(i == 0 ? "" : ",").append(((Recurso) v.elementAt(i)).getName());
        }
        return sb.toString();
    }

    /**
     * Types are concatenated with no separator; for example, types 2 then 0 give "20".
     */
    static String tipos(XestionRecursos x) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < x.getNotificacions().size(); i++) {
            sb.append(((Notificacion) x.getNotificacions().elementAt(i)).getTipo());
        }
        return sb.toString();
    }

    @Test
    public void mesturaENotificacions() {
        XestionRecursos x = new XestionRecursos(Usuario.USUARIO_BALEIRO, new CDPM(), new RDPM(), Telefono.midlet);
        // A fresh manager holds only the empty placeholder resource.
        assertEquals(Recurso.RECURSO_BALEIRO, x.obterRecursosMemoria().elementAt(0));
        Vector locais = new Vector();
        locais.addElement(recurso(5, "Hórreo", 1, true, true));
        // The merge replaces the placeholder, leaving just "Hórreo", and raises no notification.
        XestionRecursos.mergeRecursos(x, locais, false);
        assertEquals("Hórreo", nomes(x.obterRecursosMemoria()));
        assertEquals("", tipos(x));

        Vector descargados = new Vector();
        descargados.addElement(recurso(5, "Hórreo (plataforma)", 1, true, true));
        descargados.addElement(recurso(6, "Cruceiro", 0, false, false));
        // For id 5 the local name "Hórreo" is kept over the downloaded one, and Cruceiro is
        // appended. Merging the same vector a second time adds no resource and no further
        // notification.
        XestionRecursos.mergeRecursos(x, descargados, false);
        XestionRecursos.mergeRecursos(x, descargados, false);
        assertEquals("Hórreo,Cruceiro", nomes(x.obterRecursosMemoria()));
        assertEquals("20", tipos(x));

        // Starting from "20", adding 4 and 2 gives "2042". After two removals of type 2 no type-2
        // entry is left, and 0 and 4 keep their order.
        x.addNotificacion(4);
        x.addNotificacion(2);
        x.removeNotificacion(2);
        x.removeNotificacion(2);
        assertEquals("04", tipos(x));
    }

    @Test
    public void filtroDaBuscaNaPlataforma() throws Exception {
        RDPM rdpm = new RDPM();
        ProgressIndicator pi = new ProgressIndicator(Telefono.midlet, new Label(""), Telefono.midlet.icons().getProceso());
        Vector subir = new Vector();
        subir.addElement(recurso(-1, "Hórreo de Carnota", 1, false, false));
        subir.addElement(recurso(-1, "Cruceiro", 0, false, false));
        Recurso faro = recurso(-1, "Torre de Hércules", 1, false, false);
        // The tower lies about half a degree of latitude north of the others. A radius of 50
        // leaves it out, while 100 takes it in.
        faro.setLocalizacion(new Localizacion(43.3858, -8.4065));
        subir.addElement(faro);
        assertEquals(3, rdpm.uploadResources(pi, 1, subir, new Localizacion(42.8806, -8.5444)).size());

        ParametroBusqueda p = new ParametroBusqueda();
        Vector tipos = new Vector();
        // Every type from 0 to 9 is allowed. The Integer at each index equals its index.
        for (int j = 0; j < 10; j++) {
            tipos.addElement(new Integer(j));
        }
        p.setTipoRecursos(tipos);
        p.setOrigen(new Localizacion(42.88, -8.54));
        p.setDestino(p.getOrigen());
        p.setRadioAccion(50);
        p.setRetornoMaximo(25);
        p.setIdUsuario(1);
        p.setTermino("");
        // With an empty term and a radius of 50, only the two nearby uploads come back, in upload
        // order.
        assertEquals("Hórreo de Carnota,Cruceiro", nomes(rdpm.searchResources(p, pi)));
        // The lower-case "hórreo" still matches "Hórreo de Carnota", so the term filter reaching
        // the platform ignores case.
        p.setTermino("hórreo");
        assertEquals("Hórreo de Carnota", nomes(rdpm.searchResources(p, pi)));
        p.setTermino("");
        p.setRadioAccion(100);
        assertEquals(3, rdpm.searchResources(p, pi).size());
        // Index 1 holds type 1, so both type-1 resources drop out and only the type-0 Cruceiro
        // remains.
        tipos.removeElementAt(1);
        p.setTipoRecursos(tipos);
        assertEquals("Cruceiro", nomes(rdpm.searchResources(p, pi)));
    }

    /** A platform that takes the upload but answers without the resource: it is not marked sent, nor counted. */
    @Test
    public void subidaSenRecursoNaResposta() throws Exception {
        // Port 0 lets the system choose a free port. The handler reads the whole request body
        // before answering with a JSON object that has no resource in it.
        HttpServer outra = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        outra.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                while (ex.getRequestBody().read() != -1) {
                }
                byte[] b = "{\"stat\":\"ok\"}".getBytes("UTF-8");
                ex.getResponseHeaders().set("Content-Type", "application/json");
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
                ex.close();
            }
        });
        outra.start();
        // The previous proxy setting is saved here, and the finally block puts it back and stops
        // the server even when an assertion fails.
        String proxy = System.getProperty("welterix.proxy");
        System.setProperty("welterix.proxy", "http://127.0.0.1:" + outra.getAddress().getPort() + "/");
        try {
            Vector subir = new Vector();
            subir.addElement(recurso(-1, "Muíño", 0, false, false));
            // No progress indicator is passed. Because the reply carries no resource, nothing is
            // counted as uploaded.
            assertEquals(0, new RDPM().uploadResources(null, 1, subir, new Localizacion(42.8806, -8.5444)).size());
            assertFalse(((Recurso) subir.elementAt(0)).isEstadoEnviado());
        } finally {
            System.setProperty("welterix.proxy", proxy);
            outra.stop(0);
        }
    }
}
