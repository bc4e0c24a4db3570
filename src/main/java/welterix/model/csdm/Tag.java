package welterix.model.csdm;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Tag attached to a resource by a user. Serialized as JSON with keys "id", "usr" and "txt".
 */
public final class Tag {

	private int idTag;
	private int idUsuario;
	private String texto;
	/**
	 * predefinida is not included in toJSON or populateFromJSON, so it is lost on a JSON round
	 * trip. It defaults to -1.
	 */
	private int predefinida = -1;

	public Tag() {

	}

	public int getPredefinida() {
		return predefinida;
	}

	public void setPredefinida(int predefinida) {
		this.predefinida = predefinida;
	}

	/**
	 * idTag stays 0 until it is set or loaded from JSON.
	 */
	public Tag(int idUsuario, String tag) {
		this.idUsuario = idUsuario;
		this.texto = tag;
	}

	public String toString() {
		try {
			return this.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return super.toString();
		}
	}

	/**
	 * Devolver o obxecto da clase en formato JSON
	 */
	public JSONObject toJSON() throws JSONException {
		// Creamos os obxectos JSON
		JSONObject jsonTag = new JSONObject();
		// Metemos os atributos do tag
		jsonTag.put("id", this.idTag);
		jsonTag.put("usr", this.idUsuario);
		jsonTag.put("txt", this.texto);
		return jsonTag;
	}

	/**
	 * Escribe o obxecto JSON nun DataOutputStream
	 * 
	 * @param dos
	 * @throws JSONException
	 * @throws IOException
	 */
	public JSONObject toJSON(DataOutputStream dos) throws JSONException,
			IOException {
		JSONObject jsonTag = this.toJSON();
		// The writeUTF 65535-byte limit applies to the encoded JSON.
		dos.writeUTF(jsonTag.toString());
		return jsonTag;
	}

	/**
	 * Recolle os datos do tag desde un obxecto JSON
	 * 
	 * @param jsonString
	 * @throws JSONException
	 */
	public void populateFromJSON(String jsonString) throws JSONException {
		// All three keys are required. A missing key throws JSONException and leaves earlier
		// fields already assigned.
		JSONObject jsonTag = new JSONObject(jsonString);
		// Metemos os atributos do tag
		this.idTag = jsonTag.getInt("id");
		this.idUsuario = jsonTag.getInt("usr");
		this.texto = jsonTag.getString("txt");
	}

	/**
	 * Recolle os datos do tag desde un DataInputStream que contenga un JSON
	 * 
	 * @param dis
	 * @throws JSONException
	 * @throws IOException
	 */
	public void populateFromJSON(DataInputStream dis) throws JSONException,
			IOException {
		// Reads one writeUTF record, matching toJSON(DataOutputStream). Unlike Recurso, this
		// method does not close the stream.
		this.populateFromJSON(dis.readUTF());
	}

	public int getIdTag() {
		return idTag;
	}

	public void setIdTag(int idTag) {
		this.idTag = idTag;
	}

	public int getIdUsuario() {
		return idUsuario;
	}

	public void setIdUsuario(int idUsuario) {
		this.idUsuario = idUsuario;
	}

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

}
