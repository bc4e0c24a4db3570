/*
 * Stand-in for LWUIT's Display (com.sun.lwuit), written for this app from its callers.
 * One full-screen lcdui Canvas and one event thread (the EDT). The Canvas callbacks only queue
 * key and pointer events; the EDT runs them (raw key codes to the current form's
 * keyPressed/keyReleased/keyRepeated), the callSerially work, an animation tick every 60 ms and
 * the painting: the current form (a dialog over the form it came from) is painted into an
 * off-screen image that the Canvas then copies to the screen.
 */
package com.sun.lwuit;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

public final class Display {
    public static final int GAME_FIRE = Canvas.FIRE, GAME_UP = Canvas.UP, GAME_DOWN = Canvas.DOWN,
            GAME_LEFT = Canvas.LEFT, GAME_RIGHT = Canvas.RIGHT;
    private static final int KEY_PRESSED = 0, KEY_RELEASED = 1, KEY_REPEATED = 2,
            POINTER_PRESSED = 3, POINTER_DRAGGED = 4, POINTER_RELEASED = 5, TICK_MS = 60;
    private static final Display INSTANCE = new Display();
    /** Counts painted frames; containers lay out again once per frame. */
    static int frame;

    private final Vector queue = new Vector();
    private final Object paintLock = new Object();
    private ScreenCanvas canvas;
    private MIDlet midlet;
    private Thread edt;
    private Form current;
    private boolean repaintPending, painting;
    private javax.microedition.lcdui.Image buffer;

    private Display() {
    }

    public static Display getInstance() {
        return INSTANCE;
    }

    /** Puts the Canvas on screen and starts the EDT; calling it again (on resume) is harmless. */
    public static void init(MIDlet m) {
        INSTANCE.start(m);
    }

    private synchronized void start(MIDlet m) {
        midlet = m;
        getCanvas();
        if (edt == null || !edt.isAlive()) { // a MIDlet started again gets a new EDT
            edt = new Thread(new Runnable() {
                public void run() {
                    loop();
                }
            });
            edt.start();
        }
        lcdDisplay().setCurrent(canvas);
        repaintLater();
    }

    private javax.microedition.lcdui.Display lcdDisplay() {
        return javax.microedition.lcdui.Display.getDisplay(midlet);
    }

    /** The Canvas everything is drawn on (video is attached to it). */
    public synchronized Canvas getCanvas() {
        if (canvas == null) {
            canvas = new ScreenCanvas();
        }
        return canvas;
    }

    public int getDisplayWidth() {
        return getCanvas().getWidth();
    }

    public int getDisplayHeight() {
        return getCanvas().getHeight();
    }

