// Part of the stand-in for the company's servers: the session, the logon and logoff, the step-ups and the cross-channel token.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

final class Auth implements Server.Area {

	/** Where a finished logon or step-up sends the app; acf=2 tells it the member is logged on. */
	static final String HOME = "/inet/ent_home/MbCpHome?acf=2";

	private final SecureRandom random = new SecureRandom();

	@Override
	public void register(Server server) {
		server.open("BrowserProfileService", "establishSession", this::establishSession);
		server.path("/inet/ent_logon/Logon", this::logonPage);
		server.path("/inet/ent_logon/j_security_check", this::securityCheck);
		server.path("/inet/ent_logoff/Logoff", this::logoff);
		server.path("/inet/ent_logon/Logoff", this::loggedOffPage);
		server.member("PINVerificationAdapter", "checkPinStatus", this::checkPinStatus);
		server.member("PINVerificationAdapter", "validatePin", this::validatePin);
		server.member("PINVerificationAdapter", "resetPin", this::resetPin);
		server.member("RetrieveSecurityQuestionsAdapter", "retrieveSecurityQuestion", this::retrieveSecurityQuestion);
		server.member("AuthenticateSecurityAnswersAdapter", "authenticateSecurityQuestions", this::authenticateSecurityQuestions);
		server.member("CrossChannelAuthService", "generateCrossChannelToken", this::generateCrossChannelToken);
		server.open("native", "validateCrossChannelToken", this::validateCrossChannelToken);
	}

	/** The app's first call: gives the caller a MobileMemberGlobalSession (once; a known session is kept). */
	private Reply establishSession(Call call) {
		Session session = call.session();
		session.values.put("uuid", call.param("uuid", ""));
		session.values.put("userAgent", call.param("UserAgent", ""));
		return Reply.ok();
	}

	private Reply logonPage(Call call) {
		call.session();
		return Reply.raw(200, "text/html", "<html><head><title>Log On</title></head><body><h1>Log On</h1>"
				+ "<form method=\"post\" action=\"/inet/ent_logon/j_security_check\">"
				+ "<input name=\"j_username\"/><input name=\"j_password\" type=\"password\"/><input type=\"submit\" value=\"Log On\"/>"
				+ "</form></body></html>");
	}

	/** The logon form post: the member's online id and password, or (with authMode) the quick logon. */
	private Reply securityCheck(Call call) throws Exception {
		if (call.form.containsKey("authMode")) {
			return QuickLogon.logon(call);
		}
		JsonObject member = findMember(call.data(), call.form.get("j_username"));
		String code;
		if (member == null) {
			code = "2";
		} else if (isTrue(member, "locked")) {
			code = "3";
		} else if (!String.valueOf(call.form.get("j_password")).equals(Data.str(member, "password"))) {
			int failed = count(member, "failedLogons") + 1;
			member.addProperty("failedLogons", failed);
			if (failed >= Integer.parseInt(call.data().setting("maxFailedLogons", "3"))) {
				member.addProperty("locked", true);
				code = "3";
			} else {
				code = "2";
			}
		} else {
			member.addProperty("failedLogons", 0);
			call.session().logOn(Data.str(member, "memberId"), "password");
			if (isTrue(member, "stepUpAtLogon")) {
				// a member whose logon needs a second step is sent to its step-up (PIN or security question)
				call.requireStepUp();
			}
			return Reply.redirect(HOME);
		}
		call.session().logOff();
		return Reply.redirect("/inet/ent_logon/Logon?err=" + code).cookie("EMCookie", "LOGON%" + code);
	}

	static JsonObject findMember(Data data, String username) {
		for (JsonElement member : data.list("members")) {
			if (username != null && username.equalsIgnoreCase(Data.str(member.getAsJsonObject(), "username"))) {
				return member.getAsJsonObject();
			}
		}
		return null;
	}

	/** The logoff: ends the member's logon in this session and sends the caller on to the logged-off page. */
	private Reply logoff(Call call) {
		call.session().logOff();
		return Reply.redirect("/inet/ent_logon/Logoff");
	}

	/** The logged-off page (its URL tells a WebView that the member is logged off). */
	private Reply loggedOffPage(Call call) {
		call.session().logOff();
		return Reply.html("Logged off", "You have logged off.");
	}

	/** checkPinStatus v2 (Map): the member's PIN state; a PIN that must be reset is told with the message pin_reset. */
	private Reply checkPinStatus(Call call) {
		JsonObject member = call.member();
		Map<String, String> status = new LinkedHashMap<String, String>();
		status.put("pinStatus", Data.str(member, "pinStatus"));
		Reply reply = Reply.ok(status);
		return "reset".equals(Data.str(member, "pinStatus")) ? reply.message("pin_reset", "info", null) : reply;
	}

