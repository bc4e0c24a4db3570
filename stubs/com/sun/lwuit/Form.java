/*
 * Stand-in for LWUIT's Form (com.sun.lwuit), written for this app from its callers.
 * A title Label on top, the content pane (scrolls vertically by default; add/remove/setLayout act
 * on it) and a soft button bar at the bottom of the screen. Soft keys: one command takes the left
 * soft key; two commands: the last added on the left, the first added on the right; more: the
 * first added on the right and a menu (UP/DOWN, FIRE) with the others on the left.
 * Keys arrive raw in keyPressed/keyReleased/keyRepeated; the base dispatches them: soft keys to
 * the commands, navigation to focus traversal (or to the focused component when it handles input
 * or consumes that navigation), anything else to the focused component.
 */
package com.sun.lwuit;

import com.sun.lwuit.animations.Transition;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.geom.Rectangle;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;

import java.util.Vector;

public class Form extends Container {
    static final int SOFT_LEFT = -6, SOFT_RIGHT = -7;
    final Label title;
    final Container contentPane;
    private final Vector commands = new Vector(), commandListeners = new Vector(), animated = new Vector();
    private Component focused, pointerTarget, keyTarget;
    private Painter glassPane;
    private boolean menuOpen;
    private int menuIndex, lastPointerX, lastPointerY;
    private Style barStyle, menuStyle;

    public Form() {
        this("");
    }

    public Form(String titleText) {
        uiid = "Form";
        title = new Label(titleText);
        title.uiid = "Title";
        title.setAlignment(CENTER);
        contentPane = new Container(new BoxLayout(BoxLayout.Y_AXIS));
        contentPane.uiid = "ContentPane";
        contentPane.scrollableY = true;
        title.parent = this;
        contentPane.parent = this;
        children.addElement(title);
        children.addElement(contentPane);
        Display d = Display.getInstance();
        setWidth(d.getDisplayWidth());
        setHeight(d.getDisplayHeight());
    }

    Container content() {
        return contentPane;
    }

    public Container getContentPane() {
        return contentPane;
    }

    public Label getTitleComponent() {
        return title;
    }

    public String getTitle() {
        return title.getText();
    }

    public void setTitle(String t) {
        title.setText(t);
    }

    /** Makes this form the current one at once (any transition is skipped). */
    public void show() {
        Display.getInstance().setCurrent(this);
    }

    /**
     * The transition is ignored here, so the form appears at once, where LWUIT would animate it
     * in.
     */
    public void setTransitionInAnimator(Transition t) {
    }

    /**
     * The transition is ignored here, so leaving the form is instant, where LWUIT would animate it
     * out.
     */
    public void setTransitionOutAnimator(Transition t) {
    }

    public void setGlassPane(Painter p) {
        glassPane = p;
        repaint();
    }

    public Painter getGlassPane() {
        return glassPane;
    }

    // ---- commands

    public void addCommand(Command c) {
        if (c != null && !commands.contains(c)) {
            commands.addElement(c);
            repaint();
        }
    }

    public void removeCommand(Command c) {
        commands.removeElement(c);
        menuOpen = false;
        repaint();
    }

    public void removeAllCommands() {
        commands.removeAllElements();
        menuOpen = false;
        repaint();
    }

    public int getCommandCount() {
        return commands.size();
    }

    public Command getCommand(int i) {
        return (Command) commands.elementAt(i);
    }

    public void addCommandListener(ActionListener l) {
        commandListeners.addElement(l);
    }

    public void removeCommandListener(ActionListener l) {
        commandListeners.removeElement(l);
    }

    /** A command event (soft key, menu, or a Command button not consumed by its own listeners). */
    void dispatchCommand(ActionEvent ev) {
        Object[] ls = new Object[commandListeners.size()];
        commandListeners.copyInto(ls);
        for (int i = 0; i < ls.length && !ev.isConsumed(); i++) {
            ((ActionListener) ls[i]).actionPerformed(ev);
        }
    }

    private void fireCommand(Command c) {
        if (c != null) {
            dispatchCommand(new ActionEvent(c, c));
        }
    }

