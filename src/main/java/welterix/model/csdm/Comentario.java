/*
 * Value holding a comment's text, its own id and the id of the user who wrote it. toJSON writes
 * the keys "txt", "id" and "usr", and populateFromJSON reads the same keys back. The stream forms
 * write that JSON text with writeUTF and read it with readUTF, so one is the reader for the other.
 */
package welterix.model.csdm;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Descripcion: Valor que modela un comentario dun recurso
 */
public final class Comentario {
	/**
	 * Stays 0 until it is set or read from JSON, because the two-argument constructor sets only
	 * the text and user.
	 */
	private int idComentario;
	private String texto;
	private int idUsuario;
	
	public Comentario() {
		super();
	}

	public Comentario(int idUsuario, String texto) {
		super();
		this.texto = texto;
		this.idUsuario = idUsuario;
	}
	
	public final String toString() {
	    try {
	    	JSONObject objectRepr = toJSON();
	    	return objectRepr.toString();
	    } catch (JSONException e) {
	    	e.printStackTrace();
	    	// No caso de algún erro devolvemos ao menos algún tipo de información
	    	return super.toString();
	    }
	}
	
	public final JSONObject toJSON() throws JSONException {
	    JSONObject objectRepr = new JSONObject();
	    // These key names must match those read in populateFromJSON, or a written comment can't be
	    // read back.
	    objectRepr.put("txt", this.texto);
	    objectRepr.put("id", this.idComentario);
	    objectRepr.put("usr", this.idUsuario);
	    
	    return objectRepr;
	}
	
	public final JSONObject toJSON(DataOutputStream outputStream) throws JSONException, IOException {
		JSONObject objectRepr = this.toJSON();
		// writeUTF prefixes the text with its encoded length and refuses text over 65535 encoded
		// bytes with a UTFDataFormatException.
		outputStream.writeUTF(objectRepr.toString());
		return objectRepr;
	}
	
	/**
	 * Popular un novo valor a partir do JSON data recibido
	 */
	public final void populateFromJSON(String newData) throws JSONException {
		JSONObject jsonData = new JSONObject(newData);
		
		// All three keys are required: getString and getInt throw JSONException when one is
		// absent. Fields are assigned in order, so a missing "id" leaves the new text already
		// stored.
		this.texto = jsonData.getString("txt");
		this.idComentario = jsonData.getInt("id");
		this.idUsuario = jsonData.getInt("usr");
	}

	public final void populateFromJSON(DataInputStream inputStream) throws JSONException, IOException {
		String recievedData = inputStream.readUTF();
		this.populateFromJSON(recievedData);
	}
	
	public final int getIdComentario() {
		return idComentario;
	}

	public final void setIdComentario(int idComentario) {
		this.idComentario = idComentario;
	}

	public final int getIdUsuario() {
		return idUsuario;
	}

	public final void setIdUsuario(int idUsuario) {
		this.idUsuario = idUsuario;
	}

	public final String getTexto() {
		return texto;
	}

	public final void setTexto(String texto) {
		this.texto = texto;
	}

	/**
	 * Same field as getIdUsuario: both this pair and that pair read and write idUsuario.
	 */
	public final int getUsuario() {
		return idUsuario;
	}

	public final void setUsuario(int idUsuario) {
		this.idUsuario = idUsuario;
	}
}
