package welterix.galmapa;

import java.util.Vector;

/**
 * La interface Bookmark.
 */
public interface IMapMark {

	/**
	 * Retorna la posicion X en el mapa.
	 * @return
	 */
	public abstract int getX();
	/**
	 * Retorna la posicion Y en el mapa.
	 * @return
	 */
	public abstract int getY();
	/**
	 * Retorna la latitud.
	 * @return
	 */
	public abstract double getLatitude();
	/**
	 * Retorna la longitud.
	 * @return
	 */
	public abstract double getLongitude();
	/**
	 * Retorna nombre del bookmark.
	 * @return
	 */
	public abstract String getName();
	/**
	 * Retorna descripcion del bookmark.
	 * @return
	 */
	public abstract String getDescription();
	/**
	 * Retorna si está en un area cercana al mostrado por el mapa o no.
	 * @return
	 */
	public abstract boolean isNear();
	/**
	 *  Indica si está visible o no.
	 * @return
	 */
	public abstract boolean isShown();
	
	/**
	 * Establecer la coordenada X en el mapa. (esto se calcula en funcion de las coordenadas GPS y la posicion del
	 * mapa en el espacio.)
	 * @param x
	 */
	public abstract void setX(int x);
	/**
	 * Establecer la coordenada Y en el mapa. (esto se calcula en funcion de las coordenadas GPS y la posicion del
	 * mapa en el espacio.)
	 * @param y
	 */
	public abstract void setY(int y);

	
	/**
	 * Establecer distancia a la posicion actual.
	 * @param f
	 */
	public abstract void setDistance(float f);
	/**
	 * Obtener la distancia a la posicion actual.
	 * @return
	 */
	public abstract float getDistance();
	
	/**
	 * Path points associated with this mark.
	 */
	public abstract Vector getPath();
	
	/**
	 * Replaces the path associated with this mark.
	 */
	public abstract void setPath(Vector points);
	
}