    /** The commands on the left and right soft keys; left is null when it opens the menu. */
    private Command softCommand(boolean left) {
        int n = commands.size();
        if (n == 0 || (n == 1 && !left) || (n > 2 && left)) {
            return null;
        }
        return getCommand(n == 1 || !left ? 0 : 1);
    }

    private void softKey(boolean left) {
        if (menuOpen) {
            if (left) {
                selectMenu();
            } else {
                menuOpen = false;
            }
        } else if (left && commands.size() > 2) {
            menuOpen = true;
            menuIndex = 0;
        } else {
            fireCommand(softCommand(left));
        }
        repaint();
    }

    private void selectMenu() {
        menuOpen = false;
        if (menuIndex + 1 < commands.size()) {
            fireCommand(getCommand(menuIndex + 1));
        }
    }

    // ---- animation and life cycle

    /** animate() of c is called on every animation tick while c is in this form; idempotent. */
    public void registerAnimated(Component c) {
        if (!animated.contains(c)) {
            animated.addElement(c);
        }
    }

    public void deregisterAnimated(Component c) {
        animated.removeElement(c);
    }

    /** One tick: true when some animation asks for a repaint. */
    boolean animateAll() {
        boolean repaint = false;
        for (int i = animated.size() - 1; i >= 0; i--) {
            Component c = (Component) animated.elementAt(i);
            if (c.getComponentForm() != this) {
                animated.removeElementAt(i);
            } else if (c.animate()) {
                repaint = true;
            }
        }
        return repaint;
    }

    /** initComponent() for c and its children that were not initialised in this form yet. */
    void initTree(Component c) {
        if (c.initializedIn != this) {
            c.initializedIn = this;
            c.initComponent();
        }
        if (c instanceof Container) {
            Vector v = ((Container) c).children;
            for (int i = 0; i < v.size(); i++) {
                initTree((Component) v.elementAt(i));
            }
        }
    }

    private static void uninitTree(Component c) {
        c.initializedIn = null;
        if (c instanceof Container) {
            Vector v = ((Container) c).children;
            for (int i = 0; i < v.size(); i++) {
                uninitTree((Component) v.elementAt(i));
            }
        }
    }

    /** Called by Display when this form comes on screen. */
    void shown() {
        setX(0);
        setY(0);
        setWidth(Display.getInstance().getDisplayWidth());
        setHeight(Display.getInstance().getDisplayHeight());
        onScreen();
    }

    void onScreen() {
        menuOpen = false;
        initTree(this);
        layoutContainer();
        if (!canFocus(focused)) {
            setFocused(null);
        }
        if (focused == null) {
            Vector v = focusables();
            if (v.size() > 0) {
                setFocused((Component) v.elementAt(0));
            }
        }
        scrollToFocused();
        repaint();
    }

    /** A component (or a parent of it) leaves this form. */
    void removing(Component c) {
        uninitTree(c);
        if (focused != null && (c == focused || (c instanceof Container && ((Container) c).contains(focused)))) {
            Component old = focused;
            focused = null;
            old.setFocus(false);
            old.fireFocus(false);
            final Form f = this;
            Display.getInstance().callSerially(new Runnable() {
                public void run() {
                    if (f.focused == null && Display.getInstance().isOnScreen(f)) {
                        f.onScreen();
                    }
                }
            });
        }
        if (pointerTarget != null && (c == pointerTarget || (c instanceof Container && ((Container) c).contains(pointerTarget)))) {
            pointerTarget = null;
        }
    }

    // ---- layout and painting

    boolean titleShown() {
        return title.getText().length() > 0;
    }

    /** Height kept free at the bottom for the soft button bar. */
    int barReserve() {
        return barHeight();
    }

    int barHeight() {
        return commands.size() == 0 ? 0 : barStyle().getFont().getHeight() + 2 * barStyle().getPadding(TOP);
    }

    private Style barStyle() {
        if (barStyle == null) {
            barStyle = UIManager.getInstance().getComponentStyle("SoftButton");
        }
        return barStyle;
    }

