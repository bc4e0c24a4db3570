/*
 * Completes the entry form with a photo: a preview label and a row holding a file-browser button
 * and a camera-capture button sit above the shared fields. Choosing a file and starting a capture
 * exclude each other, each clearing the other's state; fileIntro holds the file text and
 * formCaptura the capture form. getParametrosNovoRecurso gathers the shared fields, takes the
 * capture bytes or the file path, and picks the resource type from the photo or the tags. It
 * clears the entry once the resource has a non-empty name.
 */
package welterix.gui.atomicos;

import com.sun.lwuit.Button;
import com.sun.lwuit.Command;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.layouts.GridLayout;

import welterix.appc.UIController;
import welterix.gui.FormCapture;
import welterix.model.csdm.Comentario;
import welterix.model.csdm.Recurso;
import welterix.model.csdm.Tag;

import java.util.Vector;

public final class CompIntroducirImpl extends CompIntroducirAbstract {    


    private Button buttonAddFile;
    private Button buttonCapture;

    /**
     * Text set by setTextoEngadirFicheiro; non-null means a file was chosen, which makes the new
     * resource a photo.
     */
    private String fileIntro = null;
    private Object pending = null;    
    private Image imaxen;
    private Label labelFoto;
    /**
     * Capture form opened by the capture button and consumed by getParametrosNovoRecurso.
     */
    private FormCapture formCaptura;

    public CompIntroducirImpl(UIController ctrl) {
        super(ctrl);
    }

    public final void setTextoEngadirFicheiro(String txt){

        buttonAddFile.setText(txt);
        fileIntro = txt;
    }

    protected final void updateTitleFor(Component pf){

        if (pf.equals(buttonAddFile)){
            getComponentForm().setTitle(controller.getString("introimpl_attach_exist"));
        } else if (pf.equals(buttonCapture)){
            getComponentForm().setTitle(controller.getString("introimpl_attach_capture"));
        }
    }

    protected final void createControls() {
        // createControls runs inside the superclass constructor, before this class's field
        // initializers, so these fields must stay without initializers or the values set here
        // would be overwritten.
        labelFoto = new Label();
        labelFoto.setAlignment(Label.CENTER);
        buttonAddFile = new Button(controller.getString("navegadorfs"), controller.icons().getIco24());
        buttonAddFile.setPressedIcon(controller.icons().getIco16());
        buttonCapture = new Button(controller.getString("instantanea"), controller.icons().getFoto24());
        buttonCapture.setPressedIcon(controller.icons().getFoto16());
        buttonAddFile.addActionListener(this);
        buttonCapture.addActionListener(this);
    }

    public final Image hasImaxe() {
        return imaxen;
    }

    protected final int addCustomControls() {

        Container buttonsContainer = new Container(new GridLayout(1, 2));
        buttonsContainer.addComponent(buttonAddFile);
        buttonsContainer.addComponent(buttonCapture);
        addComponent(0, labelFoto);
        addComponent(1, buttonsContainer);

        return 1;
    }

    /**
     * O único comportamento diferente é abrir o explorador para localizar un ficheiro.
     */
    protected final void handleAction(Command c, Object val){
        if (c != null){
            switch (c.getId()){
            case 99:
                // Command 99 shows the entry form and registers 98, which the base class handles
                // by taking the last manual location.
                controller.mostrarFormIntroducir();
                //indicar onde volver: captura manual
                controller.hermes().setBackOption(98);
                break;
            case 50:
                break;
            case 51:
                break;
            }
        } else{
            //ataxa aos botóns. Se é o seleccionador de ficheiros o ouvinte...
            if (val.equals(buttonAddFile)){
                // Choosing a file drops any pending capture, so the resource uses the file path;
                // 18 is registered as the back option.
                formCaptura = null;
                controller.mostrarFileBrowser();
                //indicar onde volver: captura manual
                controller.hermes().setBackOption(18);
            } else if (val.equals(buttonCapture)){

                try{
                    // Starting a capture resets the file button and clears the chosen file; the
                    // capture form, sized 320 by 240 with back option 18, reports to this
                    // component.
                    buttonAddFile.setText(controller.getString("navegadorfs"));
                    fileIntro = null;
                    formCaptura = new FormCapture(controller, 18, 320, 240);
                    formCaptura.setObserver(this);
                    formCaptura.show();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    public final void asegurarFoto(Image img){
        this.imaxen = img;
    }

    public final void cambiarIcono(){

        if (imaxen !=null){
            // The preview is scaled to 64 pixels wide; nothing changes while no image is set.
            labelFoto.setIcon(imaxen.scaledWidth(64));
        }
    }

    /**
     * The tags are built before fileIntro and the capture are cleared, and all state is reset at
     * the end, so each call with a name consumes the current entry.
     */
    public final Recurso getParametrosNovoRecurso(){

        Recurso resultado;
        byte[] recursoEnBytes = null;
        // Tags are built first so that the photo tag can be appended to them below.
        Vector etagsXFormato = buildTags();
        
        // The capture's bytes and image take over here, and the capture form is released.
        if (formCaptura !=null){
            recursoEnBytes = formCaptura.getBytes();
            imaxen = formCaptura.getImage();
            formCaptura = null;
        }

        if (recursoEnBytes == null && fileIntro == null){

            // With no photo, a single predefined tag gives the resource type; otherwise the type
            // is PUNTO_INTERES.
            if (etagsXFormato.size() == 1){
                // Example: with only Evento checked and no typed tags, the single tag carries
                // EVENTOS and gives Recurso(EVENTOS); adding a typed tag makes two tags and gives
                // PUNTO_INTERES.
                Tag tagx = (Tag) etagsXFormato.elementAt(0);
                
                //O tipo foto maniféstase con 8.

                if (tagx.getPredefinida() != -1){
                    resultado = new Recurso(tagx.getPredefinida());
                } else{
                    resultado = new Recurso(Recurso.PUNTO_INTERES);
                }
            } else{
                resultado = new Recurso(Recurso.PUNTO_INTERES);
            }
        } else{            
            // A photo from a file or capture always gets type FOTOS and an extra "foto" tag with
            // predefined type FOTOS.
            Tag tg = new Tag(controller.getUsuarioPropietario() == null ? 0 : controller.getUsuarioPropietario().getIdUsuario(), controller.getString("foto"));
            tg.setPredefinida(Recurso.FOTOS);
            resultado = new Recurso(Recurso.FOTOS);
            etagsXFormato.addElement(tg);
            
        }

        resultado.setLocalizacion(super.getLocalizacion());
        resultado.addValoracion(super.buildRating());
        Comentario comentario = super.buildComment();

        if (comentario!= null){
            resultado.addComentario(super.buildComment());
        }
        
        resultado.setTags(etagsXFormato);
        
        resultado.setName(super.getNameText());
        resultado.setDescription(super.getDescriptionText());
        resultado.setBytes(recursoEnBytes);                    
        resultado.setImage(imaxen);
        buttonCapture.setIcon(controller.icons().getFoto24());
        resultado.setURL_LOCAL(fileIntro);
        // On an empty name the capture form is already released, but the file path, image, preview
        // and fields are kept.
        if ("".equals(resultado.getName())){
            return resultado; // refused for its empty name: the entry stays to be completed
        }
        // From here on the entry is cleared, while the location stays as it was set.
        fileIntro = null;
        buttonAddFile.setText(controller.getString("navegadorfs"));
        pending = null;
        imaxen = null;
        labelFoto.setIcon(null);
        resetFields();
        return resultado;
        
    }
}
