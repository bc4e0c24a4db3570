/*
 * Stand-in for LWUIT's Component (com.sun.lwuit), written for this app from its callers.
 * x/y are relative to the parent; the Graphics given to paint() has the parent's origin, so a
 * component draws at getX()/getY(). Styles are per component copies of the UIManager's style for
 * getUIID(), made on first use. Key codes are raw MIDP codes, pointer coordinates are absolute.
 * As in LWUIT, a component is focusable unless it is a Label or a Container (Button, List and
 * TextArea make themselves focusable again).
 */
package com.sun.lwuit;

import com.sun.lwuit.events.FocusListener;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.plaf.Border;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;

import java.util.Hashtable;
import java.util.Vector;

public class Component {
    public static final int TOP = 0, LEFT = 1, BOTTOM = 2, RIGHT = 3, CENTER = 4;

    private int x, y, width, height;
    Container parent;
    String uiid = "Component";
    private Style style, selectedStyle;
    private Dimension preferredSize;
    private boolean focusable = true, focus, enabled = true, visible = true, handlesInput, cellRenderer;
    private Vector focusListeners;
    private Hashtable clientProperties;
    Component nextFocusUp, nextFocusDown, nextFocusRight;
    /** The form initComponent() was last called for. */
    Form initializedIn;

    public Component() {
    }

    // ---- geometry

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSize(Dimension d) {
        width = d.getWidth();
        height = d.getHeight();
    }

    /** Screen position, taking the parents' scrolling into account. */
    public int getAbsoluteX() {
        return parent == null ? x : parent.getAbsoluteX() - parent.scrollX + x;
    }

    public int getAbsoluteY() {
        return parent == null ? y : parent.getAbsoluteY() - parent.scrollY + y;
    }

    /** True when the absolute point falls inside this component. */
    public boolean contains(int ax, int ay) {
        int cx = getAbsoluteX(), cy = getAbsoluteY();
        return ax >= cx && ay >= cy && ax < cx + width && ay < cy + height;
    }

    public Container getParent() {
        return parent;
    }

    // ---- style

    public String getUIID() {
        return uiid;
    }

    public void setUIID(String id) {
        uiid = id;
        style = null;
        selectedStyle = null;
    }

    public Style getStyle() {
        if (style == null) {
            style = UIManager.getInstance().getComponentStyle(getUIID());
        }
        return style;
    }

    public Style getSelectedStyle() {
        if (selectedStyle == null) {
            selectedStyle = UIManager.getInstance().getComponentSelectedStyle(getUIID());
        }
        return selectedStyle;
    }

    protected Style getCurrentStyle() {
        return focus ? getSelectedStyle() : getStyle();
    }

    /** Keeps the styles set by hand; just lays out and repaints again. */
    public void refreshTheme() {
        repaint();
    }

    /**
     * Ignored in this stub; in LWUIT this turns animated scrolling on or off.
     */
    public void setSmoothScrolling(boolean smooth) {
    }

    // ---- size

    public Dimension getPreferredSize() {
        if (preferredSize != null) {
            return preferredSize;
        }
        Dimension d = calcPreferredSize();
        return d == null ? new Dimension() : d;
    }

    public void setPreferredSize(Dimension d) {
        preferredSize = d;
        repaint();
    }

    public int getPreferredW() {
        return getPreferredSize().getWidth();
    }

    public int getPreferredH() {
        return getPreferredSize().getHeight();
    }

    /** Content size plus insets (padding and border); the override hook. */
    protected Dimension calcPreferredSize() {
        Style s = getStyle();
        return new Dimension(s.getInset(LEFT) + s.getInset(RIGHT), s.getInset(TOP) + s.getInset(BOTTOM));
    }

    // ---- painting

    /** Draws the content only. */
    public void paint(Graphics g) {
    }

    /** Background (bgColor at bgTransparency), paintBackground, paint, paintBorder, paintScrollbars. */
    public void paintComponent(Graphics g) {
        if (!isVisible() || width <= 0 || height <= 0) {
            return;
        }
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(x, y, width, height);
        if (g.getClipWidth() > 0 && g.getClipHeight() > 0) {
            Style s = getCurrentStyle();
            if (s.getBgTransparency() > 0) {
                g.setColor(s.getBgColor());
                g.setAlpha(s.getBgTransparency());
                g.fillRect(x, y, width, height);
            }
            g.setAlpha(255);
            paintBackground(g);
            g.setFont(s.getFont());
            g.setColor(s.getFgColor());
            paint(g);
            g.setAlpha(255);
            paintBorder(g);
            paintScrollbars(g);
        }
        g.setClip(cx, cy, cw, ch);
    }

    protected void paintBackground(Graphics g) {
    }

