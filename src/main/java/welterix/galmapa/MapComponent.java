package welterix.galmapa;

import com.sun.lwuit.Container;
import com.sun.lwuit.Display;
import com.sun.lwuit.Graphics;
import com.sun.lwuit.Image;
import com.sun.lwuit.animations.Motion;
import com.sun.lwuit.layouts.BorderLayout;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The map view: paints the tiles of the model around the view centre and, over them, the marks,
 * the visitor, the cursor and the status icons through the renderer. Game keys move the cursor
 * and pan the map at the edges, a pointer drag pans the map and a tap moves the cursor; every
 * key and pointer event is also handed to the IMapListeners. Its children (BorderLayout) are
 * painted over the map.
 * Positions are map pixels at the current zoom; the view centre is (viewX, viewY) and the cursor
 * sits (cursorDX, cursorDY) pixels away from it.
 */
public class MapComponent extends Container {

	private static final int MIN_ZOOM = 2;
	private static final int MAX_ZOOM = 18;
	/** Half the side of the square around a mark's map pixel where the cursor is over it. */
	private static final int HIT = 16;
	/** The cursor stops this far from the edges; past it the map pans. */
	private static final int MARGIN = 20;
	private static final int STEP = 8;
	private static final int MAX_STEP = 40;
	/** A pointer that moves less than this between press and release is a tap. */
	private static final int TAP = 6;
	private static final int PAN_TIME = 500;
	/** After a tile fails, no new tiles are asked for during this time. */
	private static final long RETRY_TIME = 5000;
	/** Tiles further than this many tiles off the view are dropped from the cache. */
	private static final int KEEP_TILES = 2;

	private static final int KEY_PRESSED = 0, KEY_RELEASED = 1, KEY_REPEATED = 2, POINTER_PRESSED = 3,
			POINTER_DRAGGED = 4, POINTER_RELEASED = 5, CURSOR_OVER = 6, CURSOR_OUT = 7, OK_OVER_MARK = 8,
			CLICKED = 9;

	private MapModel model;
	private final DefaultMaprenderer renderer;
	private final Vector listeners = new Vector();

	private int viewX, viewY;
	private int cursorDX = 0, cursorDY = 0;
	private int step = STEP;
	/** False until the view has been centred once (on the visitor, a mark or a location). */
	private boolean centred = false;

	private Motion motionX, motionY;

	private int pressX, pressY, lastX, lastY;
	private boolean dragging = false;

	/** The shown mark under the cursor, or null. */
	private IMapMark overMark;

	/**
	 * Set when a tile fails and read while painting, on whatever threads call handleException and
	 * paint; it is volatile so the painting thread sees the new value.
	 */
	private volatile long failTime = 0;

	public MapComponent(MapModel model, DefaultMaprenderer renderer) {
		super(new BorderLayout());
		this.renderer = renderer;
		setFocusable(true);
		setHandlesInput(true);
		getStyle().setBgTransparency(0);
		getSelectedStyle().setBgTransparency(0);
		getStyle().setMargin(0, 0, 0, 0);
		getStyle().setPadding(0, 0, 0, 0);
		setMapModel(model);
	}

	public void addMapListener(IMapListener listener) {
		listeners.addElement(listener);
	}

	/** Shows another model, centred on its reference point. */
	public void setMapModel(MapModel model) {
		this.model = model;
		model.setMapComponent(this);
		renderer.setMapComponent(this);
		viewX = model.getMapManager().mapXfromLongitude(model.getReferenceTile().getLongitude());
		viewY = model.getMapManager().mapYfromLatitude(model.getReferenceTile().getLatitude());
		stopMotion();
		repaint();
	}

	public MapModel getCurrentModel() {
		return model;
	}

	/** Latitude at map pixel row y of the current zoom. */
	private double latitudeAt(int y) {
		MapTile ref = model.getReferenceTile();
		AbstractMapManager manager = model.getMapManager();
		return manager.adjustLatitude(ref.getLatitude(), model.getZoomlevel(),
				y - manager.mapYfromLatitude(ref.getLatitude()));
	}

