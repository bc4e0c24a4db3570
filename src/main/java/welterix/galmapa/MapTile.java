package welterix.galmapa;

import com.sun.lwuit.Image;

import java.io.IOException;

/**
 * Map tile whose image is loaded in a background thread.
 */
final class MapTile implements Runnable {

	/**
	 * Default Map width.
	 */
	private int width;

	/**
	 * Map height.
	 */
	private int height;

	private String id;

	private double latitude;

	private double longitude;

	private int zoomLevel;

	private Image image;

	private int offsetX = 0;

	private int offsetY = 0;

	private AbstractMapManager mapManager;

	/**
	 * Image by default.
	 */
	private static Image placeholderImage;

	/**
	 * This tile's part of placeholderImage.
	 */
	private Image placeholder;

	static {
		try {
			// The placeholder image is shared by all tiles.
			placeholderImage = Image.createImage("/reloxos.png");
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * MapComponent to warn when tile has been loaded.
	 */
	private MapComponent component;

	private boolean reload;

	private boolean loaded = false;

	/**
	 * @param mapManager
	 * @param latitude
	 * @param longitude
	 */
	protected MapTile(AbstractMapManager mapManager, double latitude,
			double longitude, int width, int height, int zoomLevel,
			int offsetX, int offsetY) {

		this.id = MapModel.createID(zoomLevel, offsetX, offsetY);
		this.offsetX = offsetX;
		this.offsetY = offsetY;

		this.mapManager = mapManager;

		// get correct subpart of placeholderImage
		placeholder = placeholderImage.subImage(0, 0,
				(width < placeholderImage.getWidth()) ? width
						: placeholderImage.getWidth(),
				(height < placeholderImage.getHeight()) ? height
						: placeholderImage.getHeight(), true);

		this.latitude = latitude;
		this.longitude = longitude;
		this.zoomLevel = zoomLevel;
		this.width = width;
		this.height = height;
		mapManager.adjustLatitude(latitude, zoomLevel, -height / 2);
		mapManager.adjustLongitude(longitude, zoomLevel, -width / 2);
		mapManager.adjustLatitude(latitude, zoomLevel, height / 2);
		mapManager.adjustLongitude(longitude, zoomLevel, width / 2);
	}

	public final void load(boolean reload) {
		this.reload = reload;
		// Loading starts only the first time. The placeholder is shown until the background thread
		// replaces it.
		if (image == null) {
			image = placeholder;
			Thread t = new Thread(this);
			t.start();
		}
	}

	public final void run() {
		try {
			image = mapManager.getMapImage(latitude, longitude, width, height,
					offsetX, offsetY, zoomLevel, reload);
			// A null result leaves loaded false and image null.
			loaded = (image != null);
			component.update();

		} catch (IOException e) {
			// component must be set before load, since both success and failure are reported to
			// it.
			component.handleException(e, this);
		}
	}

	public final String getId() {
		return id;
	}

	public final double getLatitude() {
		return latitude;
	}

	public final double getLongitude() {
		return longitude;
	}

	public final Image getImage() {
		return image;
	}

	/**
	 * @return the zoomLevel
	 */
	public final int getZoomLevel() {
		return zoomLevel;
	}

	/**
	 * @return the offsetY
	 */
	public final int getOffsetY() {
		return offsetY;
	}

	/**
	 * @param offsetY
	 *            the offsetY to set
	 */
	public final void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}

	/**
	 * @return the offsetX
	 */
	public final int getOffsetX() {
		return offsetX;
	}

	/**
	 * @param offsetX
	 *            the offsetX to set
	 */
	public final void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}

	/**
	 * Is loaded.
	 */
	public final boolean isLoaded() {
		return loaded;
	}

	/**
	 * Set the MapComponent
	 * 
	 * @param component
	 */
	final void setComponent(MapComponent component) {
		this.component = component;
	}
}
