/*
 * Builds the shared part of a form for entering a new resource: a map button for the location,
 * text fields for name, description, tags and comment, a star rating, and a grid of resource-type
 * check boxes that appears only while the tags field has focus. The constructor creates these
 * controls, lets the subclass create and place its own controls at indices 0 and 1, then inserts
 * the shared ones from index 2. It listens to focus and action events from its controls, sets the
 * form title, and passes every action on to handleAction. Subclasses gather the entered values
 * through the build and get methods and clear them with resetFields.
 */
package welterix.gui.atomicos;

import com.sun.lwuit.Button;
import com.sun.lwuit.CheckBox;
import com.sun.lwuit.Command;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextField;
import com.sun.lwuit.animations.CommonTransitions;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.events.FocusListener;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.layouts.GridLayout;
import com.sun.lwuit.plaf.Border;

import welterix.appc.StringTokenizer;
import welterix.appc.UIController;
import welterix.model.csdm.Comentario;
import welterix.model.csdm.Localizacion;
import welterix.model.csdm.Recurso;
import welterix.model.csdm.Tag;
import welterix.model.csdm.Usuario;
import welterix.model.csdm.Valoracion;

import java.util.Vector;

/**
 * Compoñente base para introducir un novo recurso: campos comúns (nome, descrición, etiquetas, comentario, valoración e localización)
 * e métodos que as subclases completan cos seus controis propios.
 */
public abstract class CompIntroducirAbstract extends Container implements ActionListener, FocusListener{

    /**
     * Controlador da aplicación, mediante o cal se obteñen traducións, recursos varios, comunicación con outros compoñentes etc.
     */
    protected UIController controller;
    private Button botonMapa;
    /**
     * Null until setLocalizacion is first called; after that never null, since a null argument is
     * replaced by an empty Localizacion.
     */
    private Localizacion localizacionActual;    
    private TextField nome;
    private TextField descricion;
    private CompValoracion valoracion;
    private TextField txtTags;
    private TextField txtComentario;
    private String titleNome;
    private String titleDesc;
    private String titleTags;
    private String titleComentario;
    /**
     * Two by three grid holding the six type check boxes; it is shown above the tags field only
     * while nc is true.
     */
    private Container containerNC;
    private CheckBox chkAloxamento;
    private CheckBox chkEvento;
    private CheckBox chkOcio;
    private CheckBox chkPatrimonio;
    private CheckBox chkServizo;
    private CheckBox chkRuta;
    private CheckBox chksTipoRec[];
    private Label etNC;
    /**
     * Position where the grid is inserted; 5 is the tags field's index, so the grid lands just
     * above that field.
     */
    private int indexNC;
    private Container xGrid;

    private boolean nc = false;
    /**
     * The name field's original border, which resetFields restores after
     * notificarNomeRecursoObrigatorio has painted it red.
     */
    private Border nomeBorde;

