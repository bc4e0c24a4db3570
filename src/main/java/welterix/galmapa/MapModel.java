package welterix.galmapa;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.location.Coordinates;

/**
 * MapModel
 */
public final class MapModel {

	public static final double CATEDRAL_LAT = 42.880616D;
	public static final double CATEDRAL_LNG = -8.544365D;

	/** Geographic information */
	private MapTile referenceTile;

	/**
	 * Map Items *
	 */
	private Vector items;

	private AbstractMapManager mapManager;

	private int zoomLevel;

	// ///////////////////////////////////////////////////////////////////////////
	// Visitor Position and Movement
	// ///////////////////////////////////////////////////////////////////////////

	/**
	 * Component to repaint when the model changes
	 */
	private MapComponent mapComponent;

	/**
	 * Visitor latitude
	 */
	private double visitorLat = Double.NaN;

	/**
	 * Visitor longitude
	 */
	private double visitorLng = Double.NaN;

	private int visitorX = 0;

	private int visitorY = 0;

	/**
	 * Previous Visitor X
	 */
	private int previousX;

	/**
	 * Previous Visitor Y
	 */
	private int previousY;

	/**
	 * Number of moves since the last direction update
	 */
	private int movedSteps = 0;

	/**
	 * Coordinates X,Y to projection point
	 */
	private int directionX = 0;

	private int directionY = 0;

	// ///////////////////////////////////////////////////////////////////////////
	// States: Connection OK, Visitor Located, Valid GPS Signal ...
	// ///////////////////////////////////////////////////////////////////////////

	private boolean visitorLocated = false;

	private boolean validGPSSignal = false;

	private boolean connectionOK = true;

	private Hashtable zoomCaches;

	private ZoomCache currentZoomCache;

	// ///////////////////////////////////////////////////////////////////////////
	// Funciones
	// ///////////////////////////////////////////////////////////////////////////

	/**
	 * @param mapManager
	 * @param zoomLevel
	 */
	public MapModel(AbstractMapManager mapManager, int zoomLevel) {
		super();
		this.zoomLevel = zoomLevel;
		this.mapManager = mapManager;
		zoomCaches = new Hashtable();
		// The cache must exist before it is selected, because selectZoomCache only looks it up.
		// Selecting it also pushes the zoom level to the map manager before the reference tile is
		// built.
		ensureZoomCache(zoomLevel);
		selectZoomCache(zoomLevel);
		this.zoomLevel = zoomLevel;
		items = new Vector();
		referenceTile = new MapTile(mapManager, mapManager.getRefLatitude(),
				mapManager.getRefLongitude(), mapManager.getMapSize(),
				mapManager.getMapSize(), zoomLevel, 0, 0);
	}

	/**
	 * Update distances
	 */
	private void updateDistances() {

		// Calculate distance to last visitor's position
		if (Double.isNaN(visitorLat)) {
			// A missing position is stored as 0. The check below treats 0,0 as "no position".
			visitorLat = 0;
		}

		if (Double.isNaN(visitorLng)) {
			visitorLng = 0;
		}

		Coordinates visitor = new Coordinates(visitorLat, visitorLng, 0);

		for (int i = 0; i < items.size(); i++) {
			IMapMark item = (IMapMark) items.elementAt(i);

			Coordinates itemCoordinates = new Coordinates(item.getLatitude(),
					item.getLongitude(), 0);

			float distance = -1;

			// With no visitor position, every item gets a distance of -1 instead of a real one.
			if (visitor.getLatitude() == 0.0 && visitor.getLongitude() == 0.0) {
				item.setDistance(distance);
				continue;
			};

			// Distance in km, rounded to two decimals
			distance = (int) ((visitor.distance(itemCoordinates) / 1000.0f + 0.005D) * 100.0D) / 100.0f;

			item.setDistance(distance);

		}
	}

	public final int getDirectionX() {
		return directionX;
	}

	public final int getDirectionY() {
		return directionY;
	}

	/**
	 * Project the lat/lng items using
	 * {@link #mapManager#mapXfromLongitude(double)} and
	 * {@link #mapManager#mapYfromLatitude(double)}
	 */
	final void projectItems() {
		for (int i = 0; i < items.size(); i++) {
			IMapMark item = (IMapMark) items.elementAt(i);
			item.setX(mapManager.mapXfromLongitude(item.getLongitude()));
			item.setY(mapManager.mapYfromLatitude(item.getLatitude()));
			Vector path = item.getPath();
			if (path != null) {
				for (int j = 0; j < path.size(); j++) {
					IMapMark pathItem = (IMapMark) path.elementAt(j);
					pathItem.setX(mapManager.mapXfromLongitude(pathItem
							.getLongitude()));
					pathItem.setY(mapManager.mapYfromLatitude(pathItem
							.getLatitude()));
				}
			}
		}
	}

	public final boolean isConnectionOK() {
		return connectionOK;
	}

	public final void setConnectionOK(boolean connectionOK) {
		this.connectionOK = connectionOK;
	}

	public final boolean isVisitorLocated() {
		return visitorLocated;
	}

	public final void setVisitorLocated(boolean visitorLocated) {
		this.visitorLocated = visitorLocated;
		if (mapComponent != null) {
			mapComponent.update();
		}
	}

	public final boolean isValidGPSSignal() {
		return validGPSSignal;
	}

	public final void setValidGPSSignal(boolean validGPSSignal) {
		this.validGPSSignal = validGPSSignal;
		if (mapComponent != null) {
			mapComponent.update();
		}
	}

	private void ensureZoomCache(int zoomLevel) {
		Integer key = new Integer(zoomLevel);
		if (!zoomCaches.containsKey(key)) {
			ZoomCache cache = new ZoomCache(zoomLevel);
			zoomCaches.put(key, cache);
		}
	}