	/** Longitude at map pixel column x of the current zoom. */
	private double longitudeAt(int x) {
		MapTile ref = model.getReferenceTile();
		AbstractMapManager manager = model.getMapManager();
		return manager.adjustLongitude(ref.getLongitude(), model.getZoomlevel(),
				x - manager.mapXfromLongitude(ref.getLongitude()));
	}

	public double getCursorLatitude() {
		return latitudeAt(viewY + cursorDY);
	}

	public double getCursorLongitude() {
		return longitudeAt(viewX + cursorDX);
	}

	public void centerMark(IMapMark mark) {
		centerLocation(mark.getLatitude(), mark.getLongitude(), PAN_TIME);
	}

	/** Slides the view to the location in the given time (ms) and puts the cursor on it. */
	public void centerLocation(double latitude, double longitude, int time) {
		int x = model.getMapManager().mapXfromLongitude(longitude);
		int y = model.getMapManager().mapYfromLatitude(latitude);
		centred = true;
		cursorDX = 0;
		cursorDY = 0;
		// a long jump is not animated, so no tiles are loaded along the way
		if (time <= 0 || Math.abs(x - viewX) > 2 * getWidth() || Math.abs(y - viewY) > 2 * getHeight()) {
			stopMotion();
			viewX = x;
			viewY = y;
		} else {
			motionX = Motion.createSplineMotion(viewX, x, time);
			motionY = Motion.createSplineMotion(viewY, y, time);
			motionX.start();
			motionY.start();
		}
		repaint();
	}

	private void stopMotion() {
		motionX = null;
		motionY = null;
	}

	public void centerVisitor() {
		if (model.isVisitorLocated()) {
			centerLocation(model.getVisitorLat(), model.getVisitorLng(), PAN_TIME);
		}
	}

	public void zoomIn() {
		setZoom(model.getZoomlevel() + 1);
	}

	public void zoomOut() {
		setZoom(model.getZoomlevel() - 1);
	}

	/** Changes the zoom keeping the point under the cursor where it is. */
	private void setZoom(int zoom) {
		if (zoom < MIN_ZOOM || zoom > MAX_ZOOM) {
			return;
		}
		// The cursor point is read before the zoom changes, because latitudeAt and longitudeAt
		// depend on the zoom.
		double latitude = getCursorLatitude();
		double longitude = getCursorLongitude();
		// A running slide holds pixel values of the old zoom, so it is dropped.
		stopMotion();
		model.changeZoomLevel(zoom);
		// Subtracting the cursor offset keeps the same place under the cursor at the new zoom.
		viewX = model.getMapManager().mapXfromLongitude(longitude) - cursorDX;
		viewY = model.getMapManager().mapYfromLatitude(latitude) - cursorDY;
		repaint();
	}

	/** Repaint request; tile worker threads call it. */
	public void update() {
		repaint();
	}

	/**
	 * A tile could not be loaded: the connection is marked as failed and the tile is dropped, so it
	 * is asked for again later.
	 */
	void handleException(IOException e, MapTile tile) {
		System.out.println("Mapa: " + e.getMessage());
		failTime = System.currentTimeMillis();
		model.setConnectionOK(false);
		// removeTile repaints
		model.removeTile(tile);
	}

	protected void initComponent() {
		super.initComponent();
		// Once registered, animate is called on every frame of the form, which drives the slide
		// and the renderer animation.
		getComponentForm().registerAnimated(this);
		// initComponent can run again when the form is shown again; only the first run centres on
		// the visitor, so a later centring is kept.
		if (!centred) {
			centred = true;
			if (model.isVisitorLocated()) {
				viewX = model.getVisitorX();
				viewY = model.getVisitorY();
			}
		}
	}

	public boolean animate() {
		boolean changed = renderer.updateAnimation();
		if (motionX != null && motionY != null) {
			viewX = motionX.getValue();
			viewY = motionY.getValue();
			if (motionX.isFinished() && motionY.isFinished()) {
				stopMotion();
			}
			changed = true;
		}
		return changed;
	}

	private static int floorDiv(int a, int b) {
		// Rounds toward minus infinity for b > 0, unlike /, which rounds toward zero: floorDiv(-1,
		// 256) = -1 and floorDiv(-257, 256) = -2.
		return (a >= 0) ? a / b : -((b - 1 - a) / b);
	}

