// Part of the stand-in for the company's servers: client configuration, client log, push registration, member profile and pilots, pages.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

final class Platform implements Server.Area {

	/** The member fields a profile answer carries (MemberProfile, MemberProfileManagerDO). */
	static final String[] PROFILE = { "firstName", "primaryCellPhone", "primaryFormattedCellPhone", "primaryHomePhone",
			"primaryFormattedHomePhone", "primaryWorkPhone", "primaryFormattedWorkPhone", "daID", "pilots" };

	@Override
	public void register(Server server) {
		server.open("ClientConfigurationService", "getClientConfiguration", this::getClientConfiguration);
		server.open("ClientLoggerService", "log", this::log);
		server.open("PushRegistrationService", "register", this::registerPush);
		server.member("MemberProfileService", "getMemberProfile", this::getMemberProfile);
		server.path("/", this::page);
	}

	/** getClientConfiguration v1: the namespaces whose hashcode differs from the one the app sent ({namespaceList}). */
	private Reply getClientConfiguration(Call call) throws Exception {
		JsonElement sent = call.params().get("namespaceHashcodes");
		JsonObject known = sent != null && sent.isJsonObject() ? sent.getAsJsonObject() : new JsonObject();
		com.google.gson.JsonArray changed = new com.google.gson.JsonArray();
		for (JsonElement each : call.data().list("clientConfiguration")) {
			JsonObject namespace = each.getAsJsonObject();
			JsonObject parameters = addresses(call, namespace.getAsJsonObject("parameterMap"));
			String hashcode = hashcode(parameters);
			if (!hashcode.equals(Data.str(known, Data.str(namespace, "namespace")))) {
				JsonObject entry = new JsonObject();
				entry.addProperty("namespace", Data.str(namespace, "namespace"));
				entry.addProperty("hashcode", hashcode);
				entry.add("parameterMap", parameters);
				changed.add(entry);
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("namespaceList", changed);
		return Reply.ok(answer);
	}

	/** The parameters with each value that is the path of one of the data's documents, public pages or the photo-estimating service answered as its address here. */
	private static JsonObject addresses(Call call, JsonObject parameterMap) {
		JsonObject parameters = parameterMap.deepCopy();
		for (java.util.Map.Entry<String, JsonElement> each : parameterMap.entrySet()) {
			String value = each.getValue().isJsonPrimitive() ? each.getValue().getAsString() : null;
			boolean here = value != null && (call.data().find("documents", "path", value) != null || "/snapsheet".equals(value));
			for (JsonElement prefix : call.data().list("publicPages")) {
				here |= value != null && value.startsWith(prefix.getAsString());
			}
			if (here) {
				parameters.addProperty(each.getKey(), call.base() + value);
			}
		}
		return parameters;
	}

	/** The hashcode of a namespace: SHA-1 of its parameters as JSON, so it changes whenever they do. */
	static String hashcode(JsonElement parameterMap) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-1").digest(String.valueOf(parameterMap).getBytes(StandardCharsets.UTF_8));
		return String.format("%040x", new BigInteger(1, digest));
	}

	/** ClientLoggerService log v1: keeps the app's messages (CTMessages, EMLMessages) in the data's clientLog. */
	private Reply log(Call call) {
		JsonObject entry = new JsonObject();
		entry.addProperty("session", call.session().id);
		entry.addProperty("memberId", call.session().memberId());
		entry.addProperty("time", System.currentTimeMillis());
		entry.add("CTMessages", call.params().get("CTMessages"));
		entry.add("EMLMessages", call.params().get("EMLMessages"));
		call.data().add("clientLog", entry);
		return Reply.ok(new JsonObject());
	}

	/** PushRegistrationService register v1/v2 (String): stores the device's push token and answers its nickname. */
	private Reply registerPush(Call call) {
		String pushToken = call.param("pushToken");
		if (pushToken == null || pushToken.isEmpty()) {
			return Reply.fail(1, "No push token was sent.", null);
		}
		JsonObject device = call.data().find("pushDevices", "pushToken", pushToken);
		if (device == null) {
			device = call.data().add("pushDevices", new JsonObject());
			device.addProperty("pushToken", pushToken);
			JsonElement unified = call.request.get("unifiedMessage");
			String model = unified != null && unified.isJsonObject() ? Data.str(unified.getAsJsonObject(), "device") : null;
			device.addProperty("nickname", model != null ? model : "Android device");
		}
		if (call.param("nickname") != null) {
			device.addProperty("nickname", call.param("nickname"));
		}
		if (call.session().isLoggedOn()) {
			device.addProperty("memberId", call.session().memberId());
		}
		return Reply.ok(Data.str(device, "nickname"));
	}

	/** getMemberProfile v1/v2: the member's profile; with dataFilter L only the pilots the member is in. */
	private Reply getMemberProfile(Call call) {
		JsonObject member = call.member();
		JsonObject profile = new JsonObject();
		for (String field : PROFILE) {
			if (member.has(field) && (!"L".equals(call.param("dataFilter")) || "pilots".equals(field))) {
				profile.add(field, member.get(field));
			}
		}
		return Reply.ok(profile);
	}

	/** A WebView page: a plain page naming what was asked; pages not listed in publicPages need a logged-on member. */
	private Reply page(Call call) {
		boolean open = false;
		for (JsonElement prefix : call.data().list("publicPages")) {
			open |= call.path.startsWith(prefix.getAsString());
		}
		if (!open) {
			call.requireLogon();
		}
		String name = call.path.substring(call.path.lastIndexOf('/', call.path.length() - 2) + 1);
		StringBuilder asked = new StringBuilder(call.method + " " + call.path);
		for (java.util.Map.Entry<String, String> each : call.query.entrySet()) {
			asked.append(asked.indexOf("?") < 0 ? "?" : "&").append(each.getKey()).append('=').append(each.getValue());
		}
		return Reply.html(name, asked.toString());
	}
}
