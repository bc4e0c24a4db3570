package welterix.galmapa;

import com.sun.lwuit.Image;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Map manager for the web Mercator projection (the one Google and IGN tiles use): the world is
 * 256 * 2^zoom pixels wide and high. Tile images come from the map server whose address is in the
 * system property "welterix.mapas", or else from the bundled /mapas/ tiles.
 */
public class MapManagerWelteRix extends AbstractMapManager {

	/** Address of the map server; it is asked for plain w x h images centred on a point. */
	public static final String PROPIEDADE_MAPAS = "welterix.mapas";

	/** Metres per pixel at the equator at zoom 0: 2 * PI * 6378137 / 256. */
	private static final double RESOLUCION_ECUADOR = 156543.03392D;

	/** The poles are off the Mercator map; the square world ends at this latitude. */
	private static final double LATITUDE_MAXIMA = 85.0511D;

	/** 0 selects "Mapas Google", 1 "Mapas IGN". */
	private final int fonte;

	private final ImageLoader imageLoader = new ImageLoader();

	/**
	 * @param latitude reference latitude
	 * @param longitude reference longitude
	 * @param width tile width in pixels, also the map size
	 * @param height tile height; tiles are square, so it is taken from width
	 * @param mapas 0 for Google maps, any other value for IGN maps
	 */
	public MapManagerWelteRix(double latitude, double longitude, int width, int height, int mapas) {
		// Only the width is passed on, so tiles are width x width.
		super(latitude, longitude, 0, width);
		this.fonte = (mapas == 0) ? 0 : 1;
	}

	/** World size in pixels at the given zoom. */
	private static double worldSize(int zoom) {
		// At MAX_ZOOM 18 this is 67,108,864 pixels. mapXfromLongitude and mapYfromLatitude cast to
		// int, which holds up to zoom 22 (2^30).
		return 256.0D * (1L << zoom);
	}

	/** x = (lon + 180) / 360 * world. */
	private static double xFromLongitude(double longitude, int zoom) {
		// Longitude 0 at zoom 0 gives 128, the middle of the 256 pixel world.
		return (longitude + 180.0D) / 360.0D * worldSize(zoom);
	}

	/** y = (1 - ln(tan(lat) + sec(lat)) / PI) / 2 * world. */
	private static double yFromLatitude(double latitude, int zoom) {
		// The latitude is clamped to about +-85.05 degrees so tan and sec stay finite; the limits
		// map to y near 0 and near the world size.
		double lat = Math.toRadians(Math.max(-LATITUDE_MAXIMA, Math.min(LATITUDE_MAXIMA, latitude)));
		double merc = MathUtil.ln(Math.tan(lat) + 1.0D / Math.cos(lat));
		return (1.0D - merc / Math.PI) / 2.0D * worldSize(zoom);
	}

	/** The inverse of yFromLatitude: lat = 2 * atan(exp(PI * (1 - 2y / world))) - PI / 2. */
	private static double latitudeFromY(double y, int zoom) {
		double merc = Math.PI * (1.0D - 2.0D * y / worldSize(zoom));
		return Math.toDegrees(2.0D * MathUtil.atan(MathUtil.exp(merc)) - Math.PI / 2.0D);
	}

	final Image getMapImage(double latitud, double longitud, int anchura, int altura, int offsetX, int offsetY,
			int zoom, boolean completo) throws IOException {
		String servidor = System.getProperty(PROPIEDADE_MAPAS);
		if (servidor != null && servidor.length() > 0) {
			return loadImage(servidor + "?lat=" + latitud + "&lon=" + longitud + "&zoom=" + zoom + "&w=" + anchura
					+ "&h=" + altura + "&fonte=" + fonte);
		}
		// No map server: the bundled tile named after the tile id, e.g. /mapas/11x0_m1.png
		Image img = imageLoader.loadImage(MapModel.createID(zoom, offsetX, offsetY));
		if (img == null) {
			throw new IOException("Sen mapa " + MapModel.createID(zoom, offsetX, offsetY));
		}
		return img;
	}

	/** Reads an image over HTTP, as RDPM.loadImage does. */
	private static Image loadImage(String url) throws IOException {
		HttpConnection conn = null;
		InputStream is = null;
		try {
			conn = (HttpConnection) Connector.open(url);
			if (conn.getResponseCode() != HttpConnection.HTTP_OK) {
				throw new IOException("Erro " + conn.getResponseCode() + " accedendo a " + url);
			}
			is = conn.openInputStream();
			return Image.createImage(is);
		} finally {
			if (is != null) {
				is.close();
			}
			if (conn != null) {
				conn.close();
			}
		}
	}

	final double adjustLatitude(double latitud, int nivelZoom, int y) {
		// Mercator y is not linear in latitude, so the pixel offset is added in y and converted
		// back instead of scaling degrees.
		return latitudeFromY(yFromLatitude(latitud, nivelZoom) + y, nivelZoom);
	}

	final double adjustLongitude(double longitud, int nivelZoom, int x) {
		// Longitude is linear in x: at zoom 0, x = 256 adds 360 degrees.
		return longitud + x * 360.0D / worldSize(nivelZoom);
	}

	public final int mapXfromLongitude(double longitud) {
		// floor(v + 0.5) rounds halves up for negative values too, where a plain cast would
		// truncate toward zero.
		return (int) Math.floor(xFromLongitude(longitud, zoomLevel) + 0.5D);
	}

	public final int mapYfromLatitude(double latitud) {
		return (int) Math.floor(yFromLatitude(latitud, zoomLevel) + 0.5D);
	}

	protected final void setZoom(int zoom) {
		this.zoomLevel = zoom;
	}

	protected final int getZoom() {
		return zoomLevel;
	}

	protected final int getMapSize() {
		return mapSize;
	}

	/** Metres per pixel at the reference latitude: 156543.03392 * cos(lat) / 2^zoom. */
	public final double getResolution(int nivel) {
		// The latitude is always the reference latitude: at zoom 0 on the equator this is 156543 m
		// per pixel, and at latitude 60 it is half that.
		return RESOLUCION_ECUADOR * Math.cos(Math.toRadians(getRefLatitude())) / (1L << nivel);
	}
}
