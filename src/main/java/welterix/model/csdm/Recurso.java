/*
 * Holds one resource of a given tipo, with its owner, location, ratings, comments, tags and an
 * optional path, and converts it to and from JSON. toJSON builds the JSON object and the
 * populateFromJSON overloads read one back. The DataOutputStream and DataInputStream pair
 * round-trips it as a single writeUTF string, while the InputStream form reads raw UTF-8 text. The
 * list getters create empty Vectors on demand so callers never get null, and the average rating is
 * cached until a rating is added or the list is replaced. Transient view and image state is never
 * written to JSON.
 */
package welterix.model.csdm;

import com.sun.lwuit.Image;

import welterix.galmapa.IMapMark;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Vector;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Representa un recurso genérico
 * 
 */
public final class Recurso implements IMapMark {

	/**
	 * Values for tipo. Only FOTOS and VIDEOS change the JSON shape, adding the url, url_local,
	 * titt and url_s keys on write and read.
	 */
	public static final short PUNTO_INTERES = 0;
	public static final short PATRIMONIO = 1;
	public static final short ALOXAMENTO = 2;
	public static final short SERVICIOS = 3;
	public static final short OCIO = 4;
	public static final short EVENTOS = 5;
	public static final short PEREGRINOS = 6;
	public static final short RUTAS = 7;
	public static final short FOTOS = 8;
	public static final short VIDEOS = 9;

	/**
	 * Media fields, serialized only for FOTOS or VIDEOS. They start as empty strings, so a new
	 * media resource writes "" rather than null for those keys.
	 */
	private String url = "";
	private String urlLocal = "";
	private transient Image image;
	private transient byte[] bytes;
	private String title = "";
	private String urlSmall = "";

	/**
	 * Shared, mutable instance made by the no-argument constructor. Its idRecurso stays -1 unless
	 * changed, so it equals only itself.
	 */
	public static Recurso RECURSO_BALEIRO = new Recurso();

	/**
	 * -1 means no id has been assigned yet, and equals treats two such resources as different.
	 */
	private int idRecurso = -1;
	private int idRms = -1;
	private String name;
	private String description;
	private Vector comentarios;
	private Vector valoraciones;
	private Vector tags;
	private boolean dominioPublico;
	/**
	 * Cached integer average of valoraciones. Null means it must be recomputed; setValoraciones
	 * and addValoracion reset it, but changes made directly to the Vector do not.
	 */
	private transient Integer valoracionMedia = null;
	private Usuario usuario;
	private Localizacion localizacion;
	private Date fechaCreacion;
	private boolean recomendado = false;
	/**
	 * Kept only in memory: toJSON writes none of the transient fields.
	 */
	private transient int x = 0;
	private transient int y = 0;
	private transient boolean near = false;
	private transient boolean shown = true;
	private transient Image thumb = null;
	private transient Image thumb32 = null;
	private boolean estadoSincronizado = false;
	private boolean estadoEnviado = false;
	/**
	 * New resources default to PUNTO_INTERES unless built with Recurso(int) or changed with
	 * setTipo.
	 */
	private int tipo = PUNTO_INTERES;
	/**
	 * Stays -1 until setDistance stores a value.
	 */
	private transient float distance = -1;
	/**
	 * Ordered Localizacion points. While it is null, toJSON omits the "path" key; after getPath
	 * runs, the key is written as an empty array.
	 */
	private Vector path;

	public Recurso() {
	}

	/**
	 * A resource equals itself, and another one when both have a real id (not -1) and the ids
	 * match; two distinct unsent resources are never equal. hashCode is not overridden, so hashed
	 * collections do not follow this rule.
	 */
	public boolean equals(Object o) {
		// && binds tighter than ||, so identity matches first and the id checks apply only to
		// another Recurso.
		if (o == this || o instanceof Recurso
				&& ((Recurso) o).idRecurso != -1
				&& this.idRecurso != -1 && ((Recurso) o).idRecurso == this.idRecurso) {
			return true;
		}
		return false;
	}

