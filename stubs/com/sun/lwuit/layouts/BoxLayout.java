/*
 * Stand-in for LWUIT's layouts.BoxLayout (com.sun.lwuit), written for this app from its callers.
 * Y_AXIS: children stacked at their preferred heights, full width. X_AXIS: a row at their
 * preferred widths, full height. Hidden children take no room.
 */
package com.sun.lwuit.layouts;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.geom.Dimension;

public class BoxLayout extends Layout {
    public static final int X_AXIS = 1;
    public static final int Y_AXIS = 2;
    private final int axis;

    public BoxLayout(int axis) {
        this.axis = axis;
    }

    public void layoutContainer(Container parent) {
        int[] a = area(parent);
        int pos = axis == X_AXIS ? a[0] : a[1];
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponentAt(i);
            if (!c.isVisible()) {
                place(c, 0, 0, 0, 0);
            } else if (axis == X_AXIS) {
                int w = outerW(c);
                place(c, pos, a[1], w, a[3]);
                pos += w;
            } else {
                int h = outerH(c);
                place(c, a[0], pos, a[2], h);
                pos += h;
            }
        }
    }

    public Dimension getPreferredSize(Container parent) {
        int w = 0, h = 0;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponentAt(i);
            if (c.isVisible()) {
                if (axis == X_AXIS) {
                    w += outerW(c);
                    h = Math.max(h, outerH(c));
                } else {
                    w = Math.max(w, outerW(c));
                    h += outerH(c);
                }
            }
        }
        return withInsets(parent, w, h);
    }
}
