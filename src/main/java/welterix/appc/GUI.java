package welterix.appc;

import com.sun.lwuit.Command;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Display;
import com.sun.lwuit.Form;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.TextField;
import com.sun.lwuit.animations.CommonTransitions;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.plaf.Border;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;
import com.sun.lwuit.util.Resources;

import welterix.gui.FormConf;
import welterix.gui.FormFoto;
import welterix.gui.FormIntroducir;
import welterix.gui.FormItem;
import welterix.gui.FormPrincipal;
import welterix.gui.FormRexistro;
import welterix.gui.FormUsuario;
import welterix.gui.FormUsuarios;
import welterix.gui.FormValoracions;
import welterix.gui.FormVistaRecursos;
import welterix.gui.ProgressIndicator;
import welterix.gui.atomicos.ListaNotificacions;
import welterix.gui.fileBrowser.FileBrowser;
import welterix.model.csdm.Localizacion;
import welterix.model.csdm.Recurso;
import welterix.model.csdm.Usuario;

import java.io.IOException;
import java.util.Vector;

/**
 * Fachada para o compoñente de interfaz concreta empregado
 */
public class GUI {
    /** Recursos empregados pola aplicación */
    private Resources resources;
    /** Formulario de visualización de contidos */
    private FormVistaRecursos resultsForm;
    /** Formulario de menú */    
    private FormPrincipal mainForm;
    /** Formulario de visualización dun recurso */
    private FormItem itemForm;
    /** Formulario de perfil de usuario */
    private FormUsuario userForm;
    /** Formulario de busca de usuarios */
    private FormUsuarios usersForm;
    /** Formulario de rexistro de usuarios */
    private FormRexistro registerForm;
    /** Formulario de valoración de recursos */
    private FormValoracions ratingForm;
    /** Formulario de galería */
    private FormFoto photoForm;
    /** Formulario de creación de recursos */
    private FormIntroducir introForm;
    /** Compoñente de selección de ficheiros */
    private FileBrowser fileBrowser;
    /** Formulario de configuración */
    private Form confForm;
    /** Diálogo de progreso */
    private Dialog progressDialog;
    /** Compoñente de animación para o diálogo de progreso */
    private ProgressIndicator progressIndicator;
    /** Diálogo de notificacións */
    private Dialog notificationDialog;
    /** Cor vermella */
    public static final int R = 200 << 16;
    /** Cor verde */
    public static final int G = 130 << 8;
    /** Cor amarela */
    public static final int Y = 225 << 16 | 180 << 8;
    
    /**
     * Crea unha nova instancia do control da interfaz gráfica
     * @param resources recursos empregados pola aplicación (imaxes, fontes,
     * cadeas de texto, formularios)
     * @param controller controlador da aplicación
     */
    public GUI (Resources resources, UIController controller) {
        // Fixamos as propiedades para os cadros de diálogo
        Style style = UIManager.getInstance().getComponentStyle("Dialog");
        // A 5 pixel grey border is the default for every Dialog; mostrarDialogo changes it for a
        // moment and then restores this same value.
        style.setBorder(Border.createLineBorder(5,0xcccccc));
        style.setBgTransparency(210);
        style.setPadding(5,5,5,5);
        style.setFgColor(0xffffff);
        UIManager.getInstance().setComponentStyle("Dialog",style);
        
        // Representarase o teclado Qwerty SE é posible
        TextField.setQwertyAutoDetect(true);
        // Obxecto recursos empregados pola aplicación
        this.resources = resources;
        // O borrado do teclado Qwerty sería suficiente co texto "Borrar"
        TextField.setClearText("Borrar");
    }