	public Recurso(int tipoRecurso) {
		tipo = tipoRecurso;
	}

	public String toString() {
		try {
			return this.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
			// Falls back to Object.toString when serialization fails, so toString never throws
			// JSONException.
			return super.toString();
		}
	}

	/**
	 * Devolver o obxecto da clase en formato JSON
	 */
	public JSONObject toJSON() throws JSONException {
		// Creamos os obxectos JSON
		JSONObject jsonRecurso = new JSONObject();

		// Metemos os atributos de recurso
		jsonRecurso.put("tipo", this.getTipo());
		jsonRecurso.put("id", this.idRecurso);
		jsonRecurso.put("idRMS", this.idRms);
		jsonRecurso.put("nombre", this.name);
		jsonRecurso.put("desc", this.description);
		jsonRecurso.put("publico", this.dominioPublico);
		// Side effect: a missing owner is replaced by a new Usuario stored on this object, so
		// later calls and getUsuario see the same instance.
		usuario = (usuario == null) ? new Usuario() : usuario;
		jsonRecurso.put("usr", usuario.getIdUsuario());
		// A resource with no location gets an empty one (0,0) through getLocalizacion().
		jsonRecurso.put("loc", this.getLocalizacion().toJSON());
		// The first serialization stamps the current time as the creation date and stores it, so
		// repeated calls write the same "fecha".
		fechaCreacion = (fechaCreacion == null) ? new Date(System
				.currentTimeMillis()) : fechaCreacion;
		jsonRecurso.put("fecha", fechaCreacion.getTime());
		jsonRecurso.put("synch", this.estadoSincronizado);
		jsonRecurso.put("sent", this.estadoEnviado);
		// The getters create empty Vectors, so "vals", "comm" and "tags" are always present, which
		// populateFromJSON relies on because it reads them with getJSONArray.
		jsonRecurso.put("vals", this.getValoraciones());
		jsonRecurso.put("comm", this.getComentarios());
		jsonRecurso.put("tags", this.getTags());
		jsonRecurso.put("recomm", this.recomendado);

		// Engadimos un JSON ca info do usuario
		if (usuario != null) {
			jsonRecurso.put("usrInfo", usuario.toJSON());
		}

		if (tipo == Recurso.FOTOS || tipo == Recurso.VIDEOS) {
			jsonRecurso.put("url", url);
			jsonRecurso.put("url_local", urlLocal);
			jsonRecurso.put("titt", title);
			jsonRecurso.put("url_s", urlSmall);
		}

		// Engadimos o path como lista de localizacións
		JSONArray pathV;
		if (path != null) {
			pathV = new JSONArray();
			for (int i = 0; i < path.size(); i++) {
				pathV.put(((Localizacion) path.elementAt(i)).toJSON());
			}
			jsonRecurso.put("path", pathV);
		}

		return jsonRecurso;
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
		JSONObject jsonRecurso = this.toJSON();
		// writeUTF throws UTFDataFormatException if the encoded text exceeds 65535 bytes.
		// populateFromJSON(DataInputStream) reads back exactly this one string.
		dos.writeUTF(jsonRecurso.toString());
		return jsonRecurso;
	}

