/*
 * Stand-in for the WelteRix community platform server: the "WelteRixProxy2" RPC service (resources,
 * users, friendships), the "RecursosWelterix" image host (avatars, photos) and a plain map tile source.
 * Written for this app from the requests its code builds (RDPM, XestionUsuarios) and the replies it reads.
 * Keeps all data in memory while it runs; listens on 127.0.0.1 only.
 *   java -cp <classes>:<org.json jar> plataforma.ServidorPlataforma <port, 0 = any>   prints "PORT <n>"
 * Paths: POST /WelteRixProxy2/{GBJSONData,Upload,Usuarios}, GET /fotos/<id>[_s],
 *        GET /RecursosWelterix/aUsuario_<id>, GET /mapas?lat=&lon=&zoom=&w=&h=&fonte=
 */
package plataforma;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ServidorPlataforma {
	private static final String AVATAR = "/RecursosWelterix/aUsuario_", FOTOS = "/fotos/";
	private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=(\"([^\"]*)\"|[^;\\s]+)");
	private static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=(\"([^\"]*)\"|[^;\\s]+)");

	private final HttpServer http;
	private final String base;
	private final Map<Integer, JSONObject> usuarios = new TreeMap<Integer, JSONObject>();
	private final Map<Integer, JSONObject> recursos = new TreeMap<Integer, JSONObject>();
	private final Map<String, byte[]> imaxes = new HashMap<String, byte[]>(); // by URL path
	private final Set<String> pendentes = new HashSet<String>(); // "a>b": a invited b
	private final Set<String> amizades = new HashSet<String>(); // "min-max"
	private int seguinteUsuario = 2, seguinteRecurso = 1, seguinteItem = 1; // user id 1 = anonymous, never given

	private ServidorPlataforma(int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				atender(ex);
			}
		});
		http.start();
	}

	public static ServidorPlataforma iniciar(int port) throws IOException {
		return new ServidorPlataforma(port);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void parar() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		ServidorPlataforma s = iniciar(args.length > 0 ? Integer.parseInt(args[0]) : 21917);
		System.out.println("PORT " + s.getPort());
		System.out.flush();
	}

	// ---- HTTP ----

	private void atender(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath(), m = ex.getRequestMethod();
			if ("POST".equals(m) && path.matches("/WelteRixProxy2/(GBJSONData|Upload|Usuarios)")) {
				JSONObject r;
				try {
					r = rpc(ler(ex.getRequestBody()), ex.getRequestHeaders().getFirst("Content-Type"));
				} catch (JSONException e) {
					r = fallo("400", "bad request: " + e.getMessage());
				} catch (RuntimeException e) {
					r = fallo("500", String.valueOf(e));
				}
				enviar(ex, 200, "application/json; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
			} else if ("GET".equals(m) && path.equals("/mapas")) {
				enviar(ex, 200, "image/png", tesela(consulta(ex.getRequestURI().getRawQuery())));
			} else if ("GET".equals(m) && (path.startsWith(FOTOS) || path.startsWith(AVATAR))) {
				byte[] b;
				synchronized (this) {
					b = imaxes.get(path);
				}
				if (b == null)
					enviar(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				else
					enviar(ex, 200, tipoImaxe(b), b);
			} else {
				enviar(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (IllegalArgumentException e) {
			enviar(ex, 400, "text/plain", ("bad request: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void enviar(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		OutputStream o = ex.getResponseBody();
		o.write(b);
		o.close();
	}

	private static byte[] ler(InputStream in) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			o.write(buf, 0, n);
		return o.toByteArray();
	}

	private static Map<String, String> consulta(String q) {
		Map<String, String> m = new HashMap<String, String>();
		if (q != null)
			for (String kv : q.split("&")) {
				int i = kv.indexOf('=');
				try {
					if (i > 0)
						m.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
				} catch (java.io.UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
			}
		return m;
	}

	// multipart/form-data: name -> body bytes (a body that is not multipart is taken as the "data" part)
	static Map<String, byte[]> partes(String contentType, byte[] c) {
		Map<String, byte[]> m = new HashMap<String, byte[]>();
		Matcher bm = BOUNDARY.matcher(contentType == null ? "" : contentType);
		if (!bm.find()) {
			m.put("data", c);
			return m;
		}
		byte[] del = ("--" + (bm.group(2) != null ? bm.group(2) : bm.group(1))).getBytes(StandardCharsets.ISO_8859_1);
		for (int i = indice(c, del, 0); i >= 0;) {
			int ini = i + del.length;
			if (ini + 1 < c.length && c[ini] == '-' && c[ini + 1] == '-')
				break; // closing delimiter
			int seg = indice(c, del, ini), fin = seg < 0 ? c.length : seg, p = ini;
			while (p < fin && c[p] != '\n')
				p++;
			p++;
			if (fin > p && c[fin - 1] == '\n')
				fin--;
			if (fin > p && c[fin - 1] == '\r')
				fin--;
			int cab = indice(c, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), p), sep = 4;
			int cab2 = indice(c, "\n\n".getBytes(StandardCharsets.ISO_8859_1), p);
			if (cab < 0 || (cab2 >= 0 && cab2 < cab)) {
				cab = cab2;
				sep = 2;
			}
			if (cab >= 0 && cab + sep <= fin) {
				Matcher nm = NAME.matcher(new String(c, p, cab - p, StandardCharsets.ISO_8859_1));
				if (nm.find())
					m.put(nm.group(2) != null ? nm.group(2) : nm.group(1), Arrays.copyOfRange(c, cab + sep, fin));
			}
			i = seg;
		}
		return m;
	}

	private static int indice(byte[] a, byte[] b, int desde) {
		for (int i = Math.max(desde, 0); i <= a.length - b.length; i++) {
			int j = 0;
			while (j < b.length && a[i + j] == b[j])
				j++;
			if (j == b.length)
				return i;
		}
		return -1;
	}

	private static String texto(byte[] b) {
		try {
			return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(b)).toString();
		} catch (CharacterCodingException e) {
			return new String(b, StandardCharsets.ISO_8859_1);
		}
	}

	// ---- RPC ----

	private JSONObject rpc(byte[] corpo, String contentType) {
		Map<String, byte[]> partes = partes(contentType, corpo);
		if (partes.get("data") == null)
			return fallo("400", "no data part");
		JSONObject metodo = obx(new JSONObject(texto(partes.get("data"))).opt("metodo"));
		String nome = metodo.optString("name");
		JSONObject p = obx(metodo.opt("params"));
		byte[] foto = partes.get("gbfoto");
		if (foto != null && foto.length == 0)
			foto = null;
		synchronized (this) {
			if ("buscar".equals(nome))
				return buscar(obx(p.opt("pbusca")));
			if ("upload".equals(nome))
				return upload(p, foto);
			if ("updatersrcs".equals(nome))
				return actualizarRecursos(p);
			if ("rexistrar".equals(nome))
				return rexistrar(obx(p.opt("propietario")), foto);
			if ("updtusrs".equals(nome) || "searchusrs".equals(nome)) {
				JSONObject s = propietario(p);
				int id = s != null ? s.getInt("id") : obx(p.opt("propietario")).optInt("id");
				JSONObject r = novas(id);
				if ("searchusrs".equals(nome))
					r.put("usuarios", buscarUsuarios(p.optString("termino").trim().toLowerCase(), id));
				return ok().put("response", r);
			}
			if ("amigar".equals(nome))
				return amigar(p);
		}
		return fallo("404", "unknown method: " + nome);
	}

	private static JSONObject ok() {
		return new JSONObject().put("stat", "ok");
	}

	private static JSONObject fallo(String code, String message) {
		return new JSONObject().put("stat", "fail").put("code", code).put("message", message);
	}

	// The client double-encodes nested objects/arrays as JSON strings: accept both forms
	private static JSONObject obx(Object o) {
		if (o instanceof JSONObject)
			return (JSONObject) o;
		if (o instanceof String && ((String) o).trim().length() > 0)
			return new JSONObject((String) o);
		return new JSONObject();
	}

	private static List<JSONObject> lista(Object o) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		JSONArray a = o instanceof JSONArray ? (JSONArray) o
				: o instanceof String && ((String) o).trim().length() > 0 ? new JSONArray((String) o) : new JSONArray();
		for (int i = 0; i < a.length(); i++)
			l.add(obx(a.opt(i)));
		return l;
	}

	private static double num(JSONObject o, String k) {
		double d = o.optDouble(k, 0);
		return Double.isNaN(d) ? 0 : d;
	}

	// Loc as the client writes it: {"lat":"<Double.toString>","lng":"..."}
	private static JSONObject loc(Object o) {
		JSONObject l = obx(o);
		return new JSONObject().put("lat", Double.toString(num(l, "lat"))).put("lng", Double.toString(num(l, "lng")));
	}

	private static boolean valida(JSONObject l) {
		return num(l, "lat") != 0 || num(l, "lng") != 0;
	}

	private static double distancia(JSONObject a, JSONObject b) { // km, haversine
		double f1 = Math.toRadians(num(a, "lat")), f2 = Math.toRadians(num(b, "lat"));
		double df = f2 - f1, dl = Math.toRadians(num(b, "lng") - num(a, "lng"));
		double h = Math.sin(df / 2) * Math.sin(df / 2) + Math.cos(f1) * Math.cos(f2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	// ---- resources ----

	private JSONObject buscar(JSONObject pb) {
		final int de = pb.optInt("deUsuario", -1), max = pb.optInt("max"), visor = pb.optInt("ukey");
		final double radio = pb.optDouble("radio", 0);
		final JSONObject orixe = loc(pb.opt("latlngO"));
		String termino = pb.optString("termino").trim().toLowerCase();
		Set<String> tipos = null;
		if (pb.optString("tipos").trim().length() > 0) {
			tipos = new HashSet<String>();
			for (String t : pb.optString("tipos").split("\\."))
				tipos.add(t.trim());
		}
		List<JSONObject> atopados = new ArrayList<JSONObject>();
		for (JSONObject r : recursos.values()) {
			if (de != -1 ? r.getInt("usr") == de
					: distancia(orixe, r.getJSONObject("loc")) <= radio
							&& (tipos == null || tipos.contains(String.valueOf(r.getInt("tipo")))) && conten(r, termino))
				atopados.add(r);
		}
		Collections.sort(atopados, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(distancia(orixe, a.getJSONObject("loc")), distancia(orixe, b.getJSONObject("loc")));
			}
		});
		JSONArray out = new JSONArray();
		for (int i = 0; i < atopados.size() && (max <= 0 || i < max); i++)
			out.put(recursoOut(atopados.get(i), visor));
		return ok().put("recursos", out);
	}

	private static boolean conten(JSONObject r, String t) {
		if (t.length() == 0 || r.optString("nombre").toLowerCase().contains(t) || r.optString("desc").toLowerCase().contains(t))
			return true;
		JSONArray tags = r.getJSONArray("tags");
		for (int i = 0; i < tags.length(); i++)
			if (tags.getJSONObject(i).optString("txt").toLowerCase().contains(t))
				return true;
		return false;
	}

	private JSONObject upload(JSONObject p, byte[] foto) {
		JSONObject r = obx(p.opt("recurso"));
		int propid = p.optInt("propid", r.optInt("usr"));
		actualizarLoc(propid, p.opt("usrloc"));
		int id = seguinteRecurso++;
		JSONObject s = novoRecurso(r, id, propid);
		if (!valida(s.getJSONObject("loc")))
			s.put("loc", loc(p.opt("usrloc")));
		if (foto != null) {
			imaxes.put(FOTOS + id, foto);
			imaxes.put(FOTOS + id + "_s", miniatura(foto));
			s.put("url", base + FOTOS + id).put("url_s", base + FOTOS + id + "_s");
			if (s.optString("titt").length() == 0)
				s.put("titt", s.optString("nombre"));
		}
		recursos.put(id, s);
		return ok().put("response", new JSONObject().put("recurso", recursoOut(s, propid)));
	}

	private JSONObject actualizarRecursos(JSONObject p) {
		int propid = p.optInt("propid");
		actualizarLoc(propid, p.opt("usrloc"));
		Set<Integer> ids = new LinkedHashSet<Integer>();
		Object io = p.opt("ids");
		JSONArray ia = io instanceof JSONArray ? (JSONArray) io : io instanceof String ? new JSONArray((String) io) : new JSONArray();
		for (int i = 0; i < ia.length(); i++)
			if (ia.optInt(i) > 0)
				ids.add(ia.optInt(i));
		for (JSONObject r : lista(p.opt("recursos"))) {
			int id = r.optInt("id");
			if (id <= 0)
				continue;
			JSONObject s = recursos.get(id);
			if (s == null) { // sent before this server started: take it back as the client has it
				recursos.put(id, novoRecurso(r, id, r.optInt("usr")));
				seguinteRecurso = Math.max(seguinteRecurso, id + 1);
			} else
				fundir(s, r);
			ids.add(id);
		}
		JSONArray out = new JSONArray();
		for (Integer id : ids)
			if (recursos.containsKey(id))
				out.put(recursoOut(recursos.get(id), propid));
		return ok().put("response", new JSONObject().put("actualizacions", out));
	}

	private JSONObject novoRecurso(JSONObject r, int id, int usr) {
		int tipo = r.optInt("tipo");
		JSONObject s = new JSONObject().put("id", id).put("tipo", tipo).put("nombre", r.optString("nombre"))
				.put("desc", r.optString("desc")).put("usr", usr).put("loc", loc(r.opt("loc")))
				.put("fecha", r.optLong("fecha", System.currentTimeMillis())).put("publico", r.optBoolean("publico"))
				.put("vals", new JSONArray()).put("comm", new JSONArray()).put("tags", new JSONArray());
		if (tipo == 8 || tipo == 9)
			s.put("url", r.optString("url")).put("titt", r.optString("titt")).put("url_s", r.optString("url_s"));
		if (r.has("path")) {
			JSONArray path = new JSONArray();
			for (JSONObject l : lista(r.opt("path")))
				path.put(loc(l));
			s.put("path", path);
		}
		fundir(s, r);
		return s;
	}

	// Adds the ratings/comments/tags of r not yet in s (same id, or same user and value/text), with new ids
	private void fundir(JSONObject s, JSONObject r) {
		String[] listas = { "vals", "comm", "tags" }, campos = { "valor", "txt", "txt" };
		for (int k = 0; k < 3; k++) {
			JSONArray dest = s.getJSONArray(listas[k]);
			for (JSONObject it : lista(r.opt(listas[k]))) {
				boolean existe = false;
				for (int i = 0; i < dest.length() && !existe; i++) {
					JSONObject d = dest.getJSONObject(i);
					existe = (it.optInt("id") > 0 && it.optInt("id") == d.getInt("id")) || (it.optInt("usr") == d.getInt("usr")
							&& it.optString(campos[k]).trim().equalsIgnoreCase(d.optString(campos[k])));
				}
				if (existe || it.optString(campos[k]).trim().length() == 0)
					continue;
				JSONObject n = new JSONObject().put("id", seguinteItem++).put("usr", it.optInt("usr"));
				dest.put(k == 0 ? n.put("valor", it.optInt("valor")) : n.put("txt", it.optString("txt").trim()));
			}
		}
	}

	private JSONObject recursoOut(JSONObject s, int visor) {
		JSONObject o = new JSONObject(s, JSONObject.getNames(s));
		JSONObject u = usuarios.get(s.getInt("usr"));
		if (u != null)
			o.put("usrInfo", usuarioOut(u, visor));
		return o;
	}

	private static byte[] miniatura(byte[] b) {
		try {
			BufferedImage i = ImageIO.read(new ByteArrayInputStream(b));
			if (i == null || Math.max(i.getWidth(), i.getHeight()) <= 96)
				return b;
			double f = 96.0 / Math.max(i.getWidth(), i.getHeight());
			int w = Math.max(1, (int) Math.round(i.getWidth() * f)), h = Math.max(1, (int) Math.round(i.getHeight() * f));
			boolean jpeg = "image/jpeg".equals(tipoImaxe(b));
			BufferedImage t = new BufferedImage(w, h, jpeg ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = t.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(i, 0, 0, w, h, null);
			g.dispose();
			return codificar(t, jpeg ? "jpg" : "png");
		} catch (IOException e) {
			return b;
		}
	}

	// ---- users ----

	private JSONObject rexistrar(JSONObject u, byte[] foto) {
		String login = u.optString("login").trim();
		if (login.length() == 0)
			return fallo("400", "login required");
		if (porLogin(login) != null)
			return fallo("409", "login in use");
		JSONObject n = gardarUsuario(seguinteUsuario++, u);
		if (foto != null)
			imaxes.put(AVATAR + n.getInt("id"), foto);
		return ok().put("usr", usuarioOut(n, n.getInt("id")));
	}

	private JSONObject porLogin(String login) {
		for (JSONObject u : usuarios.values())
			if (u.getString("login").equalsIgnoreCase(login))
				return u;
		return null;
	}

	private JSONObject gardarUsuario(int id, JSONObject u) {
		JSONObject n = new JSONObject().put("id", id).put("tipo", u.optInt("tipo")).put("nombre", u.optString("nombre"))
				.put("apel", u.optString("apel")).put("correo", u.optString("correo")).put("login", u.optString("login").trim())
				.put("loc", loc(u.opt("loc"))).put("novid", u.optBoolean("novid", true)).put("locaz", u.optBoolean("locaz", true))
				.put("historial", historial(u.opt("historial"))).put("cnx", u.optLong("cnx", System.currentTimeMillis()));
		usuarios.put(id, n);
		return n;
	}

	private static JSONObject historial(Object o) {
		JSONArray locs = new JSONArray();
		for (JSONObject l : lista(obx(o).opt("locs")))
			locs.put(loc(l));
		return new JSONObject().put("locs", locs);
	}

	// Stores the state the owner sent (location, history, last connection); null for anonymous/unknown
	private JSONObject propietario(JSONObject p) {
		JSONObject u = obx(p.opt("propietario"));
		int id = u.optInt("id");
		JSONObject s = usuarios.get(id);
		if (id < 2)
			return null;
		if (s == null) { // registered before this server started: take it back if its login is free
			if (u.optString("login").trim().length() == 0 || porLogin(u.optString("login").trim()) != null)
				return null;
			seguinteUsuario = Math.max(seguinteUsuario, id + 1);
			return gardarUsuario(id, u);
		}
		actualizarLoc(id, u.opt("loc"));
		if (u.has("historial"))
			s.put("historial", historial(u.opt("historial")));
		if (u.has("cnx"))
			s.put("cnx", u.optLong("cnx"));
		return s;
	}

	private void actualizarLoc(int id, Object l) {
		JSONObject u = usuarios.get(id), nl = loc(l);
		if (u != null && valida(nl))
			u.put("loc", nl);
	}

	private static String par(int a, int b) {
		return Math.min(a, b) + "-" + Math.max(a, b);
	}

	// A user as the client reads it, with the flags seen from user visor
	private JSONObject usuarioOut(JSONObject u, int visor) {
		int id = u.getInt("id");
		return new JSONObject(u, JSONObject.getNames(u)).put("passwd", "").put("amigos", new JSONArray())
				.put("historial", u.get("historial").toString())
				.put("amigo", id == visor || amizades.contains(par(id, visor)))
				.put("invitou", pendentes.contains(id + ">" + visor)).put("invitado", pendentes.contains(visor + ">" + id))
				.put("avatar", imaxes.containsKey(AVATAR + id) ? base + AVATAR + id : "void");
	}

	// invitacions = users who invited id and wait for an answer; aceptacions = friends of id
	private JSONObject novas(int id) {
		JSONArray inv = new JSONArray(), ac = new JSONArray();
		for (JSONObject u : usuarios.values()) {
			int o = u.getInt("id");
			if (o != id && pendentes.contains(o + ">" + id))
				inv.put(usuarioOut(u, id));
			if (o != id && amizades.contains(par(o, id)))
				ac.put(usuarioOut(u, id));
		}
		return new JSONObject().put("invitacions", inv).put("aceptacions", ac);
	}

	private JSONArray buscarUsuarios(String t, int id) {
		JSONArray out = new JSONArray();
		for (JSONObject u : usuarios.values())
			if (u.getInt("id") != id && (u.getString("login").toLowerCase().contains(t)
					|| (u.getString("nombre") + " " + u.getString("apel")).toLowerCase().contains(t)))
				out.put(usuarioOut(u, id));
		return out;
	}

	private JSONObject amigar(JSONObject p) {
		JSONObject s = propietario(p);
		if (s == null)
			return fallo("403", "unknown or anonymous user");
		int a = s.getInt("id");
		List<JSONObject> destinos = lista(p.opt("invitacions"));
		destinos.addAll(lista(p.opt("aceptacions")));
		JSONArray tocados = new JSONArray();
		for (JSONObject d : destinos) {
			int b = d.optInt("id");
			if (b == a || !usuarios.containsKey(b))
				continue;
			if (pendentes.remove(b + ">" + a) || amizades.contains(par(a, b))) {
				amizades.add(par(a, b));
				pendentes.remove(a + ">" + b);
			} else
				pendentes.add(a + ">" + b);
			tocados.put(usuarioOut(usuarios.get(b), a));
		}
		if (tocados.length() == 0)
			return fallo("404", "unknown user");
		return ok().put("response", novas(a).put("usuarios", tocados));
	}

	// ---- images ----

	private static String tipoImaxe(byte[] b) {
		if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G')
			return "image/png";
		if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8)
			return "image/jpeg";
		if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F')
			return "image/gif";
		return "application/octet-stream";
	}

	private static byte[] codificar(BufferedImage i, String formato) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(i, formato, o);
		return o.toByteArray();
	}

	private static double param(Map<String, String> q, String k, double def) {
		return q.containsKey(k) ? Double.parseDouble(q.get(k)) : def;
	}

	// A plain w x h tile: flat colour (tint by fonte) with a faint grid every 64 world pixels, so
	// that neighbouring tiles line up; Web-Mercator pixels of 256 * 2^zoom
	private static byte[] tesela(Map<String, String> q) throws IOException {
		int w = (int) param(q, "w", 256), h = (int) param(q, "h", 256), z = (int) param(q, "zoom", 0);
		if (w < 1 || h < 1 || w > 2048 || h > 2048 || z < 0 || z > 24)
			throw new IllegalArgumentException("w, h in 1..2048, zoom in 0..24");
		double mundo = 256 * Math.pow(2, z), lat = Math.max(-85.05, Math.min(85.05, param(q, "lat", 0)));
		double s = Math.sin(Math.toRadians(lat));
		long x0 = (long) Math.floor((param(q, "lon", 0) + 180) / 360 * mundo - w / 2.0);
		long y0 = (long) Math.floor((0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * mundo - h / 2.0);
		boolean fonte0 = param(q, "fonte", 0) == 0;
		// Unlike a real map tile source, every tile is only this flat colour and grid, with no
		// roads, labels or terrain, whatever the lat, lon and zoom.
		int fondo = fonte0 ? 0xF2EFE6 : 0xE8EEF3, reixa = fonte0 ? 0xDDD8CB : 0xD0D9E2;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				img.setRGB(x, y, Math.floorMod(x0 + x, 64) == 0 || Math.floorMod(y0 + y, 64) == 0 ? reixa : fondo);
		return codificar(img, "png");
	}
}
