package welterix;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Display;
import com.sun.lwuit.Form;
import com.sun.lwuit.Label;
import com.sun.lwuit.List;
import com.sun.lwuit.TextArea;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.TextBox;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import plataforma.ServidorPlataforma;
import welterix.appc.UIController;

/**
 * Test harness: the real MIDlet in MicroEmulator's headless mode (in-memory record stores), with the
 * platform stand-in on a free loopback port, driven with the keys a user presses.
 */
public final class Telefono {

    public static final int ESQUERDA = -3, DEREITA = -4, ARRIBA = -1, ABAIXO = -2, FIRE = -5;
    public static final int SOFT_ESQUERDA = -6, SOFT_DEREITA = -7;

    public static ServidorPlataforma servidor;
    public static UIController midlet;

    private Telefono() {
    }

    /** Starts the platform and the phone; the register form or the main form comes up. */
    public static UIController arrancar() throws Exception {
        if (servidor == null) {
            servidor = ServidorPlataforma.iniciar(0);
        }
        String base = "http://127.0.0.1:" + servidor.getPort();
        System.setProperty("microedition.locale", "gl-ES");
        System.setProperty("welterix.proxy", base + "/WelteRixProxy2/");
        System.setProperty("welterix.recursos", base + "/RecursosWelterix/");
        System.setProperty("welterix.mapas", base + "/mapas");
        Headless.main(new String[] {"--appclassloader", "system", "--impl", "org.microemu.cldc.file.FileSystem",
                "welterix.appc.UIController"});
        midlet = (UIController) MIDletBridge.getCurrentMIDlet();
        agardar("a primeira forma", new Condicion() {
            public boolean cumpre() {
                return forma() != null && forma().getTitle() != null;
            }
        });
        return midlet;
    }

    public interface Condicion {
        boolean cumpre();
    }

    public static void agardar(String que, Condicion c) {
        long fin = System.currentTimeMillis() + 20000;
        while (true) {
            baleirarEdt();
            if (c.cumpre()) {
                return;
            }
            if (System.currentTimeMillis() > fin) {
                throw new AssertionError("Non chega " + que + "; na pantalla: " + textos());
            }
            durmir(100);
        }
    }

    /** Waits until the text of that L10N key is on the screen. */
    public static void agardarTexto(final String clave) {
        agardar(clave, new Condicion() {
            public boolean cumpre() {
                return textos().indexOf(midlet.getString(clave)) >= 0;
            }
        });
    }

    /** Waits until the current form has the title of that L10N key (or starts with it). */
    public static Form agardarTitulo(final String clave) {
        agardar("o titulo " + clave, new Condicion() {
            public boolean cumpre() {
                String t = forma() == null ? null : forma().getTitle();
                return t != null && t.startsWith(midlet.getString(clave));
            }
        });
        return forma();
    }

    public static Form forma() {
        return Display.getInstance().getCurrent();
    }