	/**
	 * Recolle os datos do recurso desde un obxecto JSON
	 * 
	 * @param jsonString
	 * @throws JSONException
	 */
	public void populateFromJSON(String jsonString, boolean loadUsuarios)
			throws JSONException {

		JSONObject jsonRecurso = new JSONObject(jsonString);
		// Metemos os atributos de recurso
		this.tipo = jsonRecurso.getInt("tipo");
		// Keys read with getInt, getString or getJSONArray are required. A missing one throws
		// JSONException and leaves the fields assigned before it already changed.
		this.idRecurso = jsonRecurso.getInt("id");
		// Without loadUsuarios, idRMS, synch, sent, fecha, recomm and publico keep their current
		// values and are not read from the JSON.
		if (loadUsuarios) {
			this.idRms = jsonRecurso.getInt("idRMS");
			this.estadoSincronizado = jsonRecurso.getBoolean("synch");
			this.estadoEnviado = jsonRecurso.getBoolean("sent");
			// "fecha" goes through toString and Long.parseLong, so either a number or a numeric
			// string works. Other text throws NumberFormatException, not JSONException.
			this.fechaCreacion = new Date(Long.parseLong(jsonRecurso.get(
					"fecha").toString()));
			this.recomendado = jsonRecurso.getBoolean("recomm");
			this.dominioPublico = jsonRecurso.getBoolean("publico");
		}
		this.name = jsonRecurso.getString("nombre");
		this.description = jsonRecurso.getString("desc");
		// The owner is always replaced by a new Usuario holding only the id, and it is filled
		// further only when "usrInfo" is present.
		this.usuario = new Usuario();
		this.usuario.setIdUsuario(jsonRecurso.getInt("usr"));

		// Tentamos extraer os datos de usuario, se veñen no JSON
		if (jsonRecurso.has("usrInfo")) {
			usuario.populateFromJSON(jsonRecurso.getString("usrInfo"));
		}

		// Engadimos a localización
		this.localizacion = new Localizacion();
		this.localizacion.populateFromJSON(jsonRecurso.get("loc").toString());

		// Engadimos as valoracións
		JSONArray listaValoracions = jsonRecurso.getJSONArray("vals");
		this.valoraciones = new Vector();
		Valoracion tempVal;
		for (int i = 0; i < listaValoracions.length(); i++) {
			tempVal = new Valoracion();
			tempVal.populateFromJSON(listaValoracions.getString(i));
			this.valoraciones.addElement(tempVal);
		}

		// Engadimos os comentarios
		JSONArray listaComentarios = jsonRecurso.getJSONArray("comm");
		this.comentarios = new Vector();
		Comentario tempComm;
		for (int i = 0; i < listaComentarios.length(); i++) {
			tempComm = new Comentario();
			tempComm.populateFromJSON(listaComentarios.getString(i));
			this.comentarios.addElement(tempComm);
		}

		// Engadimos os tags
		JSONArray listaTags = jsonRecurso.getJSONArray("tags");
		this.tags = new Vector();
		Tag tempTag;
		for (int i = 0; i < listaTags.length(); i++) {
			tempTag = new Tag();
			tempTag.populateFromJSON(listaTags.getString(i));
			this.tags.addElement(tempTag);
		}

		// Se é unha foto ou un video...
		// engadimos o path correspondente ao arquivo
		if (tipo == Recurso.FOTOS || tipo == Recurso.VIDEOS) {
			this.url = jsonRecurso.getString("url");
			this.title = jsonRecurso.getString("titt");
			this.urlSmall = jsonRecurso.getString("url_s");
			// "url_local" may be absent. The exception is then swallowed and urlLocal keeps its
			// previous value, while url, titt and url_s are still required.
			try {
				this.urlLocal = jsonRecurso.getString("url_local");
			} catch (Exception e) {
				System.out
						.println("Historial: V.b.2.05");
			}
		}

		// Se existe o path en JSON, pregúntase primero
		if (jsonRecurso.has("path")) {
			// The points read replace the existing path, as the other lists are replaced.
			path = new Vector();
			JSONArray pathV = jsonRecurso.getJSONArray("path");
			for (int i = 0; i < pathV.length(); i++) {
				Localizacion tLoc = new Localizacion();
				tLoc.populateFromJSON(pathV.getString(i));
				path.addElement(tLoc);
			}
		}
	}

