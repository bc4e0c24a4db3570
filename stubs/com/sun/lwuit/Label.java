/*
 * Stand-in for LWUIT's Label (com.sun.lwuit), written for this app from its callers.
 * An icon and a one-line text painted together: the text sits at getTextPosition() of the icon,
 * the pair is aligned by getAlignment() and getVerticalAlignment(). Null text means "".
 */
package com.sun.lwuit;

import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.plaf.Style;

public class Label extends Component {
    private static final int GAP = 2;
    private String text = "";
    private Image icon;
    private int align = LEFT, valign = CENTER, textPosition = RIGHT;

    public Label() {
        this("");
    }

    public Label(String text) {
        uiid = "Label";
        setFocusable(false);
        setText(text);
    }

    public Label(Image icon) {
        this("");
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String t) {
        text = t == null ? "" : t;
        repaint();
    }

    public Image getIcon() {
        return icon;
    }

    public void setIcon(Image i) {
        icon = i;
        repaint();
    }

    public int getAlignment() {
        return align;
    }

    public void setAlignment(int a) {
        align = a;
    }

    public int getVerticalAlignment() {
        return valign;
    }

    public void setVerticalAlignment(int a) {
        valign = a;
    }

    public int getTextPosition() {
        return textPosition;
    }

    /** LEFT/RIGHT: text beside the icon; TOP/BOTTOM: text above/under it. */
    public void setTextPosition(int p) {
        textPosition = p;
    }

    /** The icon to draw now (Button swaps in its pressed/rollover icons). */
    Image iconToPaint() {
        return icon;
    }

    /** Room reserved left of the content for a check mark (CheckBox, RadioButton). */
    int markWidth(Font f) {
        return 0;
    }

    void paintMark(Graphics g, int x, int y, int size) {
    }

    /** {width, height} of icon plus text, without insets. */
    private int[] contentSize(Font f, Image img) {
        boolean hasText = text.length() > 0;
        int tw = hasText ? f.stringWidth(text) : 0, th = hasText || img == null ? f.getHeight() : 0;
        int w = tw, h = th;
        if (img != null) {
            int iw = img.getWidth(), ih = img.getHeight(), gap = hasText ? GAP : 0;
            boolean beside = textPosition == LEFT || textPosition == RIGHT;
            w = beside ? iw + gap + tw : Math.max(iw, tw);
            h = beside ? Math.max(ih, th) : ih + gap + th;
        }
        int m = markWidth(f);
        return new int[] {w + (m > 0 ? m + GAP : 0), Math.max(h, m)};
    }

    protected Dimension calcPreferredSize() {
        Style s = getStyle();
        int[] c = contentSize(s.getFont(), icon);
        return new Dimension(c[0] + s.getInset(LEFT) + s.getInset(RIGHT), c[1] + s.getInset(TOP) + s.getInset(BOTTOM));
    }

    public void paint(Graphics g) {
        Style s = getCurrentStyle();
        Font f = s.getFont();
        Image img = iconToPaint();
        int l = s.getInset(LEFT), t = s.getInset(TOP);
        int cw = getWidth() - l - s.getInset(RIGHT), ch = getHeight() - t - s.getInset(BOTTOM);
        int[] c = contentSize(f, img);
        int x = getX() + l + (align == CENTER ? (cw - c[0]) / 2 : align == RIGHT ? cw - c[0] : 0);
        int y = getY() + t + (valign == TOP ? 0 : valign == BOTTOM ? ch - c[1] : (ch - c[1]) / 2);
        int m = markWidth(f);
        if (m > 0) {
            paintMark(g, x, y + (c[1] - m) / 2, m);
            x += m + GAP;
            c[0] -= m + GAP;
        }
        int tw = text.length() > 0 ? f.stringWidth(text) : 0, th = f.getHeight();
        int tx = x, ty = y + (c[1] - th) / 2;
        if (img != null) {
            int iw = img.getWidth(), ih = img.getHeight();
            int ix = x, iy = y + (c[1] - ih) / 2;
            if (textPosition == RIGHT) {
                tx = x + iw + GAP;
            } else if (textPosition == LEFT) {
                ix = x + tw + GAP;
            } else {
                ix = x + (c[0] - iw) / 2;
                tx = x + (c[0] - tw) / 2;
                iy = textPosition == BOTTOM ? y : y + th + GAP;
                ty = textPosition == BOTTOM ? y + ih + GAP : y;
            }
            g.drawImage(img, ix, iy);
        }
        if (tw > 0) {
            g.setFont(f);
            g.setColor(s.getFgColor());
            g.drawString(fit(f, text, getX() + getWidth() - s.getInset(RIGHT) - tx), tx, ty);
        }
    }

    /** The text, cut with ".." when wider than the room left. */
    static String fit(Font f, String s, int room) {
        if (f.stringWidth(s) <= room) {
            return s;
        }
        int n = s.length();
        while (n > 0 && f.substringWidth(s, 0, n) + f.stringWidth("..") > room) {
            n--;
        }
        return s.substring(0, n) + "..";
    }
}