    private static void durmir(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits until the event thread has handled everything queued before. */
    public static void baleirarEdt() {
        if (MIDletBridge.getCurrentMIDlet() != midlet) {
            return; // the MIDlet has ended, and its event thread with it
        }
        Display.getInstance().callSeriallyAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    private static DisplayAccess pantalla() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** Presses and releases a key; returns once the phone's own event thread has handed it on to LWUIT and LWUIT has handled it. */
    public static void tecla(int codigo) {
        DisplayAccess d = pantalla(); // a key that ends the MIDlet drops its context before the release
        d.keyPressed(codigo);
        d.keyReleased(codigo);
        sincronizar();
    }

    /** Presses the soft keys that reach the command of that L10N key (or name) on the current form. */
    public static void comando(String clave) {
        Form f = forma();
        String nome = midlet.getString(clave);
        int n = f.getCommandCount();
        for (int i = 0; i < n; i++) {
            String c = f.getCommand(i).getCommandName();
            if (nome.equals(c) || clave.equals(c)) {
                if (n == 1 || (n == 2 && i == 1)) {
                    tecla(SOFT_ESQUERDA);
                } else if (i == 0) {
                    tecla(SOFT_DEREITA);
                } else {
                    tecla(SOFT_ESQUERDA);
                    for (int j = 1; j < i; j++) {
                        tecla(ABAIXO);
                    }
                    tecla(FIRE);
                }
                return;
            }
        }
        throw new AssertionError("Sen comando " + clave + " en " + f.getTitle());
    }

    public static void enfocar(final Component c) {
        Display.getInstance().callSeriallyAndWait(new Runnable() {
            public void run() {
                c.requestFocus();
            }
        });
    }

    /** Focuses the field, FIRE opens the phone's text box, the text is typed and confirmed with OK. */
    public static void escribir(TextArea campo, String texto) throws Exception {
        enfocar(campo);
        tecla(FIRE);
        agardar("a caixa de texto", new Condicion() {
            public boolean cumpre() {
                return pantalla().getCurrent() instanceof TextBox;
            }
        });
        TextBox caixa = (TextBox) pantalla().getCurrent();
        caixa.setString(texto);
        Method comandos = javax.microedition.lcdui.Displayable.class.getDeclaredMethod("getCommands");
        comandos.setAccessible(true);
        pantalla().commandAction((javax.microedition.lcdui.Command) ((Vector) comandos.invoke(caixa)).elementAt(0), caixa);
        final TextArea c = campo;
        final String t = texto;
        agardar("o texto " + texto, new Condicion() {
            public boolean cumpre() {
                return t.equals(c.getText()) && !(pantalla().getCurrent() instanceof TextBox);
            }
        });
    }

    /** Moves the selection of a list with the keys until it shows that item, then presses FIRE. */
    public static void escoller(List lista, Condicion elemento, int tecla) {
        enfocar(lista);
        for (int i = 0; i <= lista.getModel().getSize() && !elemento.cumpre(); i++) {
            tecla(tecla);
        }
        if (!elemento.cumpre()) {
            throw new AssertionError("Non esta na lista");
        }
        tecla(FIRE);
    }

    /** On the main form, picks the icon of the bottom menu that runs that Hermes command, one key at a time. */
    public static void menu(int comando) {
        List menu = (List) buscar(List.class, 2);
        enfocar(menu);
        int i = 0;
        while (((welterix.gui.atomicos.ListElement) menu.getModel().getItemAt(i)).comando != comando) {
            i++;
        }
        while (menu.getSelectedIndex() != i) {
            tecla(menu.getSelectedIndex() < i ? DEREITA : ESQUERDA);
        }
        tecla(FIRE);
    }

    /** From the main form, "mapa": waits for the map and gives its component. */
    public static welterix.galmapa.MapComponent abrirMapa() {
        menu(19);
        agardar("o mapa", new Condicion() {
            public boolean cumpre() {
                return existe(welterix.galmapa.MapComponent.class);
            }
        });
        return (welterix.galmapa.MapComponent) buscar(welterix.galmapa.MapComponent.class, 0);
    }

    /** Whether the current form holds a component of that type. */
    public static boolean existe(Class tipo) {
        Vector v = new Vector();
        percorrer(forma(), tipo, v);
        return v.size() > 0;
    }

    /** The n-th component of that type in the current form, in tree order. */
    public static Component buscar(Class tipo, int n) {
        Vector v = new Vector();
        percorrer(forma(), tipo, v);
        if (v.size() <= n) {
            throw new AssertionError("Sen " + tipo.getName() + " " + n + " en " + forma().getTitle());
        }
        return (Component) v.elementAt(n);
    }

    private static void percorrer(Container c, Class tipo, Vector v) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component f = c.getComponentAt(i);
            if (tipo.isInstance(f)) {
                v.addElement(f);
            }
            if (f instanceof Container) {
                percorrer((Container) f, tipo, v);
            }
        }
    }