    void layoutChildren() {
        Style s = getStyle();
        int l = s.getInset(LEFT), t = s.getInset(TOP), w = getWidth() - l - s.getInset(RIGHT);
        int th = titleShown() ? title.getPreferredH() : 0;
        title.setX(l);
        title.setY(t);
        title.setWidth(w);
        title.setHeight(th);
        title.setVisible(th > 0);
        contentPane.setX(l);
        contentPane.setY(t + th);
        contentPane.setWidth(w);
        contentPane.setHeight(Math.max(0, getHeight() - t - th - s.getInset(BOTTOM) - barReserve()));
    }

    /** The form's components, then the glass pane (screen coordinates). */
    public void paint(Graphics g) {
        super.paint(g);
        if (glassPane != null) {
            glassPane.paint(g, new Rectangle(getX(), getY(), getWidth(), getHeight()));
        }
    }

    /** The soft button bar and the menu, drawn over everything for the current form. */
    void paintOverlay(Graphics g) {
        int h = barHeight();
        if (h == 0) {
            return;
        }
        Display d = Display.getInstance();
        int sw = d.getDisplayWidth(), sh = d.getDisplayHeight();
        Style s = barStyle();
        Font f = s.getFont();
        g.setAlpha(255);
        g.setFont(f);
        g.setColor(s.getBgColor());
        g.fillRect(0, sh - h, sw, h);
        g.setColor(s.getFgColor());
        int p = s.getPadding(TOP), ty = sh - h + p;
        String left = menuOpen ? "Escoller" : commands.size() > 2 ? "Menú" : name(softCommand(true));
        String right = menuOpen ? "Cancelar" : name(softCommand(false));
        g.drawString(Label.fit(f, left, sw / 2 - 2 * p), 2 * p, ty);
        right = Label.fit(f, right, sw / 2 - 2 * p);
        g.drawString(right, sw - 2 * p - f.stringWidth(right), ty);
        if (menuOpen) {
            paintMenu(g, sh - h);
        }
    }

    private static String name(Command c) {
        return c == null ? "" : c.getCommandName();
    }

    /** {x, y, width, itemHeight} of the menu box, whose bottom sits at the top of the bar. */
    private int[] menuBox(int bottom) {
        if (menuStyle == null) {
            menuStyle = UIManager.getInstance().getComponentStyle("Menu");
        }
        Font f = menuStyle.getFont();
        int p = menuStyle.getInset(TOP), ih = f.getHeight() + 2 * p, w = 0, n = commands.size() - 1;
        for (int i = 1; i <= n; i++) {
            w = Math.max(w, f.stringWidth(getCommand(i).getCommandName()));
        }
        w = Math.min(w + 4 * p, Display.getInstance().getDisplayWidth());
        return new int[] {0, bottom - n * ih, w, ih};
    }

    private void paintMenu(Graphics g, int bottom) {
        int[] b = menuBox(bottom);
        Style s = menuStyle;
        int n = commands.size() - 1, p = s.getInset(TOP);
        g.setColor(s.getBgColor());
        g.fillRect(b[0], b[1], b[2], n * b[3]);
        g.setFont(s.getFont());
        for (int i = 0; i < n; i++) {
            int y = b[1] + i * b[3];
            if (i == menuIndex) {
                Style sel = UIManager.getInstance().getComponentSelectedStyle("Menu");
                g.setColor(sel.getBgColor());
                g.fillRect(b[0], y, b[2], b[3]);
                g.setColor(sel.getFgColor());
            } else {
                g.setColor(s.getFgColor());
            }
            g.drawString(getCommand(i + 1).getCommandName(), b[0] + 2 * p, y + p);
        }
        g.setColor(0x888888);
        g.drawRect(b[0], b[1], b[2] - 1, n * b[3] - 1);
    }

    // ---- focus

    /** The focused component of this form (kept while the form is not shown). */
    public Component getFocused() {
        return focused;
    }

    private boolean canFocus(Component c) {
        if (c == null || !c.isFocusable() || !c.isEnabled() || !contentPane.contains(c)) {
            return false;
        }
        for (Component p = c; p != null; p = p.parent) {
            if (!p.isVisible()) {
                return false;
            }
        }
        return true;
    }

