/*
 * Stand-in for LWUIT's Resources (com.sun.lwuit.util), written for this app from its callers.
 *
 * The .res format is this stand-in's own: a UTF-8 text file, one entry per line, "key=value"
 * (an L10N text is everything after the first '=', spaces included; lines without '=' and lines
 * starting with '#' are skipped):
 *   theme.<theme>.<key>=<value>          a theme property for UIManager.setThemeProps; key is
 *                                        "<UIID>.<attr>", "sel#<UIID>.<attr>" or "<attr>". Values
 *                                        stay strings, except for the attr "font": its value
 *                                        "<face>,<style>,<size>" becomes a com.sun.lwuit.Font.
 *   font.<name>=<face>,<style>,<size>    lcdui Font constants: face 0 system, 32 monospace,
 *                                        64 proportional; style 0 plain, 1 bold, 2 italic,
 *                                        4 underlined (added up); size 0 medium, 8 small, 16 large.
 *   image.<name>=<path>                  an image on the classpath; a path without a leading '/'
 *                                        is relative to the folder of the .res file.
 *   l10n.<bundle>.<locale>.<key>=<text>  a localized text; "\n" in it is a line break.
 * Theme, bundle and locale names hold no '.'; the names after them may.
 */
package com.sun.lwuit.util;

import com.sun.lwuit.Font;
import com.sun.lwuit.Image;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

public class Resources {

    private final String folder;
    private final Vector themeNames = new Vector();
    private final Hashtable themes = new Hashtable();
    private final Hashtable fonts = new Hashtable();   // name -> spec String, then Font
    private final Hashtable images = new Hashtable();  // name -> path String, then Image
    private final Hashtable l10n = new Hashtable();    // "bundle.locale" -> Hashtable

    private Resources(String path) {
        folder = path.substring(0, path.lastIndexOf('/') + 1);
    }

    /** Reads the .res file at path on the classpath. */
    public static Resources open(String path) throws IOException {
        String abs = path.startsWith("/") ? path : "/" + path;
        Resources r = new Resources(abs);
        InputStream in = r.getClass().getResourceAsStream(abs);
        if (in == null) {
            throw new IOException("Resource not found: " + path);
        }
        try {
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            StringBuffer line = new StringBuffer();
            char[] buf = new char[512];
            int n;
            while ((n = reader.read(buf, 0, buf.length)) != -1) {
                for (int i = 0; i < n; i++) {
                    if (buf[i] == '\n') {
                        r.parse(line.toString());
                        line.setLength(0);
                    } else {
                        line.append(buf[i]);
                    }
                }
            }
            r.parse(line.toString());
        } finally {
            in.close();
        }
        return r;
    }

    private void parse(String line) {
        if (line.endsWith("\r")) {
            line = line.substring(0, line.length() - 1);
        }
        if (line.startsWith("\uFEFF")) {
            line = line.substring(1);
        }
        int eq = line.indexOf('=');
        int dot = line.indexOf('.');
        if (line.trim().startsWith("#") || eq < 0 || dot < 0 || dot > eq) {
            return;
        }
        String kind = line.substring(0, dot).trim();
        String name = line.substring(dot + 1, eq).trim();
        String value = line.substring(eq + 1);
        if (kind.equals("font")) {
            fonts.put(name, value);
        } else if (kind.equals("image")) {
            value = value.trim();
            images.put(name, value.startsWith("/") ? value : folder + value);
        } else if (kind.equals("theme") && name.indexOf('.') > 0) {
            String theme = name.substring(0, name.indexOf('.'));
            String key = name.substring(name.indexOf('.') + 1);
            if (themes.get(theme) == null) {
                themes.put(theme, new Hashtable());
                themeNames.addElement(theme);
            }
            boolean font = key.equals("font") || key.endsWith(".font");
            ((Hashtable) themes.get(theme)).put(key, font ? (Object) createFont(value) : value.trim());
        } else if (kind.equals("l10n")) {
            int d1 = name.indexOf('.');
            int d2 = d1 < 0 ? -1 : name.indexOf('.', d1 + 1);
            if (d2 > 0) {
                String table = name.substring(0, d2);
                if (l10n.get(table) == null) {
                    l10n.put(table, new Hashtable());
                }
                ((Hashtable) l10n.get(table)).put(name.substring(d2 + 1), unescape(value));
            }
        }
    }

    private static String unescape(String s) {
        StringBuffer b = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length() && s.charAt(i + 1) == 'n') {
                b.append('\n');
                i++;
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }

    /** "face,style,size" to a system font; the default font when the spec is unreadable. */
    private static Font createFont(String spec) {
        try {
            int c1 = spec.indexOf(','), c2 = spec.indexOf(',', c1 + 1);
            return Font.createSystemFont(Integer.parseInt(spec.substring(0, c1).trim()),
                    Integer.parseInt(spec.substring(c1 + 1, c2).trim()),
                    Integer.parseInt(spec.substring(c2 + 1).trim()));
        } catch (RuntimeException e) {
            return Font.getDefaultFont();
        }
    }

    /** The theme names in file order; never empty. */
    public String[] getThemeResourceNames() {
        if (themeNames.isEmpty()) {
            return new String[] {"Theme"};
        }
        String[] names = new String[themeNames.size()];
        themeNames.copyInto(names);
        return names;
    }

    /** The theme's properties (an empty table for an unknown name). */
    public Hashtable getTheme(String name) {
        Hashtable t = (Hashtable) themes.get(name);
        return t == null ? new Hashtable() : t;
    }

    /** The named image, or null when it is unknown or cannot be read. */
    public Image getImage(String name) {
        Object o = images.get(name);
        if (o instanceof String) {
            try {
                o = Image.createImage((String) o);
                images.put(name, o);
            } catch (IOException e) {
                return null;
            }
        }
        return (Image) o;
    }

    /** The named font; the default font for an unknown name. */
    public Font getFont(String name) {
        Object o = fonts.get(name);
        if (o instanceof String) {
            o = createFont((String) o);
            fonts.put(name, o);
        }
        return o == null ? Font.getDefaultFont() : (Font) o;
    }

    /** The texts of a bundle in a locale (an empty table when there are none). */
    public Hashtable getL10N(String bundle, String locale) {
        Hashtable t = (Hashtable) l10n.get(bundle + "." + locale);
        return t == null ? new Hashtable() : t;
    }
}
