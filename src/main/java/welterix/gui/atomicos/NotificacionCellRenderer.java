/*
 * Draws each notification as an icon chosen by its type plus its message. Unselected cells reuse
 * this label with the message as its text; the selected cell returns a container with this label,
 * icon only, on the west and a three-row text area holding the message in the centre, so longer
 * messages can wrap.
 */
package welterix.gui.atomicos;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Image;
import com.sun.lwuit.List;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.list.DefaultListCellRenderer;

import welterix.model.csdm.Notificacion;

/**
 * CellRenderer utilizado na listaxe de notificacions.
 */
final class NotificacionCellRenderer extends DefaultListCellRenderer {

    private TextArea tea;
    private Image icon;
    private Container cnt;
    private final ListaNotificacions notificaciones;

    public NotificacionCellRenderer(ListaNotificacions notificaciones) {
        this.notificaciones = notificaciones;
        tea = new TextArea(3, 10);
        tea.getStyle().setBgTransparency(150);
        cnt = new Container(new BorderLayout());
        // The renderer adds itself to cnt, so the same label instance is drawn either alone or
        // inside the container.
        cnt.addComponent(BorderLayout.WEST, this);
        cnt.addComponent(BorderLayout.CENTER, tea);
        tea.setGrowByContent(false);
        // As a non-growing cell renderer, the text area keeps the three-row size set above
        // whatever the message length.
        tea.setCellRenderer(true);
    }

    public Component getListCellRendererComponent(List list, Object value, int index, boolean isSelected) {
        Notificacion notificacion = (Notificacion) value;
        // An unknown type leaves the icon from the previous cell unchanged.
        switch (notificacion.getTipo()) {
            case Notificacion.ACTUALIZACIONES_PENDIENTES:
                icon = ListaNotificacions.getProcesoIcon(notificaciones);
                break;
            case Notificacion.INVITACIONES_PENDIENTES:
                icon = ListaNotificacions.getUsuarioIcon(notificaciones);
                break;
            case Notificacion.ENVIOS_CLIENTE_PENDIENTES:
                icon = ListaNotificacions.getRedeIcon(notificaciones);
                break;
            case Notificacion.NUEVAS_RECOMENDACIONES:
                icon = ListaNotificacions.getEstrellaIcon(notificaciones);
                break;
            case Notificacion.GUARDAR_RECURSOS:
                icon = ListaNotificacions.getDatosIcon(notificaciones);
        }
        setIcon(icon);
        if (isSelected) {
            setText(null);
            tea.setText(notificacion.getMensaje());
            return cnt;
        } else {
            setText(notificacion.getMensaje());
            // Set again on every unselected cell because getListFocusComponent changes this same
            // style to 50.
            getStyle().setBgTransparency(80);
            return this;
        }
    }

    public Component getListFocusComponent(List list) {
        setIcon(null);
        setText(null);
        getStyle().setBgTransparency(50);
        return this;
    }
}