    public int getGameAction(int keyCode) {
        try {
            return getCanvas().getGameAction(keyCode);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public boolean isTouchScreenDevice() {
        return getCanvas().hasPointerEvents();
    }

    // ---- threading

    public boolean isEdt() {
        return Thread.currentThread() == edt;
    }

    /** Runs r later on the EDT. */
    public void callSerially(Runnable r) {
        post(r);
    }

    /** Runs r on the EDT and waits for it (runs it at once when called on the EDT). */
    public void callSeriallyAndWait(Runnable r) {
        if (isEdt()) {
            r.run();
            return;
        }
        final Runnable job = r;
        final boolean[] done = new boolean[1];
        post(new Runnable() {
            public void run() {
                try {
                    job.run();
                } finally {
                    synchronized (done) {
                        done[0] = true;
                        done.notifyAll();
                    }
                }
            }
        });
        synchronized (done) {
            while (!done[0]) {
                try {
                    done.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private void post(Object o) {
        synchronized (queue) {
            queue.addElement(o);
            queue.notify();
        }
    }

    /**
     * Any thread: the screen is painted again once the queue is empty. Requests made while the
     * EDT paints (list renderers set their text on every cell) are ignored.
     */
    void repaintLater() {
        if (painting && isEdt()) {
            return;
        }
        synchronized (queue) {
            repaintPending = true;
            queue.notify();
        }
    }

    private void loop() {
        long nextTick = System.currentTimeMillis() + TICK_MS;
        while (true) {
            Object ev = null;
            boolean paint = false;
            synchronized (queue) {
                long wait = nextTick - System.currentTimeMillis();
                if (queue.isEmpty() && !repaintPending && wait > 0) {
                    try {
                        queue.wait(wait);
                    } catch (InterruptedException e) {
                        // go on
                    }
                }
                if (!queue.isEmpty()) {
                    ev = queue.elementAt(0);
                    queue.removeElementAt(0);
                }
            }
            try {
                if (ev != null) {
                    handle(ev);
                }
                long now = System.currentTimeMillis();
                if (now >= nextTick) {
                    nextTick = now + TICK_MS;
                    for (Form f = current; f != null; f = f instanceof Dialog ? ((Dialog) f).previous : null) {
                        if (f.animateAll()) {
                            repaintLater();
                        }
                    }
                }
                synchronized (queue) {
                    paint = repaintPending && queue.isEmpty();
                    repaintPending &= !paint;
                }
                if (paint) {
                    paintNow();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    private void handle(Object ev) {
        if (ev instanceof Runnable) {
            ((Runnable) ev).run();
        } else {
            int[] e = (int[]) ev;
            Form f = current;
            if (f != null) {
                switch (e[0]) {
                    case KEY_PRESSED: f.keyPressed(e[1]); break;
                    case KEY_RELEASED: f.keyReleased(e[1]); break;
                    case KEY_REPEATED: f.keyRepeated(e[1]); break;
                    case POINTER_PRESSED: f.pointerPressed(e[1], e[2]); break;
                    case POINTER_DRAGGED: f.pointerDragged(e[1], e[2]); break;
                    default: f.pointerReleased(e[1], e[2]);
                }
            }
        }
        repaintLater();
    }

    // ---- forms

    public Form getCurrent() {
        return current;
    }

    /** Form.show(): replaces the current form, and any dialog over it. */
    void setCurrent(Form f) {
        for (Form p = current; p instanceof Dialog; p = ((Dialog) p).previous) {
            ((Dialog) p).showing = false;
        }
        current = f;
        f.shown();
        repaintLater();
    }

    void showDialog(Dialog d) {
        if (current != d) {
            Form prev = current;
            for (Form p = current; p instanceof Dialog; p = ((Dialog) p).previous) {
                if (p == d) {
                    prev = d.previous;
                }
            }
            d.previous = prev;
            current = d;
        }
        d.showing = true;
        d.shown();
        repaintLater();
    }

    void disposeDialog(Dialog d) {
        d.showing = false;
        if (current == d) {
            current = d.previous;
            d.previous = null;
            if (current != null) {
                current.onScreen();
            }
        }
        repaintLater();
    }

    /** True for the current form and the forms under the current dialog. */
    boolean isOnScreen(Form f) {
        for (Form p = current; p != null; p = p instanceof Dialog ? ((Dialog) p).previous : null) {
            if (p == f) {
                return true;
            }
        }
        return false;
    }

    private void paintNow() {
        Canvas c = canvas;
        int w = c == null ? 0 : c.getWidth(), h = c == null ? 0 : c.getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        synchronized (paintLock) {
            if (buffer == null || buffer.getWidth() != w || buffer.getHeight() != h) {
                buffer = javax.microedition.lcdui.Image.createImage(w, h);
            }
            frame++;
            painting = true;
            try {
                Graphics g = new Graphics(buffer.getGraphics());
                g.setColor(0xffffff);
                g.fillRect(0, 0, w, h);
                paintForm(g, current, w, h);
                if (current != null) {
                    current.paintOverlay(g);
                }
            } finally {
                painting = false;
            }
        }
        c.repaint();
    }

    private void paintForm(Graphics g, Form f, int w, int h) {
        if (f == null) {
            return;
        }
        if (f instanceof Dialog) {
            paintForm(g, ((Dialog) f).previous, w, h);
        } else if (f.getWidth() != w || f.getHeight() != h) {
            f.setWidth(w);
            f.setHeight(h);
        }
        f.layoutContainer();
        f.paintComponent(g);
        g.setClip(0, 0, w, h);
        g.setAlpha(255);
    }

    // ---- text input

    /**
     * Edits the text of a TextArea in the phone's own TextBox (constraint as lcdui TextField);
     * OK sets the text on the EDT, then the Canvas comes back.
     */
    public void editString(Component cmp, int maxSize, int constraint, String text) {
        final Component target = cmp;
        text = text == null ? "" : text;
        maxSize = Math.max(Math.max(1, maxSize), text.length());
        TextBox box;
        try {
            box = new TextBox("", text, maxSize, constraint);
        } catch (IllegalArgumentException e) {
            box = new TextBox("", "", maxSize, constraint);
        }
        final TextBox tb = box;
        final javax.microedition.lcdui.Command ok = new javax.microedition.lcdui.Command("OK", javax.microedition.lcdui.Command.OK, 1);
        tb.addCommand(ok);
        tb.addCommand(new javax.microedition.lcdui.Command("Cancelar", javax.microedition.lcdui.Command.CANCEL, 2));
        tb.setCommandListener(new CommandListener() {
            public void commandAction(javax.microedition.lcdui.Command c, Displayable d) {
                if (c == ok) {
                    final String s = tb.getString();
                    callSerially(new Runnable() {
                        public void run() {
                            ((TextArea) target).setText(s);
                        }
                    });
                }
                lcdDisplay().setCurrent(canvas);
                repaintLater();
            }
        });
        lcdDisplay().setCurrent(tb);
    }

    /** The Canvas: it queues input for the EDT and copies the off-screen image. */
    private final class ScreenCanvas extends Canvas {
        ScreenCanvas() {
            setFullScreenMode(true);
        }

        protected void paint(javax.microedition.lcdui.Graphics g) {
            synchronized (paintLock) {
                if (buffer != null) {
                    g.drawImage(buffer, 0, 0, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
                }
            }
        }

        protected void keyPressed(int k) {
            post(new int[] {KEY_PRESSED, k, 0});
        }

        protected void keyReleased(int k) {
            post(new int[] {KEY_RELEASED, k, 0});
        }

        protected void keyRepeated(int k) {
            post(new int[] {KEY_REPEATED, k, 0});
        }

        protected void pointerPressed(int x, int y) {
            post(new int[] {POINTER_PRESSED, x, y});
        }

        protected void pointerDragged(int x, int y) {
            post(new int[] {POINTER_DRAGGED, x, y});
        }

        protected void pointerReleased(int x, int y) {
            post(new int[] {POINTER_RELEASED, x, y});
        }

        protected void sizeChanged(int w, int h) {
            repaintLater();
        }

        protected void showNotify() {
            repaintLater();
        }
    }
}
