/*
 * Shows pending notifications as a vertical list drawn by NotificacionCellRenderer, and passes the
 * selected Notificacion to the controller when an item is activated. Icons are fetched once here
 * and read by the renderer through the static accessors, so drawing a cell does no scaling.
 */
package welterix.gui.atomicos;

import com.sun.lwuit.Image;
import com.sun.lwuit.List;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.list.DefaultListModel;

import welterix.appc.UIController;
import welterix.model.csdm.Notificacion;

import java.util.Vector;

/**
 * Listaxe de notificacións.
 */
final public class ListaNotificacions extends List
implements ActionListener {

    private UIController controller;
    private Image procesoIcon;
    private Image datosIcon;
    private Image redeIcon;
    private Image usuarioIcon;
    private Image estrellaIcon;

    public ListaNotificacions(UIController controller, Vector lista) {
        super(new DefaultListModel(lista));
        this.controller = controller;
        setFixedSelection(1);
        setHandlesInput(true);
        setOrientation(List.VERTICAL);
        setListCellRenderer(new NotificacionCellRenderer(this));
        addActionListener(this);
        // Proceso, rede and usuario are scaled here to fit 24x24, while datos and the star come
        // already sized from their stored getters.
        procesoIcon = controller.icons().getProceso().scaledSmallerRatio(24, 24);
        datosIcon = controller.icons().getDatosP();
        redeIcon = controller.icons().getRede().scaledSmallerRatio(24, 24);
        usuarioIcon = controller.icons().getUsuario().scaledSmallerRatio(24, 24);
        estrellaIcon = controller.icons().getEstrela16();
    }

    public void actionPerformed(ActionEvent ev) {
        // Acts on the current selection, so the model must hold only Notificacion objects or this
        // cast fails.
        Notificacion notificacion = (Notificacion) getSelectedItem();
        controller.resolverNotificacion(notificacion);
    }

    static Image getProcesoIcon(ListaNotificacions notificacions) {
        return notificacions.procesoIcon;
    }

    static Image getRedeIcon(ListaNotificacions notificacions) {
        return notificacions.redeIcon;
    }

    static Image getUsuarioIcon(ListaNotificacions notificacions) {
        return notificacions.usuarioIcon;
    }

    static Image getEstrellaIcon(ListaNotificacions notificacions) {
        return notificacions.estrellaIcon;
    }

    static Image getDatosIcon(ListaNotificacions notificacions) {
        return notificacions.datosIcon;
    }
}
