/*
 * Keeps the app's owner and platform users in memory and in RMS record stores, and runs remote
 * user operations. Public entry points store the controller and parameters in fields and start a
 * task built on this instance, and static helpers taking an XestionUsuarios give those tasks the
 * work and field access they need, as CargarUsuariosTask does with cargarUsuariosLocais. Remote
 * batches pass through procesarUsuarios, which sorts them into new and known users. gardarCambios
 * then writes both lists through persistirUsuarios into the platform and thumbnail stores. Writes
 * and deletes of non-owner users also update the in-memory list usuarios.
 */
package welterix.model.cproxy;

import com.sun.lwuit.Image;
import com.sun.lwuit.RGBImage;
import com.sun.me.web.path.Result;
import com.sun.me.web.path.ResultException;

import welterix.appc.UIController;
import welterix.gui.ProgressIndicator;
import welterix.model.csdm.Localizacion;
import welterix.model.csdm.Usuario;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public final class XestionUsuarios {

    /**
     * Manexador de servizo remoto
     */
    private RDPM remoto;
    /**
     * Tarefa que debe realizar o manexador de datos remotos
     */
    private int tarefa = 1;
    /**
     * Os usuarios
     */
    private Vector usuarios;
    /**
     * Users from an invitation or acceptance batch that were not known yet, filled by
     * procesarUsuarios and added as new records by gardarCambios. It is set to null after each
     * remote load or friend request.
     */
    private Vector invitacionsNovas;
    /**
     * Remote users already held in memory. They carry their existing RMS and thumbnail ids, so
     * gardarCambios can overwrite their records.
     */
    private Vector usuariosActualizar;
    /**
     * Null until the owner is registered, loaded, set anonymous or written. rexistrarUsuario sets
     * it back to null when registration fails.
     */
    private Usuario propietario = null;
    /**
     * Usuario actual seleccionado a ver na aplicaci&oacute;n
     */
    private Usuario usuarioSeleccionado;
    /**
     * Usuario ao cal se lle solicitou amizade
     */
    private Usuario usuarioAmizade = null;
    /**
     * Controller of the most recently started operation. Each public entry point overwrites it, so
     * tasks report to whoever started the latest one.
     */
    private UIController uiController;
    /**
     * Gadxeto de progreso de carga
     */
    private ProgressIndicator progressIndicator;
    /**
     * When false, procesarUsuarios sorts nothing, so remote batches are neither kept in memory nor
     * saved. Only obterUsuariosRemoto sets it.
     */
    private boolean filtrarRemotos = false;
    /**
     * Set by solicitarAmizadeRemota on any failure, read by hasErro and reset by limparErro.
     */
    private boolean erro = false;
    /**
     * Search term for the next remote user load.
     */
    private String consulta;

    /**
     * CONSTRUCTORES
     */
    public XestionUsuarios(CDPM localDataManager, RDPM remoto) {
        // The in-memory list starts empty, and the owner stays null until it is loaded or set.
        usuarios = new Vector();
        this.remoto = remoto;
    }

    /**
     * M&Eacute;TODOS P&Uacute;BLICOS
     */
    /**
     * Rexistra un usuario na plataforma
     *
     * @param uIController Manexador da UI
     * @param propietario Usuario que se vai rexistrar
     */
    public final void rexistrarUsuarioEnPlataforma(UIController uIController, Usuario propietario) {
        this.propietario = propietario;
        this.uiController = uIController;
        // The task receives only this instance, so the owner and controller have to be stored
        // before it starts.
        new RegisterUserTask(this).start();
    }

    public final void solicitarAmizade(UIController uIController, ProgressIndicator indicador, Usuario propietario, Usuario amigo, String msg) {
        // tarefa records the current operation for getTarefa. The friend and progress indicator
        // are read later by solicitarAmizadeRemota.
        tarefa = UIController.SOLICITAR_AMIZADE;
        this.progressIndicator = indicador;
        this.propietario = propietario;
        this.usuarioAmizade = amigo;
        this.uiController = uIController;
        new FriendRequestTask(this).start();
    }

    public final void setPropietarioAnonimo() {
        // The anonymous owner is the shared USUARIO_BALEIRO placeholder, the same object
        // getUsuariosCargados adds to an empty list and procesarUsuarios removes.
        propietario = Usuario.USUARIO_BALEIRO;
    }

    public final Usuario getUsuarioPropietario() {
        return propietario;
    }

    /**
     * termo is kept as the remote query and cleared once cargarUsuariosRemotos has used it.
     */
    public final void obterUsuariosRemoto(String termo, UIController uIController, ProgressIndicator indicador, boolean engadirPendentes) {
        tarefa = UIController.OBTER_USUARIOS_REMOTO;
        this.uiController = uIController;
        this.progressIndicator = indicador;
        // engadirPendentes becomes filtrarRemotos, so a load started with false brings no remote
        // users into memory or storage.
        this.filtrarRemotos = engadirPendentes;
        this.consulta = termo;
        new RemoteUsersTask(this).start();
    }

    private void gardarCambios(RecordStore local, RecordStore thumbs) throws IOException {
        // New users are added before known ones are updated. Both lists must come from the latest
        // procesarUsuarios call.
        gardarUsuariosPlataforma(invitacionsNovas, local, thumbs);
        actualizarUsuariosPlataforma(usuariosActualizar, local, thumbs);
    }

    /**
     * Clasifica os usuarios recibidos. O tipo indica a lista de orixe:
     * 0 usuarios, 1 invitacions, 2 aceptacions.
     */
    private void procesarUsuarios(Vector vector, int tipo) {
        // An empty or null batch leaves both pending lists empty, so gardarCambios then does nothing.
        invitacionsNovas = new Vector();
        usuariosActualizar = new Vector();
        if (vector == null || vector.size() <= 0) {
            return;
        }
        // The placeholder is removed as soon as a non-empty batch arrives, whether or not that
        // batch is then sorted.
        usuarios.removeElement(Usuario.USUARIO_BALEIRO);

        if (filtrarRemotos) {
            Usuario u = null, uCargadoLocal = null;
            Random r = new Random();//TODO: Borrar.
            for (int idx = 0; idx < vector.size(); idx++) {
                u = (Usuario) vector.elementAt(idx);

                // Marks each user by source list: an invitation sets quereSerAmigo, an acceptance
                // sets amigo, and plain users stay as sent.
                switch (tipo) {
                    case 0:
                        break;
                    case 1:
                        u.setQuereSerAmigo(true);
                        break;
                    case 2:
                        u.setAmigo(true);
                        break;
                }

                // A known user keeps its RMS and thumbnail ids, so the update overwrites its
                // record, and local amigo and pending flags carry over when true. Example: id 7
                // arriving as an invitation, held locally with RMS id 3, is queued for update with
                // RMS id 3 and quereSerAmigo set.
                if ((uCargadoLocal = getUsuarioPlataforma(u.getIdUsuario())) != null) {
                    // invitación anterior ou ben xa existe o usuario
                    u.setIdRMS(uCargadoLocal.getIdRMS());
                    u.setIdThumb(uCargadoLocal.getIdThumb());
                    if (uCargadoLocal.isAmigo()) {
                        u.setAmigo(true);
                    }
                    if (uCargadoLocal.isPendenteAceptarAmizade()) {
                        u.setPendenteAceptarAmizade(true);
                    }

                    u.getLocalizacion();
                    usuariosActualizar.addElement(u);
                } else {
                    // An unknown user joins the in-memory list. Only invitations and acceptances
                    // are queued as new records, so plain remote users stay in memory but are not
                    // written to the store.
                    usuarios.addElement(u);
                    switch (tipo) {
                        case 1:
                        case 2:
                            invitacionsNovas.addElement(u);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Linear scan that returns the first user with that id, or null. The owner is found too once
     * getUsuariosCargados has put it in the list.
     */
    public final Usuario getUsuarioPlataforma(int idUsuario) {
        Usuario u = null;
        for (int x = 0; x < usuarios.size(); x++) {
            u = (Usuario) usuarios.elementAt(x);
            if (u.getIdUsuario() == idUsuario) {
                return u;
            }
        }
        return null;
    }

    public final void cargarUsuarios(UIController uIController) {
        this.uiController = uIController;
        new CargarUsuariosTask(this).start();
    }

    public final void gardarUsuariosPlataforma(Vector novosUsuarios, RecordStore local, RecordStore thumbs) throws IOException {
        // Always adds new records, even for users that already have an RMS id.
        persistirUsuarios(novosUsuarios, local, thumbs, false, false);
    }

    public final void actualizarUsuariosPlataforma(Vector usuariosActualizar, RecordStore local, RecordStore thumbs) throws IOException {
        // Overwrites the record of each user that has an RMS id. A user with id -1 is added as a
        // new record instead.
        persistirUsuarios(usuariosActualizar, local, thumbs, false, true);
    }

    public final void gardarUsuarioPropietario(Usuario propietario) throws IOException, RecordStoreException {
        // Store 0 holds the owner and store 2 the thumbnails. Both are closed even if persisting
        // throws.
        RecordStore local = abrirRecordStore(0), thumbs = abrirRecordStore(2);
        Vector v = new Vector();
        v.addElement(propietario);
        try {
            persistirUsuarios(v, local, thumbs, true, false);
        } finally {
            local.closeRecordStore();
            thumbs.closeRecordStore();
        }
    }

    public final void actualizarPropietario(Usuario propietario) throws IOException, RecordStoreException {
        RecordStore local = abrirRecordStore(0), thumbs = abrirRecordStore(2);
        Vector v = new Vector();
        v.addElement(propietario);
        try {
            // Same as gardarUsuarioPropietario, except that an owner with an RMS id has its
            // existing record overwritten rather than a new one added.
            persistirUsuarios(v, local, thumbs, true, true);
        } finally {
            local.closeRecordStore();
            thumbs.closeRecordStore();
        }
    }

    public final Vector getUsuariosCargados() {
        // Returns the live list, not a copy, after putting the owner first if it is absent. The
        // placeholder is appended only when the list is still empty.
        if (usuarios != null && !usuarios.contains(propietario)) {
            usuarios.insertElementAt(propietario, 0);
        }
        if (usuarios != null && usuarios.size() == 0) {
            usuarios.addElement(Usuario.USUARIO_BALEIRO);
        }
        return usuarios;
    }

    /**
     * Almacena o usuario seleccionado actualmente na UI de usuarios.
     *
     * @param usuario
     */
    public final void setUsuarioPlataformaSeleccion(Usuario usuario) {
        usuarioSeleccionado = usuario;
    }

    /**
     * @return usuario seleccionado no servizo remoto
     */
    public final Usuario getUsuarioPlataformaSeleccion() {
        return usuarioSeleccionado;
    }

    /**
     * M&Eacute;TODOS PRIVADOS
     */
    /**
     * Persiste os usuarios no RecordStore e mantense actualizada a lista de
     * usuarios que existe en memoria RAM.
     *
     * @param vector
     * @param local
     * @param thumbs
     * @param esPropietario
     * @param update
     */
    private void persistirUsuarios(Vector vector, RecordStore local, RecordStore thumbs, boolean esPropietario, boolean update) throws IOException {
        ByteArrayOutputStream baos;
        DataOutputStream dos;
        Usuario usr = null;
        int idRecord = 0;
        Usuario uMemoria = null;
        try {
            // A null vector writes nothing. Users already written stay written if a later one
            // fails, because nothing is rolled back.
            for (int i = 0; vector != null && i < vector.size(); i++) {
                usr = (Usuario) vector.elementAt(i);
                baos = new ByteArrayOutputStream();
                dos = new DataOutputStream(baos);
                dos.flush();
                // The update path rewrites only the user record and keeps its existing thumbnail.
                // The new-record path stores the avatar first, so setIdThumb has run before toJSON
                // serializes the user, and then stores the id from addRecord back in the user.
                if (update && usr.getIdRMS() != -1) {
                    usr.toJSON(dos);
                    local.setRecord(usr.getIdRMS(), baos.toByteArray(), 0, baos.size());
                } else {
                    gardarAvatar(thumbs, usr);
                    usr.toJSON(dos);
                    idRecord = local.addRecord(baos.toByteArray(), 0, baos.size());
                    usr.setIdRMS(idRecord);
                }

                // The owner replaces propietario and is flagged as owner and localizable. Other
                // users replace their in-memory copy, which moves them to the end of the list.
                if (esPropietario) {
                    propietario = usr;
                    propietario.setLocalizable(true);
                    propietario.setPropietario(true);
                } else {
                    // Actualizamos ou inicializamos os usuarios en memoria local de usuarios
                    uMemoria = getUsuarioPlataforma(usr.getIdUsuario());
                    usuarios.removeElement(uMemoria);
                    usuarios.addElement(usr);
                }
            }
        } catch (Exception e) {
            // Any failure, store errors included, is rethrown as a single IOException with a fixed
            // message.
            e.printStackTrace();
            throw new IOException("Non podo gardar datos no rexistro local");
        }
    }

    private static void cargarAvatar(byte[] buffer, Usuario jugador) {
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
            DataInputStream dis = new DataInputStream(bais);
            // 48 × 48 = 2304 pixels, one int each, so a record needs at least 9216 bytes. Shorter
            // data raises an exception that is printed and swallowed, leaving the user without a
            // new avatar.
            int[] data = new int[2304];
            for (int x = 0; x < data.length; x++) {
                data[x] = dis.readInt();
            }

            jugador.setAvatar(RGBImage.createImage(data, 48, 48));
            bais.close();
            dis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void gardarAvatar(RecordStore gestorAvatars, Usuario u) throws IOException, RecordStoreException {
        Image thumb;
        // A user without an avatar keeps its thumbnail id unchanged. Every pixel is written as an
        // int and each call adds a new record, so only a 48 by 48 avatar can be read back by
        // cargarAvatar.
        if ((thumb = u.getAvatar()) != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            int[] imx = thumb.getRGB();
            int x;

            for (x = 0; x < imx.length; x++) {
                dos.writeInt(imx[x]);
            }
            u.setIdThumb(gestorAvatars.addRecord(baos.toByteArray(), 0, baos.size()));
        }
    }

    public final void borrarUsuarioSeleccionado(UIController uIController) {
        this.uiController = uIController;
        tarefa = UIController.BORRAR_USUARIO;
        // BorrarUsuarioTask runs _borrarUsuarioSeleccionado and then reports BORRAR_USUARIO to the
        // controller stored here.
        new BorrarUsuarioTask(this).start();
    }

    public final void _borrarUsuarioSeleccionado() {
        // Requires a selected user. An RMS id of -1 means the user was never stored, so only the
        // in-memory list changes.
        int idRms = usuarioSeleccionado.getIdRMS();
        RecordStore usuarios = null;

        if (idRms != -1) {
            try {
                // Borra o usuario do RMS
                usuarios = abrirRecordStore(1);
                usuarios.deleteRecord(idRms);
                usuarios.closeRecordStore();
                usuarios = null;
            } catch (Exception ex) {
                // A store failure is printed and ignored, and the user is still removed from
                // memory and the selection cleared.
                ex.printStackTrace();
            }
        }
        // The local variable usuarios hides the field, hence this.usuarios.
        this.usuarios.removeElement(usuarioSeleccionado);
        usuarioSeleccionado = null;
    }

    /**
     * Permite activar o recordstore que se desexe
     *
     * @param tipoRecordStore 0 propietario, 1 usuarios da plataforma, 2 miniaturas
     * @return
     */
    private static RecordStore abrirRecordStore(int tipoRecordStore) throws IOException {
        RecordStore tempRecord = null;
        try {
            // Stores are opened with creation enabled, so a missing store is created empty. Any
            // type other than 0, 1 or 2 returns null.
            switch (tipoRecordStore) {
                case 0:
                    tempRecord = RecordStore.openRecordStore(
                            "usuarioPropietarioB2v1", true);
                    break;
                case 1:
                    tempRecord = RecordStore.openRecordStore(
                            "usuariosPlataformaB2v1", true);
                    break;
                case 2:
                    tempRecord = RecordStore.openRecordStore(
                            "thumbnailsB2v1", true);
                    break;
            }
        } catch (RecordStoreException rsE) {
            rsE.printStackTrace();
            throw new IOException("Non podo inicializar o rexistro local");
        }
        return tempRecord;
    }

    /**
     * Permite facer un rexistro en plataforma.
     */
    static void rexistrarUsuario(XestionUsuarios x) {
        Result r = null;
        try {
            Usuario u = x.propietario;
            // Sends the owner's JSON under propietario in a rexistrar call flagged usuario. It
            // posts the call to the Usuarios service with the owner's bytes and the progress
            // indicator.
            JSONObject pm = new JSONObject();
            pm.put("propietario", u.toJSON());
            pm = RDPM.buildMethodCall("rexistrar", pm,
                    RDPM.buildFlags(new String[]{"usuario"}));
            r = RDPM.postRequest(pm.toString(),
                    "Usuarios", x.propietario.getBytes(), x.progressIndicator);

            // The owner is filled in place from the usr field of the reply. A null reply, a JSON
            // error or an I/O error leaves propietario null, so getPropietario then returns null.
            if (r != null) {
                x.propietario.populateFromJSON(r.getAsString("usr"));
            } else {
                x.propietario = null;
            }
        } catch (JSONException jE) {
            jE.printStackTrace();
            x.propietario = null;
            try {
                if (r != null) {
                    r.getAsString("erro");
                }
            } catch (ResultException ex) {
                ex.printStackTrace();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            x.propietario = null;
        }
    }

    static Usuario getPropietario(XestionUsuarios x) {
        return x.propietario;
    }

    static UIController getUiController(XestionUsuarios x) {
        return x.uiController;
    }

    static boolean limparErro(XestionUsuarios x, boolean m) {
        // Always returns false, the value just assigned.
        return x.erro = false;
    }

    static void solicitarAmizadeRemota(XestionUsuarios x) {
        try {
            Vector v = new Vector();
            v.addElement(x.usuarioAmizade);
            Vector aux;
            // Only a non-null, non-empty reply goes on to store changes. Any other reply, or any
            // exception, sets erro.
            if ((aux = x.remoto.befriendUsers(x.propietario, v, x.progressIndicator)) != null && aux.size() != 0) {
                RecordStore local = abrirRecordStore(1),
                        thumbs = abrirRecordStore(2);
                try {
                    // Gardar INVITACIÓNS
                    x.procesarUsuarios(x.remoto.getUsuariosInvitacions(), 1);
                    x.gardarCambios(local, thumbs);
                    aux = x.remoto.getUsuariosAceptacions();
                    x.procesarUsuarios(aux, 2);
                    x.gardarCambios(local, thumbs);
                    // If the friend had already invited the owner, the request makes them friends;
                    // otherwise the friend is marked as waiting to accept. Example: quereSerAmigo
                    // true gives amigo true and pendente false.
                    x.usuarioAmizade.setAmigo(x.usuarioAmizade.isQuereSerAmigo());
                    x.usuarioAmizade.setPendenteAceptarAmizade(!x.usuarioAmizade.isQuereSerAmigo());

                    // The acceptances vector is reused to carry the friend alone into an update of
                    // its record.
                    aux.removeAllElements();
                    aux.addElement(x.usuarioAmizade);
                    x.actualizarUsuariosPlataforma(aux, local, thumbs);
                } finally {
                    local.closeRecordStore();
                    thumbs.closeRecordStore();
                }
                // The pending lists are dropped once saved, but they are not reset when the
                // request fails.
                x.invitacionsNovas = null;
                x.usuariosActualizar = null;
            } else {
                x.erro = true;
            }
        } catch (Exception e) {
            x.erro = true;
            e.printStackTrace();
        }
    }

    static boolean hasErro(XestionUsuarios x) {
        return x.erro;
    }

    /**
     * Stamps the owner's last connection before the request. Users, invitations and acceptances
     * are classified and saved in turn, each batch replacing the pending lists of the one before.
     * The stores are closed even if a step throws.
     */
    static void cargarUsuariosRemotos(XestionUsuarios x) throws IOException, RecordStoreException {
        // Requires a non-null owner.
        x.propietario.setUltimaConexion(System.currentTimeMillis());
        RecordStore local = abrirRecordStore(1),
                thumbs = abrirRecordStore(2);
        Vector vAux = null;
        try {
            // Puts the owner in the in-memory list first, so a remote entry with the owner's id is
            // treated as known.
            x.getUsuariosCargados();
            vAux = x.remoto.getUsuarios(x.propietario, x.consulta, x.progressIndicator);

            x.consulta = null;
            x.procesarUsuarios(vAux, 0);
            x.gardarCambios(local, thumbs);

            // Cargar INVITACIÓNS
            x.procesarUsuarios(x.remoto.getUsuariosInvitacions(), 1);
            x.gardarCambios(local, thumbs);

            // ACEPTACIÓNS de AMIZADE
            x.procesarUsuarios(x.remoto.getUsuariosAceptacions(), 2);
            x.gardarCambios(local, thumbs);
        } finally {
            local.closeRecordStore();
            thumbs.closeRecordStore();
        }
        x.invitacionsNovas = null;
        x.usuariosActualizar = null;
    }

    static int getTarefa(XestionUsuarios x) {
        return x.tarefa;
    }

    static Vector getUsuarios(XestionUsuarios x) {
        return x.usuarios;
    }

    static void cargarUsuariosLocais(XestionUsuarios x, boolean esPropietario) throws IOException {
        RecordStore local = null, thumbs = null;
        RecordEnumeration usuariosEnumeration = null;
        RecordEnumeration indices = null;
        DataInputStream dis = null;
        ByteArrayInputStream bais = null;
        Usuario u = null;
        Localizacion l = null;
        int indice = 0;
        try {
            local = abrirRecordStore(esPropietario ? 0 : 1);
            thumbs = abrirRecordStore(2);
            // Two enumerations with the same null filter and comparator walk the store in step.
            // One yields the record bytes and the other the matching record ids, and each is
            // advanced once per loop.
            usuariosEnumeration = local.enumerateRecords(null, null, false);
            indices = local.enumerateRecords(null, null, false);
            while (usuariosEnumeration.hasNextElement()) {
                u = new Usuario();
                bais = new ByteArrayInputStream(usuariosEnumeration.nextRecord());
                dis = new DataInputStream(bais);
                u.populateFromJSON(dis);
                // A stored location that is not valid is replaced by fixed coordinates, and the
                // user is marked not localizable.
                if ((l = u.getLocalizacion()) != null && !l.isValid()) {
                    l.setLatitude(42.877);
                    l.setLongitude(-8.577);
                    u.setLocalizacion(l);
                    u.setLocalizable(false);
                }
                u.setIdRMS(indices.nextRecordId());

                // A thumbnail id of -1 means no avatar was stored.
                if (u.getIdThumb() != -1) {
                    cargarAvatar(thumbs.getRecord(u.getIdThumb()), u);
                }

                // Platform users are inserted from index 0 upward, so they come before existing
                // entries, in record order. Each owner record replaces propietario, so the last
                // one read is kept.
                if (!esPropietario) {
                    x.usuarios.insertElementAt(u, indice++);
                } else {
                    x.propietario = u;
                    x.propietario.setPropietario(true);
                    x.propietario.setLocalizable(true);
                }
            }
            // The stores are closed only when every record loads. Any failure is rethrown as an
            // IOException with a fixed message.
            local.closeRecordStore();
            thumbs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException("Non podo gardar datos no rexistro local");
        } finally {
            // Only the stream of the last record read is closed here.
            try {
                if (bais != null) {
                    bais.close();
                }
            } catch (IOException ex) {
                throw new IOException("Non podo gardar datos no rexistro local");
            }
        }
    }
}