    /**
     * Mostra un diálogo
     * @param message mensaxe a mostrar
     * @param type tipo de mensaxe (UIController.ERRO = Erro, outro valor = Información)
     * @param modal non se emprega
     */
    public void mostrarDialogo(
            String message,
            int type,
            boolean modal)
    {
        // Destrúese o diálogo de notificacións (se existe)
        disposeNotificationDialog();
        // Desbotase (se existe) o diálogo de progreso
        disposeProgressDialog();
        // Número de filas para o TextArea no que se mostra o diálogo
        int rows = message.length() / 40;
        // Integer division truncates, so one row is always added: a message of 39 characters gives
        // 0 + 1 = 1 row and one of 80 gives 2 + 1 = 3, so an empty message still gets a single
        // row.
        rows++;
        // Textarea coa información
        TextArea text = new TextArea(message, rows, 40);
        // Márxe do TextArea
        text.getStyle().setPadding(1,1,1,1);
        text.getStyle().setMargin(1,1,1,1);
        // Cor de tipo de mensaxe
        int color = (type == UIController.ERRO) ? 0xff0000 : 0x00ff00;
        // Substitúese a cor do borde
        Style style = UIManager.getInstance().getComponentStyle("Dialog");
        // The border colour is written into the shared "Dialog" style before the Dialog is
        // created, so the new dialog picks it up; red marks type ERRO and green any other type.
        style.setBorder(Border.createLineBorder(5,color));
        UIManager.getInstance().setComponentStyle("Dialog",style);
        // Creación do formulario
        Dialog dialog = new Dialog();
        // Comando para pechar o diálogo
        dialog.addCommand(new Command("Ok"));
        // Transicións de tipo slide
        dialog.setLayout(new BorderLayout());
        dialog.setTransitionInAnimator(CommonTransitions.
                        createSlide(CommonTransitions.SLIDE_VERTICAL,true,400));
        dialog.setTransitionOutAnimator(CommonTransitions.
                       createSlide(CommonTransitions.SLIDE_VERTICAL,false,400));
        // Para ocupar o centro da pantalla
        dialog.addComponent(BorderLayout.CENTER, text);
        int height = Display.getInstance().getDisplayHeight();
        // Altura do formulario (reducida en 80 píxeles)
        height -= 80;
        // Each text row is reckoned at 10 pixels. With a 320 pixel display: 320 - 80 = 240; 3 rows
        // take 30, leaving 210, so the top and bottom margins are 105 each.
        int rest = rows * 10;
        // Alto formulario - alto texto
        rest = height - rest;
        // Marxe superior e inferior
        int topHeight = rest / 2;
        int side = 20;
        boolean includeTitle = true;
        // The two margins are equal, so the dialog sits vertically centred with 20 pixels on each
        // side.
        dialog.show(topHeight, topHeight, side, side, includeTitle, false);
        // Restauración da cor do borde
        style = UIManager.getInstance().getComponentStyle("Dialog");
        // This runs only once show() returns, and puts back the grey border set in the constructor
        // so later dialogs do not inherit the red or green one.
        style.setBorder(Border.createLineBorder(5,0xcccccc));
        UIManager.getInstance().setComponentStyle("Dialog",style);
    }
    
    /**
     * Resalta o apartado de busca do formulario de resultados
     */
    final void highlightSearch() {
        resultsForm.resaltarBuscar();
    }
    
    /**
     * Notifica no formulario de creación que o nome do recurso é obrigatorio
     */
    final void notifyResourceNameRequired() {
        introForm.notificarNomeRecursoObrigatorio();
    }
    
    /**
     * Desbotar o formulario de progreso
     */
    final void disposeProgressDialog() {
        // The dialog is disposed and the reference cleared only while it is visible; a dialog that
        // is not showing keeps its reference.
        if (progressDialog != null) {
            if (progressDialog.isVisible()) {
                progressDialog.dispose();
                progressDialog = null;
            }
        }
    }
    
    /**
     * Desbotar o formulario de notificacións
     */
    final void disposeNotificationDialog() {
        // Same rule as for the progress dialog: the reference is cleared only for a dialog that is
        // visible when this is called.
        if (notificationDialog != null) {
            if (notificationDialog.isVisible()) {
                notificationDialog.dispose();
                notificationDialog = null;
            }
        }
    }
    
    /**
     * Obtén a chave de busca do formulario de busca de usuarios
     */
    final String getUserSearchKey() {
        return usersForm.getClaveBuscarUsuarios();
    }
    
    /** 
     * Recupera os parámetros para a creación dun novo recurso do formulario
     * de entrada
     * @return obxecto <i>Recurso</i> cos atributos requeridos para a súa
     * creación
     */
    final Recurso getNewResourceParams() {
        return introForm.getParametrosNovoRecurso();
    }
    
    /**
     * Proporciona o usuario seleccionado actualmente no formulario de usuarios
     * @return usuario seleccionado
     */
    final Usuario getSelectedUser() {
        return usersForm.getUsuarioSeleccionado();
    }
    
    /**
     * Inicialización do obxecto do formulario principal
     * @param controller controlador
     */
    final void initMainForm(UIController controller) {
        // Lazy creation: the form is built once and reused, so a controller passed in a later call
        // is ignored. The init methods below follow the same rule.
        mainForm = mainForm != null ? mainForm :
            new FormPrincipal("WelteRix", controller);
    }
    
