/* Stand-in for LWUIT's events.FocusListener (com.sun.lwuit), written for this app from its callers. */
package com.sun.lwuit.events;

import com.sun.lwuit.Component;

public interface FocusListener {
    void focusGained(Component cmp);

    void focusLost(Component cmp);
}
