// Part of the stand-in for the company's servers: biometric enrolment for Quick Logon (BiometricAdaptiveService), and a
// plain stand-in for the voice matcher of the voice quick logon that does not compare the audio.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A member's enrolment is an item of "biometricEnrollments" ({memberId, modalities, preference, faceSamples,
 * voiceSamples}). The stand-in keeps how many face images and the voice recordings the app sends, but has no face or
 * voice matcher: it cannot tell one face or voice from another, and a voice logon is decided by whether the member has
 * voice recordings stored.
 */
final class Biometrics implements Server.Area {

	@Override
	public void register(Server server) {
		server.member("BiometricAdaptiveService", "checkEnrollment", this::checkEnrollment);
		server.member("BiometricAdaptiveService", "initEnrollment", this::initEnrollment);
		server.member("BiometricAdaptiveService", "createEnrollment", this::createEnrollment);
		server.member("BiometricAdaptiveService", "updateEnrollment", this::updateEnrollment);
		server.member("BiometricAdaptiveService", "updateUserPreference", this::updateUserPreference);
		server.member("BiometricAdaptiveService", "cancelEnrollment", this::cancelEnrollment);
	}

	/** checkEnrollment v1 (BiometricCheckEnrollmentResponse): whether the member has an enrolment. */
	private Reply checkEnrollment(Call call) {
		JsonObject answer = new JsonObject();
		answer.addProperty("isEnrolled", enrollment(call) != null);
		return Reply.ok(answer);
	}

	/** initEnrollment v1: starts an enrolment (the e-sign page comes next); an enrolled member must remove the old one first. */
	private Reply initEnrollment(Call call) {
		if (enrollment(call) != null) {
			return Reply.fail("You are already enrolled. Remove your biometrics before enrolling again.");
		}
		call.session().values.put("biometricEnrollment", "started");
		return Reply.ok(new JsonObject());
	}

	/** createEnrollment v1 (BiometricEnrollmentResponse): one face image and three voice recordings make the enrolment. */
	private Reply createEnrollment(Call call) {
		JsonElement sent = call.params().get("enrollmentRequest");
		JsonObject request = sent != null && sent.isJsonObject() ? sent.getAsJsonObject() : new JsonObject();
		int voices = request.has("voiceList") && request.get("voiceList").isJsonArray() ? count(request.getAsJsonArray("voiceList")) : 0;
		if (!"started".equals(call.session().values.get("biometricEnrollment")) || isEmpty(Data.str(request, "faceValue")) || voices < 3) {
			return Reply.fail("Your face photo and three voice recordings are needed to enroll.");
		}
		call.data().remove("biometricEnrollments", "memberId", call.memberId());
		JsonObject enrollment = call.data().add("biometricEnrollments", new JsonObject());
		enrollment.addProperty("memberId", call.memberId());
		JsonArray modalities = new JsonArray();
		modalities.add("FACE");
		modalities.add("VOICE");
		enrollment.add("modalities", modalities);
		enrollment.addProperty("preference", Data.str(request, "defaultModality") != null ? Data.str(request, "defaultModality") : "FACE");
		enrollment.addProperty("faceSamples", 1);
		enrollment.add("voiceSamples", request.getAsJsonArray("voiceList"));
		call.session().values.remove("biometricEnrollment");
		JsonObject answer = new JsonObject();
		answer.addProperty("responseStatus", "SUCCESS");
		return Reply.ok(answer);
	}

	/** updateEnrollment v1 (Map): a new face image or three new voice recordings replace the enrolled ones. */
	private Reply updateEnrollment(Call call) {
		JsonObject enrollment = enrollment(call);
		JsonElement sent = call.params().get("updateEnrollmentRequest");
		JsonObject request = sent != null && sent.isJsonObject() ? sent.getAsJsonObject() : new JsonObject();
		if (enrollment == null) {
			return Reply.fail("You are not enrolled in biometrics.");
		}
		Map<String, String> answer = new LinkedHashMap<String, String>();
		if (!isEmpty(Data.str(request, "faceValue"))) {
			enrollment.addProperty("faceSamples", Auth.count(enrollment, "faceSamples") + 1);
			answer.put("updated", "FACE");
		} else if (request.has("voiceList") && request.get("voiceList").isJsonArray() && count(request.getAsJsonArray("voiceList")) >= 3) {
			enrollment.getAsJsonArray("voiceSamples").addAll(request.getAsJsonArray("voiceList"));
			answer.put("updated", "VOICE");
		} else {
			return Reply.fail("A face photo or three voice recordings are needed to update your enrollment.");
		}
		return Reply.ok(answer);
	}

