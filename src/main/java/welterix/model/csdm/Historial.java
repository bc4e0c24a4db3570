/*
 * Models a location history: a vector of Localizacion points written as the JSON object {"locs":
 * [...]}. Reading clears the current list and rebuilds each entry by passing the text of each
 * array element to Localizacion.populateFromJSON. Only latitude and longitude survive that round
 * trip. The stream forms wrap the same JSON text in writeUTF and readUTF.
 */
package welterix.model.csdm;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Descripcion: Modela o valor "historial de localizacions" 
 */
public final class Historial {
    /**
     * May be null until it is set or toJSON runs; populateFromJSON fills it with Localizacion
     * objects.
     */
    private Vector localizaciones;
    
    public final JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        
        // Si o vactor esta a nulo engadimos un vector de localizacions baleiro
        // Para preservar a estructura mínima do documento
        localizaciones = (localizaciones == null) ? new Vector(): localizaciones;

        // The array is built over the vector's current elements, so the elements' own types decide
        // how they appear in the output.
        JSONArray locArray= new JSONArray(localizaciones);
        jsonObject.put("locs", locArray);
        
        return jsonObject;
    }
    
    public final String toString() {
        try {
            JSONObject jsonObject = toJSON();
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Gives null rather than any fallback text when the JSON can't be built.
        return null;
    }
    
    public final JSONObject toJSON(DataOutputStream stream) throws JSONException, IOException {
        JSONObject jsonObject = this.toJSON();
        stream.writeUTF(jsonObject.toString());
        
        return jsonObject;
    }

    public final void populateFromJSON(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        // The old list is dropped even when "locs" is absent, which leaves an empty history.
        localizaciones = new Vector();
        
        if (jsonObject.has("locs")) {
            JSONArray locArray = jsonObject.getJSONArray("locs");
            for (int i = 0; i < locArray.length(); i++) {
                Localizacion loc = new Localizacion();
                // If one element fails to parse, the JSONException escapes with only the earlier
                // points added to the new vector.
                loc.populateFromJSON(locArray.getString(i));
                
                localizaciones.addElement(loc);
            }
        }
    }

    public final void populateFromJSON(DataInputStream stream) throws JSONException, IOException {
        String recievedData = stream.readUTF();
        this.populateFromJSON(recievedData);
    }
    
    public final Vector getLocalizaciones() {
        // When the field is null, the returned empty vector is not stored, so adding to it does
        // not change this history.
        return (localizaciones == null) ? new Vector(): localizaciones;
    }

    public final void setLocalizaciones(Vector localizaciones) {
        this.localizaciones = localizaciones;
    }
}
