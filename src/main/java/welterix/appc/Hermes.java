package welterix.appc;

import com.sun.lwuit.Command;
import com.sun.lwuit.List;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;

import welterix.gui.atomicos.ListElement;
import welterix.model.csdm.Recurso;
import welterix.model.csdm.Usuario;

/**
 * Single ActionListener for the app's commands and lists. It tracks backOption, the action that
 * the back command (VOLVER_COMMAND) replays, and updates it after each navigation.
 */
public final class Hermes implements ActionListener {
    /** Comando para volver ao formulario anterior */
    public static final int VOLVER_COMMAND = 99;
    /** Comando para volver o menú principal */
    public static final int HOME_COMMAND = 98;
    /** Comando para axustar a imaxe actual á pantalla */
    public static final int AXUSTAR_TAM_FOTO = 2;
    /** Comando para amosar a imaxe actual no seu tamaño natural  */
    public static final int TAM_NATURAL_FOTO = 3;
    /** Comando para enviar os datos introducidos no formulario de
     * entrada para a creación dun novo recurso */
    public static final int NOVO_RECURSO_FEITO = 4;
    /** Comando para desprazarse ata a galería */
    public static final int VER_GALERIA = 8;
    /** Comando para desprazarse ata o formulario do recurso */
    public static final int VER_ITEM = 9;
    /** Comando asociado ao rexistro */
    public static final int VER_REXISTRO = 37;
    /** Comando para valorar o recurso actual */
    public static final int VALORAR_COMMAND = 10;
    /** Comando para ir directamente ao miniasistente de busca */
    public static final int BUSCAR = 17;
    /** Comando para introducir un novo recurso en xeral */
    public static final int INTRODUCIR = 18;
    /** Comando para mostrar o mapa */
    public static final int MAPA = 19;
    /** Comando que desprázase ata o formulario de listaxe */
    public static final int DATOS = 20;
    /** Comando que desprázase ata o formulario de configuración */
    public static final int CONF = 21;
    /** Comando que sae da aplicación */
    public static final int EXIT_COMMAND = 22;
    /** Comando para validar un usuario */
    public static final int EU = 23;
    /** Comando para desprazarse ata o panel de notificacións */
    public static final int VER_NOTIFICACIONS = 24;
    /** Comando para desprazarse ata o selector de ficheiros */
    public static final int VER_FILEBROWSER = 25;
    /** Comando para desprazarse ata o formulario de mostra da listaxe de usuarios */
    public static final int USUARIOS = 26;
    /** Comando para rexistrar a un usuario e logo validalo */
    public static final int REXISTRAR = 27;
    /** Comando para entrar como usuario anónimo */
    public static final int ENTRAR_ANONIMO = 28;
    /** Comando para traer usuarios cunha clave de búsqueda */
    public static final int BUSCAR_USUARIOS = 29;
    /** Solicitar amizade ao usuario seleccionado */
    public static final int SOLICITAR = 30;
    /** Comando para amosar o perfil do usuario seleccionado */
    public static final int VER_USUARIO = 31;
    /** Comando para borrar o recurso actual */
    public static final int BORRAR_RECURSO = 38;
    /** Comando para borrar o usuario actual */
    public static final int BORRAR_USUARIO = 39;
    /** Controlador */
    private UIController controller;
    /** Comando para volver */
    private Command backCommand;
    /** Control da interfaz gráfica */
    private GUI gui;
    /** Referencia á acción a emprender na aplicación se se pulsa o comando de volver */
    private int backOption;
    /**
     * Crea unha nova instancia do xestor de eventos
     * @param controller controlador
     * @param gui control da interfaz gráfica
     */
    public Hermes(UIController controller, GUI gui) {
        this.controller = controller;
        this.gui = gui;
        // The back command carries VOLVER_COMMAND as its id, so pressing it reaches handleCommand
        // and replays backOption. At start back leads to the main form.
        backCommand = new Command(controller.getString("volver"), VOLVER_COMMAND);
        backOption = HOME_COMMAND;
    }
    /**
     * Despacha un evento
     * @param actionId identificador do evento
     */
    private void handleCommand(int actionId) {
        switch(actionId) {
            // Volta ao formulario principal
            case HOME_COMMAND:
                this.controller.mostrarFormPrincipal();
                backOption = HOME_COMMAND;
                break;
            // Escóllese o modo de visualizar a imaxe actual durante a fase
            // de galería, axustándoa ao tamaño da pantalla
            case AXUSTAR_TAM_FOTO:
                gui.fitImage();
                break;
            // Escóllese o modo de visualizar a imaxe actual durante a fase
            // de galería, tamaño natural
            case TAM_NATURAL_FOTO:
                gui.showNaturalSize();
                break;
            // Mostra do mapa
            case MAPA:
                this.controller.mostrarMapa();
                backOption = HOME_COMMAND;
                break;
            // Comando para borrar un recurso
            case BORRAR_RECURSO:
                this.controller.borrarRecursoSeleccionado();
                break;
            // Comando para borrar un usuario
            case BORRAR_USUARIO:
                this.controller.borrarUsuarioSeleccionado();
                break;
            case NOVO_RECURSO_FEITO:
                // Recupéranse da interfaz os datos do novo recurso
                Recurso newItem = gui.getNewResourceParams();
                // Demando ao controlador que o cree
                controller.introducirNovoRecurso(newItem);
                break;
            // Mostra de información detallada/extendida sobre un recurso
            case VER_ITEM:
                this.controller.mostrarUltimoItem();
                // Pódese voltar á consulta concreta
                backOption = DATOS;
                break;
            // Refresco do menú
            case VER_REXISTRO:
                this.controller.refrescarMenu();
                break;
            // Obtención da clave de busca no formulario de busqueda
            case BUSCAR_USUARIOS:
                String searchKey = gui.getUserSearchKey();
                this.controller.buscarUsuarios(searchKey);
                // Móstranse os resultados no formulario de usuarios
                backOption = HOME_COMMAND;
                break;
            // Solicitude de amizade ao usuario seleccionado
            case SOLICITAR:
                this.controller.solicitarAmistadAUsuario(
                        this.controller.getUsuarioPlataformaSeleccion());
                // Volta ao formulario de usuarios
                backOption = USUARIOS;
                break;
            // Mostra información extendida sobre un usuario
            case VER_USUARIO:
                this.controller.mostrarUltimoUsuario();
                // Pódese voltar á consulta concreta
                backOption = USUARIOS;
                break;
            // Rexistro dun novo usuario cos datos do formulario de rexistro
            case REXISTRAR:
                // Recupéranse os datos introducidos para o rexistro
                Usuario registeredUser = gui.getRegisteredUser();
                // Rexistro e validación
                this.controller.rexistrarUsuarioPropietario(registeredUser);
                // Mostrase o formulario principal
                backOption = HOME_COMMAND;
                break;
            // Mostra da galería co último recurso
            case VER_GALERIA:
                this.controller.mostrarFormFoto(
                        this.controller.getUltimoRecurso());
                // Volvemos sobre o formulario do recurso
                backOption = VER_ITEM;
                break;
            // Mostra do formulario de introdución de atributos
            // para un novo recurso
            case INTRODUCIR:
                this.controller.mostrarFormIntroducir();
                backOption = HOME_COMMAND;
                break;
            // Mostra do asistente de busqueda de recursos
            case BUSCAR:
                this.controller.mostrarAsistenteBusquedas();
                backOption = HOME_COMMAND;
                break;
            // Mostra do formulario de listaxe de datos resultantes
            // da última consulta
            case DATOS:
                this.controller.mostrarListaRecursosGlobal();
                backOption = HOME_COMMAND;
                break;
            // Mostra do formulario de configuración
            case CONF:
                this.controller.mostrarFormConf();
                backOption = HOME_COMMAND;
                break;
            // Xestión dunha chamada ao proceso de saída da aplicación
            case EXIT_COMMAND:
                this.controller.abandonarWelteRix();
                break;
            case USUARIOS:
                this.controller.mostrarFormUsuarios();
                backOption = HOME_COMMAND;
                break;
            // Permite ao usuario seleccionar un ficheiro
            case VER_FILEBROWSER:
                this.controller.mostrarFileBrowser();
                // Back from the file browser returns to the intro form.
                backOption = INTRODUCIR;
                break;
            // Mostra do panel de notificacións
            case VER_NOTIFICACIONS:
                this.controller.mostrarDialogoNotificacions();
                break;
            // Comando de volta á pantalla anterior
            case VOLVER_COMMAND:
                // Recursive dispatch of the stored action. The target cases in turn set
                // backOption, so for example coming back to DATOS makes the next back go home.
                this.handleCommand(backOption);
                break;
            // Explicit no-op: EU leaves backOption unchanged.
            case EU:
                break;
            // Entrada como usuario anónimo
            case ENTRAR_ANONIMO:
                // Rexistro anónimo e validación
                this.controller.rexistrarUsuarioPropietario(null);
                // Mostramos o formulario principal
                backOption = HOME_COMMAND;
                break;
        }
        // A garbage collection is requested after each dispatched command; list selections handled
        // in actionPerformed do not get one.
        System.gc();
    }
    
