package welterix.galmapa;

import com.sun.lwuit.Image;

public abstract class AbstractMapManager {

	protected int zoomLevel;
	protected int mapSize;
	/**
	 * Index 0 holds longitude and index 1 latitude, the reverse of the constructor's argument
	 * order.
	 */
	protected double reference[] = new double[2];
	
	/**
	 * Arguments come as latitude then longitude; they are stored swapped into reference.
	 */
	public AbstractMapManager(double latitude, double longitude, int zoom, int mapSize) {
		this.reference[0] = longitude;
		this.reference[1] = latitude;
		this.mapSize = mapSize;
		this.zoomLevel = zoom;
	}
	
	/**
	 * Latitud del punto de referencia del mapa.
	 * @return
	 */
	public double getRefLatitude() {
		// Latitude is at index 1 because reference keeps longitude first.
		return reference[1];
	}
	
	/**
	 * Longitud del punto de referencia del mapa.
	 * @return
	 */
	public double getRefLongitude() {
		return reference[0];
	}
	
	/**
	 * 
	 * @param latitud
	 * @param longitud
	 * @param anchura
	 * @param altura
	 * @param offsetX
	 * @param offsetY
	 * @param zoomLevel
	 * @param completo
	 * @return
	 */
	abstract Image getMapImage(double latitud, double longitud, int anchura, int altura, int offsetX, int offsetY,
			int zoomLevel, boolean completo) throws java.io.IOException;
	
	/**
	 * Latitud de las coordenadas transformadas a coordenadas de mapa usando el algoritmo usado por el
	 * servidor de mapas.
	 * @param latitud
	 * @param nivelZoom
	 * @param y
	 * @return
	 */
	abstract double adjustLatitude(double latitud, int nivelZoom, int y);

	/**
	 * Converts a longitude into a horizontal pixel position on the map image for the current zoom.
	 */
	abstract public int mapXfromLongitude(double longitud);
	
	/**
	 * Converts a latitude into a vertical pixel position on the map image for the current zoom.
	 */
	abstract public int mapYfromLatitude(double latitud);
	
	/**
	 * Establecer nivel de ampliacion
	 * @param zoom
	 */
	protected abstract void setZoom(int zoom);

	protected abstract int getMapSize();

	/**
	 * Longitud de las coordenadas transformadas a coordenadas de mapa usando el algoritmo usado por el
	 * servidor de mapas.
	 * @param longitud
	 * @param nivelZoom
	 * @param x
	 * @return
	 */
	abstract double adjustLongitude(double longitud, int nivelZoom, int x);
	
	
	/**
	 * Resolution of the map at the given zoom level, supplied by each subclass.
	 */
	public abstract double getResolution(int nivel);

	protected abstract int getZoom();
	
}
