/*
 * Stand-in for LWUIT's events.ActionEvent (com.sun.lwuit), written for this app from its callers.
 * getCommand() is null for list selections and presses of buttons that carry no Command.
 */
package com.sun.lwuit.events;

import com.sun.lwuit.Command;

public class ActionEvent {
    private final Object source;
    private final Command command;
    private boolean consumed;

    public ActionEvent(Object source) {
        this(source, null);
    }

    public ActionEvent(Object source, Command command) {
        this.source = source;
        this.command = command;
    }

    public Object getSource() {
        return source;
    }

    public Command getCommand() {
        return command;
    }

    /** Stops the event: no later listener, no dialog auto-close. */
    public void consume() {
        consumed = true;
    }

    public boolean isConsumed() {
        return consumed;
    }
}
