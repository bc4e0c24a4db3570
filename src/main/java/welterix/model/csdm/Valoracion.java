/*
 * Holds one rating: its own id, the id of the user who gave it and an integer value. toJSON writes
 * these under "id", "usr" and "valor", and populateFromJSON reads all three back, throwing
 * JSONException if any of them is missing. The stream overloads carry that JSON as a single
 * writeUTF/readUTF string. Any field a constructor leaves out stays at 0.
 */
package welterix.model.csdm;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public final class Valoracion {

	private int idValoracion;

	private int idUsuario;

	private int valor;

	public Valoracion() {
	}

	public Valoracion(int idUsuario) {
		this.idUsuario = idUsuario;
	}

	public Valoracion(int idUsuario, int valor) {
		// Sets idUsuario through the one-argument constructor; idValoracion stays 0 until set or
		// read.
		this(idUsuario);
		this.valor = valor;
	}

	/**
	 * Cria un {@link JSONObject}, engade a valoración
	 *   e escribe a súa representación en formato string
	 *   co método {@link JSONObject#toString()}.
	 */
	public final String toString(){
		try {
			// Falls back to Object's identity string if building the JSON fails.
			return this.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return super.toString();
		}
	}

	public final JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", this.idValoracion );
		json.put("usr", this.idUsuario);
		json.put("valor", this.valor);
		return json;
	}

	/** Escribe no stream un JSONObject serializado a partir desta
	 * valoración e retorna a instancia de JSONObject */
	public final JSONObject toJSON(DataOutputStream output) throws JSONException, IOException {
		JSONObject json = this.toJSON();
		// populateFromJSON(DataInputStream) reads back exactly this one UTF string.
		output.writeUTF(json.toString());
		return json;
	}

	public final void populateFromJSON(String json) throws JSONException {
		JSONObject jobj = new JSONObject(json);
		this.valor = jobj.getInt("valor");
		this.idValoracion = jobj.getInt("id");
		this.idUsuario = jobj.getInt("usr");
	}

	public final void populateFromJSON(DataInputStream input) throws JSONException, IOException {
		this.populateFromJSON(input.readUTF());
	}

	public final int getIdValoracion() {
		return idValoracion;
	}

	public final void setIdValoracion(final int idValoracion) {
		this.idValoracion = idValoracion;
	}

	public final int getIdUsuario() {
		return idUsuario;
	}

	public final void setIdUsuario(final int idUsuario) {
		this.idUsuario = idUsuario;
	}

	public final int getValor() {
		return valor;
	}

	public final void setValor(final int valor) {
		this.valor = valor;
	}

}
