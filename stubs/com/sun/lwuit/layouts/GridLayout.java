/*
 * Stand-in for LWUIT's layouts.GridLayout (com.sun.lwuit), written for this app from its callers.
 * Equal cells filled left to right, top to bottom; extra rows are added when needed.
 */
package com.sun.lwuit.layouts;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.geom.Dimension;

public class GridLayout extends Layout {
    private final int rows, columns;

    public GridLayout(int rows, int columns) {
        this.rows = Math.max(1, rows);
        this.columns = Math.max(1, columns);
    }

    private int rows(Container parent) {
        return Math.max(rows, (parent.getComponentCount() + columns - 1) / columns);
    }

    public void layoutContainer(Container parent) {
        int[] a = area(parent);
        int r = rows(parent), cw = a[2] / columns, ch = a[3] / r;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            place(parent.getComponentAt(i), a[0] + (i % columns) * cw, a[1] + (i / columns) * ch, cw, ch);
        }
    }

    public Dimension getPreferredSize(Container parent) {
        int w = 0, h = 0;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponentAt(i);
            w = Math.max(w, outerW(c));
            h = Math.max(h, outerH(c));
        }
        return withInsets(parent, w * columns, h * rows(parent));
    }
}