    /** Moves the focus, firing focusLost/focusGained, and scrolls to it. */
    void setFocused(Component c) {
        if (c == focused) {
            if (c != null && !c.hasFocus()) {
                c.setFocus(true);
            }
            return;
        }
        Component old = focused;
        focused = c;
        if (old != null) {
            old.setFocus(false);
            old.fireFocus(false);
        }
        if (c != null && focused == c) {
            c.setFocus(true);
            c.fireFocus(true);
            if (Display.getInstance().isOnScreen(this)) {
                layoutContainer();
                scrollToFocused();
            }
        }
        repaint();
    }

    private void scrollToFocused() {
        if (focused != null && contentPane.contains(focused)) {
            focused.scrollRectToVisible(0, 0, focused.getWidth(), focused.getHeight());
        }
    }

    private Vector focusables() {
        Vector v = new Vector();
        collect(contentPane, v);
        return v;
    }

    private void collect(Container c, Vector v) {
        for (int i = 0; i < c.children.size(); i++) {
            Component k = (Component) c.children.elementAt(i);
            if (k.isVisible()) {
                if (k.isFocusable() && k.isEnabled()) {
                    v.addElement(k);
                }
                if (k instanceof Container) {
                    collect((Container) k, v);
                }
            }
        }
    }

    /** The next component in that direction: setNextFocus* first, else the nearest one by position. */
    private Component next(Component from, int action) {
        Component explicit = action == Display.GAME_UP ? from.nextFocusUp
                : action == Display.GAME_DOWN ? from.nextFocusDown : action == Display.GAME_RIGHT ? from.nextFocusRight : null;
        if (canFocus(explicit)) {
            return explicit;
        }
        boolean vertical = action == Display.GAME_UP || action == Display.GAME_DOWN;
        boolean forward = action == Display.GAME_DOWN || action == Display.GAME_RIGHT;
        int fx = from.getAbsoluteX(), fy = from.getAbsoluteY(), fw = from.getWidth(), fh = from.getHeight();
        Vector v = focusables();
        Component best = null;
        int bestScore = Integer.MAX_VALUE;
        for (int i = 0; i < v.size(); i++) {
            Component c = (Component) v.elementAt(i);
            int cx = c.getAbsoluteX(), cy = c.getAbsoluteY(), cw = c.getWidth(), ch = c.getHeight();
            // the centre must lie beyond ours that way; score by the gap, then by the side offset
            // (left/right only go to components level with this one)
            int d = vertical ? (2 * cy + ch) - (2 * fy + fh) : (2 * cx + cw) - (2 * fx + fw);
            if (c == from || (forward ? d <= 0 : d >= 0)) {
                continue;
            }
            int gap = vertical ? (forward ? cy - (fy + fh) : fy - (cy + ch)) : (forward ? cx - (fx + fw) : fx - (cx + cw));
            int off = vertical ? Math.max(0, Math.max(cx - (fx + fw), fx - (cx + cw)))
                    : Math.max(0, Math.max(cy - (fy + fh), fy - (cy + ch)));
            if (!vertical && off > 0) {
                continue;
            }
            int score = Math.max(0, gap) * 4 + off;
            if (score < bestScore) {
                bestScore = score;
                best = c;
            }
        }
        return best;
    }

    /** Moves focus that way; when nothing is there (or it is far off screen) the content scrolls. */
    private void moveFocus(int action) {
        layoutContainer();
        Component n = focused == null ? null : next(focused, action);
        int step = contentPane.getHeight() / 3;
        int dy = action == Display.GAME_UP ? -step : action == Display.GAME_DOWN ? step : 0;
        if (n != null && dy != 0 && !visibleInContent(n) && contentPane.scrollBy(0, dy)) {
            layoutContainer();
            if (!visibleInContent(n)) {
                repaint();
                return;
            }
        }
        if (n != null) {
            setFocused(n);
        } else if (dy != 0) {
            contentPane.scrollBy(0, dy);
            repaint();
        }
    }

    private boolean visibleInContent(Component c) {
        int top = contentPane.getAbsoluteY(), y = c.getAbsoluteY();
        return y + c.getHeight() > top && y < top + contentPane.getHeight();
    }

