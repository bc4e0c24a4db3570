/*
 * A geographic point that can also be drawn on a map through IMapMark. It holds latitude and
 * longitude, an optional street address kept in a Direccion that is created on first use, a pixel
 * position, accuracy and flags. It can be built from raw numbers, from JSR-179
 * QualifiedCoordinates, or from a Location fix, and only the last of these sets the GPS-valid
 * flag. JSON output holds just "lat" and "lng" as strings. The stream forms wrap that text with
 * writeUTF and readUTF.
 */
package welterix.model.csdm;

import welterix.galmapa.IMapMark;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.location.Coordinates;
import javax.microedition.location.Location;
import javax.microedition.location.QualifiedCoordinates;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Descripcion: Clase que modela unha proposta de localizacion 
 */
public final class Localizacion implements IMapMark{
	private double latitude;
	private double longitude;
	private Direccion direccion;
	//Localizacion do centro do punto do mapa que representa
	private int pixelX;
	//Localizacion do centro do punto do mapa que representa
	private int pixelY;
	private boolean visible;
    private boolean shown;
	/**
	 * Only the Location constructor can make this true; every other path leaves it false.
	 */
	private boolean gpsValid;
	/**
	 * Average of the horizontal and vertical accuracy in whole metres, and 0 when unknown.
	 */
	private int accuracyRadium;
	// Distancia ao usuario[transient]
	private transient float distance = -1;
	
	public Localizacion() {
		this.latitude = 0;
		this.longitude = 0;
		this.direccion = null;
		this.visible = false;
        this.shown = true;
		this.gpsValid = true;
		this.accuracyRadium = 0;
		this.gpsValid = false;
	}

	public Localizacion(double latitude, double longitude) {
		this();
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public Localizacion(QualifiedCoordinates coordinates) {
		this();
		// Unknown coordinates (a fix that is not valid) leave the point at 0,0.
		if (coordinates == null)
			return;
		this.latitude = coordinates.getLatitude();
		this.longitude = coordinates.getLongitude();
		// The cast binds to the sum before the division: horizontal 10.6 and vertical 5.2 give
		// 15.8, then 15, then 7. A NaN accuracy, which JSR-179 uses for unknown, makes the sum
		// NaN, and casting that gives 0.
		this.accuracyRadium = (int) (coordinates.getHorizontalAccuracy() + coordinates.getVerticalAccuracy()) / 2;
	}
	
	public Localizacion(Location location) {
		// getQualifiedCoordinates can return null for an invalid fix, which the delegated
		// constructor handles.
		this(location.getQualifiedCoordinates());
		// A localizacion e valida se esta a true e ten coordenada(s) non nla(s)
		this.gpsValid = location.isValid() && !hasNoCoordinates();
	}
	
	public final float distance(Localizacion loc) {
		// Altitude is fixed at 0, so the result is the distance over the ground in metres.
		// Coordinates throws IllegalArgumentException for a latitude or longitude out of range.
		Coordinates other = new Coordinates(loc.getLatitude(), loc.getLongitude(), 0);
		Coordinates current = new Coordinates(this.latitude, this.longitude, 0);
		return current.distance(other);
	}
	
    public final JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Only the coordinates are written, and as strings. Address, pixel position, accuracy and
        // flags are lost on a round trip through JSON.
        jsonObject.put("lat", Double.toString(latitude));
        jsonObject.put("lng", Double.toString(longitude));
        
        return jsonObject;
    }
    
    public final JSONObject toJSON(DataOutputStream stream) throws JSONException, IOException {
        JSONObject jsonObject = this.toJSON();
        stream.writeUTF(jsonObject.toString());
        
        return jsonObject;
    }
    
	public final int getAccuracyRadium() {
		return accuracyRadium;
	}
	
	public final void setAccuracyRadium(int accuracyRadium) {
		this.accuracyRadium = accuracyRadium;
	}