	/** validatePin v1: the right PIN steps the session up and redirects onwards; a temporary PIN asks for a new one (temp_pin). */
	private Reply validatePin(Call call) {
		JsonObject member = call.member();
		String pin = call.param("pin");
		if (pin == null || !pin.equals(Data.str(member, "pin")) || "reset".equals(Data.str(member, "pinStatus"))) {
			member.addProperty("failedPins", count(member, "failedPins") + 1);
			return Reply.fail(1, "The PIN you entered does not match our records. Please try again.", null);
		}
		member.addProperty("failedPins", 0);
		if ("temp".equals(Data.str(member, "pinStatus"))) {
			return Reply.ok(new LinkedHashMap<String, String>()).message("temp_pin", "info", null);
		}
		call.session().authLevel = "pin";
		return Reply.redirect(HOME);
	}

	/** resetPin v1: sets a new four-digit PIN; the old (or temporary) PIN must be given unless a reset was ordered. */
	private Reply resetPin(Call call) {
		JsonObject member = call.member();
		String pin = call.param("pin", "");
		boolean ordered = "reset".equals(Data.str(member, "pinStatus"));
		if (!ordered && !String.valueOf(call.param("temp_pin")).equals(Data.str(member, "pin"))) {
			return Reply.fail(1, "The temporary PIN does not match our records.", null);
		}
		if (!pin.matches("\\d{4}") || pin.equals(Data.str(member, "pin"))) {
			return Reply.fail(1, "Choose a new PIN of four digits.", null);
		}
		member.addProperty("pin", pin);
		member.addProperty("pinStatus", "active");
		call.session().authLevel = "pin";
		return Reply.redirect(HOME);
	}

	/** retrieveSecurityQuestion v1: one of the member's questions, in turn ({secQuestion, secQID}). */
	private Reply retrieveSecurityQuestion(Call call) {
		JsonObject member = call.member();
		if (!member.has("securityQuestions") || member.getAsJsonArray("securityQuestions").size() == 0) {
			return Reply.fail(1, "No security questions are on file for you.", null);
		}
		int asked = count(member, "questionsAsked");
		member.addProperty("questionsAsked", asked + 1);
		JsonObject question = member.getAsJsonArray("securityQuestions").get(asked % member.getAsJsonArray("securityQuestions").size())
				.getAsJsonObject();
		JsonObject answer = new JsonObject();
		answer.addProperty("secQuestion", Data.str(question, "secQuestion"));
		answer.addProperty("secQID", Data.str(question, "secQID"));
		return Reply.ok(answer);
	}

	/** authenticateSecurityQuestions v1 (String): the right answer (case and outer blanks aside) steps up and gives the next URL. */
	private Reply authenticateSecurityQuestions(Call call) {
		JsonObject member = call.member();
		String given = call.param("secAnswer", "").trim();
		if (member.has("securityQuestions")) {
			for (JsonElement each : member.getAsJsonArray("securityQuestions")) {
				JsonObject question = each.getAsJsonObject();
				if (Data.str(question, "secQID").equals(call.param("secID")) && given.equalsIgnoreCase(Data.str(question, "answer"))) {
					call.session().authLevel = "securityQuestion";
					return Reply.ok(call.base() + HOME);
				}
			}
		}
		return Reply.fail(1, "Your answer does not match our records.", null);
	}

	/** generateCrossChannelToken v1: a one-time token for the member that another channel opens with ({actionParameter}). */
	private Reply generateCrossChannelToken(Call call) {
		JsonObject token = new JsonObject();
		token.addProperty("token", Long.toHexString(random.nextLong() & Long.MAX_VALUE));
		token.addProperty("memberId", call.memberId());
		token.addProperty("targetLocation", call.param("TargetLocation", ""));
		token.addProperty("targetChannelNode", call.param("TargetChannelNode", ""));
		token.addProperty("used", false);
		call.data().add("crossChannelTokens", token);
		JsonObject answer = new JsonObject();
		answer.addProperty("actionParameter", call.base() + "/inet/ent_crosschannel_sso/web?xcti=" + Data.str(token, "token")
				+ "&TargetLocation=" + Data.str(token, "targetLocation"));
		return Reply.ok(answer);
	}

	/** validateCrossChannelToken v1: an unused token logs its member on in this session ({rc, lvl, dm}). */
	private Reply validateCrossChannelToken(Call call) {
		JsonObject token = call.data().find("crossChannelTokens", "token", call.param("xcti"));
		JsonObject answer = new JsonObject();
		if (token == null || isTrue(token, "used")) {
			answer.addProperty("rc", "1");
			answer.addProperty("dm", "The cross-channel token is not valid.");
			return Reply.ok(answer).message("The cross-channel token is not valid.", "error", null);
		}
		token.addProperty("used", true);
		call.session().logOn(Data.str(token, "memberId"), "crossChannel");
		answer.addProperty("rc", "0");
		answer.addProperty("lvl", "crossChannel");
		answer.addProperty("dm", Data.str(token, "token"));
		return Reply.ok(answer);
	}

	static boolean isTrue(JsonObject item, String field) {
		return "true".equals(Data.str(item, field));
	}

	static int count(JsonObject item, String field) {
		String value = Data.str(item, field);
		return value == null ? 0 : Integer.parseInt(value);
	}
}