    // ---- keys and pointer

    private static boolean isNavigation(int action) {
        return action == Display.GAME_UP || action == Display.GAME_DOWN || action == Display.GAME_LEFT || action == Display.GAME_RIGHT;
    }

    private Component focusedForInput() {
        if (!canFocus(focused)) {
            onScreen();
        }
        return focused;
    }

    public void keyPressed(int keyCode) {
        int action = Display.getInstance().getGameAction(keyCode);
        keyTarget = null;
        if (keyCode == SOFT_LEFT || keyCode == SOFT_RIGHT) {
            softKey(keyCode == SOFT_LEFT);
        } else if (menuOpen) {
            int n = commands.size() - 1;
            if (action == Display.GAME_FIRE) {
                selectMenu();
            } else if (action == Display.GAME_UP || action == Display.GAME_DOWN) {
                menuIndex = (menuIndex + (action == Display.GAME_UP ? n - 1 : 1)) % n;
            }
            repaint();
        } else {
            Component f = focusedForInput();
            if (f != null && (!isNavigation(action) || f.handlesInput() || f.consumesNavigation(action))) {
                keyTarget = f;
                f.keyPressed(keyCode);
            } else if (isNavigation(action)) {
                moveFocus(action);
            }
        }
    }

    /** Only the component that got the press gets the release (not a form or focus the press brought). */
    public void keyReleased(int keyCode) {
        Component f = focused;
        if (keyCode != SOFT_LEFT && keyCode != SOFT_RIGHT && !menuOpen && f != null && f == keyTarget) {
            f.keyReleased(keyCode);
        }
        keyTarget = null;
    }

    public void keyRepeated(int keyCode) {
        int action = Display.getInstance().getGameAction(keyCode);
        if (keyCode == SOFT_LEFT || keyCode == SOFT_RIGHT || menuOpen) {
            return;
        }
        Component f = focusedForInput();
        if (f != null && (!isNavigation(action) || f.handlesInput() || f.consumesNavigation(action))) {
            f.keyRepeated(keyCode);
        } else if (isNavigation(action)) {
            moveFocus(action);
        }
    }

    public void pointerPressed(int x, int y) {
        lastPointerX = x;
        lastPointerY = y;
        pointerTarget = null;
        int sh = Display.getInstance().getDisplayHeight(), bh = barHeight();
        if (menuOpen) {
            int[] b = menuBox(sh - bh);
            int i = (y - b[1]) / b[3];
            if (x >= b[0] && x < b[0] + b[2] && y >= b[1] && i < commands.size() - 1) {
                menuIndex = i;
                selectMenu();
            } else if (y >= sh - bh) {
                softKey(x < Display.getInstance().getDisplayWidth() / 2);
            } else {
                menuOpen = false;
            }
            repaint();
            return;
        }
        if (bh > 0 && y >= sh - bh) {
            softKey(x < Display.getInstance().getDisplayWidth() / 2);
            return;
        }
        layoutContainer();
        Component hit = componentAt(x, y), t = hit;
        while (t != null && t != this && !t.isFocusable() && !t.handlesInput()) {
            t = t.parent;
        }
        pointerTarget = t == null || t == this ? (hit == this ? contentPane : hit) : t;
        if (canFocus(pointerTarget)) {
            setFocused(pointerTarget);
        }
        pointerTarget.pointerPressed(x, y);
    }

    public void pointerDragged(int x, int y) {
        if (pointerTarget != null) {
            pointerTarget.pointerDragged(x, y);
        }
        lastPointerX = x;
        lastPointerY = y;
    }

    public void pointerReleased(int x, int y) {
        Component t = pointerTarget;
        pointerTarget = null;
        if (t != null && t != this) {
            t.pointerReleased(x, y);
        }
    }

    /** Default drag: the nearest scrollable container around c follows the pointer. */
    void dragScroll(Component c, int x, int y) {
        for (Component p = c; p != null; p = p.parent) {
            if (p instanceof Container && ((Container) p).scrollBy(lastPointerX - x, lastPointerY - y)) {
                repaint();
                return;
            }
        }
    }
}
