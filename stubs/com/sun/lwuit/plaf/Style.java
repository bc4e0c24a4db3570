/*
 * Stand-in for LWUIT's plaf.Style (com.sun.lwuit), written for this app from its callers.
 * Sides are Component.TOP=0, LEFT=1, BOTTOM=2, RIGHT=3; the four-value setters take
 * (top, bottom, left, right). bgTransparency: 0 no fill, 255 opaque, between translucent.
 */
package com.sun.lwuit.plaf;

import com.sun.lwuit.Font;

public class Style {
    private int fgColor, bgColor = 0xffffff, transparency;
    private Font font;
    private Border border;
    private final int[] padding = new int[4], margin = new int[4];

    public Style() {
    }

    public Style(Style s) {
        fgColor = s.fgColor;
        bgColor = s.bgColor;
        transparency = s.transparency;
        font = s.font;
        border = s.border;
        System.arraycopy(s.padding, 0, padding, 0, 4);
        System.arraycopy(s.margin, 0, margin, 0, 4);
    }

    public int getFgColor() {
        return fgColor;
    }

    public void setFgColor(int c) {
        fgColor = c & 0xffffff;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int c) {
        bgColor = c & 0xffffff;
    }

    public int getBgTransparency() {
        return transparency;
    }

    /**
     * Out-of-range values are clamped to 0..255 in this stub; LWUIT's Style throws
     * IllegalArgumentException for them.
     */
    public void setBgTransparency(int t) {
        transparency = Math.max(0, Math.min(255, t));
    }

    /** Never null. */
    public Font getFont() {
        return font == null ? Font.getDefaultFont() : font;
    }

    public void setFont(Font f) {
        font = f;
    }

    public Border getBorder() {
        return border;
    }

    public void setBorder(Border b) {
        border = b;
    }

    /**
     * The override flag is ignored in this stub; in LWUIT it decides whether a later theme or
     * look-and-feel change may replace this border.
     */
    public void setBorder(Border b, boolean override) {
        border = b;
    }

    public int getPadding(int side) {
        return padding[side];
    }

    public int getMargin(int side) {
        return margin[side];
    }

    public void setPadding(int side, int v) {
        padding[side] = v;
    }

    public void setMargin(int side, int v) {
        margin[side] = v;
    }

    public void setPadding(int top, int bottom, int left, int right) {
        set(padding, top, bottom, left, right);
    }

    public void setMargin(int top, int bottom, int left, int right) {
        set(margin, top, bottom, left, right);
    }

    private static void set(int[] a, int top, int bottom, int left, int right) {
        a[0] = top;
        a[1] = left;
        a[2] = bottom;
        a[3] = right;
    }

    /** Padding plus the border's thickness on that side: where the content starts. */
    public int getInset(int side) {
        return padding[side] + (border == null ? 0 : border.getThickness());
    }
}
