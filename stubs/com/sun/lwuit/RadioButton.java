/* Stand-in for LWUIT's RadioButton (com.sun.lwuit), written for this app from its callers; exclusive within a ButtonGroup. */
package com.sun.lwuit;

public class RadioButton extends Button {
    private boolean selected;
    ButtonGroup group;

    public RadioButton(String text) {
        super(text);
        uiid = "RadioButton";
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean b) {
        if (b && group != null) {
            group.select(this);
        } else {
            selected = b;
        }
        repaint();
    }

    void setSelectedFlag(boolean b) {
        selected = b;
    }

    void fire() {
        if (isEnabled()) {
            setSelected(true);
            super.fire();
        }
    }

    int markWidth(Font f) {
        return f.getHeight() - 4;
    }

    void paintMark(Graphics g, int x, int y, int size) {
        g.drawArc(x, y, size - 1, size - 1, 0, 360);
        if (selected) {
            g.fillArc(x + 3, y + 3, size - 6, size - 6, 0, 360);
        }
    }
}
