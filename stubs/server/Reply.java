// Part of the stand-in for the company's servers: one answer (status, headers, body) and the helpers that build it.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Reply {

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	final int status;
	final String contentType;
	final byte[] body;
	final List<String[]> headers = new ArrayList<String[]>();
	/** The envelope of a service answer; aggregates collect these. */
	final JsonObject envelope;

	private Reply(int status, String contentType, byte[] body, JsonObject envelope) {
		this.status = status;
		this.contentType = contentType;
		this.body = body;
		this.envelope = envelope;
	}

	/** A service answer with returnCode 0 and the given responseObject (any object Gson writes: JsonElement, Map, String, ...). */
	public static Reply ok(Object responseObject) {
		JsonObject envelope = new JsonObject();
		envelope.addProperty("returnCode", 0);
		if (responseObject != null) {
			envelope.add("responseObject", GSON.toJsonTree(responseObject));
		}
		return envelope(envelope);
	}

	/** A service answer with returnCode 0 and no responseObject (for callers that expect none). */
	public static Reply ok() {
		return ok(null);
	}

	/** A failed service answer (returnCode 1) with one display message. */
	public static Reply fail(String msgText) {
		return fail(1, msgText, null);
	}

	/** A failed service answer with the given returnCode and a display message whose relAttr may be null. */
	public static Reply fail(int returnCode, String msgText, String relAttr) {
		JsonObject envelope = new JsonObject();
		envelope.addProperty("returnCode", returnCode);
		return envelope(envelope).message(msgText, "error", relAttr);
	}

	private static Reply envelope(JsonObject envelope) {
		envelope.addProperty("responseTS", System.currentTimeMillis());
		return new Reply(200, "application/json", null, envelope);
	}

	/** Adds a display message ({msgText, type, relAttr}) to a service answer. */
	public Reply message(String msgText, String type, String relAttr) {
		JsonArray messages = envelope.has("displayMessages") ? envelope.getAsJsonArray("displayMessages") : new JsonArray();
		JsonObject message = new JsonObject();
		message.addProperty("msgText", msgText);
		if (type != null) {
			message.addProperty("type", type);
		}
		if (relAttr != null) {
			message.addProperty("relAttr", relAttr);
		}
		messages.add(message);
		envelope.add("displayMessages", messages);
		return this;
	}

	/** A 302 to the given location (relative locations are made absolute by the server). */
	public static Reply redirect(String location) {
		return new Reply(302, "text/html", new byte[0], null).header("Location", location);
	}

	/** A plain JSON body (not a service envelope), e.g. the quick-logon answer {"rc":0,"dm":null}. */
	public static Reply json(JsonElement json) {
		return new Reply(200, "application/json", GSON.toJson(json).getBytes(StandardCharsets.UTF_8), null);
	}

	/** A plain HTML page with a title and a paragraph. */
	public static Reply html(String title, String text) {
		String page = "<html><head><title>" + escape(title) + "</title></head><body><h1>" + escape(title) + "</h1><p>"
				+ escape(text) + "</p></body></html>";
		return new Reply(200, "text/html", page.getBytes(StandardCharsets.UTF_8), null);
	}

	/** Any body with its content type and status. */
	public static Reply raw(int status, String contentType, String body) {
		return new Reply(status, contentType, body.getBytes(StandardCharsets.UTF_8), null);
	}

	/** Binary body (an image) with its content type and status. */
	public static Reply raw(int status, String contentType, byte[] body) {
		return new Reply(status, contentType, body, null);
	}

	public Reply header(String name, String value) {
		headers.add(new String[] { name, value });
		return this;
	}

	/** Adds a Set-Cookie for the whole site. */
	public Reply cookie(String name, String value) {
		return header("Set-Cookie", name + "=" + value + "; Path=/");
	}

	/** The envelope of a service answer (null for other answers); tests may read it. */
	public JsonObject envelope() {
		return envelope;
	}

	byte[] bytes() {
		return body != null ? body : GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
