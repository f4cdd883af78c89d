// Stand-in for FaceWorld's backend server (the real one can't be had here). A small HTTP server on 127.0.0.1
// that answers every path of util/Api, reading the DES-encoded "data" form field, keeps its data in memory
// (seeded from stubs/data/seed.json), serves images and uploads, and serves the jigsaw page.
// Run alone: mvn -q test-compile exec:java -Dexec.args=8089   (0 picks a free port)
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talrivan.faceworld.util.DES;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class StubServer {
	private static final File STUBS = new File(System.getProperty("stubs.dir", "stubs"));
	private final Gson gson = new Gson();
	private final HttpServer server;
	/** All state, guarded by this server's lock. */
	private final Store store;

	public StubServer(int port) throws IOException {
		store = new Store(new String(Files.readAllBytes(new File(STUBS, "data/seed.json").toPath()), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/faceworld/", this::api);
		server.createContext("/img/", this::image);
		server.createContext("/upload", this::upload);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public static void main(String[] args) throws IOException {
		StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("FaceWorld stub server at " + s.baseUrl());
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public Store store() {
		return store;
	}

	public void stop() {
		server.stop(0);
	}

	static String decode(String data) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(DES.KEY.getBytes(StandardCharsets.UTF_8))));
		return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
	}

	private static Map<String, String> form(String body) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (body == null || body.isEmpty()) {
			return map;
		}
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	private void api(HttpExchange ex) throws IOException {
		String action = ex.getRequestURI().getPath().substring("/faceworld/".length()).replace(".action", "");
		try {
			String body = new String(read(ex.getRequestBody()), StandardCharsets.UTF_8);
			Map<String, String> params = form("GET".equals(ex.getRequestMethod()) ? ex.getRequestURI().getRawQuery() : body);
			String data = params.get("data");
			JsonObject in = data == null ? new JsonObject() : JsonParser.parseString(decode(data)).getAsJsonObject();
			if (action.equals("appCommon/jigsawUrl")) {
				send(ex, 200, "text/html; charset=UTF-8", jigsawPage(in, data).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Object out;
			synchronized (store) {
				out = store.answer(action, in, baseUrl());
			}
			if (out == null) {
				send(ex, 404, "text/plain", ("no such action: " + action).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json; charset=UTF-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The jigsaw game is the server's own: a page with the photo and one button that finishes it. */
	private String jigsawPage(JsonObject in, String data) {
		String photo;
		synchronized (store) {
			Store.Photo p = store.photo(Store.num(in, "photosId"));
			photo = p == null ? "locked.png" : p.clearPhotoName;
		}
		return "<html><head><meta charset=\"UTF-8\"></head><body>"
				+ "<img src=\"" + baseUrl() + "img/" + photo + "\" width=\"100%\"/>"
				+ "<button onclick=\"finish()\">完成拼图</button><script>"
				+ "function finish(){var x=new XMLHttpRequest();"
				+ "x.open('POST','" + baseUrl() + "faceworld/appMan/jigsawUnlockManPhotos.action',true);"
				+ "x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
				+ "x.onload=function(){var r=JSON.parse(x.responseText);alert(r.state=='0'?'拼图成功，照片已解锁':'拼图失败');};"
				+ "x.send('data='+encodeURIComponent('" + data + "'));}"
				+ "</script></body></html>";
	}

	private void image(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/img/".length());
		byte[] bytes;
		synchronized (store) {
			bytes = store.uploads.get(name);
		}
		File file = new File(STUBS, "img/" + name);
		if (!file.isFile()) {
			// the seeded photos are numbered (photo1.png ...) and share one placeholder file
			file = new File(STUBS, "img/" + name.replaceAll("\\d+(\\.\\w+)$", "$1"));
		}
		if (bytes == null && !name.contains("..") && file.isFile()) {
			bytes = Files.readAllBytes(file.toPath());
		}
		if (bytes == null) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4" : "image/jpeg", bytes);
		}
	}

	/** Takes a multipart upload of key, token and file, as the upload SDK sends it. */
	private void upload(HttpExchange ex) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = read(ex.getRequestBody());
		if (type == null || !type.contains("boundary=")) {
			send(ex, 400, "application/json", "{\"error\":\"multipart expected\"}".getBytes(StandardCharsets.UTF_8));
			return;
		}
		Map<String, byte[]> parts = multipart(body, type.substring(type.indexOf("boundary=") + 9));
		String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : null;
		String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : null;
		synchronized (store) {
			if (key == null || !parts.containsKey("file") || !store.tokens.contains(token)) {
				send(ex, 401, "application/json", "{\"error\":\"bad token or upload\"}".getBytes(StandardCharsets.UTF_8));
				return;
			}
			store.uploads.put(key, parts.get("file"));
		}
		send(ex, 200, "application/json", ("{\"key\":\"" + key + "\",\"hash\":\"" + UUID.randomUUID() + "\"}").getBytes(StandardCharsets.UTF_8));
	}

	private static Map<String, byte[]> multipart(byte[] body, String boundary) {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (head < 0 || name < 0 || name > head) {
				continue;
			}
			String field = part.substring(name + 6, part.indexOf('"', name + 6));
			String value = part.substring(head + 4, part.length() - 2);
			parts.put(field, value.getBytes(StandardCharsets.ISO_8859_1));
		}
		return parts;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static <T> List<T> page(List<T> list, JsonObject in, int size) {
		int pageNo = Math.max(1, Store.num(in, "pageNo"));
		int from = Math.min(list.size(), (pageNo - 1) * size);
		return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + size)));
	}

	static String str(JsonObject in, String key) {
		JsonElement e = in.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}
}
