/*
 * Stand-in for LWUIT's Image (com.sun.lwuit), written for this app from its callers.
 * An immutable wrapper of an lcdui Image; every operation returns a new Image built from ARGB
 * pixels, so transparency is kept.
 */
package com.sun.lwuit;

import java.io.IOException;
import java.io.InputStream;

public class Image {
    final javax.microedition.lcdui.Image image;

    Image(javax.microedition.lcdui.Image image) {
        this.image = image;
    }

    /** A classpath resource (PNG, also GIF where the platform decodes it). */
    public static Image createImage(String path) throws IOException {
        try {
            return new Image(javax.microedition.lcdui.Image.createImage(path));
        } catch (IOException e) {
            throw e;
        } catch (RuntimeException e) {
            throw new IOException(path + ": " + e);
        }
    }

    public static Image createImage(InputStream in) throws IOException {
        try {
            return new Image(javax.microedition.lcdui.Image.createImage(in));
        } catch (IOException e) {
            throw e;
        } catch (RuntimeException e) {
            throw new IOException(e.toString());
        }
    }

    public static Image createImage(byte[] data, int offset, int length) {
        return new Image(javax.microedition.lcdui.Image.createImage(data, offset, length));
    }

    public static Image createImage(int[] argb, int width, int height) {
        return new Image(javax.microedition.lcdui.Image.createRGBImage(argb, width, height, true));
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    /** ARGB pixels, width * height. */
    public int[] getRGB() {
        int w = getWidth(), h = getHeight();
        int[] rgb = new int[w * h];
        image.getRGB(rgb, 0, w, 0, 0, w, h);
        return rgb;
    }

    /** Nearest-neighbour scaling. */
    public Image scaled(int width, int height) {
        int w = getWidth(), h = getHeight();
        width = Math.max(1, width);
        height = Math.max(1, height);
        if (width == w && height == h) {
            return this;
        }
        int[] src = getRGB(), dst = new int[width * height];
        for (int y = 0; y < height; y++) {
            int row = (y * h / height) * w;
            for (int x = 0; x < width; x++) {
                dst[y * width + x] = src[row + x * w / width];
            }
        }
        return createImage(dst, width, height);
    }

    public Image scaledWidth(int width) {
        return scaled(width, getHeight() * width / getWidth());
    }

    public Image scaledHeight(int height) {
        return scaled(getWidth() * height / getHeight(), height);
    }

    /** The largest size that fits in width x height keeping the aspect ratio. */
    public Image scaledSmallerRatio(int width, int height) {
        if (getWidth() * height > getHeight() * width) {
            return scaledWidth(width);
        }
        return scaledHeight(height);
    }

    /** Clockwise; 90/180/270 are exact, other angles rotate inside the same size. */
    public Image rotate(int degrees) {
        degrees = ((degrees % 360) + 360) % 360;
        if (degrees == 0) {
            return this;
        }
        int w = getWidth(), h = getHeight();
        int[] src = getRGB(), dst = new int[w * h];
        if (degrees == 180) {
            for (int i = 0; i < dst.length; i++) {
                dst[i] = src[dst.length - 1 - i];
            }
            return createImage(dst, w, h);
        }
        if (degrees == 90 || degrees == 270) {
            for (int y = 0; y < w; y++) {
                for (int x = 0; x < h; x++) {
                    dst[y * h + x] = degrees == 90 ? src[(h - 1 - x) * w + y] : src[x * w + (w - 1 - y)];
                }
            }
            return createImage(dst, h, w);
        }
        double a = Math.toRadians(degrees), cos = Math.cos(a), sin = Math.sin(a);
        double cx = (w - 1) / 2.0, cy = (h - 1) / 2.0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double dx = x - cx, dy = y - cy;
                int sx = (int) Math.floor(cx + dx * cos + dy * sin + 0.5);
                int sy = (int) Math.floor(cy - dx * sin + dy * cos + 0.5);
                if (sx >= 0 && sy >= 0 && sx < w && sy < h) {
                    dst[y * w + x] = src[sy * w + sx];
                }
            }
        }
        return createImage(dst, w, h);
    }

    /**
     * The processAlpha argument is ignored in this stub, which always keeps per-pixel alpha in the
     * cut, unlike LWUIT, which processes alpha only when it is true.
     */
    public Image subImage(int x, int y, int width, int height, boolean processAlpha) {
        x = Math.max(0, x);
        y = Math.max(0, y);
        width = Math.min(width, getWidth() - x);
        height = Math.min(height, getHeight() - y);
        int[] rgb = new int[Math.max(1, width * height)];
        if (width > 0 && height > 0) {
            image.getRGB(rgb, 0, width, x, y, width, height);
        }
        return createImage(rgb, Math.max(1, width), Math.max(1, height));
    }

    /** Every pixel that is not fully transparent gets the given alpha (0..255 as a byte). */
    public Image modifyAlpha(byte alpha) {
        int a = (alpha & 0xff) << 24;
        int[] rgb = getRGB();
        for (int i = 0; i < rgb.length; i++) {
            if ((rgb[i] & 0xff000000) != 0) {
                rgb[i] = a | (rgb[i] & 0xffffff);
            }
        }
        return createImage(rgb, getWidth(), getHeight());
    }
}
