package welterix.gui.rendering;

import com.sun.lwuit.Container;
import com.sun.lwuit.layouts.Layout;

/**
 * Container styled as "slide" for list items
 */
final class ResultadoSlidePanel extends Container {

    /**
     * The renderer argument is not stored; only the layout is used.
     */
    ResultadoSlidePanel(ResultadoRenderer r, Layout l) {
        super(l);
    }
    /**
     * @inheritDoc
     */
    public final String getUIID() {
        return "slide";
    }

}
