package welterix.gui;

import com.sun.lwuit.Component;
import com.sun.lwuit.List;
import com.sun.lwuit.list.DefaultListCellRenderer;

import welterix.gui.atomicos.ListElement;

/** 
 * Renderer customizado que muestra el icono de cada elemento;
 * el texto solo se muestra en pantallas tactiles.
 * 
 * @see welterix.gui.atomicos.ListElement
 */
final class PrincipalListRenderer extends DefaultListCellRenderer {

    private final FormPrincipal principal;

    /**
     * Icon above the text, centred, with a transparent background. The text starts empty and is
     * set per cell only on touch screens.
     */
    public PrincipalListRenderer(FormPrincipal formIni) {
        principal = formIni;
        setTextPosition(Component.BOTTOM);
        setAlignment(Component.CENTER);
        getStyle().setBgTransparency(0);
        getStyle().setPadding(0, 0, 3, 1);
        getStyle().setMargin(0, 0, 0, 0);
        setText(null);
    }

    public Component getListCellRendererComponent(List list, Object value, int index, boolean isSelected) {
        ListElement resElement = (ListElement) value;
        setIcon(resElement.icono);
        // Without a touch screen the cell shows only its icon, and the title label names the
        // selected entry instead.
        if (FormPrincipal.isTouchScreen(principal)) {
            setText(resElement.txt);
            // Seleccionar el fondo translucido
            if (isSelected) {
                // A selected cell gets a translucent background (60). The reset to 0 is needed
                // because the same renderer instance draws every cell.
                getStyle().setBgTransparency(60);
            } else {
                getStyle().setBgTransparency(0);
            }
        } else {
            // Cuando no se tiene touchscreen se usa el label del titulo
            if (isSelected) {
                FormPrincipal.getTitleLabel(principal).setText(resElement.txt);
            }
        }
        return this;
    }

    /**
     * Clears the icon and text so the focus highlight draws nothing over the cell.
     */
    public Component getListFocusComponent(List list) {
        setIcon(null);
        setText(null);
        return this;
    }
}
