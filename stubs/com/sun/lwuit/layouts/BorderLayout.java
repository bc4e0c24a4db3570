/*
 * Stand-in for LWUIT's layouts.BorderLayout (com.sun.lwuit), written for this app from its callers.
 * NORTH/SOUTH at their preferred heights and full width, EAST/WEST at their preferred widths in
 * between, CENTER takes the rest. A second component in a region takes that region over.
 */
package com.sun.lwuit.layouts;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.geom.Dimension;

public class BorderLayout extends Layout {
    public static final String CENTER = "Center";
    public static final String NORTH = "North";
    public static final String SOUTH = "South";
    public static final String EAST = "East";
    public static final String WEST = "West";
    private static final String[] REGIONS = {NORTH, SOUTH, EAST, WEST, CENTER};
    private final Component[] slots = new Component[5];

    /**
     * Any constraint that is not one of the five region names lands in the CENTER slot here,
     * whereas LWUIT's BorderLayout throws IllegalArgumentException for an unknown constraint.
     */
    private static int region(Object constraint) {
        for (int i = 0; i < 4; i++) {
            if (REGIONS[i].equals(constraint)) {
                return i;
            }
        }
        return 4;
    }

    public void addLayoutComponent(Object constraint, Component comp, Container parent) {
        removeLayoutComponent(comp);
        slots[region(constraint)] = comp;
    }

    public void removeLayoutComponent(Component comp) {
        for (int i = 0; i < 5; i++) {
            if (slots[i] == comp) {
                slots[i] = null;
            }
        }
    }

    public Object getComponentConstraint(Component comp) {
        for (int i = 0; i < 5; i++) {
            if (slots[i] == comp) {
                return REGIONS[i];
            }
        }
        return null;
    }

    private Component slot(int i) {
        Component c = slots[i];
        return c != null && c.isVisible() ? c : null;
    }

    public void layoutContainer(Container parent) {
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponentAt(i);
            if (getComponentConstraint(c) == null || !c.isVisible()) {
                place(c, 0, 0, 0, 0);
            }
        }
        int[] a = area(parent);
        int top = a[1], bottom = a[1] + a[3], left = a[0], right = a[0] + a[2];
        Component c = slot(0);
        if (c != null) {
            int h = Math.min(outerH(c), bottom - top);
            place(c, left, top, a[2], h);
            top += h;
        }
        if ((c = slot(1)) != null) {
            int h = Math.min(outerH(c), bottom - top);
            place(c, left, bottom - h, a[2], h);
            bottom -= h;
        }
        if ((c = slot(2)) != null) {
            int w = Math.min(outerW(c), right - left);
            place(c, right - w, top, w, bottom - top);
            right -= w;
        }
        if ((c = slot(3)) != null) {
            int w = Math.min(outerW(c), right - left);
            place(c, left, top, w, bottom - top);
            left += w;
        }
        if ((c = slot(4)) != null) {
            place(c, left, top, right - left, bottom - top);
        }
    }

    public Dimension getPreferredSize(Container parent) {
        int w = 0, h = 0;
        Component c;
        if ((c = slot(4)) != null) {
            w = outerW(c);
            h = outerH(c);
        }
        for (int i = 2; i < 4; i++) {
            if ((c = slot(i)) != null) {
                w += outerW(c);
                h = Math.max(h, outerH(c));
            }
        }
        for (int i = 0; i < 2; i++) {
            if ((c = slot(i)) != null) {
                w = Math.max(w, outerW(c));
                h += outerH(c);
            }
        }
        return withInsets(parent, w, h);
    }
}