    /**
     * Visualización do formulario principal
     */
    final void showMainForm() {
        mainForm.show();
    }
    
    /**
     * Resalta o apartado de busca do formulario de usuarios
     */
    final void highlightUserSearch() {
        usersForm.resaltarBuscarUsuarios();
    }
    
    /**
     * Selecciona no menú da interfaz o último recurso
     */
    final void selectLastResource() {
        mainForm.selectLastRecurso();
    }
    
    /**
     * Inicialización do obxecto do formulario de rexistro
     * @param controller controlador
     */
    final void initRegisterForm(UIController controller) {
        registerForm = registerForm != null ? registerForm :
            new FormRexistro(controller);
    }
    
    /**
     * Visualización do formulario de rexistro
     */
    final void showRegisterForm() {
        registerForm.show();
    }
    
    /**
     * Establecemento da imaxe de perfil de usuario
     * @param img imaxe a establecer
     */
    final void setAvatarImage(Image img) {
        registerForm.setAvatarIco(img);
    }
    
    /**
     * Información do usuario que se acaba de rexistrar
     * @return usuario
     */
    final Usuario getRegisteredUser() {
        return registerForm.getUsuario();
    }
    
    /**
     * Inicialización do formulario de valoración de recursos
     * @param controller controlador
     */
    final void initRatingForm(UIController controller) {
        ratingForm = ratingForm != null ? ratingForm :
            new FormValoracions(controller);
    }
    
    /**
     * Mostra a valoración do recurso seleccionado
     * @param recurso recurso actualmente seleccionado
     */
    final void showRating(Recurso recurso) {
        ratingForm.mostrar(recurso);
    }
    
    /**
     * Actualiza a localización no formulario de resultados
     * @param location localización con representación en mapa
     */
    final void updateLocation(Localizacion location) {
        resultsForm.updateLocalizacion(location);
    }
    
    /**
     * Establecemento no formulario de enviaxe da ruta escollida polo usuario
     * @param s camiño
     */
    final void setSelectedPath(String s) {
        introForm.setRutaSeleccionada(s);
    }
    
    /**
     * Para que a introdución dun recurso teña lugar nunha localización
     * previamente establecida
     * @param location localización na que está contextualizado
     */
    final void setFormLocation(Localizacion location) {
        introForm.setLocalizacion(location);
    }
    
    /**
     * Actualización da representación da valoración do recurso
     * @param recurso recurso actualmente seleccionado
     */
    final void updateRating(Recurso recurso) {
        ratingForm.update(recurso);
    }
    
    /**
     * Actualización do historial de consultas
     * @param historial vector co historial
     */
    final void updateHistory(Vector historial) {
        mainForm.updateHistorial(historial);
    }
    /**
     * Creación (se non existe) do formulario de resultados e establecemento
     * dos resultados solicitados
     * @param controller controlador da consulta
     * @param resources vector de recursos resultado da consulta
     */
    final void showResourceResults(UIController controller, Vector resources) {
        // Unlike the init methods, the controller and this facade are handed to the form on every
        // call, including when the form is reused.
        resultsForm = resultsForm != null ? resultsForm :
            new FormVistaRecursos(controller);
        resultsForm.setControl(controller, this);
        resultsForm.setResultados(resources);
    }
    
    /**
     * Inicialización formulario de usuarios
     * @param controller controlador
     */
    final void initUsersForm(UIController controller) {
        usersForm = usersForm != null ? usersForm : new FormUsuarios(controller);
    }
    
    /**
     * Establecemento dos usuarios no formulario de usuarios e visualización
     * deste se non está activo
     * @param users vector de usuarios
     */
    final void showUsers(Vector users) {
        usersForm.setUsuarios(users);
        // The form is shown only when it is not already the current one, so a results refresh does
        // not replay the transition.
        if (! Display.getInstance().getCurrent().equals(usersForm))
            usersForm.show();
    }
    
    /**
     * Inicialización do formulario de mostra de usuarios
     * @param controller controlador da consulta
     */
    final void initUserForm(UIController controller) {
        userForm = userForm != null ? userForm : new FormUsuario(controller);
    }
    
    /**
     * Visualización dos datos do usuario solicitado
     * @param user usuario
     * @param mostDownloadedAndRecent vector de recursos máis descargados e recentes
     */
    final void showUser(Usuario user, Vector mostDownloadedAndRecent) {
        userForm.mostrar(user, mostDownloadedAndRecent);
    }
    