    /** The title and the texts of the labels and text areas of the current form. */
    public static String textos() {
        Form f = forma();
        if (f == null) {
            return "(nada)";
        }
        StringBuffer sb = new StringBuffer(String.valueOf(f.getTitle()));
        Vector v = new Vector();
        percorrer(f, Component.class, v);
        for (int i = 0; i < v.size(); i++) {
            Object c = v.elementAt(i);
            String t = c instanceof Label ? ((Label) c).getText() : c instanceof TextArea ? ((TextArea) c).getText() : null;
            if (t != null && t.length() > 0) {
                sb.append(" | ").append(t);
            }
        }
        return sb.toString();
    }

    public static com.sun.lwuit.Command comandoDe(Form f, int id) {
        for (int i = 0; i < f.getCommandCount(); i++) {
            if (f.getCommand(i).getId() == id) {
                return f.getCommand(i);
            }
        }
        return null;
    }

    /** Puts a resource of another user straight into the platform stand-in (an upload call). */
    public static void subirRecurso(String nome, double lat, double lng) throws Exception {
        org.json.JSONObject r = plataforma("Upload", "{\"metodo\":{\"name\":\"upload\",\"params\":{\"propid\":2,\"recurso\":{\"tipo\":0,"
                + "\"nombre\":\"" + nome + "\",\"loc\":{\"lat\":" + lat + ",\"lng\":" + lng + "}}}}}");
        if (!"ok".equals(r.optString("stat"))) {
            throw new AssertionError(r);
        }
    }

    /** Sends a call to the platform stand-in as another user's phone would (the JSON as the body); its reply. */
    public static org.json.JSONObject plataforma(String ruta, String json) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:"
                + servidor.getPort() + "/WelteRixProxy2/" + ruta).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes("UTF-8"));
        return new org.json.JSONObject(new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }

    /** The button of the current form or dialog showing the text of that L10N key, or starting with that text; null if none. */
    public static com.sun.lwuit.Button boton(String clave) {
        Vector v = new Vector();
        percorrer(forma(), com.sun.lwuit.Button.class, v);
        for (int i = 0; i < v.size(); i++) {
            com.sun.lwuit.Button b = (com.sun.lwuit.Button) v.elementAt(i);
            if (b.getText() != null && (b.getText().equals(midlet.getString(clave)) || b.getText().startsWith(clave))) {
                return b;
            }
        }
        return null;
    }

    /** Waits for that button, focuses it and presses FIRE. */
    public static void premer(final String clave) {
        agardar("o boton " + clave, new Condicion() {
            public boolean cumpre() {
                return boton(clave) != null;
            }
        });
        enfocar(boton(clave));
        tecla(FIRE);
    }

    /**
     * Starts the MIDlet again in the same emulator, so its record stores are kept (as after closing
     * the app); its static start-up flag is cleared, as a new VM would have it.
     */
    public static UIController reiniciar() throws Exception {
        final Form antes = forma();
        java.lang.reflect.Field iniciada = UIController.class.getDeclaredField("uiInitialized");
        iniciada.setAccessible(true);
        iniciada.setBoolean(null, false);
        ((org.microemu.app.Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        midlet = (UIController) MIDletBridge.getCurrentMIDlet();
        agardar("a primeira forma", new Condicion() {
            public boolean cumpre() {
                return forma() != antes && forma() != null && forma().getTitle() != null;
            }
        });
        return midlet;
    }

    /** Waits until the current form is of that class. */
    public static Form agardarForma(final Class tipo) {
        agardar(tipo.getName(), new Condicion() {
            public boolean cumpre() {
                return tipo.isInstance(forma());
            }
        });
        return forma();
    }

    /** Waits until the phone's event queue has handed on the keys pressed before, then for the EDT. */
    public static void sincronizar() {
        final boolean[] feito = new boolean[1];
        javax.microedition.lcdui.Display.getDisplay(midlet).callSerially(new Runnable() {
            public void run() {
                feito[0] = true;
            }
        });
        agardar("a cola de eventos", new Condicion() {
            public boolean cumpre() {
                // a MIDlet that has ended (sair) runs no more events
                return feito[0] || MIDletBridge.getCurrentMIDlet() != midlet;
            }
        });
        baleirarEdt();
    }

}
