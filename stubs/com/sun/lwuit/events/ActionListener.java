/* Stand-in for LWUIT's events.ActionListener (com.sun.lwuit), written for this app from its callers. */
package com.sun.lwuit.events;

public interface ActionListener {
    void actionPerformed(ActionEvent evt);
}
