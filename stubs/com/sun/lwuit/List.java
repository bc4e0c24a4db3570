/*
 * Stand-in for LWUIT's List (com.sun.lwuit), written for this app from its callers.
 * Cells are painted through the ListCellRenderer: one renderer component, reused for every cell,
 * sized to (list width, preferred height) when vertical or (preferred width, list height) when
 * horizontal. While the list has focus, the renderer's focus component is painted under the
 * selected cell (the app's focus components are translucent highlights without text). The model
 * may change size without notice, so everything is measured at use time.
 */
package com.sun.lwuit;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.list.DefaultListCellRenderer;
import com.sun.lwuit.list.DefaultListModel;
import com.sun.lwuit.list.ListCellRenderer;
import com.sun.lwuit.list.ListModel;
import com.sun.lwuit.plaf.Style;

import java.util.Vector;

public class List extends Component {

    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;
    /** The selection moves over still items; any other value keeps it still and scrolls the items
     * (12 and above: centred, lower values: at the start). */
    public static final int FIXED_NONE = 0;

    private ListModel model;
    private ListCellRenderer renderer = new DefaultListCellRenderer();
    private int orientation = VERTICAL;
    private int fixedSelection = FIXED_NONE;
    private int itemGap = 2;
    private int selected;
    private int scroll;              // FIXED_NONE: first visible pixel along the main axis
    private int measuredCount = -1;  // model size at the last preferred size calculation
    private int[] pos = new int[0];
    private int[] size = new int[0];
    private final Vector listeners = new Vector();
    private int dragX, dragY;
    private boolean dragged;

    public List() {
        this(new DefaultListModel());
    }

    public List(ListModel model) {
        setUIID("List");
        setFocusable(true);
        setModel(model);
    }

    public ListModel getModel() {
        return model;
    }

    public void setModel(ListModel model) {
        this.model = model == null ? new DefaultListModel() : model;
        int s = this.model.getSelectedIndex();
        selected = s < 0 || s >= this.model.getSize() ? 0 : s;
        scroll = 0;
        sizeChanged();
    }

    public void setListCellRenderer(ListCellRenderer renderer) {
        this.renderer = renderer == null ? new DefaultListCellRenderer() : renderer;
        sizeChanged();
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        sizeChanged();
    }

    public void setFixedSelection(int mode) {
        fixedSelection = mode;
        repaint();
    }

    public void setItemGap(int gap) {
        itemGap = gap;
        repaint();
    }

    /** Accepted for the callers; scrolling is immediate. */
    public void setScrollAnimationSpeed(int speed) {
    }

    /** The selected index, kept inside the model's current size; -1 when the list is empty. */
    public int getSelectedIndex() {
        int n = model.getSize();
        return n == 0 ? -1 : Math.min(selected, n - 1);
    }

    public void setSelectedIndex(int index) {
        setSelectedIndex(index, true);
    }

    /** Out of range values are clamped; the selection always stays visible. */
    public void setSelectedIndex(int index, boolean scrollToSelection) {
        int n = model.getSize();
        selected = Math.max(0, Math.min(index, n - 1));
        if (n > 0 && model.getSelectedIndex() != selected) {
            model.setSelectedIndex(selected);
        }
        if (n != measuredCount) {
            sizeChanged();
        } else {
            repaint();
        }
    }

    public Object getSelectedItem() {
        int i = getSelectedIndex();
        return i < 0 ? null : model.getItemAt(i);
    }

    /** Selects the first item equal to o; nothing changes when there is none. */
    public void setSelectedItem(Object o) {
        if (o == null) {
            return;
        }
        int n = model.getSize();
        for (int i = 0; i < n; i++) {
            if (o.equals(model.getItemAt(i))) {
                setSelectedIndex(i);
                return;
            }
        }
    }

    public void addActionListener(ActionListener l) {
        listeners.addElement(l);
    }

    public void removeActionListener(ActionListener l) {
        listeners.removeElement(l);
    }

