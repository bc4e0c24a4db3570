/*
 * Draws overlay icons above a form as its glass pane: left and right scroll arrows on each
 * registered component, a down arrow under one component, and a star over a list whose selected
 * Recurso is recommended. The constructor loads the icons and installs the painter. The other
 * methods only change the state that paint reads on the next repaint.
 */
package welterix.gui.atomicos;

import com.sun.lwuit.Component;
import com.sun.lwuit.Form;
import com.sun.lwuit.Graphics;
import com.sun.lwuit.Image;
import com.sun.lwuit.List;
import com.sun.lwuit.Painter;
import com.sun.lwuit.geom.Rectangle;
import com.sun.lwuit.painter.PainterChain;

import welterix.appc.UIController;
import welterix.model.csdm.Recurso;

import java.util.Vector;

public class GlassPaneFormPrincipal implements Painter {

    private Vector arrowTargets = new Vector();
    private Component downArrowTarget;
    private Image scrollLeftIcon;
    private Image scrollRightIcon;
    private Image belowIcon;
    private Image faintBelowIcon;
    private Image starIcon;
    private int arrowWidth;
    private boolean alpha = false;
    private List lstV;

    public GlassPaneFormPrincipal(UIController controller, Form pnlPrincipal) {
        scrollLeftIcon = controller.icons().getScrollLeft();
        scrollRightIcon = controller.icons().getScrollRight();
        belowIcon = controller.icons().getAbaixo();
        // The faint copy is built once, so toggling alpha costs nothing per paint.
        faintBelowIcon = belowIcon.modifyAlpha((byte) 90);
        starIcon = controller.icons().getEstrela16();

        PainterChain.installGlassPane(pnlPrincipal, this);
        arrowWidth = scrollLeftIcon.getWidth();
    }

    public void paint(Graphics g, Rectangle rect) {
        int y;
        for (int iter = 0; iter < arrowTargets.size(); iter++) {
            Component cmp = (Component) arrowTargets.elementAt(iter);
            if (cmp == null) {
                // Decrementing iter after removal keeps the element that shifts into this slot
                // from being skipped.
                arrowTargets.removeElementAt(iter--);
            } else {
                int leftX = cmp.getAbsoluteX();
                y = cmp.getAbsoluteY() + cmp.getHeight() / 2;
                g.drawImage(scrollLeftIcon, leftX, y);
                // The right arrow ends flush with the component's right edge, e.g. x 10, width
                // 200, arrow 16 gives 194.
                leftX += cmp.getWidth() - arrowWidth;
                g.drawImage(scrollRightIcon, leftX, y);
            }
        }
        if (downArrowTarget != null) {
            // X comes from half the target's width minus the arrow width, e.g. width 240, arrow 16
            // gives 104. The icon sits 2 pixels above the target's bottom.
            y = downArrowTarget.getWidth() / 2 - arrowWidth;
            g.drawImage(alpha ? faintBelowIcon : belowIcon, y, downArrowTarget.getAbsoluteY() + downArrowTarget.getHeight() - 2);
        }
        if(lstV != null){
            Recurso r = (Recurso)lstV.getSelectedItem();
            if(r != null && r.isRecomendado()){
                g.drawImage(starIcon, lstV.getWidth()-32, lstV.getAbsoluteY());
            }
        }
    }

    /**
     * Only one list is tracked; a later call replaces it.
     */
    public void addStarToResources(List lstV) {
        this.lstV = lstV;
    }

    public void setAlpha(boolean a) {
        alpha = a;
    }

    public void addArrowsTo(Component c) {
        arrowTargets.addElement(c);
    }

    public void removeArrowsFrom(Component c) {
        arrowTargets.removeElement(c);
    }

    public void addArrowsDownTo(Component c) {
        downArrowTarget = c;
    }
}