	private ZoomCache selectZoomCache(int zoomLevel) {
		Integer key = new Integer(zoomLevel);
		this.zoomLevel = zoomLevel;
		mapManager.setZoom(zoomLevel);
		currentZoomCache = (ZoomCache) zoomCaches.get(key);
		return currentZoomCache;
	}

	final MapTile getTile(String id) {
		return currentZoomCache.getTile(id);
	}

	public final void setItems(Vector items) {
		// The items are copied into this model's own vector. A null argument just clears the list.
		this.items.removeAllElements();
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				this.items.addElement(items.elementAt(i));
			}
			projectItems();
			updateDistances();
		}
		// mapComponent must be set through setMapComponent before items are set, or this call
		// fails.
		mapComponent.update();
	}

	public final Vector getItems() {
		return items;
	}

	public final IMapMark getItemAt(int i) {
		return (IMapMark) items.elementAt(i);
	}

	public final int getSize() {
		return items.size();
	}

	final Enumeration getCachedTiles() {
		return currentZoomCache.getTiles();
	}

	/**
	 * Get the Reference Tile of this Model.
	 */
	final MapTile getReferenceTile() {
		return referenceTile;
	}

	final void changeZoomLevel(int zoomLevel) {
		int dX = directionX - visitorX;
		int dY = directionY - visitorY;
		ensureZoomCache(zoomLevel);
		selectZoomCache(zoomLevel);
		projectItems();
		// The visitor's pixel position depends on the zoom, so it is recomputed from the stored
		// lat/lng. The visitor has not moved: the previous position is taken at the new zoom and
		// the direction point keeps its offset, so the heading stays as it was.
		previousX = mapManager.mapXfromLongitude(visitorLng);
		previousY = mapManager.mapYfromLatitude(visitorLat);
		directionX = previousX + dX;
		directionY = previousY + dY;
		setVisitorLocation(visitorLat, visitorLng);
	}

	/**
	 * Returns the cached tile for the given offsets, or a new tile that is
	 * not yet cached.
	 */
	final MapTile getOrCreateTile(AbstractMapManager mapManager,
			double latitude, double longitude, int width, int height,
			int zoomLevel, int offsetX, int offsetY) {
		// A newly created tile is not put in the cache here. Only addTile stores it.
		MapTile tile = currentZoomCache.getTile(MapModel.createID(zoomLevel,
				offsetX, offsetY));
		if (tile == null) {
			tile = new MapTile(mapManager, latitude, longitude, width, height,
					zoomLevel, offsetX, offsetY);
			tile.setComponent(mapComponent);
		}
		return tile;
	}

	final void addTile(MapTile tile) {
		MapTile currentTile = currentZoomCache.getTile(tile.getId());
		// A tile whose id is already cached is ignored, and no repaint happens.
		if (currentTile == null) {
			currentZoomCache.putTile(tile.getId(), tile);
			// Repaint only when the tile is new.
			mapComponent.update();
		}
	}

	final void removeTile(MapTile tile) {
		currentZoomCache.removeTile(tile);
		mapComponent.update();
	}

	public final int getVisitorX() {
		return visitorX;
	}

	public final int getVisitorY() {
		return visitorY;
	}

	public final double getVisitorLng() {
		return visitorLng;
	}

	public final double getVisitorLat() {
		return visitorLat;
	}

	public final void setVisitorLocation(double Lat, double Lng) {
		visitorLng = Lng;
		visitorX = mapManager.mapXfromLongitude(visitorLng);
		// movedSteps counts the axes whose pixel value changed since the last direction update.
		movedSteps = ((visitorX - previousX) == 0) ? movedSteps
				: ++movedSteps;

		visitorLat = Lat;
		visitorY = mapManager.mapYfromLatitude(visitorLat);
		movedSteps = ((visitorY - previousY) == 0) ? movedSteps : ++movedSteps;

		// Update if moved
		if (movedSteps > 0) {
			// Update direction
			double directionY = visitorY - previousY;
			double directionX = visitorX - previousX;
			// movedSteps > 0 means at least one axis changed, so this length is never zero.
			double directionVM = Math.sqrt(MathUtil.pow(directionX, 2.0D)
					+ MathUtil.pow(directionY, 2.0D));
			double uX = (directionX / directionVM);
			double uY = (directionY / directionVM);

			// The direction point lies 10 pixels from the visitor along the unit vector. For
			// example, dx=3 and dy=4 give length 5 and unit (0.6, 0.8), so the point is at visitor
			// + (6, 8).
			this.directionX = (int) (this.visitorX + (uX * 10.0D));
			this.directionY = (int) (this.visitorY + (uY * 10.0D));

			previousX = this.visitorX;
			previousY = this.visitorY;
			movedSteps = 0;

		}

		updateDistances();

		// The visitor position may be set before a component is attached.
		if (mapComponent != null) {
			mapComponent.update();
		}

	}

	public final int getZoomlevel() {
		return zoomLevel;
	}

	/**
	 * @return the mapManager
	 */
	public final AbstractMapManager getMapManager() {
		return mapManager;
	}

	/**
	 * Set the parent component.
	 * 
	 * @param component
	 */
	final void setMapComponent(MapComponent component) {
		this.mapComponent = component;
		this.referenceTile.setComponent(component);
	}

	/**
	 * Return a unique id for a tile: zoom + "x" + offsetX + "_" + offsetY,
	 * with '-' replaced by 'm'.
	 */
	public static String createID(int zoomlevel, int offsetX, int offsetY) {
		// Minus signs become 'm', so createID(3, -1, 2) gives "3xm1_2".
		String id = "" + zoomlevel + "x" + offsetX + "_" + offsetY;
		return id.replace('-', 'm');
	}

}