	public void paint(Graphics g) {
		// Run before painting so the popup below shows the mark now under the cursor.
		checkCursor();
		// The clip is saved and restored at the end so the children painted by super.paint get the
		// caller's clip.
		int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
		g.clipRect(getX(), getY(), getWidth(), getHeight());
		g.setColor(0xdddddd);
		g.fillRect(getX(), getY(), getWidth(), getHeight());
		// screen position = map pixel + (ox, oy)
		int ox = getX() + getWidth() / 2 - viewX;
		int oy = getY() + getHeight() / 2 - viewY;
		paintTiles(g, ox, oy);

		// Paths go first so the marks are drawn over the lines.
		Vector items = model.getItems();
		for (int i = 0; i < items.size(); i++) {
			Vector path = ((IMapMark) items.elementAt(i)).getPath();
			for (int j = 1; path != null && j < path.size(); j++) {
				IMapMark a = (IMapMark) path.elementAt(j - 1);
				IMapMark b = (IMapMark) path.elementAt(j);
				renderer.pathChunk(g, ox + a.getX(), oy + a.getY(), ox + b.getX(), oy + b.getY());
			}
		}
		for (int i = 0; i < items.size(); i++) {
			IMapMark mark = (IMapMark) items.elementAt(i);
			if (mark.isShown()) {
				renderer.drawLandMark(g, mark, ox + mark.getX(), oy + mark.getY());
			}
		}
		if (model.isVisitorLocated()) {
			renderer.drawVisitor(g, ox + model.getVisitorX(), oy + model.getVisitorY());
			renderer.drawVisitorDirection(g, ox + model.getDirectionX(), oy + model.getDirectionY());
		}
		renderer.drawCursor(g, ox + viewX + cursorDX, oy + viewY + cursorDY);
		if (overMark != null) {
			renderer.drawMarkPopup(g, overMark, ox + overMark.getX(), oy + overMark.getY());
		}
		if (model.isValidGPSSignal()) {
			renderer.drawGPSOk(g);
		} else {
			renderer.drawGPSFail(g);
		}
		if (model.isConnectionOK()) {
			renderer.drawConnectionOK(g);
		} else {
			renderer.drawConnectionFail(g);
		}
		g.setClip(clipX, clipY, clipW, clipH);
		// the children (zoom bar, message) over the map
		super.paint(g);
	}

	/**
	 * Draws the tiles that cover the view, asking for the missing ones (not while the view slides
	 * or shortly after a failure), and drops the far ones from the cache.
	 */
	private void paintTiles(Graphics g, int ox, int oy) {
		AbstractMapManager manager = model.getMapManager();
		MapTile ref = model.getReferenceTile();
		int zoom = model.getZoomlevel();
		int size = manager.getMapSize();
		// map pixel of the top left corner of tile (0, 0)
		int x0 = manager.mapXfromLongitude(ref.getLongitude()) - size / 2;
		int y0 = manager.mapYfromLatitude(ref.getLatitude()) - size / 2;
		int viewLeft = viewX - getWidth() / 2;
		int viewTop = viewY - getHeight() / 2;
		int left = floorDiv(viewLeft - x0, size);
		// The - 1 keeps a view edge that lies exactly on a tile border from adding one more
		// column.
		int right = floorDiv(viewLeft + getWidth() - 1 - x0, size);
		int top = floorDiv(viewTop - y0, size);
		int bottom = floorDiv(viewTop + getHeight() - 1 - y0, size);
		// failTime starts at 0, so tiles are asked for from the first paint.
		boolean request = motionX == null && System.currentTimeMillis() - failTime > RETRY_TIME;
		boolean allLoaded = true;
		for (int j = top; j <= bottom; j++) {
			for (int i = left; i <= right; i++) {
				MapTile tile = model.getTile(MapModel.createID(zoom, i, j));
				if (tile == null && request) {
					// Tile (0, 0) at the reference zoom is the reference tile itself, so no second
					// tile is made for that spot.
					tile = (i == 0 && j == 0 && zoom == ref.getZoomLevel()) ? ref
							: model.getOrCreateTile(manager, latitudeAt(y0 + j * size + size / 2),
									longitudeAt(x0 + i * size + size / 2), size, size, zoom, i, j);
					model.addTile(tile);
					tile.load(false);
				}
				Image img = (tile == null) ? null : tile.getImage();
				// A tile that was not asked for (null) also counts as not loaded, so the
				// connection mark stays failed while requests are held back.
				allLoaded = allLoaded && tile != null && tile.isLoaded();
				if (img != null) {
					// the placeholder shown while loading is centred in its tile
					g.drawImage(img, ox + x0 + i * size + (size - img.getWidth()) / 2,
							oy + y0 + j * size + (size - img.getHeight()) / 2);
				}
			}
		}
		if (allLoaded && !model.isConnectionOK()) {
			model.setConnectionOK(true);
		}
		// The far tiles are collected first and removed after the loop, so the cache is not
		// changed while it is enumerated.
		Vector far = new Vector();
		for (Enumeration e = model.getCachedTiles(); e.hasMoreElements();) {
			MapTile tile = (MapTile) e.nextElement();
			// Only loaded tiles are dropped; tiles still loading stay in the cache.
			if (tile.isLoaded() && (tile.getOffsetX() < left - KEEP_TILES || tile.getOffsetX() > right + KEEP_TILES
					|| tile.getOffsetY() < top - KEEP_TILES || tile.getOffsetY() > bottom + KEEP_TILES)) {
				far.addElement(tile);
			}
		}
		for (int i = 0; i < far.size(); i++) {
			model.removeTile((MapTile) far.elementAt(i));
		}
	}

