/*
 * Models a platform user that can also be drawn on a map. It holds identity and login data,
 * friendship and invitation flags, location, friends, history and avatar images. toJSON and
 * populateFromJSON are the persistence path. Their stream overloads send the object as a single
 * writeUTF/readUTF string, and friends are nested as Usuario objects parsed recursively. Several
 * getters, and toJSON itself, create missing Localizacion, Historial and friend Vector objects on
 * demand. Identity rests only on idUsuario, which both equals and hashCode use, and two shared
 * static instances stand for the empty user and the platform.
 */
package welterix.model.csdm;

import com.sun.lwuit.Image;

import welterix.galmapa.IMapMark;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public final class Usuario implements IMapMark {

	/* Claves JSON das invitacións de amizade. */
	public static final String INVITADO = "invitado";
	public static final String INVITOU = "invitou";

	/* Niveis de usuario. */
	public static final short NIVEL_BAIXO = 0;
	public static final short NIVEL_MEDIO = 1;
	public static final short NIVEL_ALTO = 2;

	/**
	 * Zero until set or read from JSON; zero is also the id of USUARIO_BALEIRO, so any user still
	 * at zero is equal to it.
	 */
	private int idUsuario = 0;

	/**
	 * Stays -1 until assigned through setIdRMS and is not written to JSON.
	 */
	private int idRMS = -1;

	/**
	 * Stays -1 until set; it is written under "thumb" and read back only when that key is present.
	 */
	private int idThumb = -1;

	private int tipo;

	private String nombre;

	private String apellidos;

	private String correo;

	private boolean connected;

	private Localizacion localizacion;

	private Vector amigos;

	private String login;

	private String password;

	private Direccion direccion;

	/* De modo predeterminado os novos usuarios engádense coma "amigos". */
	private boolean amigo = true;

	/**
	 * Written as "invitado"; setAmigo(true) clears it together with quereSerAmigo.
	 */
	private boolean pendenteAceptarAmizade = false;

	/**
	 * Written as "invitou"; setAmigo(true) clears it.
	 */
	private boolean quereSerAmigo = false;

	/* ¿Recibir novidades do usuario? */
	private boolean novidades = true;

	/* ¿Mostrar o usuario no mapa? ¿Permitir o localizar? */
	private boolean localizable = true;

	/**
	 * Not part of the JSON form; only setPropietario changes it.
	 */
	private transient boolean propietario = false;

	/**
	 * Set only through setX and setY, and not persisted.
	 */
	private int x;

	private int y;

	private Historial historial;

	/* Usuario baleiro; o seu nome completo é "WelteRix". */
	public static Usuario USUARIO_BALEIRO = new Usuario();

	/**
	 * Gets id 1 in the static block below and is marked not a friend, with no news and not shown
	 * on the map.
	 */
	public static Usuario USUARIO_PLATAFORMA =
		new Usuario();

	static {
		final String nomePlataforma = "WelteRix";
		USUARIO_PLATAFORMA.setNombre(nomePlataforma);
		USUARIO_PLATAFORMA.setLogin(nomePlataforma);
		USUARIO_PLATAFORMA.setApellidos("");
		USUARIO_PLATAFORMA.setIdUsuario(1);
		USUARIO_PLATAFORMA.setAmigo(false);
		USUARIO_PLATAFORMA.setNovidades(false);
		USUARIO_PLATAFORMA.setLocalizable(false);
	}

	/**
	 * The constructor sets this to the creation time, and populateFromJSON overwrites it only when
	 * "cnx" is present.
	 */
	private long ultimaConexion;

	private Image avatar = null;

	/**
	 * Either taken from the "avatar" key or cached by getAvatarURL; once it is set, the id-based
	 * default is no longer built.
	 */
	private transient String avatarURL = null;

	/**
	 * A copy of avatar scaled to fit within 32x32, refreshed by setAvatar.
	 */
	private Image avatarP = null;

	private Image image;

	private byte[] bytes = null;

	public Usuario() {
		this.ultimaConexion = System.currentTimeMillis();
	}

	public final Image getImage() {
		return image;
	}

	public final void setImage(Image image) {
		this.image = image;
	}

	public final boolean isPropietario() {
		return propietario;
	}

	public final void setBytes(byte bytes[]){
		this.bytes = bytes;
	}

	public final byte[] getBytes(){
		return this.bytes;
	}

	public final void setPropietario(boolean propietario) {
		this.propietario = propietario;
	}

	public final Image getAvatar() {
		return avatar;
	}

	public final void setAvatar(Image avatar) {
		this.avatar = avatar;
		// A null avatar leaves the earlier small copy as it was, so getAvatarP can still return an
		// image.
		if( avatar != null )
			this.avatarP =
				this.avatar.scaledSmallerRatio(32, 32);
	}

	public final Image getAvatarP() {
		return avatarP;
	}

	public final int getIdThumb() {
		return idThumb;
	}

	public final void setIdThumb(int idThumb) {
		this.idThumb = idThumb;
	}

	public final Historial getHistorial() {
		// Created lazily so that callers never receive null.
		historial = historial == null ? new Historial() : historial;
		return historial;
	}

	public final void setHistorial(final Historial historial) {
		this.historial = historial;
	}

	/**
	 * Crea un {@link JSONObject}, engade o usuario,
	 *   e escribe a súa representación en formato string
	 *   con {@link JSONObject#toString()}.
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

	/** Populates a {@link JSONObject} with all of this object data. */
	public final JSONObject toJSON() throws JSONException {
		JSONObject jobj = new JSONObject();
		/* String de reemprazo. */
		final String s = "";
		/* Engade as propiedades ao JSONObject. */
		jobj.put("id", this.idUsuario);
		jobj.put("tipo", this.tipo);
		// Nulls are replaced on the instance itself, not only in the output. After this call
		// nombre, apellidos, correo, login and password are non-null, and localizacion, direccion
		// and historial exist.
		this.nombre = this.nombre == null ? s : this.nombre;
		jobj.put("nombre", this.nombre);
		this.apellidos = this.apellidos == null ? s : apellidos;
		jobj.put("apel", this.apellidos);
		this.correo = this.correo == null ? s : this.correo;
		jobj.put("correo", this.correo);
		this.localizacion =
				this.localizacion == null ? new Localizacion() : this.localizacion;
		jobj.put("loc", this.localizacion.toJSON());
		jobj.put("amigos", this.amigos);
		this.login = this.login == null ? s : this.login;
		jobj.put("login", this.login);
		this.password = this.password == null ? s : this.password;
		jobj.put("passwd", this.password);
		this.direccion =
				this.direccion == null ? new Direccion() : this.direccion;
		jobj.put("amigo", this.amigo);
		jobj.put("novid", this.novidades);
		jobj.put("locaz", this.localizable);
		this.historial =
				this.historial == null ? new Historial() : this.historial;
		jobj.put("historial", this.historial);
		jobj.put("cnx", this.ultimaConexion);
		jobj.put("invitou", this.quereSerAmigo);
		jobj.put("invitado", this.pendenteAceptarAmizade);
		jobj.put("thumb", this.idThumb);
		return jobj;
	}

	/**
	 * Crea un JSONObject co usuario e escribe no stream.
	 */
	public final JSONObject toJSON(DataOutputStream output) throws JSONException, IOException {
		JSONObject json = this.toJSON();
		// writeUTF throws UTFDataFormatException when the encoded JSON exceeds 65535 bytes, and
		// nested friends count toward that limit.
		output.writeUTF(json.toString());
		return json;
	}

	public final void populateFromJSON(String json) throws JSONException {
		// The plain get* keys are required and throw JSONException if absent. The has-guarded keys
		// keep the current value when missing, except that historial is always replaced by a new
		// Historial.
		JSONObject jobj = new JSONObject(json);
		this.idUsuario = jobj.getInt("id");
		this.tipo = jobj.getInt("tipo");
		this.nombre = jobj.getString("nombre");
		this.apellidos = jobj.getString("apel");
		this.correo = jobj.getString( "correo");
		if( jobj.has(INVITOU) )
			this.quereSerAmigo = jobj.getBoolean(INVITOU);
		if( jobj.has(INVITADO) )
			this.pendenteAceptarAmizade = jobj.getBoolean(INVITADO);
		(this.localizacion = new Localizacion()).populateFromJSON(
				jobj.getString("loc"));
		this.amigos = new Vector();
		// Each element is read as a string and parsed by a recursive call, so friends' friends are
		// rebuilt too and the previous friend Vector is dropped.
		JSONArray amigos = jobj.getJSONArray("amigos");
		Usuario u;
		for( int i = 0; i < amigos.length(); ++i ) {
			(u = new Usuario()).populateFromJSON(amigos.getString(i));
			this.amigos.addElement(u);
		}
		this.login = jobj.getString("login");
		this.password = jobj.getString("passwd");
		this.direccion = new Direccion();
		this.amigo = jobj.getBoolean("amigo");
		this.novidades = jobj.getBoolean("novid");
		this.localizable = jobj.getBoolean("locaz");
		this.historial = new Historial();
		if( jobj.has("historial") )
			this.historial.populateFromJSON(jobj.getString("historial"));
		if( jobj.has("cnx") )
			this.ultimaConexion = jobj.getLong("cnx");
		if( jobj.has("avatar") )
			this.avatarURL = jobj.getString("avatar");
		if( jobj.has("thumb") )
			this.idThumb = jobj.getInt("thumb");
	}

	/** Le un usuario en JSON dende o DataInputStream con
	 * {@link DataInputStream#readUTF()} e puéboo con
	 * {@link #populateFromJSON(String)}. */
	public final void populateFromJSON(DataInputStream input) throws JSONException, IOException {
		this.populateFromJSON(input.readUTF());
	}

	/**
	 * A URL da imaxe do avatar do usuario.
	 *   <br>
	 * Exemplo:
	 *   <br>
	 *     http://resources.example/
	 *          RecursosWelterix/aUsuario_&lt;IDUSUARIO&gt;
	 */
	public final String getAvatarURL(){
		// With idUsuario 42 and nothing cached, the result is the base followed by "aUsuario_42".
		// The base is the welterix.recursos system property when set, else the built-in default.
		final String recursos = System.getProperty("welterix.recursos");
		this.avatarURL = this.avatarURL == null
			? (recursos != null ? recursos : "http://resources.example/RecursosWelterix/") + "aUsuario_"
				+ this.idUsuario : this.avatarURL;
		return this.avatarURL;
	}

	public final long getUltimaConexion() {
		return ultimaConexion;
	}

	public final void setUltimaConexion(long ultimaConexion) {
		this.ultimaConexion = ultimaConexion;
	}

	/**
	 * O identificador do Usuario no RMS.
	 * @return O ID do usuario aloxado no RMS.
	 */
	public final int getIdRMS() {
		return idRMS;
	}

	/* @param idRMS The idRMS to set. */
	public final void setIdRMS(int idRMS) {
		this.idRMS = idRMS;
	}

	public final boolean isLocalizable() {
		return localizable;
	}

	public final void setLocalizable(boolean localizable) {
		this.localizable = localizable;
	}

	public final boolean tenNovidades() {
		// News count only for friends: novidades true with amigo false gives false.
		return this.amigo && this.novidades;
	}

	public final void setNovidades(boolean bool) {
		this.novidades = bool;
	}

	public final boolean isQuereSerAmigo() {
		return quereSerAmigo;
	}

	public final void setQuereSerAmigo(boolean quereSerAmigo) {
		this.quereSerAmigo = quereSerAmigo;
	}

	public final boolean isPendenteAceptarAmizade() {
		return pendenteAceptarAmizade;
	}

	public final void setPendenteAceptarAmizade(boolean pendenteAceptarAmizade) {
		this.pendenteAceptarAmizade = pendenteAceptarAmizade;
	}

	public final void setAmigo(boolean b) {
		this.amigo = b;
		// Becoming a friend clears both invitation flags, while setting false leaves them
		// unchanged.
		if(this.amigo)
			this.quereSerAmigo =
				this.pendenteAceptarAmizade = false;
	}

	public final boolean isAmigo() {
		return amigo;
	}

	public final boolean isConectado() {
		return connected;
	}

	public final void setConectado(boolean connected) {
		this.connected = connected;
	}

	public final Vector getAmigos() {
		if (amigos == null) {
			amigos = new Vector();
		}
		return amigos;
	}

	public final void setAmigos(Vector amigos) {
		this.amigos = amigos;
	}

	public final String getApellidos() {
		return apellidos;
	}

	public final void setApellidos(String apellidos) {
		this.apellidos = apellidos;
	}

	public final String getCorreo() {
		if (correo == null) {
			// Placeholder for display only; the field itself stays null.
			return "-";
		}
		return correo;
	}

	public final void setCorreo(String correo) {
		this.correo = correo;
	}

	public final int getIdUsuario() {
		return idUsuario;
	}

	public final void setIdUsuario(int idUsuario) {
		this.idUsuario = idUsuario;
	}

	public final Localizacion getLocalizacion() {
		if (localizacion == null) {
			localizacion = new Localizacion();
		}
		return localizacion;
	}

	public final void setLocalizacion(Localizacion localizacion) {
		this.localizacion = localizacion;
	}

	public final String getNombre() {
		return nombre;
	}

	public final void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public final String getNomeCompleto() {
		// Matches any user with idUsuario 0, because equals compares ids only.
		if (this.equals(USUARIO_BALEIRO)) {
			return "WelteRix";
		}
		StringBuffer sb = new StringBuffer();
		if (nombre != null) {
			sb.append(nombre);
		}
		// With nombre "N", apellidos "A" and login "L" this gives "N A (L)"; with all three null
		// the result is a single space.
		sb.append(' ');
		if (apellidos != null) {
			sb.append(apellidos);
		}
		if (login != null) {
			sb.append(' ');
			sb.append('(');
			sb.append(login);
			sb.append(')');
		}
		return sb.toString();
	}

	public final int getTipo() {
		return tipo;
	}

	public final void setTipo(int tipo) {
		this.tipo = tipo;
	}

	public final int hashCode() {
		final int prime = 371;
		// Agrees with equals, which also uses only idUsuario; for example, id 5 hashes to 376.
		return prime + idUsuario;
	}

	public final boolean equals(Object obj) {
		if (obj instanceof Usuario) {
			Usuario user = (Usuario) obj;
			return this.idUsuario == user.getIdUsuario();
		}
		return false;
	}

	public final String getLogin() {
		// Returns "Plataforma" when unset, whereas getDescription returns the raw field, which may
		// be null.
		return login == null ? "Plataforma" : login;
	}

	public final void setLogin(String login) {
		this.login = login;
	}

	public final String getPassword() {
		return password;
	}

	public final void setPassword(String password) {
		this.password = password;
	}

	public final Direccion getDireccion() {
		return direccion;
	}

	public final void setDireccion(Direccion direccion) {
		this.direccion = direccion;
	}

	// Métodos de IMapMark
	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final double getLatitude() {
		// Goes through getLocalizacion, which creates an empty Localizacion when none is set.
		return this.getLocalizacion().getLatitude();
	}

	public final double getLongitude() {
		return this.getLocalizacion().getLongitude();
	}

	public final String getName() {
		return this.getNombre();
	}

	public final String getDescription() {
		return this.login;
	}

	public final boolean isNear() {
		return false;
	}

	public final boolean isShown() {
		// Users with localizable false are reported as not shown.
		return this.localizable;
	}

	public final void setX(int x) {
		this.x = x;
	}

	public final void setY(int y) {
		this.y = y;
	}

	/**
	 * Stays -1 until setDistance is called and is not persisted.
	 */
	private transient float distance = -1;

	public final void setDistance(float d) {
		this.distance = d;
	}

	public final float getDistance() {
		return this.distance;
	}

	// Requeridos por IMapMark; o usuario non ten ruta
	public final Vector getPath() {
		// A user has no route, so this returns null and setPath ignores its argument.
		return null;
	}

	public final void setPath(Vector p) {
	}
	// Fin dos métodos de IMapMark

}
