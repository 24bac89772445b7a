// Part of the stand-in for the company's servers: one request as the handlers see it.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A request: its method, path, query, headers, cookies and body; for a service call also its operation,
 * requestParameters and binary parts. Handlers read it and answer with a {@link Reply}.
 */
public final class Call {

	/** Thrown by {@link #requireLogon()} and {@link #requireStepUp()}; the server answers it with a 302 to its location. */
	static final class Redirect extends RuntimeException {
		final String location;

		Redirect(String location) {
			super(location, null, false, false);
			this.location = location;
		}
	}

	/** The authentication levels above the password that a step-up gives. */
	static final String[] STEPPED_UP = { "pin", "securityQuestion", "crossChannel" };

	final Server server;
	public final String method;
	public final String path;
	public final Map<String, String> query;
	public final Map<String, String> headers;
	public final Map<String, String> cookies;
	/** The form fields of a form post (application/x-www-form-urlencoded). */
	public final Map<String, String> form;
	/** The service request ({operationName, operationVersion, requestParameters, requestID, ...}), or null. */
	public final JsonObject request;
	/** The binary parts of a multipart service request by part name. */
	public final Map<String, byte[]> parts;
	/** The raw body. */
	public final byte[] body;
	Session session;
	boolean newSession;

	Call(Server server, String method, String path, Map<String, String> query, Map<String, String> headers,
			Map<String, String> cookies, Map<String, String> form, JsonObject request, Map<String, byte[]> parts, byte[] body) {
		this.server = server;
		this.method = method;
		this.path = path;
		this.query = query;
		this.headers = headers;
		this.cookies = cookies;
		this.form = form;
		this.request = request;
		this.parts = parts;
		this.body = body;
	}

	/** The same call for another service request of an aggregate. */
	Call with(JsonObject otherRequest) {
		Call call = new Call(server, method, path, query, headers, cookies, form, otherRequest, parts, body);
		call.session = session;
		call.newSession = newSession;
		return call;
	}

	public Data data() {
		return server.data();
	}

	public String operation() {
		return request == null ? null : Data.str(request, "operationName");
	}

	public String version() {
		return request == null ? null : Data.str(request, "operationVersion");
	}

	/** The requestParameters (empty when none were sent). */
	public JsonObject params() {
		JsonElement params = request == null ? null : request.get("requestParameters");
		return params != null && params.isJsonObject() ? params.getAsJsonObject() : new JsonObject();
	}

	/** A request parameter as text, or null. */
	public String param(String name) {
		return Data.str(params(), name);
	}

	/** A request parameter as text, or the given default when it is absent or empty. */
	public String param(String name, String defaultValue) {
		String value = param(name);
		return value == null || value.isEmpty() ? defaultValue : value;
	}

	/** This caller's session, made (and its cookie set on the answer) when the request brought none the server knows. */
	public Session session() {
		if (session == null) {
			session = server.sessionFor(cookies.get("MobileMemberGlobalSession"));
			if (session == null) {
				session = server.newSession();
				newSession = true;
			}
		}
		return session;
	}

	/** Ends the handler with the logon redirect (302 to /inet/ent_logon/Logon?acf=1) unless a member is logged on. */
	public void requireLogon() {
		if (!session().isLoggedOn()) {
			throw new Redirect("/inet/ent_logon/Logon?acf=1");
		}
	}

	/**
	 * Ends the handler with a redirect to the member's step-up (the member's "stepUp": "pin" or
	 * "securityQuestion") unless the member has passed one in this session; the logon comes first.
	 */
	public void requireStepUp() {
		JsonObject member = member();
		for (String level : STEPPED_UP) {
			if (level.equals(session().authLevel)) {
				return;
			}
		}
		session().values.put("stepUpFrom", path);
		throw new Redirect("securityQuestion".equals(Data.str(member, "stepUp")) ? "/inet/ent_auth_secques/answer?acf=1"
				: "/inet/ent_auth_pin/page/PinEntryPage?acf=1");
	}

	/** The logged-on member's record (see requireLogon). */
	public JsonObject member() {
		requireLogon();
		return data().find("members", "memberId", session().memberId);
	}

	public String memberId() {
		requireLogon();
		return session().memberId;
	}

	/** The logged-on member's items of a list (items whose memberId is the member's). */
	public List<JsonObject> mine(String list) {
		return data().all(list, "memberId", memberId());
	}

	/** The logged-on member's item of a list whose field has that value, or null. */
	public JsonObject mine(String list, String field, String value) {
		for (JsonObject item : mine(list)) {
			if (value != null && value.equals(Data.str(item, field))) {
				return item;
			}
		}
		return null;
	}

	/** The items as a JSON array (for a responseObject of an array type). */
	public static JsonArray array(List<JsonObject> items) {
		JsonArray array = new JsonArray();
		for (JsonObject item : items) {
			array.add(item);
		}
		return array;
	}

	/** The server's address, e.g. https://127.0.0.1:41234, for absolute URLs in answers. */
	public String base() {
		return server.url();
	}

	static Map<String, String> decodeForm(String encoded) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		if (encoded == null || encoded.isEmpty()) {
			return values;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				values.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				values.put(name, value);
			}
		}
		return values;
	}

	static Map<String, String> decodeCookies(List<String> cookieHeaders) {
		Map<String, String> values = new HashMap<String, String>();
		if (cookieHeaders != null) {
			for (String header : cookieHeaders) {
				for (String cookie : header.split(";")) {
					int eq = cookie.indexOf('=');
					if (eq > 0) {
						values.put(cookie.substring(0, eq).trim(), cookie.substring(eq + 1).trim());
					}
				}
			}
		}
		return values;
	}

	/** The parts of a multipart body by name. */
	static Map<String, byte[]> decodeMultipart(byte[] body, String boundary) {
		Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
		byte[] marker = ("--" + boundary).getBytes();
		List<Integer> starts = new ArrayList<Integer>();
		for (int i = indexOf(body, marker, 0); i >= 0; i = indexOf(body, marker, i + marker.length)) {
			starts.add(i);
		}
		for (int k = 0; k + 1 < starts.size(); k++) {
			int from = starts.get(k) + marker.length;
			int to = starts.get(k + 1);
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(), from);
			if (headerEnd < 0 || headerEnd > to) {
				continue;
			}
			String head = new String(body, from, headerEnd - from);
			int nameAt = head.indexOf("name=\"");
			if (nameAt < 0) {
				continue;
			}
			String name = head.substring(nameAt + 6, head.indexOf('"', nameAt + 6));
			int end = to;
			if (end - 2 >= headerEnd + 4 && body[end - 2] == '\r' && body[end - 1] == '\n') {
				end -= 2;
			}
			byte[] content = new byte[end - (headerEnd + 4)];
			System.arraycopy(body, headerEnd + 4, content, 0, content.length);
			parts.put(name, content);
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
