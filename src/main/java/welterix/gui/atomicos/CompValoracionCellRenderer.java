/*
 * Draws a rating widget's stars, one list cell per star, reusing this single label for every cell.
 * Each model value is a Boolean; in editable mode the stars follow the list selection instead, and
 * the focus highlight shows a small star only when editable.
 */
package welterix.gui.atomicos;

import com.sun.lwuit.Component;
import com.sun.lwuit.List;
import com.sun.lwuit.list.DefaultListCellRenderer;
import com.sun.lwuit.plaf.Border;

/**
 * CellRenderer utilizado polos estados da lista de estados que debuxa as
 * estrelas de valoración.
 */
final class CompValoracionCellRenderer extends DefaultListCellRenderer {

    private final CompValoracion valoracion;

    public CompValoracionCellRenderer(CompValoracion valoracion) {
        this.valoracion = valoracion;
        getStyle().setBgTransparency(0);
        getStyle().setBorder(Border.createEmpty());
        getStyle().setMargin(0, 0, 1, 0);
        setText("");
    }

    public Component getListCellRendererComponent(List list, Object value, int index, boolean isSelected) {
        Boolean estrelaPintada = (Boolean) value;
        if (CompValoracion.isEditable(valoracion)) {
            // Cells up to and including the selected index are filled: with index 2 selected,
            // cells 0, 1 and 2 show the filled star and later cells the empty one.
            setIcon(index <= list.getSelectedIndex() ? CompValoracion.filledStarOf(valoracion) : CompValoracion.emptyStarOf(valoracion));
        } else {
            setIcon(estrelaPintada.booleanValue() ? CompValoracion.filledStarOf(valoracion) : CompValoracion.emptyStarOf(valoracion));
        }
        return this;
    }

    public Component getListFocusComponent(List list) {
        setFocus(true);
        if (CompValoracion.isEditable(valoracion)) {
            setIcon(CompValoracion.controllerOf(valoracion).icons().getEstrela16());
        } else {
            setIcon(null);
        }
        return this;
    }
}