    public CompIntroducirAbstract(UIController ctrl){
        super();
        setLayout(new BoxLayout(BoxLayout.Y_AXIS));
        setScrollableY(true);
        controller = ctrl;
        titleNome = controller.getString("introNome");
        titleDesc = controller.getString("introDesc");
        titleTags = controller.getString("introTags");
        titleComentario = controller.getString("introComment");
        getStyle().setPadding(Component.LEFT, 2);
        getStyle().setPadding(Component.TOP, 2);
        getStyle().setPadding(Component.BOTTOM, 2);
        botonMapa = new Button(ctrl.getString("introabstract_geo"), ctrl.icons().getMapa24());
        botonMapa.setPressedIcon(ctrl.icons().getMapa16());
        botonMapa.addFocusListener(this);
        nome = new TextField();
        nomeBorde = nome.getStyle().getBorder();
        nome.addFocusListener(this);
        descricion = new TextField();
        descricion.addFocusListener(this);
        valoracion = new CompValoracion(ctrl, ctrl.getString("introVal"));
        // The Vector setter with null shows no filled stars; the int call below then sets the
        // default of three stars, with index 2 selected.
        valoracion.setValoracion((Vector) null, true);
        valoracion.setFocusListener(this);

        valoracion.getStyle().setBorder(Border.createLineBorder(1, 0x555555));
        valoracion.getStyle().setMargin(Component.TOP, 4);
        valoracion.getStyle().setMargin(Component.BOTTOM, 4);
        valoracion.setValoracion(3, true);
        txtTags = new TextField();
        txtTags.addFocusListener(this);
        txtComentario = new TextField();
        txtComentario.addFocusListener(this);
        xGrid = new Container(new BorderLayout());
        xGrid.setScrollableY(true);
        etNC = new Label();
        containerNC = new Container(new GridLayout(2, 3));
        chkAloxamento = new CheckBox("Aloxamento");
        // The tipo property holds the Recurso type constant that buildTags copies into the tag's
        // predefined value.
        chkAloxamento.putClientProperty("tipo", new Integer(Recurso.ALOXAMENTO));
        chkEvento = new CheckBox("Evento");
        chkEvento.putClientProperty("tipo", new Integer(Recurso.EVENTOS));
        chkOcio = new CheckBox("Ocio");
        chkOcio.putClientProperty("tipo", new Integer(Recurso.OCIO));
        chkPatrimonio = new CheckBox("Patrimonio");
        chkPatrimonio.putClientProperty("tipo", new Integer(Recurso.PATRIMONIO));
        chkServizo = new CheckBox("Servicio");
        chkServizo.putClientProperty("tipo", new Integer(Recurso.SERVICIOS));

        chkRuta = new CheckBox("Ruta");
        chkRuta.putClientProperty("tipo", new Integer(Recurso.RUTAS));
        chksTipoRec = new CheckBox[]{chkAloxamento, chkEvento, chkOcio, chkPatrimonio, chkServizo, chkRuta};

        for (int i = 0; i < chksTipoRec.length; i++){
            containerNC.addComponent(chksTipoRec[i]);
            chksTipoRec[i].getStyle().setBgTransparency(100);
            chksTipoRec[i].getStyle().setBgColor(0);
            chksTipoRec[i].addActionListener(this);
            chksTipoRec[i].getSelectedStyle().setBgColor(0xffffff);
        }

        // createControls runs once the shared fields exist, and addCustomControls must put two
        // components at indices 0 and 1, because the shared ones are then inserted at the fixed
        // indices 2 to 7.
        createControls();
        addCustomControls();
        botonMapa.addActionListener(this);

        addComponent(2, botonMapa);
        addComponent(3, nome);
        addComponent(4, descricion);
        addComponent(5, txtTags);
        indexNC = 5;
        addComponent(6, txtComentario);
        addComponent(7, valoracion);

    }

    /**
     * The border saved in the constructor is what resetFields restores, however often this marks
     * the field.
     */
    public void notificarNomeRecursoObrigatorio(){
        nome.requestFocus();
        nome.getStyle().setBorder(Border.createLineBorder(1, 0xff2222));
    }

    protected final void resetFields(){
        //Forma normal de restaurar os formularios.
        nome.getStyle().setBorder(nomeBorde);
        nome.setText("");
        descricion.setText("");
        txtTags.setText("");
        txtComentario.setText("");
        valoracion.setValoracion(3, true);
        for (int i = 0; i < chksTipoRec.length; i++){
            chksTipoRec[i].setSelected(false);
        }
    }

    private void hideNC(){

        // Checking both the flag and containment means a repeated call does nothing.
        if (nc || contains(containerNC)){
            removeComponent(containerNC);
            revalidate();
            nc = false;
        }

    }

    public void setLocalizacion(Localizacion loc){

        if (loc == null){
            localizacionActual = new Localizacion();
        } else{
            localizacionActual = loc;
        }
        // The map button shows the location text, and actionPerformed compares a pressed button's
        // text with it to recognise this button.
        botonMapa.setText(localizacionActual.formatedString());
    }

    protected final String getNameText(){
        return nome.getText();
    }

    protected final String getDescriptionText(){
        return descricion.getText();
    }

    protected final Comentario buildComment(){
        Usuario u = controller.getUsuarioPropietario();
        int idUsuario = 0;

        if (u != null){
            idUsuario = u.getIdUsuario();
        }

        // A null or empty text gives no comment; otherwise the author is the owner user's id, or 0
        // when there is no owner.
        if (txtComentario.getText() != null && !txtComentario.getText().equals("")){
            return (new Comentario(idUsuario, txtComentario.getText()));
        }

        return null;
    }

    public Localizacion getLocalizacion(){
        return localizacionActual;
    }