    /** Sends ActionEvent(list), with no command, to the list's own listeners in order. */
    private void fireAction() {
        if (model.getSize() == 0) {
            return;
        }
        ActionEvent ev = new ActionEvent(this);
        ActionListener[] ls = new ActionListener[listeners.size()];
        listeners.copyInto(ls);
        for (int i = 0; i < ls.length && !ev.isConsumed(); i++) {
            ls[i].actionPerformed(ev);
        }
    }

    private void sizeChanged() {
        if (getParent() != null) {
            getParent().revalidate();
        }
        repaint();
    }

    private boolean vertical() {
        return orientation != HORIZONTAL;
    }

    private Component cell(int i, int sel) {
        return renderer.getListCellRendererComponent(this, model.getItemAt(i), i, i == sel);
    }

    /** Fills pos/size with each cell's offset and extent along the main axis. */
    private void measure(int n, int sel) {
        if (pos.length < n) {
            pos = new int[n];
            size = new int[n];
        }
        int p = 0;
        for (int i = 0; i < n; i++) {
            size[i] = outer(cell(i, sel), true);
            pos[i] = p;
            p += size[i] + itemGap;
        }
    }

    /** The cell's preferred size plus its margins, along the list (main) or across it. */
    private int outer(Component c, boolean main) {
        Dimension d = c.getPreferredSize();
        Style s = c.getStyle();
        return main == vertical() ? d.getHeight() + s.getMargin(TOP) + s.getMargin(BOTTOM)
                : d.getWidth() + s.getMargin(LEFT) + s.getMargin(RIGHT);
    }

    /** The main-axis offset of the view; the cells must have been measured. */
    private int offset(int n, int sel, int view) {
        if (fixedSelection != FIXED_NONE) {
            return pos[sel] - (fixedSelection >= 12 ? (view - size[sel]) / 2 : 0);
        }
        if (pos[sel] < scroll) {
            scroll = pos[sel];
        } else if (pos[sel] + size[sel] > scroll + view) {
            scroll = pos[sel] + size[sel] - view;
        }
        scroll = Math.max(0, Math.min(scroll, pos[n - 1] + size[n - 1] - view));
        return scroll;
    }

    protected Dimension calcPreferredSize() {
        int n = model.getSize();
        int sel = getSelectedIndex();
        int main = 0, cross = 0;
        measuredCount = n;
        for (int i = 0; i < n; i++) {
            Component c = cell(i, sel);
            main += outer(c, true) + (i > 0 ? itemGap : 0);
            cross = Math.max(cross, outer(c, false));
        }
        Style s = getStyle();
        if (n == 0) {
            main = cross = s.getFont().getHeight();
        }
        int padW = s.getInset(LEFT) + s.getInset(RIGHT);
        int padH = s.getInset(TOP) + s.getInset(BOTTOM);
        return vertical() ? new Dimension(cross + padW, main + padH) : new Dimension(main + padW, cross + padH);
    }

    public void paint(Graphics g) {
        int n = model.getSize();
        if (n == 0) {
            return;
        }
        Style s = getStyle();
        int x0 = getX() + s.getInset(LEFT), y0 = getY() + s.getInset(TOP);
        int w = getWidth() - s.getInset(LEFT) - s.getInset(RIGHT);
        int h = getHeight() - s.getInset(TOP) - s.getInset(BOTTOM);
        int view = vertical() ? h : w;
        int sel = getSelectedIndex();
        measure(n, sel);
        int off = offset(n, sel, view);
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(x0, y0, w, h);
        for (int i = 0; i < n; i++) {
            int p = pos[i] - off;
            if (i != sel && p + size[i] > 0 && p < view) {
                paintCell(g, cell(i, sel), p, size[i], x0, y0, w, h);
            }
        }
        // The focus component is the highlight painted under the selected cell's content, which is painted last.
        if (hasFocus()) {
            Component f = renderer.getListFocusComponent(this);
            if (f != null) {
                int fx = f.getX(), fy = f.getY(), fw = f.getWidth(), fh = f.getHeight();
                paintCell(g, f, pos[sel] - off, size[sel], x0, y0, w, h);
                f.setX(fx);
                f.setY(fy);
                f.setWidth(fw);
                f.setHeight(fh);
            }
        }
        if (sel >= 0 && sel < n) {
            paintCell(g, cell(sel, sel), pos[sel] - off, size[sel], x0, y0, w, h);
        }
        g.setClip(cx, cy, cw, ch);
    }

