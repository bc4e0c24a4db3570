/*
 * Displays a star rating as a horizontal list of five Boolean entries, TRUE for a filled star,
 * drawn by a companion renderer with the filled and grey star images. Each setValoracion overload
 * rebuilds the model: from a single value, from one Valoracion, or from the integer average of a
 * Vector. The rating read back is the list's selected index plus one, and only the int setter,
 * also reached through the Valoracion overload, moves the selection. Package-level static
 * accessors let the companion list and renderer read the listener, the editable flag, the images
 * and the controller.
 */
package welterix.gui.atomicos;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.List;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.events.FocusListener;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.list.DefaultListModel;
import com.sun.lwuit.list.ListCellRenderer;
import com.sun.lwuit.list.ListModel;
import com.sun.lwuit.plaf.Border;

import welterix.appc.UIController;
import welterix.model.csdm.Valoracion;

import java.util.Vector;

/**
 * Permite a visualización das valoracións e permitir introducir unha das estrelas segundo o manexo do teléfono.
 */
public final class CompValoracion extends Container implements ActionListener, FocusListener{


    private List lst;
    private ListCellRenderer renderer;
    private ListModel model;

    private boolean editable = false;
    /**
     * Refilled by each setter and wrapped in a new DefaultListModel every time.
     */
    private Vector valores = new Vector(5);
    private UIController controller;
    private FocusListener fl;
    private Image imgEstrela;
    private Image imgEstrelaGris;

    public CompValoracion(UIController ctrl){
        this(ctrl, null);
    }

    public CompValoracion(UIController ctrl, String titulo){
        super();
        this.controller = ctrl;
        imgEstrela = ctrl.icons().getEstrela16();
        imgEstrelaGris = ctrl.icons().getEstrelaGris16();
        ctrl.icons().getEstrela().scaledSmallerRatio(12, 12);
        ctrl.icons().getEstrelaGris().scaledSmallerRatio(12, 12);
        setLayout(new BoxLayout(BoxLayout.X_AXIS));
        // The list and the renderer receive this component so they can read its state through the
        // static accessors below.
        lst = new CompValoracionFocusList(this);
        renderer = new CompValoracionCellRenderer(this);
        lst.setListCellRenderer(renderer);
        lst.setOrientation(List.HORIZONTAL);
        lst.setFixedSelection(List.FIXED_NONE);
        lst.getStyle().setBgTransparency(0);
        getStyle().setBorder(Border.createEmpty(), true);
        getStyle().setMargin(0, 0, 0, 0);
        lst.setItemGap(0);
        lst.addFocusListener(this);

        if (titulo != null){
            final Label lbl = new Label(titulo);
            addComponent(lbl);
        }

        addComponent(lst);
    }

    public final int getValoracion(){
        // Selected index 2 gives 3.
        return 1 + lst.getSelectedIndex();
    }

    public final void setValoracion(Valoracion v, boolean permitirEdicion){
        // v must not be null; its value goes through the int setter.
        setValoracion(v.getValor(), permitirEdicion);
    }

    /**
     * Mostra a media das valoracións recibidas.
     * @param val Valoracións das que se calcula a media; pode ser null.
     * @param permitirEdicion Se pon false, non se editará o control.
     */
    public final void setValoracion(Vector val, boolean permitirEdicion){
        editable = permitirEdicion;
        lst.setEnabled(permitirEdicion);
        int valorPartial = 0;
        if (val != null){
        for (int i = 0; i < val.size(); i++){
            valorPartial += (((Valoracion)val.elementAt(i)).getValor());
        }
    }
        // Integer average: ratings 4 and 5 sum to 9 and give 4 stars, while null or empty gives 0;
        // the selection is left as it was.
        int media = (val==null || val.size() == 0? 0 : valorPartial / val.size());
        valores.removeAllElements();
        int j = 0;
        for (int i = 0; i < media; i++, j++){
            valores.addElement(Boolean.TRUE);
        }

        // Entries after the filled ones are padded with FALSE up to five.
        for (int i = j; i < 5; i++){
            valores.addElement(Boolean.FALSE);
        }
        model = new DefaultListModel(valores);
        lst.setModel(model);
        lst.refreshTheme();
    }

    /**
     * Permite a edición no control. Se a edición carece de sentido (Valoración xa feita) mellor emprego setValoracion(Valoracion) ou o outro por se usaramos (null,false)
     * @param val Valor actual das valoracións.
     * @param permitirEdicion Se pon false, non se editará o control.
     */
    public final void setValoracion(int val, boolean permitirEdicion){
        editable = permitirEdicion;
        lst.setEnabled(permitirEdicion);
        valores.removeAllElements();
        int j = 0;
        for (int i = 0; i < val; i++, j++){
            valores.addElement(Boolean.TRUE);
        }

        for (int i = j ; i < 5; i++){
            valores.addElement(Boolean.FALSE);
        }

        model = new DefaultListModel(valores);
        lst.setModel(model);
        // A value of 0 still selects index 0, which reads back as 1; a value of 3 gives TRUE,
        // TRUE, TRUE, FALSE, FALSE with index 2 selected.
        lst.setSelectedIndex(val==0?0:val-1);
        lst.refreshTheme();
    }

    public final void actionPerformed(ActionEvent ev){
    }

    public final void setFocusListener(FocusListener focusListener){
        this.fl = focusListener;
    }

    public final void focusGained(Component component){
        // Gaining focus raises the background opacity to 100 and losing it lowers it to 25, which
        // acts as a highlight.
        getStyle().setBgTransparency(100);
        lst.getStyle().setBgTransparency(100);
    }

    public final void focusLost(Component component){
        getStyle().setBgTransparency(25);
        lst.getStyle().setBgTransparency(25);
    }

    /**
     * These static accessors give classes in the package read access to the private state.
     */
    static FocusListener focusListenerOf(CompValoracion valoracion){
        return valoracion.fl;
    }

    static boolean isEditable(CompValoracion valoracion){
        return valoracion.editable;
    }

    static Image filledStarOf(CompValoracion valoracion){
        return valoracion.imgEstrela;
    }

    static Image emptyStarOf(CompValoracion valoracion){
        return valoracion.imgEstrelaGris;
    }

    static UIController controllerOf(CompValoracion valoracion){
        return valoracion.controller;
    }
}
