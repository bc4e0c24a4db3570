/*
 * Stand-in for LWUIT's DefaultListModel (com.sun.lwuit.list), written for this app from its callers.
 * It wraps the caller's Vector live (no copy): the app edits that Vector directly and expects the
 * list to see the change.
 */
package com.sun.lwuit.list;

import com.sun.lwuit.events.DataChangedListener;
import com.sun.lwuit.events.SelectionListener;

import java.util.Vector;

public class DefaultListModel implements ListModel {

    private final Vector items;
    private int selected;
    private final Vector dataListeners = new Vector();
    private final Vector selectionListeners = new Vector();

    public DefaultListModel() {
        this(new Vector());
    }

    public DefaultListModel(Vector items) {
        this.items = items == null ? new Vector() : items;
    }

    public Object getItemAt(int index) {
        return index >= 0 && index < items.size() ? items.elementAt(index) : null;
    }

    public int getSize() {
        return items.size();
    }

    public int getSelectedIndex() {
        return selected;
    }

    public void setSelectedIndex(int index) {
        int old = selected;
        selected = index;
        if (old != index) {
            for (int i = 0; i < selectionListeners.size(); i++) {
                ((SelectionListener) selectionListeners.elementAt(i)).selectionChanged(old, index);
            }
        }
    }

    public void addItem(Object item) {
        items.addElement(item);
        fireDataChanged(DataChangedListener.ADDED, items.size() - 1);
    }

    public void removeItem(int index) {
        if (index >= 0 && index < items.size()) {
            items.removeElementAt(index);
            fireDataChanged(DataChangedListener.REMOVED, index);
        }
    }

    public void addDataChangedListener(DataChangedListener l) {
        dataListeners.addElement(l);
    }

    public void removeDataChangedListener(DataChangedListener l) {
        dataListeners.removeElement(l);
    }

    public void addSelectionListener(SelectionListener l) {
        selectionListeners.addElement(l);
    }

    public void removeSelectionListener(SelectionListener l) {
        selectionListeners.removeElement(l);
    }

    private void fireDataChanged(int type, int index) {
        for (int i = 0; i < dataListeners.size(); i++) {
            ((DataChangedListener) dataListeners.elementAt(i)).dataChanged(type, index);
        }
    }
}