	/** updateUserPreference v1 (BiometricUpdateUserPreferenceResponse): the modality Quick Logon offers first. */
	private Reply updateUserPreference(Call call) {
		JsonObject enrollment = enrollment(call);
		String preference = call.param("primaryPreference");
		if (enrollment == null || !enrollment.getAsJsonArray("modalities").toString().contains("\"" + preference + "\"")) {
			return Reply.fail("You are not enrolled for " + preference + ".");
		}
		enrollment.addProperty("preference", preference);
		JsonObject details = new JsonObject();
		details.addProperty("primaryPreference", preference);
		details.addProperty("isEnabled", true);
		JsonObject answer = new JsonObject();
		answer.add("biometricUserPreference", details);
		return Reply.ok(answer);
	}

	/** cancelEnrollment v1 (BiometricCancelEnrollmentResponse): removes the member's enrolment and names what was removed. */
	private Reply cancelEnrollment(Call call) {
		JsonObject enrollment = enrollment(call);
		JsonObject answer = new JsonObject();
		answer.add("unenrollemdModalities", enrollment != null ? enrollment.get("modalities") : new JsonArray());
		call.data().remove("biometricEnrollments", "memberId", call.memberId());
		return Reply.ok(answer);
	}

	/**
	 * The face quick logon (authMode vipmtf): a member not enrolled for face is sent to the PIN (82134); otherwise the
	 * image cannot be matched here, which the app is told as a face that was not recognised (82131).
	 */
	static Reply logon(Call call, JsonObject member) {
		JsonObject enrollment = call.data().find("biometricEnrollments", "memberId", Data.str(member, "memberId"));
		if (enrollment == null || !enrollment.getAsJsonArray("modalities").toString().contains("\"FACE\"")) {
			return QuickLogon.answer(82134, "You are not enrolled for this kind of Quick Logon. Please use your PIN.");
		}
		return QuickLogon.answer(82131, "Your face was not recognized. Please try again or use your PIN.");
	}

	/**
	 * The voice quick logon (authMode vipmtv), with the token and its one-time password checked as for the PIN: a member
	 * with voice recordings stored is logged on at the quick-logon level (0) without the audio being compared; a member
	 * without them, an unknown or inactive token, a locked member or a wrong password is told the voice was not
	 * recognised (82141); a used password is answered as for the PIN (82028, the app waits for the next one).
	 */
	static Reply voiceLogon(Call call, JsonObject token, JsonObject member, String code) {
		JsonObject enrollment = member == null ? null : call.data().find("biometricEnrollments", "memberId", Data.str(member, "memberId"));
		JsonArray voices = enrollment != null && enrollment.has("voiceSamples") ? enrollment.getAsJsonArray("voiceSamples") : new JsonArray();
		if (count(voices) == 0 || !Auth.isTrue(token, "active") || Auth.isTrue(member, "locked") || !QuickLogon.codeMatches(token, code)) {
			return QuickLogon.answer(82141, "Your voice was not recognized. Please try again or use your PIN.");
		}
		if (code.equals(Data.str(token, "lastCode"))) {
			return QuickLogon.answer(82028, "This security code was used already.");
		}
		token.addProperty("lastCode", code);
		call.session().logOn(Data.str(member, "memberId"), "quickLogon");
		return QuickLogon.answer(0, null);
	}

	private JsonObject enrollment(Call call) {
		return call.data().find("biometricEnrollments", "memberId", call.memberId());
	}

	private static int count(JsonArray items) {
		int count = 0;
		for (JsonElement item : items) {
			count += item.isJsonPrimitive() && !item.getAsString().isEmpty() ? 1 : 0;
		}
		return count;
	}

	private static boolean isEmpty(String value) {
		return value == null || value.trim().isEmpty();
	}
}
