/*
 * Stand-in for LWUIT's plaf.UIManager (com.sun.lwuit), written for this app from its callers.
 * Holds a style per UIID. Theme keys: "<UIID>.<attr>", "<attr>" for every UIID, and
 * "sel#<UIID>.<attr>" / "sel#<attr>" for the selected (focused) styles. attr is fgColor or
 * bgColor (hex string), transparency (decimal), padding or margin ("t,b,l,r" or one number),
 * font (a com.sun.lwuit.Font) or border (a Border object; anything else is ignored).
 * Built-in defaults sit under the theme; getComponentStyle always returns a fresh copy.
 */
package com.sun.lwuit.plaf;

import com.sun.lwuit.Font;

import java.util.Enumeration;
import java.util.Hashtable;

public class UIManager {
    private static final UIManager INSTANCE = new UIManager();
    private static final String[] ATTRS = {"fgColor", "bgColor", "transparency", "padding", "margin", "font", "border"};
    private final Hashtable defaults = new Hashtable();
    private Hashtable props;
    private final Hashtable styles = new Hashtable(), selStyles = new Hashtable();

    private UIManager() {
        Font bold = Font.createSystemFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        Border grey = Border.createLineBorder(1, 0x888888);
        Object[] d = {
            "fgColor", "000000", "bgColor", "ffffff", "transparency", "0", "padding", "2", "margin", "1",
            "sel#fgColor", "ffffff", "sel#bgColor", "3366cc", "sel#transparency", "255",
            "Form.transparency", "255", "Form.padding", "0", "Form.margin", "0", "sel#Form.transparency", "255",
            "sel#Form.bgColor", "ffffff", "sel#Form.fgColor", "000000",
            "ContentPane.padding", "0", "ContentPane.margin", "0", "sel#ContentPane.transparency", "0",
            "Container.padding", "0", "Container.margin", "0", "sel#Container.transparency", "120",
            "Title.fgColor", "ffffff", "Title.bgColor", "2b4c7e", "Title.transparency", "255",
            "Title.padding", "3", "Title.margin", "0", "Title.font", bold,
            "Dialog.bgColor", "e8e8e8", "Dialog.transparency", "230", "Dialog.padding", "3", "Dialog.margin", "0",
            "sel#Dialog.transparency", "230", "sel#Dialog.bgColor", "e8e8e8", "sel#Dialog.fgColor", "000000",
            "DialogTitle.fgColor", "ffffff", "DialogTitle.bgColor", "2b4c7e", "DialogTitle.transparency", "255",
            "DialogTitle.margin", "0", "DialogTitle.font", bold,
            "DialogContentPane.padding", "0", "DialogContentPane.margin", "0", "sel#DialogContentPane.transparency", "0",
            "SoftButton.fgColor", "ffffff", "SoftButton.bgColor", "303030", "SoftButton.transparency", "255",
            "SoftButton.padding", "2", "SoftButton.margin", "0", "SoftButton.font", bold,
            "Menu.bgColor", "ffffff", "Menu.transparency", "255", "Menu.border", grey, "Menu.padding", "2",
            "Button.bgColor", "e0e0e0", "Button.transparency", "255", "Button.padding", "3", "Button.border", grey,
            "TextField.bgColor", "ffffff", "TextField.transparency", "255", "TextField.border", grey,
            "sel#TextField.fgColor", "000000", "sel#TextField.bgColor", "dde8ff",
            "sel#TextArea.fgColor", "000000", "sel#TextArea.bgColor", "dde8ff",
            "List.padding", "0", "sel#List.transparency", "0", "sel#List.fgColor", "000000"
        };
        for (int i = 0; i < d.length; i += 2) {
            defaults.put(d[i], d[i + 1]);
        }
        props = defaults;
    }

    public static UIManager getInstance() {
        return INSTANCE;
    }

    /** Applies a theme over the built-in defaults; styles set by hand before are dropped. */
    public synchronized void setThemeProps(Hashtable theme) {
        props = new Hashtable();
        copy(defaults, props);
        if (theme != null) {
            copy(theme, props);
        }
        styles.clear();
        selStyles.clear();
    }

    private static void copy(Hashtable from, Hashtable to) {
        for (Enumeration e = from.keys(); e.hasMoreElements();) {
            Object k = e.nextElement();
            to.put(k, from.get(k));
        }
    }

    /** A new copy of the unselected style of that UIID (never null). */
    public synchronized Style getComponentStyle(String uiid) {
        return new Style(resolve(uiid, false));
    }

    public synchronized Style getComponentSelectedStyle(String uiid) {
        return new Style(resolve(uiid, true));
    }

    /** Components created later with that UIID start from a copy of this style. */
    public synchronized void setComponentStyle(String uiid, Style s) {
        styles.put(uiid, new Style(s));
    }

    public synchronized void setComponentSelectedStyle(String uiid, Style s) {
        selStyles.put(uiid, new Style(s));
    }

    private Style resolve(String id, boolean selected) {
        id = id == null ? "" : id;
        Hashtable cache = selected ? selStyles : styles;
        Style s = (Style) cache.get(id);
        if (s == null) {
            s = selected ? new Style(resolve(id, false)) : new Style();
            String p = selected ? "sel#" : "";
            apply(s, p);
            apply(s, p + id + ".");
            cache.put(id, s);
        }
        return s;
    }

    private void apply(Style s, String prefix) {
        for (int i = 0; i < ATTRS.length; i++) {
            Object v = props.get(prefix + ATTRS[i]);
            if (v == null) {
                continue;
            }
            try {
                switch (i) {
                    case 0: s.setFgColor(toInt(v, 16)); break;
                    case 1: s.setBgColor(toInt(v, 16)); break;
                    case 2: s.setBgTransparency(toInt(v, 10)); break;
                    case 3: case 4:
                        int[] q = sides(v.toString());
                        if (i == 3) {
                            s.setPadding(q[0], q[1], q[2], q[3]);
                        } else {
                            s.setMargin(q[0], q[1], q[2], q[3]);
                        }
                        break;
                    case 5: if (v instanceof Font) { s.setFont((Font) v); } break;
                    default: if (v instanceof Border) { s.setBorder((Border) v); }
                }
            } catch (NumberFormatException e) {
                // a malformed theme value keeps the default
            }
        }
    }

    private static int toInt(Object v, int radix) {
        if (v instanceof Integer) {
            return ((Integer) v).intValue();
        }
        return Integer.parseInt(v.toString().trim(), radix);
    }

    /** "t,b,l,r" (or one value for all four sides). */
    private static int[] sides(String v) {
        int[] q = new int[4];
        int n = 0, start = 0;
        while (n < 4) {
            int c = v.indexOf(',', start);
            q[n++] = Integer.parseInt((c < 0 ? v.substring(start) : v.substring(start, c)).trim());
            if (c < 0) {
                break;
            }
            start = c + 1;
        }
        for (int i = n; i < 4; i++) {
            q[i] = q[n == 1 ? 0 : i];
        }
        return q;
    }
}
