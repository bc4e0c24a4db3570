/*
 * Builds JSON method calls, posts them to a proxy server as multipart form data, and turns the
 * JSON replies into Recurso and Usuario objects. Every call wraps a method name, its params and
 * the flags for the values to return under a "metodo" key via buildMethodCall. postRequest then
 * sends it as a "data" part, plus a JPEG part when bytes are given, and turns error replies into
 * IOException. An instance keeps what the latest calls stored: search results, the resources
 * returned by the last update, and the invitation and acceptance lists. Image reads open an
 * HttpConnection directly and close it through pechar.
 */
package welterix.model.cproxy;

import com.sun.lwuit.Image;
import com.sun.me.web.path.Result;
import com.sun.me.web.path.ResultException;
import com.sun.me.web.request.Arg;
import com.sun.me.web.request.Part;
import com.sun.me.web.request.PostData;
import com.sun.me.web.request.Request;
import com.sun.me.web.request.Response;

import welterix.gui.ProgressIndicator;
import welterix.model.csdm.Localizacion;
import welterix.model.csdm.Recurso;
import welterix.model.csdm.Usuario;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public final class RDPM {
	//
	// Keys useful for JSON transactions
	//
	// General procedure:
	// 1) nome do método (field 'name')
	// 2) lista de parámetros (field 'params')
	// 3) valores pedidos ao servidor (field 'returns')
	//

	//
	// Resultados da última busca
	//
	private Vector searchResults = new Vector();
	/**
	 * Stays null until sendUpdatedResources runs, which replaces it with a new Vector before
	 * posting, even when the post then fails.
	 */
	private Vector updatedResources;

	// vector de usuarios coas solicitudes de amizade: membros da lista
	// usuariosAceptacions, se o usuario quere ser amigo, usuariosInvitacions,
	// se non o quere ser
	private Vector invitations;
	/**
	 * Both lists stay null until a reply carries the matching key, and each is replaced only when
	 * its key is present, so a reply without it leaves the earlier list.
	 */
	private Vector acceptances;

	public static final boolean DEBUG = false;

	//
	// Auxiliary methods for posting with JSON key-value words as names in a
	// JSON object
	//

	static JSONObject buildMethodCall(String name, JSONObject params, JSONObject returns) throws JSONException {
		// For example, buildMethodCall("buscar", p, f) yields
		// {"metodo":{"name":"buscar","params":p,"returns":f}}, the shape every call in this class
		// posts.
		final JSONObject methodDescriptor = new JSONObject();
		methodDescriptor.put("name", name);
		methodDescriptor.put("params", params);
		methodDescriptor.put("returns", returns);

		final JSONObject jsonRequest = new JSONObject();
		jsonRequest.put("metodo", methodDescriptor);
		return jsonRequest;
	}

	// Builds a JSON object whose keys, each set to true, name the values the
	// server should return
	static JSONObject buildFlags(String[] flags) throws JSONException {
		// For {"recursos","notif"} this gives {"recursos":true,"notif":true}; an empty array gives
		// an empty object.
		final JSONObject flagObject = new JSONObject();
		for (int i = 0; i < flags.length; i++)
			flagObject.put(flags[i], JSONObject.TRUE);
		return flagObject;
	}

	private static JSONObject buildUpdateRequest(Vector recursos, // Vector de
			// Recursos
			Vector _recursosEnviados, // Vector de Recursos
			Localizacion localizacion, int idUsuario) throws JSONException {

		final JSONObject jsonRequest = new JSONObject();

		// Recursos
		jsonRequest.put("recursos", new JSONArray(recursos));

		// localizacion must be non-null, since toJSON is called on it.
		jsonRequest.put("usrloc", localizacion.toJSON());
		jsonRequest.put("propid", idUsuario);

		// Vector de enteros
		final JSONArray recursosEnviadosArray = new JSONArray();

		// Only resources that are flagged as sent and have an idRMS other than -1 add their id. A
		// search result, which _extraerRecursos gives idRMS -1, is left out even though it is
		// marked sent.
		for (int i = 0; i < _recursosEnviados.size(); i++) {
			final Recurso recurso = (Recurso) _recursosEnviados.elementAt(i);
			if (recurso.isEstadoEnviado()) {
				if (recurso.getIdRMS() != -1) {
					recursosEnviadosArray.put(recurso.getIdRecurso());
				}
			}
		}

		jsonRequest.put("ids", recursosEnviadosArray);

		// Asks for "actualizacions" and "notif"; sendUpdatedResources reads the first from the
		// reply.
		return buildMethodCall("updatersrcs", jsonRequest, buildFlags(new String[] { "actualizacions", "notif" }));
	}

	//
	// Methods for loading an image from a URL
	//
	public static Image loadImage(String url) {
		// Connection and stream start null so that pechar in the finally block closes only what
		// was actually opened.
		HttpConnection connAvatar = null;
		DataInputStream isAvatar = null;
		try {
			connAvatar = (HttpConnection) Connector.open(url);
			isAvatar = connAvatar.openDataInputStream();
			return Image.createImage(isAvatar);
		} catch (IOException e) {
			// The IOException is replaced by a new one carrying only the URL and rethrown
			// unchecked, so callers need not declare it.
			throw sneakyThrow(new IOException("Erro accedendo a " + url));
		} finally {
			pechar(isAvatar, connAvatar);
		}
	}

	// No constructor

	final Vector searchResources(ParametroBusqueda pbusca, ProgressIndicator pi) throws IOException {
		// Include previous results, without friends' data
		searchResults = null;
		// These settings overwrite whatever the caller put in pbusca, so every search includes
		// earlier results and leaves out friend data.
		pbusca.setIncluirResultadosAnteriores(true);
		pbusca.setDatosAmigos(false);
		JSONObject paramsJSONObject;
		try {
			// Build JSON object to describe search call
			paramsJSONObject = new JSONObject();
			paramsJSONObject.put("pbusca", pbusca.toJSON());
			final JSONObject metodo = buildMethodCall("buscar", paramsJSONObject, buildFlags(new String[] { "recursos",
					"notif" }));
			// The call name is appended to the server base URL by postRequest.
			final String caller = "GBJSONData";
			final Result result = postRequest(metodo.toString(), caller, null, pi);

			// Extract resources and expose to outside
			searchResults = _extraerRecursos(result, pi);
		} catch (JSONException e) {
			// A JSON build or parse failure reaches the caller as IOException; searchResults is
			// then left null.
			e.printStackTrace();
			throw new IOException("Erro lendo os recursos da plataforma");
		}

		return searchResults;
	}

	private Vector _extraerRecursos(Result result, ProgressIndicator pi) throws ResultException, JSONException {
		final Vector recursos = new Vector();
		if (result != null) {
			// The count comes from the reply's "recursos" array size, while the entries are read
			// from the same array parsed from its string form. Progress starts at 0 of longitud.
			final int longitud = result.getSizeOfArray("recursos");
			final JSONArray recursosArray = new JSONArray(result.getAsString("recursos"));
			if (pi != null)
				pi.readProgress(null, 0, longitud);

			// A photo resource whose thumbnail cannot be fetched is dropped and reports no
			// progress. For example, three entries where the second is a photo at an unreachable
			// URL give a two-element Vector.
			for (int i = 0; i < longitud; i++) {
				boolean descartar = false;
				final String recursoString = recursosArray.getString(i);
				final Recurso recurso = new Recurso();
				recurso.populateFromJSON(recursoString, false);
				recurso.setRecomendado(false);

				// FOTOS resources are kept only if their image can be loaded
				if (recurso.getTipo() == Recurso.FOTOS) {
					final Image thumb = fetchAvatar(recurso.getURL_s());
					if (thumb != null) {
						recurso.setThumb(thumb);
					} else {
						descartar = true;
					}
				}

				if (!descartar) {
					// Kept resources are marked sent and synchronized with idRMS -1, which makes
					// buildUpdateRequest leave their ids out of later updates.
					recurso.setEstadoEnviado(true);
					recurso.setEstadoSincronizado(true);
					recurso.setIdRMS(-1);
					recursos.addElement(recurso);
					if (pi != null)
						pi.readProgress(null, i, longitud);
				}
			}
		}
		return recursos;
	}

	final Vector updateResources(ProgressIndicator pi, Vector listaRecursos, Vector recursosEnviadosArray,
			Localizacion localizacion, int idUsuario) throws ResultException, JSONException {
		return sendUpdatedResources(listaRecursos, recursosEnviadosArray, localizacion, idUsuario, pi);
	}

	final Vector getUpdatedResources() {
		return updatedResources;
	}

	private Vector sendUpdatedResources(Vector listaRecursos, Vector recursosEnviadosVector, Localizacion localizacion,
			int idUsuario, ProgressIndicator pi) throws ResultException, JSONException {
		// Because this is reset before the post, getUpdatedResources returns an empty Vector after
		// a failed post.
		updatedResources = new Vector();

		JSONObject jsonRequest = buildUpdateRequest(listaRecursos, recursosEnviadosVector, localizacion, idUsuario);

		Result result = null;
		try {
			// An IOException from the post is swallowed: result stays null, no updates are read,
			// and the method returns null instead of the input list.
			result = postRequest(jsonRequest.toString(), "Upload", null, pi);
		} catch (IOException e) {
			listaRecursos = null;
		}

		if (result != null) {
			// The reply's "response" string is parsed as JSON and its "actualizacions" entry as an
			// array; a JSONException here propagates to the caller.
			JSONObject metodoRespuesta = new JSONObject(result.getAsString("response"));
			// Actualizar resultados
			JSONArray recursosActualizadosArray = new JSONArray(metodoRespuesta.getString("actualizacions"));

			int longitud = recursosActualizadosArray.length();
			for (int i = 0; i < longitud; i++) {
				// Each entry is parsed on its own, so a malformed one is logged and skipped while
				// the rest are still stored.
				try {
					String recursoString = recursosActualizadosArray.getString(i);
					Recurso recurso = new Recurso();
					recurso.populateFromJSON(recursoString, false);
					recurso.setEstadoSincronizado(true);
					recurso.setEstadoEnviado(true);

					updatedResources.addElement(recurso);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return listaRecursos;
	}

	final Vector uploadResources(ProgressIndicator pi, int idUsuario, Vector listaRecursos, Localizacion localizacion) {
		// Posts one request per resource, each through uploadResource.
		Vector recursosEnviadosVector = new Vector();

		for (int i = 0, longitud = listaRecursos.size(); i < longitud; i++) {
			try {
				Recurso recursoOriginal = (Recurso) listaRecursos.elementAt(i);

				Recurso recursoRecibido = uploadResource(recursoOriginal, localizacion, idUsuario, pi);
				// The local resource takes its id and location from the server's copy, and is then
				// marked sent and synchronized.
				if (recursoRecibido != null) {
					recursoOriginal.setIdRecurso(recursoRecibido.getIdRecurso());
					recursoOriginal.setLocalizacion(recursoRecibido.getLocalizacion());
				}
				recursoOriginal.setEstadoEnviado(true);
				recursoOriginal.setEstadoSincronizado(true);

				recursosEnviadosVector.addElement(recursoOriginal);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return recursosEnviadosVector;

	}

	/**
	 * Returns null only when the response has no exception and its "stat" is not "fail". For
	 * example, stat "fail", code "5" and message "x" give "Error code: 5, x". Any exception while
	 * reading the result also becomes a message.
	 */
	private static String getErrorMessage(Response response) {
		String errorMessage = null;
		if (response == null)
			return "Error RDPM: response null";

		Exception e = response.getException();
		if (e != null) {
			errorMessage = "Error RDPM: " + e.getMessage();
			e.printStackTrace();
		} else {
			try {
				Result result = response.getResult();
				String responseString = result.getAsString("stat");
				if ("fail".equals(responseString)) {
					errorMessage = "Error code: " + result.getAsString("code") + ", " + result.getAsString("message");
				}
			} catch (Exception ex) {
				errorMessage = "Error RDPM: " + ex.getMessage();
				ex.printStackTrace();
			}
		}

		return errorMessage;
	}

	//
	// Utility message for initiating a request
	//
	static Result postRequest(String data, String callName, byte[] bytes, ProgressIndicator pi) throws IOException {
		// Struct-like object - pair of string values
		Arg[] posts;
		// A "data" part is always sent; a second "gbfoto" part is added only when bytes are given.
		// Its file name is the current time in hex with a .jpg suffix.
		if (bytes == null) {
			posts = new Arg[1];
		} else {
			posts = new Arg[2];
		}

		posts[0] = new Arg("data", data);
		if (bytes != null) {
			posts[1] = new Arg("gbfoto", "img" + Long.toString(System.currentTimeMillis(), 16) + ".jpg");
		}

		// The gbfoto part gets an image/jpeg content type and a disposition with a quoted name and
		// filename. Other parts get only a disposition with an unquoted name.
		Arg[][] headers = new Arg[posts.length][];
		for (int n = 0; n < posts.length; ++n) {
			String fieldName = posts[n].getKey();
			if (fieldName.indexOf("gbfoto") != -1) {
				headers[n] = new Arg[2];
				headers[n][0] = new Arg("content-type", "image/jpeg");
				headers[n][1] = new Arg("content-disposition", "form-data; name=\"" + posts[n].getKey()
						+ "\"; filename=\"" + posts[n].getValue() + "\"");
			} else {
				headers[n] = new Arg[1];
				headers[n][0] = new Arg("content-disposition", "form-data; name=" + posts[n].getKey());
			}
		}

		// The boundary joins the current time in hex with the class name, and it is used both in
		// the Content-Type header and in PostData.
		final String boundary = Long.toString(System.currentTimeMillis(), 16) + "--" + RDPM.class.getName();
		Arg[] lastHeaders = new Arg[] { new Arg("MIME-Version", "1.0"),
				new Arg("Content-Type", "multipart/form-data; boundary=" + boundary), };

		Part[] parts = new Part[posts.length];

		for (int n = 0; n < posts.length; ++n) {
			String fieldName = posts[n].getKey();
			String fieldValue = posts[n].getValue();
			// The gbfoto part carries the raw image bytes. The data part carries the JSON string
			// encoded with the platform default charset.
			byte[] fieldBinValue = bytes;
			Arg[] fieldHeaders = headers[n];

			if (fieldName.indexOf("gbfoto") != -1)
				parts[n] = new Part(fieldBinValue, fieldHeaders);
			else {
				byte fieldValueBytes[] = fieldValue.getBytes();
				parts[n] = new Part(fieldValueBytes, fieldHeaders);
			}
		}
		final PostData myPostData = new PostData(parts, boundary);
		Result result = null;

		try {
			final String proxy = System.getProperty("welterix.proxy");
			final String callServer = proxy != null ? proxy : "http://proxy.example:21917/WelteRixProxy2/";

			final Response response = Request.post(callServer + callName, null, lastHeaders, pi, myPostData);

			// Any error found by getErrorMessage becomes an IOException, so a returned result
			// always passed that check.
			String errorMessage = getErrorMessage(response);
			if (errorMessage != null) {
				throw new IOException(errorMessage);
			}

			result = response.getResult();
			System.out.println("*/*/*/*/*/ " + result);

		} catch (ResultException e) {
			e.printStackTrace();
			// A ResultException while reading the response also reaches callers as IOException.
			throw new IOException("Result Exception Creou esta excepción en RDPM.jsonRequest()");
		}
		return result;
	}

	private static Recurso uploadResource(Recurso recursoOriginal, Localizacion localizacion, int idUsuario,
			ProgressIndicator pi) throws IOException {

		byte[] bytes = null;
		Recurso recursoRecibido = null;

		// FOTOS resources are sent together with their image bytes
		if (recursoOriginal.getTipo() == Recurso.FOTOS) {
			if (recursoOriginal.getBytes() == null) {
				recursoOriginal.setBytes(CDPM.loadImageBytes(recursoOriginal.getURL_LOCAL()));
			}
			bytes = recursoOriginal.getBytes();
		}

		try {
			JSONObject jsonRequest = new JSONObject();
			jsonRequest.put("recurso", recursoOriginal.toJSON());
			jsonRequest.put("usrloc", localizacion.toJSON());
			jsonRequest.put("propid", idUsuario);
			// The server is asked for "recurso", read back from the "response" field below; a
			// JSONException becomes IOException.
			JSONObject metodo = buildMethodCall("upload", jsonRequest, buildFlags(new String[] { "recurso", "notif" }));

			Result result = postRequest(metodo.toString(), "Upload", bytes, pi);
			recursoRecibido = new Recurso();
			JSONObject metodoRespuesta = new JSONObject(result.getAsString("response"));
			recursoRecibido.populateFromJSON(metodoRespuesta.getString("recurso"), false);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new IOException("Erro lendo o recurso enviado");
		}
		System.out.println("Enviado");
		return recursoRecibido;
	}

	// Fetches the pending friendship requests, or searches users matching the
	// term when one is given
	final Vector getUsuarios(Usuario owner, String term, ProgressIndicator pi) {
		// With no term it calls "updtusrs", which does not request "usuarios", so the return value
		// is null and the results are read through the invitation and acceptance getters. With a
		// term it calls "searchusrs" and returns the matched users.
		JSONObject jsonRequest;
		try {
			if (term == null) {
				JSONObject propietarioJSON = new JSONObject();
				propietarioJSON.put("propietario", owner.toJSON());
				jsonRequest = buildMethodCall("updtusrs", propietarioJSON, buildFlags(new String[] { "invitacions",
						"aceptacions", "notif" }));
			} else {
				JSONObject paramsJSONObject = new JSONObject();
				paramsJSONObject.put("propietario", owner.toJSON());
				paramsJSONObject.put("termino", term);
				jsonRequest = buildMethodCall("searchusrs", paramsJSONObject, buildFlags(new String[] { "usuarios",
						"invitacions", "aceptacions", "notif" }));
			}
			Result result = postRequest(jsonRequest.toString(), "Usuarios", null, pi);
			return _extraerUsuarios(result);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure is rethrown as an unchecked IOException.
			throw sneakyThrow(new IOException("Erro en getUsuarios, RDPM"));
		}
	}

	final Vector befriendUsers(Usuario owner, Vector listaUsuarios, ProgressIndicator pi) {
		JSONObject jsonRequest;
		try {
			jsonRequest = new JSONObject();
			jsonRequest.put("propietario", owner.toJSON());
			Vector usuariosInvitacionsVector = new Vector();
			Vector usuariosAceptacionsVector = new Vector();
			// Users with isQuereSerAmigo true go to "aceptacions", the rest to "invitacions".
			for (int i = 0; i < listaUsuarios.size(); i++) {
				Usuario querido = (Usuario) listaUsuarios.elementAt(i);
				if (querido.isQuereSerAmigo()) {
					usuariosAceptacionsVector.addElement(querido);
				} else {
					usuariosInvitacionsVector.addElement(querido);
				}
			}

			JSONArray usuariosInvitacionsArray = new JSONArray(usuariosInvitacionsVector);
			jsonRequest.put("invitacions", usuariosInvitacionsArray);
			JSONArray usuariosAceptacionsArray = new JSONArray(usuariosAceptacionsVector);
			jsonRequest.put("aceptacions", usuariosAceptacionsArray);

			// The reply's user list is discarded; the call is made for its effect on the stored
			// invitation and acceptance lists. Any exception returns null, otherwise the input
			// list comes back unchanged.
			_extraerUsuarios(postRequest(buildMethodCall("amigar", jsonRequest,
					buildFlags(new String[] { "usuarios", "invitacions", "aceptacions", "notif" })).toString(),
					"Usuarios", null, pi));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return listaUsuarios;
	}

	private Vector _extraerUsuarios(Result result) throws ResultException, JSONException {
		// Stays null when the reply has no "usuarios" key.
		Vector users = null;
		if (result != null) {
			// Extrae los usuarios del JSONObject
			JSONObject jsonResponse = new JSONObject(result.getAsString("response"));

			if (jsonResponse.has("usuarios")) {
				System.out.println("{S}Chamada a _extraerUsuarios(), todos:{E}");
				users = extractUsuariosList(jsonResponse, "usuarios");
			}

			if (jsonResponse.has("invitacions")) {
				System.out.println("{S}Chamada a _extraerUsuarios(), invitacions:{E}");
				invitations = extractUsuariosList(jsonResponse, "invitacions");
			}

			if (jsonResponse.has("aceptacions")) {
				System.out.println("{S}Chamada a _extraerUsuarios(), aceptacions:{E}");
				acceptances = extractUsuariosList(jsonResponse, "aceptacions");
			}
		}

		return users;
	}

	public final Vector getUsuariosInvitacions() {
		return invitations;
	}

	public final Vector getUsuariosAceptacions() {
		return acceptances;
	}

	private Vector extractUsuariosList(JSONObject jsonResponse, String usuariosLabel) {
		final Vector usuarios = new Vector();
		try {
			final JSONArray usuariosArray = new JSONArray(jsonResponse.getString(usuariosLabel));
			// An avatar URL of "void" means the user has no avatar, so nothing is fetched.
			final String avatarVoid = "void";

			for (int i = 0, longitud = usuariosArray.length(); i < longitud; i++) {
				final String usuarioString = usuariosArray.getString(i);
				final Usuario usuario = new Usuario();
				usuario.populateFromJSON(usuarioString);
				final Localizacion loc = usuario.getLocalizacion();
				// An invalid location is replaced by fixed coordinates and the user is marked not
				// localizable; a null location is left as it is.
				if (loc != null && !loc.isValid()) {
					// Default position for users without a valid location
					loc.setLatitude(42.877);
					loc.setLongitude(-8.577);
					usuario.setLocalizacion(loc);
					usuario.setLocalizable(false);
				}

				System.out.println("Usuario: " + usuario.getName() + ", id: " + usuario.getIdUsuario());

				if (usuario.getIdUsuario() != 1) // skip the user with id 1
					usuarios.addElement(usuario);

				final String avatarURL = usuario.getAvatarURL();
				if (avatarURL != null) {
					if (!avatarURL.equals(avatarVoid)) {
						// If the fetch fails the avatar is set to null and the user is still kept.
						usuario.setAvatar(fetchAvatar(avatarURL));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception aborts the whole list and is rethrown unchecked.
			throw sneakyThrow(e);
		}
		return usuarios;
	}

	//
	// Closely related with the immediately preceding methods
	//
	private static Image fetchAvatar(String avatarURL) {
		Image avatar = null;
		// avatarURL must be non-null. "void" returns null without opening a connection.
		if (!avatarURL.equals("void")) {
			HttpConnection connAvatar = null;
			DataInputStream isAvatar = null;
			try {
				System.out.println("Intenta extraer avatar: " + avatarURL);
				connAvatar = (HttpConnection) Connector.open(avatarURL);
				isAvatar = connAvatar.openDataInputStream();

				// Scale the image down to fit in 48x48
				avatar = Image.createImage(isAvatar);
				if (avatar != null) {
					int w = 48;
					int h = 48;
					avatar = avatar.scaledSmallerRatio(w, h);
				}
				System.out.println("Avatar ok: " + avatarURL);
			} catch (Exception e) {
				System.out.println("Avatar mal: " + avatarURL);
				// Any failure, including a bad image, yields null rather than an exception, which
				// _extraerRecursos uses to drop photos.
				avatar = null;
			} finally {
				pechar(isAvatar, connAvatar);
			}
		}
		return avatar;
	}

	// Closes the stream and then the connection of an image read, where they were opened
	private static void pechar(DataInputStream is, HttpConnection conn) {
		// The stream is closed before its connection. An IOException closing the stream is logged,
		// and the connection close is then not attempted.
		try {
			if (is != null)
				is.close();
			if (conn != null)
				conn.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// At call sites T is inferred as an unchecked type, so the compiler asks for no throws
		// clause. The cast is unchecked and the original exception is thrown as is. The
		// RuntimeException return type lets callers write "throw sneakyThrow(...)" so the branch
		// visibly ends.
		throw (T) thrown;
	}
}
