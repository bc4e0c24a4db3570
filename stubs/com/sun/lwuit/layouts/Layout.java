/*
 * Stand-in for LWUIT's layouts.Layout (com.sun.lwuit), written for this app from its callers.
 * Layouts place the children inside the parent's insets (padding + border), leaving each child's
 * margins around it, in an area of getLayoutWidth() x getLayoutHeight() (larger than the parent
 * when it scrolls). Children's x/y are relative to the parent's top-left.
 */
package com.sun.lwuit.layouts;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.geom.Dimension;

public abstract class Layout {
    public abstract void layoutContainer(Container parent);

    public abstract Dimension getPreferredSize(Container parent);

    /** Called when a component is added with a constraint (BorderLayout keeps it). */
    public void addLayoutComponent(Object constraint, Component comp, Container parent) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Object getComponentConstraint(Component comp) {
        return null;
    }

    static int inset(Component c, int side) {
        return c.getStyle().getInset(side);
    }

    static int margin(Component c, int side) {
        return c.getStyle().getMargin(side);
    }

    /** Horizontal (margins) of a child plus its preferred width. */
    static int outerW(Component c) {
        return c.getPreferredW() + margin(c, Component.LEFT) + margin(c, Component.RIGHT);
    }

    static int outerH(Component c) {
        return c.getPreferredH() + margin(c, Component.TOP) + margin(c, Component.BOTTOM);
    }

    /** Places c in the cell (x, y, w, h), inside its margins. */
    static void place(Component c, int x, int y, int w, int h) {
        int ml = margin(c, Component.LEFT), mt = margin(c, Component.TOP);
        c.setX(x + ml);
        c.setY(y + mt);
        c.setWidth(Math.max(0, w - ml - margin(c, Component.RIGHT)));
        c.setHeight(Math.max(0, h - mt - margin(c, Component.BOTTOM)));
    }

    static Dimension withInsets(Container p, int w, int h) {
        return new Dimension(w + inset(p, Component.LEFT) + inset(p, Component.RIGHT),
                h + inset(p, Component.TOP) + inset(p, Component.BOTTOM));
    }

    /** Inner area of the parent: {x, y, width, height}. */
    static int[] area(Container p) {
        int l = inset(p, Component.LEFT), t = inset(p, Component.TOP);
        return new int[] {l, t, p.getLayoutWidth() - l - inset(p, Component.RIGHT),
                p.getLayoutHeight() - t - inset(p, Component.BOTTOM)};
    }
}