    private void paintCell(Graphics g, Component c, int p, int extent, int x0, int y0, int w, int h) {
        if (vertical()) {
            place(c, x0, y0 + p, w, extent);
        } else {
            place(c, x0 + p, y0, extent, h);
        }
        c.paintComponent(g);
    }

    /** Renderer containers change content on every call, so they are laid out on every paint. */
    private static void place(Component c, int x, int y, int w, int h) {
        Style s = c.getStyle();
        c.setX(x + s.getMargin(LEFT));
        c.setY(y + s.getMargin(TOP));
        c.setWidth(w - s.getMargin(LEFT) - s.getMargin(RIGHT));
        c.setHeight(h - s.getMargin(TOP) - s.getMargin(BOTTOM));
        if (c instanceof Container) {
            ((Container) c).layoutContainer();
        }
    }

    /** -1, +1 for the game actions that move along this list, else 0. */
    private int step(int gameAction) {
        if (gameAction == (vertical() ? Display.GAME_UP : Display.GAME_LEFT)) {
            return -1;
        }
        return gameAction == (vertical() ? Display.GAME_DOWN : Display.GAME_RIGHT) ? 1 : 0;
    }

    /** False even after setHandlesInput(true): a navigation key reaches the list only while
     * consumesNavigation allows it, so that the focus leaves the list at its ends. */
    public boolean handlesInput() {
        return false;
    }

    /** True while the selection can still move that way: at the ends the focus leaves the list. */
    protected boolean consumesNavigation(int gameAction) {
        int d = step(gameAction);
        int next = getSelectedIndex() + d;
        return isEnabled() && d != 0 && next >= 0 && next < model.getSize();
    }

    public void keyPressed(int keyCode) {
        if (!isEnabled()) {
            return;
        }
        int action = Display.getInstance().getGameAction(keyCode);
        if (action == Display.GAME_FIRE) {
            fireAction();
        } else {
            move(action);
        }
    }

    public void keyRepeated(int keyCode) {
        if (isEnabled()) {
            move(Display.getInstance().getGameAction(keyCode));
        }
    }

    private void move(int gameAction) {
        if (consumesNavigation(gameAction)) {
            setSelectedIndex(getSelectedIndex() + step(gameAction));
        }
    }

    public void pointerPressed(int x, int y) {
        dragX = x;
        dragY = y;
        dragged = false;
    }

    /** Dragging 20 pixels along the list moves the selection by one item. */
    public void pointerDragged(int x, int y) {
        int d = vertical() ? y - dragY : x - dragX;
        // LWUIT's own List scrolls the items along with the drag instead.
        if (isEnabled() && (d >= 20 || d <= -20)) {
            dragged = true;
            dragX = x;
            dragY = y;
            int i = getSelectedIndex() + (d > 0 ? -1 : 1);
            if (i >= 0 && i < model.getSize()) {
                setSelectedIndex(i);
            }
        }
    }

    /** A tap on an item selects it and fires the action. */
    public void pointerReleased(int x, int y) {
        int n = model.getSize();
        if (dragged || !isEnabled() || n == 0) {
            return;
        }
        Style s = getStyle();
        int sel = getSelectedIndex();
        measure(n, sel);
        int view = vertical() ? getHeight() - s.getInset(TOP) - s.getInset(BOTTOM)
                : getWidth() - s.getInset(LEFT) - s.getInset(RIGHT);
        int p = offset(n, sel, view) + (vertical() ? y - getAbsoluteY() - s.getInset(TOP)
                : x - getAbsoluteX() - s.getInset(LEFT));
        for (int i = 0; i < n; i++) {
            if (p >= pos[i] && p < pos[i] + size[i]) {
                setSelectedIndex(i);
                fireAction();
                return;
            }
        }
    }
}
