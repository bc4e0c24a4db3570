/*
 * Stand-in for LWUIT's Dialog (com.sun.lwuit), written for this app from its callers.
 * show(...) is non-blocking: the dialog becomes the current form, placed by its margins from the
 * screen edges and painted over the form it came from. Any command it gets (soft key, menu, or a
 * Command button whose listeners did not consume the event) closes it before the command
 * listeners run. dispose() (or setVisible(false)) goes back to the previous form. The style is a
 * copy of the "Dialog" UIID style taken when the dialog is constructed.
 */
package com.sun.lwuit;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.plaf.Style;

public class Dialog extends Form {
    Form previous;
    boolean showing;
    private boolean includeTitle = true;

    public Dialog() {
        super("");
        uiid = "Dialog";
        getStyle();
        title.uiid = "DialogTitle";
        contentPane.uiid = "DialogContentPane";
    }

    public Command show(int top, int bottom, int left, int right, boolean includeTitle) {
        return show(top, bottom, left, right, includeTitle, true);
    }

    /** Returns at once (null): the app never waits on a dialog. */
    public Command show(int top, int bottom, int left, int right, boolean includeTitle, boolean modal) {
        this.includeTitle = includeTitle;
        Display d = Display.getInstance();
        setX(left);
        setY(top);
        setWidth(Math.max(0, d.getDisplayWidth() - left - right));
        setHeight(Math.max(0, d.getDisplayHeight() - top - bottom));
        // The modal flag is ignored here, whereas a modal LWUIT dialog blocks in show until
        // disposed and returns the chosen command.
        d.showDialog(this);
        return null;
    }

    /** Centred at its preferred size. */
    public void show() {
        Display d = Display.getInstance();
        Style s = getStyle();
        int w = Math.min(d.getDisplayWidth(), contentPane.getPreferredW() + s.getInset(LEFT) + s.getInset(RIGHT));
        int h = Math.min(d.getDisplayHeight(), contentPane.getPreferredH() + s.getInset(TOP) + s.getInset(BOTTOM)
                + (titleShown() ? title.getPreferredH() : 0));
        int mx = (d.getDisplayWidth() - w) / 2, my = (d.getDisplayHeight() - h) / 2;
        show(my, d.getDisplayHeight() - h - my, mx, d.getDisplayWidth() - w - mx, true, true);
    }

    public void dispose() {
        Display.getInstance().disposeDialog(this);
    }

    /** True while shown; false after dispose or once another form replaced it. */
    public boolean isVisible() {
        return showing;
    }

    public void setVisible(boolean b) {
        if (!b && showing) {
            dispose();
        }
    }

    void shown() {
        onScreen();
    }

    boolean titleShown() {
        return includeTitle && super.titleShown();
    }

    int barReserve() {
        return 0;
    }

    void dispatchCommand(ActionEvent ev) {
        if (showing) {
            dispose();
        }
        super.dispatchCommand(ev);
    }
}