	/**
	 * The shown mark nearest to map pixel (x, y) among those whose square of side 2 * HIT around
	 * their map pixel holds it; null if none.
	 */
	private IMapMark markAt(int x, int y) {
		IMapMark found = null;
		int best = Integer.MAX_VALUE;
		Vector items = model.getItems();
		for (int i = 0; i < items.size(); i++) {
			IMapMark mark = (IMapMark) items.elementAt(i);
			int dx = Math.abs(mark.getX() - x);
			int dy = Math.abs(mark.getY() - y);
			// The square test comes first; among the marks inside it the nearest by squared
			// distance wins, and on a tie the one earlier in the list is kept.
			if (mark.isShown() && dx <= HIT && dy <= HIT && dx * dx + dy * dy < best) {
				best = dx * dx + dy * dy;
				found = mark;
			}
		}
		return found;
	}

	/** Tells the listeners (and the renderer) when the cursor enters or leaves a mark. */
	private void checkCursor() {
		IMapMark mark = markAt(viewX + cursorDX, viewY + cursorDY);
		// Going straight from one mark to another fires CURSOR_OUT and then CURSOR_OVER.
		if (mark != overMark) {
			if (overMark != null) {
				overMark = null;
				renderer.cursorOut();
				fire(CURSOR_OUT, 0, 0, null);
			}
			if (mark != null) {
				overMark = mark;
				fire(CURSOR_OVER, 0, 0, mark);
			}
		}
	}

	private void fire(int event, int a, int b, IMapMark mark) {
		for (int i = 0; i < listeners.size(); i++) {
			IMapListener l = (IMapListener) listeners.elementAt(i);
			switch (event) {
			case KEY_PRESSED: l.keyPressed(a); break;
			case KEY_RELEASED: l.keyReleased(a); break;
			case KEY_REPEATED: l.keyRepeated(a); break;
			case POINTER_PRESSED: l.pointerPressed(a, b); break;
			case POINTER_DRAGGED: l.pointerDragged(a, b); break;
			case POINTER_RELEASED: l.pointerReleased(a, b); break;
			case CURSOR_OVER: l.cursorOver(mark); break;
			case CURSOR_OUT: l.cursorOut(); break;
			case OK_OVER_MARK: l.okPressedOverMark(mark); break;
			case CLICKED: l.fireClicked(); break;
			}
		}
	}

	/** FIRE: opens the mark under the cursor, or else reports a click. */
	private void select() {
		checkCursor();
		if (overMark != null) {
			fire(OK_OVER_MARK, 0, 0, overMark);
		} else {
			fire(CLICKED, 0, 0, null);
		}
	}

