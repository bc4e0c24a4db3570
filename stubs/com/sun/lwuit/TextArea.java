/*
 * Stand-in for LWUIT's TextArea (com.sun.lwuit), written for this app from its callers.
 * Word-wrapped text, rows x font height tall (more when it grows by content). Editing goes
 * through the phone's own TextBox (Display.editString) on FIRE or a tap.
 */
package com.sun.lwuit;

import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.plaf.Style;

import java.util.Vector;

public class TextArea extends Component {

    /** The lcdui TextField constraint values, handed straight to the TextBox. */
    public static final int ANY = 0;
    public static final int NUMERIC = 2;
    public static final int PASSWORD = 0x10000;

    private String text;
    private int rows;
    private int columns;
    private int constraint = ANY;
    private boolean editable = true;
    private boolean growByContent = true;
    private Vector lines;
    private int linesWidth;
    private Font linesFont;

    public TextArea() {
        this("", 1, 20);
    }

    public TextArea(int rows, int columns) {
        this("", rows, columns);
    }

    public TextArea(String text, int rows, int columns) {
        setUIID("TextArea");
        setFocusable(true);
        this.text = text == null ? "" : text;
        this.rows = Math.max(1, rows);
        this.columns = Math.max(1, columns);
    }

    /** Never null. */
    public String getText() {
        return text;
    }

    public void setText(String t) {
        t = t == null ? "" : t;
        if (!t.equals(text)) {
            text = t;
            lines = null;
            if (getComponentForm() != null) {
                repaint();   // not for a list cell: that would paint the list again and again
            }
        }
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = Math.max(1, rows);
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setGrowByContent(boolean grow) {
        growByContent = grow;
    }

    public int getConstraint() {
        return constraint;
    }

    public void setConstraint(int constraint) {
        this.constraint = constraint;
        lines = null;
    }

    /** TextField: one line, no wrapping. */
    boolean isSingleLine() {
        return false;
    }

    /** The constraint the TextBox gets (TextField adds NUMERIC for the "123" input mode). */
    int editConstraint() {
        return constraint;
    }

    private String shownText() {
        if ((constraint & PASSWORD) == 0) {
            return text;
        }
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            b.append('*');
        }
        return b.toString();
    }

    /** The text cut into lines no wider than width, at spaces where possible. */
    private Vector wrap(Font f, int width) {
        if (lines != null && linesWidth == width && linesFont == f) {
            return lines;
        }
        Vector v = new Vector();
        String t = shownText();
        int start = 0;
        while (start <= t.length()) {
            int nl = t.indexOf('\n', start);
            if (nl < 0) {
                nl = t.length();
            }
            String p = t.substring(start, nl);
            int i = 0;
            do {
                int end = i, space = -1, w = 0;
                while (end < p.length()) {
                    w += f.charWidth(p.charAt(end));
                    if (w > width && end > i) {
                        break;
                    }
                    if (p.charAt(end) == ' ') {
                        space = end;
                    }
                    end++;
                }
                if (end < p.length() && space > i) {
                    end = space + 1;
                }
                v.addElement(p.substring(i, end).trim());
                i = end;
                while (i < p.length() && p.charAt(i) == ' ') {
                    i++;
                }
            } while (i < p.length());
            start = nl + 1;
        }
        lines = v;
        linesWidth = width;
        linesFont = f;
        return v;
    }

    protected Dimension calcPreferredSize() {
        Style s = getStyle();
        Font f = s.getFont();
        int padW = s.getInset(LEFT) + s.getInset(RIGHT);
        int w = Math.min(columns * f.charWidth('m') + padW, Display.getInstance().getDisplayWidth());
        int r = rows;
        if (growByContent && !isSingleLine()) {
            r = Math.max(r, wrap(f, (getWidth() > 0 ? getWidth() : w) - padW).size());
        }
        return new Dimension(w, r * f.getHeight() + s.getInset(TOP) + s.getInset(BOTTOM));
    }

    public void paint(Graphics g) {
        Style s = getCurrentStyle();
        Font f = s.getFont();
        int x = getX() + s.getInset(LEFT), y = getY() + s.getInset(TOP);
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(getX(), getY(), getWidth(), getHeight());
        g.setFont(f);
        g.setColor(s.getFgColor());
        if (isSingleLine()) {
            g.drawString(shownText(), x, y);
        } else {
            Vector v = wrap(f, getWidth() - s.getInset(LEFT) - s.getInset(RIGHT));
            for (int i = 0; i < v.size(); i++) {
                g.drawString((String) v.elementAt(i), x, y + i * f.getHeight());
            }
        }
        g.setClip(cx, cy, cw, ch);
    }

    public void keyPressed(int keyCode) {
        if (Display.getInstance().getGameAction(keyCode) == Display.GAME_FIRE) {
            edit();
        }
    }

    public void pointerReleased(int x, int y) {
        edit();
    }

    /** Opens the native editor; it calls setText on the EDT when the user confirms. */
    private void edit() {
        if (!editable || !isEnabled()) {
            return;
        }
        int c = editConstraint();
        String t = text;
        if ((c & 0xffff) == NUMERIC) {
            for (int i = 0; i < t.length(); i++) {
                if (t.charAt(i) < '0' || t.charAt(i) > '9') {
                    t = "";   // a numeric TextBox refuses any other initial text
                    break;
                }
            }
        }
        // LWUIT passes getMaxSize(), 124 by default; here the limit is at least 1000 characters.
        Display.getInstance().editString(this, Math.max(1000, t.length()), c, t);
    }
}