	/**
	 * Recolle os datos do recurso desde un InputStream que contenga un JSON
	 * 
	 * @param dis
	 * @throws JSONException
	 * @throws IOException
	 */
	public void populateFromJSON(InputStream dis, boolean loadUsuario)
			throws JSONException, IOException {
		// Reads the stream as UTF-8 text, char by char. Concatenation is quadratic in the input
		// length.
		InputStreamReader reader = new InputStreamReader(dis, "UTF-8");
		int c = reader.read();
		String dataString = "";
		while (c != -1) {
			dataString += (char) c;
			c = reader.read();
		}

		// Descartamos o que haxa antes do primeiro '{'. Without one the whole text is parsed and
		// fails with a JSONException.
		dataString = dataString.substring(Math.max(0, dataString.indexOf("{")));
		System.out.println(dataString);
		this.populateFromJSON(dataString, loadUsuario);
		dis.close();

	}

	/**
	 * Recolle os datos do recurso desde un DataInputStream que contenga un JSON
	 * 
	 * @param dis
	 * @throws JSONException
	 * @throws IOException
	 */
	public void populateFromJSON(DataInputStream dis, boolean loadUsuario)
			throws JSONException, IOException {
		// Expects the single string written by toJSON(DataOutputStream), so each stream carries
		// one resource; the stream is closed after parsing.
		this.populateFromJSON(dis.readUTF(), loadUsuario);
		dis.close();
	}

	/**
	 * Puts ", " before every tag and then strips the first two characters. For example, tags "a"
	 * and "b" give ", a, b" and then "a, b"; no tags give "".
	 */
	public String getTextoTags() {
		String txt = "";
		// Calling getTags() in the loop condition makes tags non-null before the field is used
		// directly below.
		for (int i = 0; i < getTags().size(); i++) {
			txt += ", " + ((Tag) tags.elementAt(i)).getTexto();
		}
		if (txt.length() > 2)
			txt = txt.substring(2, txt.length());
		return txt;
	}

	/**
	 * Same scheme with ">> " as the separator. For example, comments "x" and "y" give ">> x>> y"
	 * and then "x>> y".
	 */
	public String getTextoComentarios() {
		String txt = "";
		for (int i = 0; i < getComentarios().size(); i++) {
			txt += ">> " + ((Comentario) comentarios.elementAt(i)).getTexto();
		}
		if (txt.length() > 3)
			txt = txt.substring(3, txt.length());
		return txt;
	}

	/**
	 * Never returns null: a missing path becomes an empty Vector that is kept, so points added to
	 * it are written by toJSON.
	 */
	public Vector getPath() {
		if (path == null)
			path = new Vector();
		return path;
	}

	public void setPath(Vector path) {
		this.path = path;
	}

	public boolean isRecomendado() {
		return recomendado;
	}

	public void setRecomendado(boolean recomendado) {
		this.recomendado = recomendado;
	}

	public Vector getComentarios() {
		// Never returns null. A null list, including one stored by setComentarios(null), is
		// replaced by a new empty Vector that is kept.
		return (comentarios == null) ? comentarios = new Vector() : comentarios;
	}

	public Image getThumb32() {
		return thumb32;
	}

	public boolean isDominioPublico() {
		return dominioPublico;
	}

	public void setDominioPublico(boolean dominioPublico) {
		this.dominioPublico = dominioPublico;
	}

	public String getURL_LOCAL() {
		return urlLocal;
	}

	public void setURL_LOCAL(String urlLocal) {
		this.urlLocal = urlLocal;
	}

	public void addComentario(Comentario comentario) {
		getComentarios().addElement(comentario);
	}

	public void removeComentario(Comentario comentario) {
		getComentarios().removeElement(comentario);
	}