    protected void paintBorder(Graphics g) {
        Border b = getCurrentStyle().getBorder();
        if (b != null) {
            b.paint(g, this);
        }
    }

    /**
     * Draws nothing in this stub, unlike LWUIT, which draws scrollbars for scrollable components
     * here.
     */
    protected void paintScrollbars(Graphics g) {
    }

    /** Any thread: the screen is painted again on the EDT soon. */
    public void repaint() {
        Display.getInstance().repaintLater();
    }

    // ---- input

    public void keyPressed(int keyCode) {
    }

    public void keyReleased(int keyCode) {
    }

    /** By default a held navigation key acts as repeated presses. */
    public void keyRepeated(int keyCode) {
        int a = Display.getInstance().getGameAction(keyCode);
        if (a == Display.GAME_UP || a == Display.GAME_DOWN || a == Display.GAME_LEFT || a == Display.GAME_RIGHT) {
            keyPressed(keyCode);
        }
    }

    public void pointerPressed(int x, int y) {
    }

    /** By default dragging scrolls the nearest scrollable parent. */
    public void pointerDragged(int x, int y) {
        Form f = getComponentForm();
        if (f != null) {
            f.dragScroll(this, x, y);
        }
    }

    public void pointerReleased(int x, int y) {
    }

    /** True when this component takes that UP/DOWN/LEFT/RIGHT key instead of the form moving focus. */
    protected boolean consumesNavigation(int gameAction) {
        return false;
    }

    public boolean handlesInput() {
        return handlesInput;
    }

    public void setHandlesInput(boolean b) {
        handlesInput = b;
    }

    // ---- focus

    public boolean isFocusable() {
        return focusable;
    }

    public void setFocusable(boolean b) {
        focusable = b;
    }

    public boolean hasFocus() {
        return focus;
    }

    /** Only the flag used for painting with the selected style. */
    public void setFocus(boolean b) {
        focus = b;
    }

    /** Focus in this component's form; remembered if the form is not shown yet. */
    public void requestFocus() {
        Form f = getComponentForm();
        if (f != null) {
            f.setFocused(this);
        }
    }

    public void addFocusListener(FocusListener l) {
        if (focusListeners == null) {
            focusListeners = new Vector();
        }
        focusListeners.addElement(l);
    }

    public void removeFocusListener(FocusListener l) {
        if (focusListeners != null) {
            focusListeners.removeElement(l);
        }
    }

    protected void focusGained() {
    }

    protected void focusLost() {
    }

    void fireFocus(boolean gained) {
        if (gained) {
            focusGained();
        } else {
            focusLost();
        }
        if (focusListeners != null) {
            Object[] ls = new Object[focusListeners.size()];
            focusListeners.copyInto(ls);
            for (int i = 0; i < ls.length; i++) {
                if (gained) {
                    ((FocusListener) ls[i]).focusGained(this);
                } else {
                    ((FocusListener) ls[i]).focusLost(this);
                }
            }
        }
    }

    public void setNextFocusUp(Component c) {
        nextFocusUp = c;
    }

    public void setNextFocusDown(Component c) {
        nextFocusDown = c;
    }

    public void setNextFocusRight(Component c) {
        nextFocusRight = c;
    }

    /** Scrolls the scrollable parents so that this area (relative to this component) shows. */
    protected void scrollRectToVisible(int rx, int ry, int rw, int rh) {
        int ax = x + rx, ay = y + ry;
        for (Container p = parent; p != null; p = p.parent) {
            p.scrollToShow(ax, ay, rw, rh);
            ax += p.getX() - p.scrollX;
            ay += p.getY() - p.scrollY;
        }
    }

    // ---- life cycle and state

    /** Called once the component is part of a shown form. */
    protected void initComponent() {
    }

    /** Called on every animation tick once registered with Form.registerAnimated; true repaints. */
    public boolean animate() {
        return false;
    }

    /** The Form this component is in (a Form returns itself), or null. */
    public Form getComponentForm() {
        Component c = this;
        while (c.parent != null) {
            c = c.parent;
        }
        return c instanceof Form ? (Form) c : null;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean b) {
        enabled = b;
        repaint();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean b) {
        visible = b;
        repaint();
    }

    public boolean isCellRenderer() {
        return cellRenderer;
    }

    public void setCellRenderer(boolean b) {
        cellRenderer = b;
    }

    public void putClientProperty(String key, Object value) {
        if (clientProperties == null) {
            clientProperties = new Hashtable();
        }
        if (value == null) {
            clientProperties.remove(key);
        } else {
            clientProperties.put(key, value);
        }
    }

    public Object getClientProperty(String key) {
        return clientProperties == null ? null : clientProperties.get(key);
    }
}
