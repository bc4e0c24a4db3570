/*
 * Stand-in for LWUIT's ListCellRenderer (com.sun.lwuit.list), written for this app from its callers.
 */
package com.sun.lwuit.list;

import com.sun.lwuit.Component;
import com.sun.lwuit.List;

public interface ListCellRenderer {
    /** The component that paints the cell of value at index; it may be reused for every cell. */
    Component getListCellRendererComponent(List list, Object value, int index, boolean isSelected);

    /** The component painted over the selected cell while the list has focus (null for none). */
    Component getListFocusComponent(List list);
}