    protected final Vector buildTags(){
        Vector tagsXFormato = new Vector();
        String tags = txtTags.getText();
        //Etiquetas separadas por comas, sen o espazo inicial nin o final.
        StringTokenizer tk = new StringTokenizer(tags, ",");
        String itag = null;
        Usuario u = controller.getUsuarioPropietario();
        int idUsuario = (u == null ? 0 : u.getIdUsuario());

        while (tk.hasMoreTokens()){
            itag = tk.nextToken();

            // Only one leading and one trailing space are removed: " a " becomes "a", but "  a"
            // keeps one space.
            if (itag.startsWith(" ")){
                itag = itag.substring(1, itag.length());
            }

            if (itag.endsWith(" ")){
                itag = itag.substring(0, itag.length() - 1);
            }

            // As in buildComment and buildRating, without an owner user the author id is 0.
            tagsXFormato.addElement(new Tag(idUsuario, itag));
        }

        CheckBox chk = null;

        // Each checked type box adds a tag named after its label, with the predefined type read
        // from its tipo property.
        for (int i = 0; i < chksTipoRec.length; i++){
            chk = chksTipoRec[i];

            if (chk.isSelected()){
                Tag tg = new Tag(idUsuario, chk.getText());
                tg.setPredefinida(((Integer) chk.getClientProperty("tipo")).intValue());
                tagsXFormato.addElement(tg);
            }
        }

        // With no typed tags and no checked box, a single fallback tag named by the poi string is
        // added, so the vector returned is never empty.
        if (tagsXFormato.size() == 0){
            tagsXFormato.addElement(new Tag(idUsuario, controller.getString("poi")));
        }

        return tagsXFormato;
    }

    public void focusGained(Component component){

        // The type grid is shown only for the tags field and hidden for name, description and
        // comment; focus on the rating or the map button leaves it as it is.
        if (component.equals(nome)){
            getComponentForm().setTitle(titleNome);
            hideNC();
        } else if (component.equals(descricion)){
            getComponentForm().setTitle(titleDesc);
            hideNC();
        } else if (component.equals(txtTags)){
            getComponentForm().setTitle(titleTags);
            showNC();
        } else if (component.equals(txtComentario)){
            getComponentForm().setTitle(titleComentario);
            hideNC();
        } else if (component.equals(valoracion)){
            getComponentForm().setTitle("Puntuación");
        } else if (component.equals(botonMapa)){
            getComponentForm().setTitle("Localización manual");
        }

        // Runs after the base title is set, so a subclass can replace the title for its own
        // controls.
        updateTitleFor(component);
    }

    public void focusLost(Component component){

    }

    public void actionPerformed(ActionEvent e){

        if (e.getCommand() != null){

            // Command 98 takes the last manually chosen location and returns to the entry form;
            // CompIntroducirImpl registers 98 as the back option when it handles 99.
            switch (e.getCommand().getId()){
            case 99:
                openManualLocation();
                break;
            case 98:
                setLocalizacion(controller.obterUltimaLocalizacionManual());
                controller.mostrarFormIntroducir();
                break;
            }
        } else{
            // Without a command the source is cast to Button, and check boxes are Buttons too;
            // only a text equal to the map button's current text opens the map.
            String btntxt = ((Button) e.getSource()).getText();

            if (btntxt.equals(botonMapa.getText())){
                openManualLocation();
            }
        }

        // Reached for every event after the base handling above, with the command possibly null.
        handleAction(e.getCommand(), e.getSource());
    }

    private void openManualLocation(){
        controller.iniciarMapaLocalizacionManual();
        controller.mostrarMapaLocalizacionManual();
    }

    private void showNC(){

        if (!nc || !contains(containerNC)){
            // A placeholder label sized like the grid is inserted, then swapped for the grid with
            // no transition.
            etNC.setSize(containerNC.getPreferredSize());
            addComponent(indexNC, etNC);
            replace(etNC, containerNC, CommonTransitions.createEmpty());
            // Focus moves down from the tags field to the comment, and up into the grid's second
            // row.
            txtTags.setNextFocusDown(txtComentario);
            txtTags.setNextFocusUp(chkPatrimonio);
            nc = true;
        }
    }

    protected final Valoracion buildRating(){

        Usuario puser = controller.getUsuarioPropietario();
        int idUsuario = (puser == null ? 0 : puser.getIdUsuario());

        // The rating is the selected star index plus one, so index 2 gives 3.
        return new Valoracion(idUsuario, valoracion.getValoracion());
    }

    /**
     * Called from this constructor after the shared controls exist and before addCustomControls,
     * so it runs before any subclass field initializers.
     */
    protected abstract void createControls();

    /**
     * Must add the subclass controls at indices 0 and 1, since the shared fields are inserted
     * after them.
     */
    protected abstract int addCustomControls();

    /**
     * Receives every action event after the base handling; c is null for plain button presses, and
     * o is the event source.
     */
    protected abstract void handleAction(Command c, Object o);

    protected abstract void updateTitleFor(Component pf);

    /**
     * Devolve un recurso con a información feita nos controis xeneral e a especializada que corresponda
     */
    public abstract Recurso getParametrosNovoRecurso();
}
