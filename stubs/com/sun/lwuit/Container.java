/*
 * Stand-in for LWUIT's Container (com.sun.lwuit), written for this app from its callers.
 * Layout is lazy: a container in a form is laid out again on every repaint of the screen (so
 * add/remove plus repaint() is enough), a detached one (a list cell) whenever it is painted.
 * A scrollable container lays its children out in the larger of its size and their preferred
 * size and paints them shifted by the scroll offset.
 */
package com.sun.lwuit;

import com.sun.lwuit.animations.Transition;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.layouts.Layout;
import com.sun.lwuit.plaf.Style;

import java.util.Vector;

public class Container extends Component {
    final Vector children = new Vector();
    private Layout layout;
    boolean scrollableX, scrollableY;
    int scrollX, scrollY;
    private int layoutWidth, layoutHeight, laidW = -1, laidH = -1, laidFrame = -1;

    public Container() {
        this(new BoxLayout(BoxLayout.Y_AXIS));
    }

    public Container(Layout layout) {
        uiid = "Container";
        setFocusable(false);
        this.layout = layout;
    }

    /** Where the public child operations act (a Form's content pane). */
    Container content() {
        return this;
    }

    public void setLayout(Layout l) {
        content().layout = l;
        repaint();
    }

    public Layout getLayout() {
        return content().layout;
    }

    // ---- children

    public void addComponent(Component c) {
        Container t = content();
        t.insert(t.children.size(), null, c);
    }

    public void addComponent(Object constraint, Component c) {
        Container t = content();
        t.insert(t.children.size(), constraint, c);
    }

    public void addComponent(int index, Component c) {
        content().insert(index, null, c);
    }

    void insert(int index, Object constraint, Component c) {
        // A component that already has a parent is moved here, where LWUIT throws
        // IllegalArgumentException instead.
        if (c.parent != null) {
            c.parent.remove(c);
        }
        // An index out of range is clamped to the ends here, where LWUIT's Vector insert throws.
        children.insertElementAt(c, Math.max(0, Math.min(index, children.size())));
        c.parent = this;
        if (layout != null) {
            layout.addLayoutComponent(constraint, c, this);
        }
        Form f = getComponentForm();
        if (f != null && Display.getInstance().isOnScreen(f)) {
            f.initTree(c);
        }
        repaint();
    }

    public void removeComponent(Component c) {
        Container t = content();
        if (c.parent == t) {
            t.remove(c);
        }
    }

    void remove(Component c) {
        Form f = getComponentForm();
        if (f != null) {
            f.removing(c);
        }
        children.removeElement(c);
        if (layout != null) {
            layout.removeLayoutComponent(c);
        }
        c.parent = null;
        repaint();
    }

    public void removeAll() {
        Container t = content();
        while (t.children.size() > 0) {
            t.remove((Component) t.children.lastElement());
        }
    }

    /** True for this container itself and anything inside it. */
    public boolean contains(Component c) {
        for (Component p = c; p != null; p = p.parent) {
            if (p == this) {
                return true;
            }
        }
        return false;
    }

    /** The new component takes the old one's slot (index and constraint); the swap is instant. */
    public void replace(Component old, Component c, Transition t) {
        Container p = old.parent;
        if (p != null) {
            int index = p.children.indexOf(old);
            Object constraint = p.layout == null ? null : p.layout.getComponentConstraint(old);
            boolean focused = old.hasFocus();
            p.remove(old);
            p.insert(index, constraint, c);
            Form f = p.getComponentForm();
            if (focused && f != null && c.isFocusable()) {
                f.setFocused(c);
            }
        }
    }

    public void replaceAndWait(Component old, Component c, Transition t) {
        // This returns at once with no animation, while LWUIT blocks until the transition has
        // finished.
        replace(old, c, t);
    }

    public Component getComponentAt(int index) {
        return (Component) content().children.elementAt(index);
    }

    public int getComponentCount() {
        return content().children.size();
    }

    public int getComponentIndex(Component c) {
        return content().children.indexOf(c);
    }

    // ---- scrolling

    public void setScrollable(boolean b) {
        content().scrollableX = false;
        content().scrollableY = b;
    }

    public void setScrollableX(boolean b) {
        content().scrollableX = b;
    }

    public void setScrollableY(boolean b) {
        content().scrollableY = b;
    }

    public boolean isScrollableX() {
        return content().scrollableX;
    }

    public boolean isScrollableY() {
        return content().scrollableY;
    }