	public void setComentarios(Vector comentarios) {
		this.comentarios = comentarios;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getIdRecurso() {
		return idRecurso;
	}

	public void setIdRecurso(int idRecurso) {
		this.idRecurso = idRecurso;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public boolean isNear() {
		return near;
	}

	public boolean isShown() {
		return shown;
	}

	public Image getThumb() {
		return thumb;
	}

	public void setThumb(Image thumb) {
		this.thumb = thumb;
		// thumb must not be null, because the small copy is scaled from it, keeping its aspect
		// ratio within 32 by 32 pixels.
		this.thumb32 = thumb.scaledSmallerRatio(32, 32);
	}

	public void addTag(Tag tag) {
		getTags().addElement(tag);
	}

	public void removeTag(Tag tag) {
		getTags().removeElement(tag);
	}

	public Vector getTags() {
		return (tags == null) ? tags = new Vector() : tags;
	}

	public void setTags(Vector tags) {
		this.tags = tags;
	}

	/**
	 * Sums the values and uses integer division, so the average is truncated. For example, ratings
	 * 4 and 5 give 9 / 2 = 4, and no ratings give 0.
	 */
	public int getValoracionMedia() {
		if (valoracionMedia == null) {
			int temp = 0;
			// getValoraciones() in the loop condition creates the list, so the direct field
			// accesses here and below never see null.
			for (int i = 0; i < getValoraciones().size(); i++) {
				temp += ((Valoracion) this.valoraciones.elementAt(i))
						.getValor();
			}
			valoracionMedia = (valoraciones.size() > 0) ? new Integer(temp
					/ valoraciones.size()) : new Integer(0);
		}
		return valoracionMedia.intValue();
	}

	public Vector getValoraciones() {
		return (valoraciones == null) ? valoraciones = new Vector()
				: valoraciones;
	}

	/**
	 * Replacing the list clears the cached average, so the next getValoracionMedia counts again.
	 */
	public void setValoraciones(Vector valoraciones) {
		this.valoraciones = valoraciones;
		valoracionMedia = null;
	}

	public void addValoracion(int valor, int idUsuario) {
		addValoracion(new Valoracion(idUsuario, valor));
	}

	public void addValoracion(Valoracion valoracion) {
		getValoraciones().addElement(valoracion);
		valoracionMedia = null;
	}

	public Localizacion getLocalizacion() {
		return (localizacion == null) ? localizacion = new Localizacion()
				: localizacion;
	}

	public void setLocalizacion(Localizacion localizacion) {
		this.localizacion = localizacion;
	}

	/**
	 * Both coordinates come through getLocalizacion, which creates a location if none is set, so
	 * these never fail on an unset location.
	 */
	public double getLatitude() {
		return getLocalizacion().getLatitude();
	}

	public double getLongitude() {
		return getLocalizacion().getLongitude();
	}

	public Usuario getUsuario() {
		return (usuario == null) ? usuario = new Usuario() : usuario;
	}

	public void setUsuario(Usuario usuario) {
		this.usuario = usuario;
	}

	public Date getFechaCreacion() {
		return fechaCreacion;
	}

	public void setFechaCreacion(Date fechaCreacion) {
		this.fechaCreacion = fechaCreacion;
	}

	public boolean isEstadoSincronizado() {
		return estadoSincronizado;
	}

	public void setEstadoSincronizado(boolean estadoSincronizado) {
		this.estadoSincronizado = estadoSincronizado;
	}

	public boolean isEstadoEnviado() {
		return estadoEnviado;
	}

	public void setEstadoEnviado(boolean estadoEnviado) {
		this.estadoEnviado = estadoEnviado;
	}

	/**
	 * @return the idRMS
	 */
	public int getIdRMS() {
		return idRms;
	}

	/**
	 * @param idRMS
	 *            the idRMS to set
	 */
	public void setIdRMS(int idRMS) {
		this.idRms = idRMS;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	public String getTitulo() {
		return this.title;
	}

	public void setTitulo(String tit) {
		this.title = tit;
	}

	public String getURL() {
		return this.url;
	}

	public void setURL(String url) {
		this.url = url;
	}

	public String getURL_s() {
		return this.urlSmall;
	}

	public void setURL_s(String url_s) {
		this.urlSmall = url_s;
	}

	public Image getImage() {
		return this.image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public int getTipo() {
		return tipo;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public float getDistance() {
		return distance;
	}
}
