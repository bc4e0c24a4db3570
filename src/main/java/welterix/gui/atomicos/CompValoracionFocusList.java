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
    protected final void b(Graphics g) {
    }

    protected final void c(Graphics g) {
    }

    protected final void a(Graphics g) {
    }

    /**
     * Forwards focus changes to the owner's listener, if one is set, with the owner as the source.
     */
    protected final void g() {
        if (CompValoracion.focusListenerOf(owner) != null) {
            CompValoracion.focusListenerOf(owner).focusGained(owner);
        }
    }

    protected final void h() {
        if (CompValoracion.focusListenerOf(owner) != null) {
            CompValoracion.focusListenerOf(owner).focusLost(owner);
        }
    }

}