    /** Scrolls so that the area (in this container's unscrolled coordinates) is visible. */
    void scrollToShow(int ax, int ay, int aw, int ah) {
        if (scrollableY) {
            if (ay + ah > scrollY + getHeight()) {
                scrollY = ay + ah - getHeight();
            }
            if (ay < scrollY) {
                scrollY = ay;
            }
        }
        if (scrollableX) {
            if (ax + aw > scrollX + getWidth()) {
                scrollX = ax + aw - getWidth();
            }
            if (ax < scrollX) {
                scrollX = ax;
            }
        }
        clampScroll();
    }

    /** Scrolls by dy (dx) pixels if possible; true if it moved. */
    boolean scrollBy(int dx, int dy) {
        int ox = scrollX, oy = scrollY;
        if (scrollableX) {
            scrollX += dx;
        }
        if (scrollableY) {
            scrollY += dy;
        }
        clampScroll();
        return ox != scrollX || oy != scrollY;
    }

    private void clampScroll() {
        scrollX = Math.max(0, Math.min(scrollX, layoutWidth - getWidth()));
        scrollY = Math.max(0, Math.min(scrollY, layoutHeight - getHeight()));
    }

    // ---- layout

    /** The size the layout fills: the container's own, or its preferred size along a scrolling axis. */
    public int getLayoutWidth() {
        return layoutWidth;
    }

    public int getLayoutHeight() {
        return layoutHeight;
    }

    /** Lays out the children, then the child containers. */
    public void layoutContainer() {
        layoutChildren();
        for (int i = 0; i < children.size(); i++) {
            Object c = children.elementAt(i);
            if (c instanceof Container) {
                ((Container) c).layoutContainer();
            }
        }
        laidW = getWidth();
        laidH = getHeight();
        laidFrame = Display.frame;
    }

    /** Sets the children's bounds (a Form places its title and content pane instead). */
    void layoutChildren() {
        layoutWidth = getWidth();
        layoutHeight = getHeight();
        if (layout != null) {
            if (scrollableX || scrollableY) {
                Dimension d = layout.getPreferredSize(this);
                layoutWidth = scrollableX ? Math.max(layoutWidth, d.getWidth()) : layoutWidth;
                layoutHeight = scrollableY ? Math.max(layoutHeight, d.getHeight()) : layoutHeight;
            }
            layout.layoutContainer(this);
        }
        clampScroll();
    }

    public void revalidate() {
        Form f = getComponentForm();
        if (f != null) {
            f.layoutContainer();
        } else {
            layoutContainer();
        }
        repaint();
    }

    protected Dimension calcPreferredSize() {
        return layout == null ? super.calcPreferredSize() : layout.getPreferredSize(this);
    }

    /** Paints the children; a stale layout is redone first. */
    public void paint(Graphics g) {
        if (laidFrame != Display.frame || laidW != getWidth() || laidH != getHeight() || getComponentForm() == null) {
            layoutContainer();
        }
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        if (scrollableX || scrollableY) {
            Style s = getStyle();
            g.clipRect(getX() + s.getInset(LEFT), getY() + s.getInset(TOP),
                    getWidth() - s.getInset(LEFT) - s.getInset(RIGHT), getHeight() - s.getInset(TOP) - s.getInset(BOTTOM));
        }
        int tx = getX() - scrollX, ty = getY() - scrollY;
        g.translate(tx, ty);
        for (int i = 0; i < children.size(); i++) {
            ((Component) children.elementAt(i)).paintComponent(g);
        }
        g.translate(-tx, -ty);
        g.setClip(cx, cy, cw, ch);
    }

    protected void paintScrollbars(Graphics g) {
        if (scrollableY && layoutHeight > getHeight() && getHeight() > 0) {
            int h = getHeight(), x = getX() + getWidth() - 3;
            int th = Math.max(8, h * h / layoutHeight), ty = getY() + (h - th) * scrollY / (layoutHeight - h);
            g.setColor(0xc0c0c0);
            g.fillRect(x, getY(), 3, h);
            g.setColor(0x505050);
            g.fillRect(x, ty, 3, th);
        }
    }

    /** The deepest visible component under the absolute point (this if none of the children). */
    Component componentAt(int ax, int ay) {
        for (int i = children.size() - 1; i >= 0; i--) {
            Component c = (Component) children.elementAt(i);
            if (c.isVisible() && c.contains(ax, ay)) {
                return c instanceof Container ? ((Container) c).componentAt(ax, ay) : c;
            }
        }
        return this;
    }
}
