/*
 * Stand-in for LWUIT's Log (com.sun.lwuit.util), written for this app from its callers.
 * Keeps the latest entries in memory (and prints them); showLog() lists them in a Form.
 */
package com.sun.lwuit.util;

import com.sun.lwuit.Command;
import com.sun.lwuit.Display;
import com.sun.lwuit.Form;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BoxLayout;

import java.util.Vector;

public class Log {

    public static final int DEBUG = 1;

    private static final int MAX_ENTRIES = 100;
    private static final Vector entries = new Vector();

    public static void p(String text) {
        p(text, DEBUG);
    }

    /**
     * The level is ignored here. LWUIT's Log skips entries below the level given to setLevel.
     */
    public static void p(String text, int level) {
        System.out.println(text);
        synchronized (entries) {
            entries.addElement(text);
            if (entries.size() > MAX_ENTRIES) {
                entries.removeElementAt(0);
            }
        }
    }

    /** Shows the log, one read-only entry per line; "Volver" returns to the form that was current. */
    public static void showLog() {
        final Form previous = Display.getInstance().getCurrent();
        Form form = new Form("Log");
        form.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
        synchronized (entries) {
            for (int i = 0; i < entries.size(); i++) {
                TextArea entry = new TextArea((String) entries.elementAt(i), 1, 20);
                entry.setEditable(false);
                form.addComponent(entry);
            }
        }
        form.addCommand(new Command("Volver", 0));
        form.addCommandListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                if (previous != null) {
                    previous.show();
                }
            }
        });
        form.show();
    }
}
