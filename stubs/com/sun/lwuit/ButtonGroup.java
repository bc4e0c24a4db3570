/* Stand-in for LWUIT's ButtonGroup (com.sun.lwuit), written for this app from its callers: one selected RadioButton at a time. */
package com.sun.lwuit;

import java.util.Vector;

public class ButtonGroup {
    private final Vector buttons = new Vector();

    public ButtonGroup() {
    }

    public void add(RadioButton r) {
        if (r != null && !buttons.contains(r)) {
            buttons.addElement(r);
            r.group = this;
            if (r.isSelected()) {
                select(r);
            }
        }
    }

    void select(RadioButton r) {
        for (int i = 0; i < buttons.size(); i++) {
            RadioButton b = (RadioButton) buttons.elementAt(i);
            b.setSelectedFlag(b == r);
            b.repaint();
        }
    }
}
