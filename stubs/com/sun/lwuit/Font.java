/*
 * Stand-in for LWUIT's Font (com.sun.lwuit), written for this app from its callers.
 * Wraps a javax.microedition.lcdui.Font; the face/style/size constants are lcdui's.
 */
package com.sun.lwuit;

/**
 * Wraps an lcdui font and passes its size queries through; getDefaultFont caches one shared
 * wrapper, and stringWidth gives 0 for null.
 */
public class Font {
    public static final int FACE_SYSTEM = 0, FACE_MONOSPACE = 32, FACE_PROPORTIONAL = 64;
    public static final int STYLE_PLAIN = 0, STYLE_BOLD = 1, STYLE_ITALIC = 2, STYLE_UNDERLINED = 4;
    public static final int SIZE_SMALL = 8, SIZE_MEDIUM = 0, SIZE_LARGE = 16;

    private static Font defaultFont;
    final javax.microedition.lcdui.Font nativeFont;

    private Font(javax.microedition.lcdui.Font f) {
        nativeFont = f;
    }

    public static Font createSystemFont(int face, int style, int size) {
        return new Font(javax.microedition.lcdui.Font.getFont(face, style, size));
    }

    public static Font getDefaultFont() {
        if (defaultFont == null) {
            defaultFont = new Font(javax.microedition.lcdui.Font.getDefaultFont());
        }
        return defaultFont;
    }

    public int getHeight() {
        return nativeFont.getHeight();
    }

    public int charWidth(char c) {
        return nativeFont.charWidth(c);
    }

    public int stringWidth(String s) {
        return s == null ? 0 : nativeFont.stringWidth(s);
    }

    public int substringWidth(String s, int offset, int len) {
        return nativeFont.substringWidth(s, offset, len);
    }
}
