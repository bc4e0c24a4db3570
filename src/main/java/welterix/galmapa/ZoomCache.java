package welterix.galmapa;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Tiles cached for one zoom level.
 */
final class ZoomCache {

	/**
	 * Cached Tiles **
	 */
	private Hashtable tiles;

	public ZoomCache(int zoomLevel) {
		super();
		tiles = new Hashtable();
	}

	/**
	 * Retrieve a previously loaded tile.
	 * 
	 * @param id
	 * @return the tile, or null if it is not cached
	 */
	final MapTile getTile(String id) {
		// Tiles are keyed by the id from MapModel.createID.
		return (MapTile) tiles.get(id);
	}

	final void putTile(String id, MapTile tile) {
		tiles.put(id, tile);
	}

	final Enumeration getTiles() {
		return tiles.elements();
	}

	final void removeTile(MapTile tile) {
		// Removal is by the tile's id, so any cached tile with the same id is removed.
		tiles.remove(tile.getId());
	}
}
