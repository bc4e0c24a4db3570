/* Stand-in for LWUIT's events.SelectionListener (com.sun.lwuit), written for this app from its callers. */
package com.sun.lwuit.events;

public interface SelectionListener {
    void selectionChanged(int oldSelected, int newSelected);
}