	/** The game action of a key; digits are commands for the listeners, never moves. */
	private static int gameAction(int keyCode) {
		if (keyCode >= '0' && keyCode <= '9') {
			return 0;
		}
		// Key codes with no game action give 0 (no move) instead of an exception.
		try {
			return Display.getInstance().getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}

	/** Moves the cursor; at MARGIN from the edges the map moves instead. */
	private void moveCursor(int keyCode) {
		int dx = 0, dy = 0;
		switch (gameAction(keyCode)) {
		case Display.GAME_LEFT: dx = -step; break;
		case Display.GAME_RIGHT: dx = step; break;
		case Display.GAME_UP: dy = -step; break;
		case Display.GAME_DOWN: dy = step; break;
		default: return;
		}
		stopMotion();
		// For a 240 pixel wide view limitX is 100: with cursorDX at 96 a step of 8 gives 104, so
		// the cursor stops at 100 and the view moves 4 pixels.
		int limitX = Math.max(0, getWidth() / 2 - MARGIN);
		int limitY = Math.max(0, getHeight() / 2 - MARGIN);
		cursorDX += dx;
		cursorDY += dy;
		int x = Math.max(-limitX, Math.min(limitX, cursorDX));
		int y = Math.max(-limitY, Math.min(limitY, cursorDY));
		viewX += cursorDX - x;
		viewY += cursorDY - y;
		cursorDX = x;
		cursorDY = y;
		checkCursor();
		repaint();
	}

	public void keyPressed(int keyCode) {
		// A new press starts again at the smallest step.
		step = STEP;
		moveCursor(keyCode);
		fire(KEY_PRESSED, keyCode, 0, null);
	}

	public void keyRepeated(int keyCode) {
		// Each repeat adds 4 pixels, so the step goes 8, 12, 16 and so on up to 40 after eight
		// repeats.
		step = Math.min(MAX_STEP, step + STEP / 2);
		moveCursor(keyCode);
		fire(KEY_REPEATED, keyCode, 0, null);
	}

	public void keyReleased(int keyCode) {
		// FIRE acts on release, not on press.
		boolean fireKey = gameAction(keyCode) == Display.GAME_FIRE;
		if (fireKey) {
			// the listeners must know whether the cursor is over a mark before they get the key
			checkCursor();
		}
		fire(KEY_RELEASED, keyCode, 0, null);
		if (fireKey) {
			select();
		}
	}

	public void pointerPressed(int x, int y) {
		pressX = lastX = x;
		pressY = lastY = y;
		dragging = false;
		fire(POINTER_PRESSED, x, y, null);
	}

	public void pointerDragged(int x, int y) {
		// Once the pointer has gone more than TAP pixels from the press, it stays a drag until
		// release.
		dragging = dragging || Math.abs(x - pressX) > TAP || Math.abs(y - pressY) > TAP;
		if (dragging) {
			stopMotion();
			// The map follows the finger, so the view centre moves the other way.
			viewX -= x - lastX;
			viewY -= y - lastY;
			lastX = x;
			lastY = y;
			repaint();
		}
		fire(POINTER_DRAGGED, x, y, null);
	}

	/**
	 * A tap on the cursor, or on the mark it is over, is FIRE; a tap elsewhere moves the cursor
	 * there.
	 */
	public void pointerReleased(int x, int y) {
		if (!dragging) {
			// Offset of the tap from the component centre in screen pixels, the same units as
			// cursorDX and cursorDY.
			int dx = x - getAbsoluteX() - getWidth() / 2;
			int dy = y - getAbsoluteY() - getHeight() / 2;
			IMapMark mark = markAt(viewX + dx, viewY + dy);
			if ((mark != null && mark == overMark)
					|| (Math.abs(dx - cursorDX) <= TAP && Math.abs(dy - cursorDY) <= TAP)) {
				select();
			} else {
				cursorDX = dx;
				cursorDY = dy;
				checkCursor();
				repaint();
			}
		}
		// Reset here too, so the next press starts as a tap.
		dragging = false;
		fire(POINTER_RELEASED, x, y, null);
	}
}
