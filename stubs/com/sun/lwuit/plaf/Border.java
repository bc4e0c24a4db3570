/*
 * Stand-in for LWUIT's plaf.Border (com.sun.lwuit), written for this app from its callers.
 * Empty or a solid line; a line border takes its thickness inside the component, like padding.
 */
package com.sun.lwuit.plaf;

import com.sun.lwuit.Component;
import com.sun.lwuit.Graphics;

public class Border {
    private final int thickness, color;

    private Border(int thickness, int color) {
        this.thickness = Math.max(0, thickness);
        this.color = color;
    }

    public static Border createEmpty() {
        return new Border(0, 0);
    }

    public static Border createLineBorder(int thickness, int rgb) {
        return new Border(thickness, rgb);
    }

    public int getThickness() {
        return thickness;
    }

    public void paint(Graphics g, Component c) {
        int t = Math.min(thickness, Math.min(c.getWidth(), c.getHeight()) / 2);
        if (t <= 0) {
            return;
        }
        int x = c.getX(), y = c.getY(), w = c.getWidth(), h = c.getHeight();
        int a = g.getAlpha();
        g.setAlpha(255);
        g.setColor(color);
        g.fillRect(x, y, w, t);
        g.fillRect(x, y + h - t, w, t);
        g.fillRect(x, y + t, t, h - 2 * t);
        g.fillRect(x + w - t, y + t, t, h - 2 * t);
        g.setAlpha(a);
    }
}