	public final void populateFromJSON(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        // A missing key throws JSONException, and text that isn't a number throws the unchecked
        // NumberFormatException. Fields other than the coordinates keep their values.
        this.latitude = Double.parseDouble(jsonObject.getString("lat"));
        this.longitude = Double.parseDouble(jsonObject.getString("lng"));
    }

    public final void populateFromJSON(DataInputStream stream) throws JSONException, IOException {
        String recievedData = stream.readUTF();
        this.populateFromJSON(recievedData);
    }
    
	/**
	 * A localización e válida se ten como mínimo unha coordenada non nula
	 */
    public final boolean isValid() {
        // A point lying exactly at 0,0 counts as invalid, while 0.0,-8.5 is valid because one
        // coordinate is non-zero.
        return !hasNoCoordinates() ? true : false;
    }

	/**
	 * Devolve true si o módulo GPS devolve coordenadas válidas
	 */
	public final boolean isGPSValid(){
		return gpsValid;
	}

	private void ensureDireccion() {
		// Because the address is created on demand, the address getters return "" or 0 instead of
		// failing on null.
		direccion = (direccion == null) ? new Direccion() : direccion;
	}
	
	public final String getRua() {
		ensureDireccion();
		return direccion.getCalle();
	}
	
	public final void setRua(String rua){
		ensureDireccion();
		direccion.setCalle(rua);
	}
	
	public final int getCP() {
		ensureDireccion();
		return direccion.getCp();
	}
	
	public final void setCP(int CP){
		ensureDireccion();
		direccion.setCp(CP);		
	}
	
	public final String getCidade() {
		ensureDireccion();
		return direccion.getCiudad();
	}
	
	public final void setCidade(String cidade){
		ensureDireccion();
		direccion.setCiudad(cidade);
	}
	
	public final String getPais() {
		ensureDireccion();
		return direccion.getPais();
	}
	
	public final void setPais(String pais){
		ensureDireccion();
		direccion.setPais(pais);
	}
	
	public final double getLatitude() {
		return latitude;
	}

	public final void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public final double getLongitude() {
		return longitude;
	}

	public final void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public final String toString() {
	    try {
	    	JSONObject objectRepr = toJSON();
	    	return objectRepr.toString();
	    } catch (JSONException e) {
	    	e.printStackTrace();
	    	// Falls back to the rounded "lat,lng" text when the JSON can't be built.
	    	return formatedString();
	    }
	}
	
	public final String formatedString() {
		// Rounds to three decimals, halves upwards: 42.8806 gives 42.881 and -8.5466 gives -8.547.
		double lat = Math.floor(latitude * 1000 + 0.5) / 1000.0;
		double log = Math.floor(longitude * 1000 + 0.5) / 1000.0;
		return lat + "," + log;
	}

	public final int getX() {
		return this.pixelX;
	}

	public final int getY() {
		return this.pixelY;
	}

	public final String getName() {
		// With no address set this gives ", , ", since Direccion starts with empty strings.
		return this.getRua() + ", " +
		       this.getCidade() + ", " +
		       this.getPais();
	}

	/**
	 * Map-mark answers that are fixed for a location: an empty description, never near, and no
	 * path (setPath ignores its argument and getPath gives null).
	 */
	public final String getDescription() {
		return "";
	}

	public final boolean isNear(){
		return false;
	}
	
    public final boolean isShown() {
        return shown;
    }

	public final void setX(int x) {
		this.pixelX = x;
	}

	public final void setY(int y) {
		this.pixelY = y;
	}
	
	public final void setPath(Vector v){
	}
	
	public final Vector getPath(){
		return null;
	}
	
	private boolean hasNoCoordinates() {
		// Exact comparison with 0.0, so even a tiny non-zero coordinate counts as a real position.
		return (this.latitude == 0.0 && this.longitude == 0.0) ? true : false;
	}
	
	public final void setDistance(float distance){
		// Set by callers; until then getDistance returns -1.
		this.distance = distance;
	}
	
	public final float getDistance(){
		return this.distance;
	}
}
