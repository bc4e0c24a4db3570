/* Stand-in for LWUIT's geom.Dimension (com.sun.lwuit), written for this app from its callers. */
package com.sun.lwuit.geom;

public class Dimension {
    private int width, height;

    public Dimension() {
    }

    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Dimension(Dimension d) {
        this(d.width, d.height);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
