/*
 * Stand-in for LWUIT's painter.PainterChain (com.sun.lwuit), written for this app from its callers.
 * Paints several painters in order; installGlassPane adds one over a form's content.
 */
package com.sun.lwuit.painter;

import com.sun.lwuit.Form;
import com.sun.lwuit.Graphics;
import com.sun.lwuit.Painter;
import com.sun.lwuit.geom.Rectangle;

public class PainterChain implements Painter {
    private final Painter[] chain;

    public PainterChain(Painter[] chain) {
        this.chain = chain;
    }

    public void paint(Graphics g, Rectangle rect) {
        for (int i = 0; i < chain.length; i++) {
            chain[i].paint(g, rect);
        }
    }

    /** The painter is drawn over the form after its components, on every repaint. */
    public static void installGlassPane(Form f, Painter p) {
        Painter old = f.getGlassPane();
        f.setGlassPane(old == null ? p : new PainterChain(new Painter[] {old, p}));
    }
}
