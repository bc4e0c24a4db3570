/* Stand-in for LWUIT's events.DataChangedListener (com.sun.lwuit), written for this app from its callers. */
package com.sun.lwuit.events;

public interface DataChangedListener {
    int CHANGED = 0;
    int ADDED = 1;
    int REMOVED = 2;

    void dataChanged(int type, int index);
}
