/* Stand-in for LWUIT's CheckBox (com.sun.lwuit), written for this app from its callers: FIRE toggles, then fires. */
package com.sun.lwuit;

public class CheckBox extends Button {
    private boolean selected;

    public CheckBox(String text) {
        super(text);
        uiid = "CheckBox";
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean b) {
        selected = b;
        repaint();
    }

    void fire() {
        if (isEnabled()) {
            selected = !selected;
            super.fire();
        }
    }

    int markWidth(Font f) {
        return f.getHeight() - 4;
    }

    void paintMark(Graphics g, int x, int y, int size) {
        g.drawRect(x, y, size - 1, size - 1);
        if (selected) {
            g.fillRect(x + 3, y + 3, size - 6, size - 6);
        }
    }
}
