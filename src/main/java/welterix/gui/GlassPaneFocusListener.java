package welterix.gui;

import com.sun.lwuit.Component;
import com.sun.lwuit.events.FocusListener;

import welterix.gui.atomicos.GlassPaneFormPrincipal;

/**
 * Cambia el color del texto del titulo y la transparencia del glasspane
 * al ganar o perder el foco.
 * @see welterix.gui.atomicos.GlassPaneFormPrincipal
 */
final class GlassPaneFocusListener implements FocusListener {
    
    /**
     * The title label is white and the glass pane drops its alpha while focused. On focus loss the
     * label turns grey and the alpha comes back.
     */
    private final FormPrincipal principal;
    private final GlassPaneFormPrincipal glassPane;
    
    GlassPaneFocusListener(FormPrincipal f,GlassPaneFormPrincipal g) {
        principal = f;
        glassPane = g;
    }
    
    /**
     * Changes the label color
     */
    public void focusGained(Component cmp) {
        FormPrincipal.getTitleLabel(principal).getStyle().setFgColor(0xFFFFFF);
        glassPane.setAlpha(false);
    }

    public void focusLost(Component cmp) {
        FormPrincipal.getTitleLabel(principal).getStyle().setFgColor(0x999999);
        glassPane.setAlpha(true);
    }
}
