package welterix.gui.atomicos;

import com.sun.lwuit.Graphics;
import com.sun.lwuit.List;

/**
 * Lista utilizada polo CompValoracion; avisa ao listener de foco do
 * compoñente cando gaña ou perde o foco.
 */
final class CompValoracionFocusList extends List {

    private final CompValoracion owner;

    /**
     * Crea un novo CompValoracionFocusList.
     * @param owner widget a ancorar a esta lista.
     */
    CompValoracionFocusList(CompValoracion owner) {
        this.owner = owner;
    }

    /**
     * These overrides of list hooks are empty, so the list draws nothing through them.
     */
    protected final void paintBorder(Graphics g) {
    }

    protected final void paintScrollbars(Graphics g) {
    }

    protected final void paintBackground(Graphics g) {
    }

    /**
     * Forwards focus changes to the owner's listener, if one is set, with the owner as the source.
     */
    protected final void focusGained() {
        if (CompValoracion.focusListenerOf(owner) != null) {
            CompValoracion.focusListenerOf(owner).focusGained(owner);
        }
    }

    protected final void focusLost() {
        if (CompValoracion.focusListenerOf(owner) != null) {
            CompValoracion.focusListenerOf(owner).focusLost(owner);
        }
    }

}
