/*
 * Stand-in for LWUIT's TextField (com.sun.lwuit), written for this app from its callers.
 * A one-line TextArea whose text changes reach its DataChangedListeners.
 */
package com.sun.lwuit;

import com.sun.lwuit.events.DataChangedListener;

import java.util.Vector;

public class TextField extends TextArea {

    private final Vector listeners = new Vector();
    private boolean numeric;

    public TextField() {
        this("");
    }

    public TextField(String text) {
        super(text, 1, 20);
        setUIID("TextField");
    }

    /** The native editor picks its own keyboard. */
    public static void setQwertyAutoDetect(boolean auto) {
    }

    /** The native editor has its own clear key. */
    public static void setClearText(String text) {
    }

    /** "123" asks for numeric entry. */
    public void setInputMode(String mode) {
        // Unlike LWUIT, which switches its own input mode, only "123" counts, and it stays set.
        numeric |= "123".equals(mode);
    }

    public void setInputModeOrder(String[] modes) {
        numeric |= modes != null && modes.length > 0 && "123".equals(modes[0]);
    }

    int editConstraint() {
        int c = getConstraint();
        return numeric ? (c & ~0xffff) | NUMERIC : c;
    }

    boolean isSingleLine() {
        return true;
    }

    public void addDataChangeListener(DataChangedListener l) {
        listeners.addElement(l);
    }

    public void removeDataChangeListener(DataChangedListener l) {
        listeners.removeElement(l);
    }

    public void setText(String t) {
        String old = getText();
        super.setText(t);
        if (!old.equals(getText())) {
            for (int i = 0; i < listeners.size(); i++) {
                ((DataChangedListener) listeners.elementAt(i)).dataChanged(DataChangedListener.CHANGED, -1);
            }
        }
    }
}
