// Part of the stand-in for the company's servers: its data, kept in memory, loaded from stubs/server/data.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The data is one JSON object whose members are lists of objects ("members", "accounts", ...) and a few
 * settings. Items that belong to a member carry its "memberId". Every change is made in memory only, so a
 * new server starts again from the file.
 */
public final class Data {

	private final JsonObject root;
	private int lastId;

	private Data(JsonObject root) {
		this.root = root;
	}

	/** The data file: the system property standin.data, else stubs/server/data.json under the working directory. */
	public static File file() {
		return new File(System.getProperty("standin.data", "stubs/server/data.json")).getAbsoluteFile();
	}

	public static Data load() {
		try {
			return parse(new String(Files.readAllBytes(file().toPath()), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException("cannot read the stand-in server's data " + file(), e);
		}
	}

	public static Data parse(String json) {
		return new Data(JsonParser.parseString(json).getAsJsonObject());
	}

	public JsonObject root() {
		return root;
	}

	/** The list of that name; an empty one is added when the file has none. */
	public JsonArray list(String name) {
		if (!root.has(name)) {
			root.add(name, new JsonArray());
		}
		return root.getAsJsonArray(name);
	}

	/** The first item of the list whose field has that value, or null. */
	public JsonObject find(String list, String field, String value) {
		List<JsonObject> found = all(list, field, value);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Every item of the list whose field has that value (compared as text). */
	public List<JsonObject> all(String list, String field, String value) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement item : list(list)) {
			if (item.isJsonObject() && value != null && value.equals(str(item.getAsJsonObject(), field))) {
				found.add(item.getAsJsonObject());
			}
		}
		return found;
	}

	public JsonObject add(String list, JsonObject item) {
		list(list).add(item);
		return item;
	}

	/** Removes every item whose field has that value; tells whether there was one. */
	public boolean remove(String list, String field, String value) {
		boolean removed = false;
		for (Iterator<JsonElement> it = list(list).iterator(); it.hasNext();) {
			JsonElement item = it.next();
			if (item.isJsonObject() && value != null && value.equals(str(item.getAsJsonObject(), field))) {
				it.remove();
				removed = true;
			}
		}
		return removed;
	}

	/** A new id, unique in this server's life: the prefix and a counter. */
	public synchronized String nextId(String prefix) {
		return prefix + (++lastId);
	}

	/** A setting of the data file (a top-level value that is not a list), or the default. */
	public String setting(String name, String defaultValue) {
		String value = str(root, name);
		return value != null ? value : defaultValue;
	}

	/** The field as text (numbers and booleans too), or null when absent or null. */
	public static String str(JsonObject item, String field) {
		JsonElement value = item == null ? null : item.get(field);
		return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
	}
}
