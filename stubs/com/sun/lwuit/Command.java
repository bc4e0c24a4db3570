/*
 * Stand-in for LWUIT's Command (com.sun.lwuit), written for this app from its callers.
 * Dispatch is by id; one instance may be added to several forms.
 */
package com.sun.lwuit;

public class Command {
    private final String name;
    private final Image icon;
    private final int id;

    public Command(String name) {
        this(name, null, 0);
    }

    public Command(String name, int id) {
        this(name, null, id);
    }

    public Command(String name, Image icon, int id) {
        this.name = name == null ? "" : name;
        this.icon = icon;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getCommandName() {
        return name;
    }

    public Image getIcon() {
        return icon;
    }

    public String toString() {
        return name;
    }
}
