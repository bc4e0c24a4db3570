/*
 * Runs the community jobs against one app instance started once in arrancar, with two more users
 * registered straight through the Usuarios service. NAME_ASCENDING makes the j-numbered tests run
 * in order. Each test starts on the form the previous one left and relies on its data: the
 * registered owner, the search result, the friendships and the stored records. The helpers build
 * service calls, pick users in lists and count the users kept in the record store.
 */
package welterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.lwuit.Button;
import com.sun.lwuit.List;
import com.sun.lwuit.TextField;

import javax.microedition.rms.RecordStore;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import welterix.gui.DialogoUsuarios;
import welterix.gui.FormCapture;
import welterix.gui.FormFoto;
import welterix.gui.FormPrincipal;
import welterix.gui.FormUsuario;
import welterix.gui.FormUsuarios;
import welterix.model.csdm.Recurso;
import welterix.model.csdm.Usuario;

/** The community jobs on one phone (owner "ana"); the other users act straight on the platform stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ComunidadeTest {

    /**
     * Ids that the service gives the two users registered in arrancar.
     */
    static int bruno, carla;

    @BeforeClass
    public static void arrancar() throws Exception {
        System.setProperty("welterix.camara", "src/main/resources/srcImg/foto.png");
        Telefono.arrancar();
        // Both users register before the owner does in j02, which later asserts that the owner's
        // id is greater than carla's.
        bruno = usuarios("rexistrar", "\"propietario\":{\"login\":\"bruno\",\"nombre\":\"Bruno\"}").getJSONObject("usr").getInt("id");
        carla = usuarios("rexistrar", "\"propietario\":{\"login\":\"carla\",\"nombre\":\"Carla\"}").getJSONObject("usr").getInt("id");
    }

    static JSONObject usuarios(String metodo, String params) throws Exception {
        // params is inserted as is between braces, so it must be comma-separated JSON members
        // without braces, such as those propietario returns.
        return Telefono.plataforma("Usuarios", "{\"metodo\":{\"name\":\"" + metodo + "\",\"params\":{" + params + "}}}");
    }

    static String propietario(int id) {
        return "\"propietario\":{\"id\":" + id + "}";
    }

    static int anaId() {
        // The owner's id exists only after j02 has registered the owner.
        return Telefono.midlet.getUsuarioPropietario().getIdUsuario();
    }

    /** On the community form, selects the user with that id and opens the user dialog. */
    static void escollerUsuario(int id) {
        escoller((List) Telefono.buscar(List.class, 0), id, Telefono.ABAIXO, Telefono.ARRIBA);
        Telefono.agardarForma(DialogoUsuarios.class);
    }

    static void escoller(final List lista, final int id, int adiante, int atras) {
        // Finds the target's index first to pick the key: the back key if the target lies before
        // the current selection, otherwise the forward key. The loop expects the id to be in the
        // list.
        int i = 0;
        while (((Usuario) lista.getModel().getItemAt(i)).getIdUsuario() != id) {
            i++;
        }
        Telefono.escoller(lista, new Telefono.Condicion() {
            public boolean cumpre() {
                return ((Usuario) lista.getSelectedItem()).getIdUsuario() == id;
            }
        }, i < lista.getSelectedIndex() ? atras : adiante);
    }

    static boolean naLista(int id) {
        // Off the community list form the answer is false, so wait conditions can call this on any
        // form.
        if (!(Telefono.forma() instanceof FormUsuarios)) {
            return false;
        }
        List lista = (List) Telefono.buscar(List.class, 0);
        for (int i = 0; i < lista.getModel().getSize(); i++) {
            if (((Usuario) lista.getModel().getItemAt(i)).getIdUsuario() == id) {
                return true;
            }
        }
        return false;
    }

    static int gardados() throws Exception {
        // true creates the store when it is missing, so a store never written counts 0 records.
        RecordStore rs = RecordStore.openRecordStore("usuariosPlataformaB2v1", true);
        int n = rs.getNumRecords();
        rs.closeRecordStore();
        return n;
    }

    static void comunidade() {
        Telefono.menu(26);
        Telefono.agardarTitulo("comunidade");
    }

    @Test
    public void j02_rexistroConAvatar_loginOcupado() throws Exception {
        Telefono.agardarTitulo("benvida");
        // The first Button of the welcome form is used: FIRE opens capture, FIRE again shows the
        // photo, and volver returns to the welcome form.
        Telefono.enfocar(Telefono.buscar(Button.class, 0));
        Telefono.tecla(Telefono.FIRE);
        Telefono.agardarForma(FormCapture.class);
        Telefono.tecla(Telefono.FIRE);
        Telefono.agardarForma(FormFoto.class);
        Telefono.comando("volver");
        Telefono.agardarTitulo("benvida");
        Telefono.escribir((TextField) Telefono.buscar(TextField.class, 0), "Ana Lopez");
        // The login field gets a login that is already registered, so the first end must fail with
        // login_fail before the login is changed.
        Telefono.escribir((TextField) Telefono.buscar(TextField.class, 1), "bruno");
        Telefono.escribir((TextField) Telefono.buscar(TextField.class, 2), "pw");
        Telefono.comando("end");
        Telefono.agardarTexto("login_fail");
        Telefono.comando("Ok");
        Telefono.agardarTitulo("benvida");
        Telefono.escribir((TextField) Telefono.buscar(TextField.class, 1), "ana");
        Telefono.comando("end");
        Telefono.agardarForma(FormPrincipal.class);

        Usuario eu = Telefono.midlet.getUsuarioPropietario();
        assertEquals("ana", eu.getLogin());
        assertTrue(eu.getIdUsuario() > carla);
        assertNotNull(eu.getAvatar());
        // The second List of the main form shows the owner first, under the typed full name.
        assertEquals("Ana Lopez", ((Usuario) ((List) Telefono.buscar(List.class, 1)).getModel().getItemAt(0)).getNombre());
        // A search from bruno's side must find the owner. The avatar address in that result must
        // answer HTTP 200, which shows the captured avatar reached the server.
        JSONObject busca = usuarios("searchusrs", propietario(bruno) + ",\"termino\":\"ana\"");
        assertEquals(eu.getIdUsuario(), busca.getJSONObject("response").getJSONArray("usuarios").getJSONObject(0).getInt("id"));
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(busca.getJSONObject("response")
                .getJSONArray("usuarios").getJSONObject(0).getString("avatar")).openConnection();
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void j16_j17_buscarEFiltrar() throws Exception {
        comunidade();
        assertFalse(naLista(bruno));
        TextField campo = (TextField) Telefono.buscar(TextField.class, 0);
        Telefono.escribir(campo, "bru");
        Telefono.comando("buscar_usrs");
        Telefono.agardar("bruno na lista", new Telefono.Condicion() {
            public boolean cumpre() {
                return naLista(bruno);
            }
        });
        Telefono.agardarTitulo("comunidade");
        // The search for bru must leave carla out and store nothing in the record store.
        assertFalse(naLista(carla));
        assertEquals("a busca so queda en memoria", 0, gardados());

        // Typing in the same field narrows the shown list without a buscar_usrs command: ana
        // leaves one entry, and clearing the text shows bruno again.
        Telefono.escribir(campo, "ana");
        assertEquals(1, ((List) Telefono.buscar(List.class, 0)).getModel().getSize());
        assertFalse(naLista(bruno));
        Telefono.escribir(campo, "");
        assertTrue(naLista(bruno));

        escollerUsuario(bruno);
        assertTrue(Telefono.textos(), Telefono.textos().indexOf(Telefono.midlet.getString("formuser_addfriend")) >= 0);
        Telefono.premer("buscar_usrs");
        Telefono.agardarTitulo("comunidade");
        Telefono.escribir(campo, "bru");
        Telefono.comando("buscar_usrs");
        final TextField f = campo;
        // The test waits for the search field to be emptied before going on.
        Telefono.agardar("a busca", new Telefono.Condicion() {
            public boolean cumpre() {
                return f.getText().length() == 0;
            }
        });
        Telefono.agardarTitulo("comunidade");
    }

    @Test
    public void j18_j19_amizade() throws Exception {
        escollerUsuario(bruno);
        Telefono.premer("formuser_addfriend");
        Telefono.agardarTexto("xrl_solicok");
        // The request leaves bruno pending on this phone and appears as an invitation with the
        // owner's id in bruno's updtusrs answer.
        assertTrue(Telefono.midlet.getUsuarioPlataforma(bruno).isPendenteAceptarAmizade());
        assertEquals(anaId(), usuarios("updtusrs", propietario(bruno)).getJSONObject("response")
                .getJSONArray("invitacions").getJSONObject(0).getInt("id"));

        // carla's invitation is sent straight to the service; the owner sees it only after
        // pressing actualizar on the owner's own entry.
        usuarios("amigar", propietario(carla) + ",\"invitacions\":[{\"id\":" + anaId() + "}]");
        Telefono.comando("Ok");
        Telefono.agardarForma(FormPrincipal.class);
        comunidade();
        escollerUsuario(anaId());
        Telefono.premer("actualizar");
        Telefono.agardar("a invitacion de carla", new Telefono.Condicion() {
            public boolean cumpre() {
                return Telefono.midlet.getUsuarioPlataforma(carla) != null;
            }
        });
        Telefono.agardarTitulo("comunidade");
        assertTrue(Telefono.midlet.getUsuarioPlataforma(carla).isQuereSerAmigo());
        // Two records means bruno and carla are each stored once, despite the repeated updates.
        assertEquals("bruno e carla gardados unha vez", 2, gardados());

        escollerUsuario(carla);
        // Since carla already asked, addfriend here makes her a friend at once and shows up as an
        // acceptance in her updtusrs answer.
        Telefono.premer("formuser_addfriend");
        Telefono.agardarTexto("xrl_solicok");
        assertTrue(Telefono.midlet.getUsuarioPlataforma(carla).isAmigo());
        assertEquals(anaId(), usuarios("updtusrs", propietario(carla)).getJSONObject("response")
                .getJSONArray("aceptacions").getJSONObject(0).getInt("id"));

        // bruno accepts through the service. After actualizar, the phone's copy of bruno must turn
        // into a friend, and the store must still hold two records.
        usuarios("amigar", propietario(bruno) + ",\"aceptacions\":[{\"id\":" + anaId() + "}]");
        Telefono.comando("Ok");
        Telefono.agardarForma(FormPrincipal.class);
        comunidade();
        escollerUsuario(bruno);
        Telefono.premer("actualizar");
        Telefono.agardar("bruno amigo", new Telefono.Condicion() {
            public boolean cumpre() {
                return Telefono.midlet.getUsuarioPlataforma(bruno).isAmigo();
            }
        });
        Telefono.agardarTitulo("comunidade");
        assertEquals(2, gardados());
    }

    @Test
    public void j20_perfil() throws Exception {
        // The previous test ended on the community form. volver goes back to the main form, whose
        // second list is walked with DEREITA and ESQUERDA instead of ABAIXO and ARRIBA.
        Telefono.comando("volver");
        Telefono.agardarForma(FormPrincipal.class);
        escoller((List) Telefono.buscar(List.class, 1), carla, Telefono.DEREITA, Telefono.ESQUERDA);
        Telefono.agardarForma(FormUsuario.class);
        assertTrue(Telefono.textos(), Telefono.textos().indexOf("Carla") >= 0);
        Telefono.agardarTexto("formuser_estadoamigos");

        Telefono.comando("volver");
        Telefono.agardarTitulo("comunidade");
        escollerUsuario(anaId());
        Telefono.premer("dlgusr_det");
        Telefono.agardarForma(FormUsuario.class);
        // The owner's details are ready once the avatar image has loaded and a Button exists; FIRE
        // on that Button opens the photo form.
        Telefono.agardar("o avatar", new Telefono.Condicion() {
            public boolean cumpre() {
                return Telefono.midlet.getUsuarioPropietario().getImage() != null && Telefono.existe(Button.class);
            }
        });
        Telefono.enfocar(Telefono.buscar(Button.class, 0));
        Telefono.tecla(Telefono.FIRE);
        Telefono.agardarForma(FormFoto.class);
        Telefono.comando("volver");
        Telefono.agardarForma(FormUsuario.class);
        Telefono.comando("volver");
        Telefono.agardarTitulo("comunidade");
    }

    @Test
    public void j21_recursosDoUsuario() throws Exception {
        // A resource owned by bruno is uploaded straight to the Upload service, so the first
        // associated item listed for bruno must be that resource.
        Telefono.plataforma("Upload", "{\"metodo\":{\"name\":\"upload\",\"params\":{\"propid\":" + bruno
                + ",\"recurso\":{\"tipo\":0,\"nombre\":\"Fonte de Bruno\",\"desc\":\"auga\",\"loc\":{\"lat\":\"42.88\",\"lng\":\"-8.54\"}}}}}");
        escollerUsuario(bruno);
        Telefono.premer("formuser_verasociados");
        Telefono.agardarTitulo("titulo_datos");
        List lista = (List) Telefono.buscar(List.class, 0);
        assertEquals("Fonte de Bruno", ((Recurso) lista.getModel().getItemAt(0)).getName());

        Telefono.comando("volver");
        Telefono.agardarForma(FormPrincipal.class);
        comunidade();
        escollerUsuario(anaId());
        Telefono.premer("formuser_verasociados");
        Telefono.agardarTitulo("titulo_datos");
        // The owner has no associated items, so the title ends in ": 0".
        assertEquals(Telefono.midlet.getString("titulo_datos") + ": 0", Telefono.forma().getTitle());
        Telefono.comando("volver");
        Telefono.agardarForma(FormPrincipal.class);
    }

    @Test
    public void j22_borrarUsuario() throws Exception {
        comunidade();
        escollerUsuario(bruno);
        Telefono.premer("dlgusr_det");
        Telefono.agardarForma(FormUsuario.class);
        // Deleting bruno from his details returns to the community list, removes him from the
        // phone and leaves only carla's record stored.
        Telefono.comando("borrar");
        Telefono.agardarTitulo("comunidade");
        assertFalse(naLista(bruno));
        assertTrue(naLista(carla));
        assertNull(Telefono.midlet.getUsuarioPlataforma(bruno));
        assertEquals(1, gardados());
    }
}
