/* Stand-in for LWUIT's Painter (com.sun.lwuit), written for this app from its callers. */
package com.sun.lwuit;

import com.sun.lwuit.geom.Rectangle;

public interface Painter {
    void paint(Graphics g, Rectangle rect);
}
