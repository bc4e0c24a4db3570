/* Stand-in for LWUIT's RGBImage (com.sun.lwuit), written for this app from its callers: an Image built from ARGB ints. */
package com.sun.lwuit;

public class RGBImage extends Image {
    public RGBImage(int[] argb, int width, int height) {
        super(javax.microedition.lcdui.Image.createRGBImage(argb, width, height, true));
    }
}