    /**
     * Xestión de eventos de acción
     * @param evt descritor do evento
     */
    public final void actionPerformed(ActionEvent evt) {
        // Se o evento ten un comando asociado, despáchase
        if (evt.getCommand() != null) {
            // Despacho do comando
            this.handleCommand(evt.getCommand().getId());
        } else {
            // A fonte debe ser unha lista forzosamente
            List lst = (List)evt.getSource();
            Object selectedItem = lst.getSelectedItem();
            // Información asociada co último recurso escollido
            if (selectedItem instanceof Recurso) {
                this.controller.mostrarItem(lst);
                backOption = DATOS;
            } else if (selectedItem instanceof Usuario) {
                // Mostra do perfil do usuario seleccionado
                this.controller.mostrarFormUsuario((Usuario)selectedItem);
                backOption = USUARIOS;
            } else if (selectedItem instanceof ListElement) {
                int cmdID = ((ListElement)lst.getSelectedItem()).comando;
                // Only menu ids are handled here; other ids in a ListElement do nothing and leave
                // backOption as it was.
                switch (cmdID) {
                    case BUSCAR:
                        this.controller.mostrarAsistenteBusquedas();
                        backOption = HOME_COMMAND;
                        break;
                    case INTRODUCIR:
                        this.controller.mostrarFormIntroducir();
                        backOption = HOME_COMMAND;
                        break;
                    case MAPA:
                        this.controller.mostrarMapa();
                        backOption = HOME_COMMAND;
                        break;
                    case DATOS:
                        this.controller.mostrarListaRecursosGlobal();
                        backOption = HOME_COMMAND;
                        break;
                    case USUARIOS:
                        this.controller.mostrarFormUsuarios();
                        backOption = HOME_COMMAND;
                        break;
                    case CONF:
                        this.controller.mostrarFormConf();
                        backOption = HOME_COMMAND;
                        break;
                    case EXIT_COMMAND:
                        this.controller.abandonarWelteRix();
                        break;
                }
            }
        }
    }

    /**Devolve o comando de volver
     *
     */
    public final Command getBackCMD() {
        return backCommand;
    }

    /**Establecer a acción que se executa ao pulsar o comando de volver
     * @param opcion identificador da acción
     */
    public final void setBackOption(int opcion) {
        backOption = opcion;
    }
}
