/* Stand-in for LWUIT's geom.Rectangle (com.sun.lwuit), written for this app from its callers. */
package com.sun.lwuit.geom;

public class Rectangle {
    private int x, y;
    private Dimension size;

    public Rectangle(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        size = new Dimension(width, height);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public Dimension getSize() {
        return size;
    }
}