    /**
     * Visualización do formulario de resultados se non está activo
     */
    private void showResultsForm() {
        if (! Display.getInstance().getCurrent().equals(resultsForm))
            resultsForm.show();
    }
    /**
     * Pon o foco nun recurso determinado do formulario de resultados
     * @param recurso obxecto recurso
     */
    final void focusResource(Recurso recurso) {
        resultsForm.focoEnRecurso(recurso);
        showResultsForm();
    }
    
    /**
     * Visualización dos resultados solicitados
     * @param newResults vector de recursos novo
     */
    final void showResults(Vector newResults) {
        // A null vector keeps the results already in the form, and the form is shown again all the
        // same.
        if (newResults != null) {
            resultsForm.setResultados(newResults);
        }
        showResultsForm();
    }
    
    /**
     * Visualización de animación e mensaxe de progreso
     * @param progressMessage mensaxe a visualizar
     * @return referencia ao indicador de progreso
     */
    final ProgressIndicator createProgressDialog(String progressMessage) {
        try {
            progressDialog = new Dialog();
            // O diálogo emprega BorderLayout
            progressDialog.setLayout(new BorderLayout());
            // As transicións serán de tipo "empty"
            progressDialog.setTransitionInAnimator(CommonTransitions.
                    createEmpty());
            progressDialog.setTransitionOutAnimator(CommonTransitions.
                    createEmpty());
            Label message = new Label(progressMessage);
            message.setAlignment(Label.CENTER);
            Image image = Image.createImage("/srcImg/proceso.png");
            progressIndicator = new ProgressIndicator(null, message, image);
            progressDialog.addComponent(
                    BorderLayout.NORTH,
                    message
                    );
            progressDialog.addComponent(
                    BorderLayout.CENTER,
                    progressIndicator
                    );
            // The margins are worked out from the preferred heights of the content and the title,
            // so the dialog is centred vertically. With a 320 pixel screen and 120 pixels of form:
            // (320 - 120) / 2 = 100 on top and 100 at the bottom.
            int height = Display.getInstance().getDisplayHeight();
            // Altura total
            int formHeight = progressDialog.getContentPane()
                    .getPreferredH() +
                    progressDialog.getTitleComponent()
                    .getPreferredH();
            int rest = height-formHeight;
            rest /= 2;
            progressDialog.show(rest, rest, 20, 20, true, false);
            return progressIndicator;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when the image fails to load; callers then get null and no indicator.
        // progressDialog is already assigned at that point but has not been shown.
        return null;
    }
    /**
     * Obtención dos recursos asociados á interfaz
     * @return obxecto <i>Resources</i> para a interfaz concreta
     */
    public Resources getResources() {
        return resources;
    }
    
    /**
     * Obtención do formulario principal
     * (<i>mainForm</i>)
     * @return formulario principal
     */
    public Form getFormPrincipal() {
        return mainForm;
    }
    
    /**
     * Inicialización do formulario de visualización dun recurso
     * @param controller controlador
     */
    final void initItemForm(UIController controller) {
        itemForm = itemForm != null ? itemForm : new FormItem(controller);
    }
    
    /**
     * Visualización dun recurso particular
     * @param recurso recurso a visualizar
     * @param hasBeenOpened non se emprega
     */
    final void showItem(Recurso recurso, boolean hasBeenOpened) {
        // The hasBeenOpened argument is not forwarded; false is always passed.
        itemForm.mostrar(recurso, false);
    }
    
    /**
     * Visualización do formulario de recurso
     */
    final void showItemForm() {
        itemForm.show();
    }
    
    /**
     * Se non fora xa creado, creación do formulario de galería
     * @param controller controlador da consulta
     */
    final void initPhotoForm(UIController controller) {
        if (photoForm == null) {
            photoForm = new FormFoto(
                    controller,
                    "Galería",
                    controller.icons().getIco24());
        }
    }
    
    /**
     * Visualización na galería da imaxe dun recurso
     * @param rec recurso a mostrar
     */
    final void showPhoto(Recurso rec) {
        photoForm.mostrarFoto(rec);
    }
    
    /**
     * Visualización na galería dunha imaxe
     * @param img imaxe actual de traballo
     */
    final void showPhotoImage(Image img) {
        photoForm.mostrarFoto(img);
    }
    
    /**
     * Modificar a imaxe actual para axustala á pantalla
     */
    final void fitImage() {
        photoForm.axustarImaxe();
    }
    
    /**
     * Modificar a imaxe actual para que se mostre no seu tamaño natural
     */
    final void showNaturalSize() {
        photoForm.axustarTamNatural();
    }
    
    /** 
     * Inicialización do formulario de introdución
     * @param controller controlador
     */
    final void initIntroForm(UIController controller) {
        if (introForm == null) {
            // Inicializamos o formulario de galería
            initPhotoForm(controller);
            introForm = new FormIntroducir(
                    controller,
                    controller.getString("titulo_crear"));
        }
    }
    
    /**
     * Visualización do formulario de introdución de datos para a 
     * creación dun recurso
     */
    final void showIntroForm() {
        introForm.show();
    }
    
    /**
     * Mostra o formulario de introdución dun novo recurso nunha 
     * localización determinada
     * @param location localización na que quere contextualizarse o recurso
     */
    final void showIntroFormAt(Localizacion location) {
        introForm.setLocalizacion(location);
        introForm.show();
    }
    
    /**
     * Inicialización do obxecto xestor de seleccións de ficheiro
     * @param controller controlador
     */
    final void initFileBrowser(UIController controller) {
        fileBrowser = fileBrowser != null ?
            fileBrowser : new FileBrowser(controller);
    }
    
    /**
     * Mostra do formulario de selección de ficheiro
     */
    final void showFileBrowser() {
        fileBrowser.show();
    }
    
    /**
     * Mostra do panel de notificacións como un cadro de diálogo
     * @param controller controlador
     * @param data vector coas notificacións
     */
    final void showNotifications(UIController controller, Vector data) {
        // A new dialog is built on every call, and any earlier reference is overwritten without
        // being disposed here.
        notificationDialog = new Dialog();
        notificationDialog.setScrollable(false);
        ListaNotificacions notificationList = new ListaNotificacions(
                controller,
                data);
        // Etiqueta de título
        Label title = new Label(controller.getString("titulo_notif"));
        title.setAlignment(Label.CENTER);
        title.getStyle().setFont(controller.nameFont());
        title.getStyle().setMargin(0,1,0,0);
        title.getStyle().setBorder(Border.createLineBorder(1, 0x555555), true);
        
        notificationDialog.setTransitionInAnimator(CommonTransitions.
                createSlide(CommonTransitions.SLIDE_VERTICAL,true,400));
        notificationDialog.setTransitionOutAnimator(CommonTransitions.
                createSlide(CommonTransitions.SLIDE_VERTICAL,false,400));
        notificationDialog.setLayout(new BorderLayout());
        notificationDialog.addComponent(BorderLayout.NORTH, title);
        notificationDialog.addComponent(BorderLayout.CENTER, notificationList);
        Command close = new Command("Cancelar", 0);
        notificationDialog.addCommand(close);
        int screenHeight = Display.getInstance().getDisplayHeight();
        boolean includeTitle = false;
        // The dialog fills the lower two thirds of the screen, 20 pixels from the bottom and with
        // no side margins.
        int topMargin = screenHeight / 3;
        int bottomMargin = 20;
        int sideMargin = 0;
        notificationDialog.setScrollable(false);
        notificationDialog.show(
                topMargin,
                bottomMargin,
                sideMargin,
                sideMargin,
                includeTitle);
    }
    
    /**
     * Invoca o método <i>mostrarNotificacions</i> do formulario principal
     * para actualizar o panel de notificacións
     */
    final void showNotificationsPanel() {
        // A repaint follows so the panel change shows at once; hideNotificationsPanel does the
        // same.
        mainForm.mostrarNotificacions();
        mainForm.repaint();
    }
    
    /**
     * Delega na acción análoga do formulario principal
     */
    final void hideNotificationsPanel() {
        mainForm.ocultarNotificacions();
        mainForm.repaint();
    }
    
    /**
     * Inicializa o formulario de axustes se non ten sido creado
     * @param controller controlador
     */
    final void initConfForm(UIController controller) {
        confForm = confForm != null ?
            confForm : new FormConf(controller);
    }
    
    /**
     * Visualización do formulario de axustes
     */
    final void showConfForm() {
        confForm.show();
    }
    
    /**
     * Actualiza no formulario principal o panel de lista de amigos do usuario
     */
    final void updateFriends(Vector closestFriendLinks) {
        mainForm.updateAmigos(closestFriendLinks);
    }
}
