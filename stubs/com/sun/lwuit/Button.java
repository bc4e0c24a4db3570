/*
 * Stand-in for LWUIT's Button (com.sun.lwuit), written for this app from its callers.
 * FIRE or a tap fires an ActionEvent (source = the button, command = its Command or null) to the
 * button's own listeners; unless consumed, a button made from a Command then hands the event to
 * its form's command listeners (a Dialog closes first). Disabled buttons do not fire.
 */
package com.sun.lwuit;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;

import java.util.Vector;

public class Button extends Label {
    private Command command;
    private Image pressedIcon, rolloverIcon;
    private final Vector listeners = new Vector();
    private boolean pressed;

    public Button() {
        this("");
    }

    public Button(String text) {
        super(text);
        uiid = "Button";
        setFocusable(true);
    }

    public Button(String text, Image icon) {
        this(text);
        setIcon(icon);
    }

    public Button(Command cmd) {
        this(cmd.getCommandName(), cmd.getIcon());
        command = cmd;
    }

    public Command getCommand() {
        return command;
    }

    public void addActionListener(ActionListener l) {
        listeners.addElement(l);
    }

    public void removeActionListener(ActionListener l) {
        listeners.removeElement(l);
    }

    public Image getPressedIcon() {
        return pressedIcon;
    }

    public void setPressedIcon(Image i) {
        pressedIcon = i;
    }

    public Image getRolloverIcon() {
        return rolloverIcon;
    }

    /** Shown while the button has focus. */
    public void setRolloverIcon(Image i) {
        rolloverIcon = i;
    }

    Image iconToPaint() {
        if (pressed && pressedIcon != null) {
            return pressedIcon;
        }
        return hasFocus() && rolloverIcon != null ? rolloverIcon : getIcon();
    }

    /**
     * In this stub FIRE fires on the key press, unlike LWUIT, which fires a button when the key is
     * released.
     */
    public void keyPressed(int keyCode) {
        if (Display.getInstance().getGameAction(keyCode) == Display.GAME_FIRE) {
            pressed = true;
            fire();
        }
    }

    public void keyReleased(int keyCode) {
        pressed = false;
        repaint();
    }

    public void pointerPressed(int x, int y) {
        pressed = true;
        repaint();
    }

    public void pointerReleased(int x, int y) {
        boolean was = pressed;
        pressed = false;
        repaint();
        if (was && contains(x, y)) {
            fire();
        }
    }

    /** Runs the press: listeners first, then the form's command listeners unless consumed. */
    void fire() {
        if (!isEnabled()) {
            return;
        }
        ActionEvent ev = new ActionEvent(this, command);
        Object[] ls = new Object[listeners.size()];
        listeners.copyInto(ls);
        for (int i = 0; i < ls.length && !ev.isConsumed(); i++) {
            ((ActionListener) ls[i]).actionPerformed(ev);
        }
        Form f = getComponentForm();
        if (command != null && !ev.isConsumed() && f != null) {
            f.dispatchCommand(ev);
        }
        repaint();
    }
}
