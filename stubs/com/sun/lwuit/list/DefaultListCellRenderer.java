/*
 * Stand-in for LWUIT's DefaultListCellRenderer (com.sun.lwuit.list), written for this app from its
 * callers: a Label that renders every cell itself (text = value.toString()).
 */
package com.sun.lwuit.list;

import com.sun.lwuit.Component;
import com.sun.lwuit.Label;
import com.sun.lwuit.List;

public class DefaultListCellRenderer extends Label implements ListCellRenderer {

    private Label focusComponent;

    public DefaultListCellRenderer() {
        setUIID("ListRenderer");
        setCellRenderer(true);
    }

    public Component getListCellRendererComponent(List list, Object value, int index, boolean isSelected) {
        setText(value == null ? "" : value.toString());
        setFocus(isSelected);
        return this;
    }

    /** An empty Label ("ListRendererFocus" style) painted over the selected cell as its highlight. */
    public Component getListFocusComponent(List list) {
        if (focusComponent == null) {
            focusComponent = new Label();
            focusComponent.setUIID("ListRendererFocus");
            focusComponent.setCellRenderer(true);
        }
        return focusComponent;
    }
}
