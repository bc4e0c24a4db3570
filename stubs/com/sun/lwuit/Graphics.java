/*
 * Stand-in for LWUIT's Graphics (com.sun.lwuit), written for this app from its callers.
 * Wraps an lcdui Graphics. lcdui has no alpha: translucent fills (setAlpha below 255, and the
 * styles' bgTransparency) are drawn as ARGB images.
 */
package com.sun.lwuit;

public final class Graphics {
    private static final int TL = javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT;
    private final javax.microedition.lcdui.Graphics g;
    private int color, alpha = 255;
    private Font font;
    private static final java.util.Hashtable fills = new java.util.Hashtable();

    Graphics(javax.microedition.lcdui.Graphics g) {
        this.g = g;
        setFont(Font.getDefaultFont());
    }

    public void setColor(int rgb) {
        color = rgb & 0xffffff;
        g.setColor(color);
    }

    public int getColor() {
        return color;
    }

    public void setFont(Font f) {
        if (f != null) {
            font = f;
            g.setFont(f.nativeFont);
        }
    }

    public Font getFont() {
        return font;
    }

    /** 0 (invisible) .. 255 (opaque); affects fills. */
    public void setAlpha(int a) {
        alpha = Math.max(0, Math.min(255, a));
    }

    public int getAlpha() {
        return alpha;
    }

    public void fillRect(int x, int y, int w, int h) {
        if (alpha >= 255) {
            g.fillRect(x, y, w, h);
        } else if (alpha > 0) {
            blend(x, y, w, h);
        }
    }

    /**
     * Fills with color at the current alpha, cut to the clip: an ARGB image drawn with drawImage
     * (MicroEmulator's drawRGB ignores the translation, the clip and the alpha). Images are cached
     * by colour and size, since the same fills come back on every repaint.
     */
    private void blend(int x, int y, int w, int h) {
        int cx = g.getClipX(), cy = g.getClipY();
        int x2 = Math.min(x + w, cx + g.getClipWidth()), y2 = Math.min(y + h, cy + g.getClipHeight());
        x = Math.max(x, cx);
        y = Math.max(y, cy);
        w = x2 - x;
        h = y2 - y;
        if (w <= 0 || h <= 0) {
            return;
        }
        int argb = (alpha << 24) | color;
        Long key = new Long(((long) argb << 32) | ((long) w << 16) | h);
        javax.microedition.lcdui.Image img = (javax.microedition.lcdui.Image) fills.get(key);
        if (img == null) {
            int[] buffer = new int[w * h];
            for (int i = 0; i < buffer.length; i++) {
                buffer[i] = argb;
            }
            img = javax.microedition.lcdui.Image.createRGBImage(buffer, w, h, true);
            if (fills.size() > 48) {
                fills.clear();
            }
            fills.put(key, img);
        }
        g.drawImage(img, x, y, TL);
    }

    public void drawRect(int x, int y, int w, int h) {
        g.drawRect(x, y, w, h);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        g.drawLine(x1, y1, x2, y2);
    }

    /**
     * With alpha below 255 this stub fills a plain rectangle through fillRect, so translucent
     * fills lose the rounded corners that LWUIT's fillRoundRect draws.
     */
    public void fillRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
        if (alpha >= 255) {
            g.fillRoundRect(x, y, w, h, arcW, arcH);
        } else {
            fillRect(x, y, w, h);
        }
    }

    public void drawRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
        g.drawRoundRect(x, y, w, h, arcW, arcH);
    }

    public void fillArc(int x, int y, int w, int h, int start, int arc) {
        g.fillArc(x, y, w, h, start, arc);
    }

    public void drawArc(int x, int y, int w, int h, int start, int arc) {
        g.drawArc(x, y, w, h, start, arc);
    }

    /** Top-left anchored. */
    public void drawString(String s, int x, int y) {
        if (s != null && s.length() > 0) {
            g.drawString(s, x, y, TL);
        }
    }

    public void drawImage(Image img, int x, int y) {
        if (img != null) {
            g.drawImage(img.image, x, y, TL);
        }
    }

    public void translate(int x, int y) {
        g.translate(x, y);
    }

    public int getTranslateX() {
        return g.getTranslateX();
    }

    public int getTranslateY() {
        return g.getTranslateY();
    }

    public void clipRect(int x, int y, int w, int h) {
        g.clipRect(x, y, w, h);
    }

    public void setClip(int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
    }

    public int getClipX() {
        return g.getClipX();
    }

    public int getClipY() {
        return g.getClipY();
    }

    public int getClipWidth() {
        return g.getClipWidth();
    }

    public int getClipHeight() {
        return g.getClipHeight();
    }
}
