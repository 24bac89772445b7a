// Part of the stand-in for the company's servers: quick logon (activation, token provisioning, registration, logon with PIN).
package server;

import com.google.gson.JsonObject;
import com.fentelor.mvip.vault.OneTimePasswordAlgorithm;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * getActivationCode hands out a one-time activation code and the provisioning endpoint; the device's
 * provisioner posts GetSharedSecret (XML) there and gets a new token whose secret is encrypted under the
 * activation code (16-byte IV + AES-256/CBC/PKCS7, key SHA-256 of the code); registerToken proves the token
 * with its first time-based code (HOTP of the time step, 6 digits); the quick-logon form post then logs the
 * member on with the token's code and the member's PIN.
 */
final class QuickLogon implements Server.Area {

	static final String PROVISIONING = "/inet/ent_tokens/Provisioning";
	static final int TIME_STEP = 30;

	private final SecureRandom random = new SecureRandom();

	@Override
	public void register(Server server) {
		server.member("QuickLogonAdapter", "getActivationCode", this::getActivationCode);
		server.member("QuickLogonAdapter", "registerToken", this::registerToken);
		server.member("QuickLogonAdapter", "deactivateToken", this::deactivateToken);
		server.path(PROVISIONING, this::provision);
	}

	private Reply getActivationCode(Call call) {
		JsonObject activation = new JsonObject();
		activation.addProperty("activationCode", String.format("%08d", random.nextInt(100000000)));
		activation.addProperty("memberId", call.memberId());
		activation.addProperty("prefix", call.data().setting("quickLogonPrefix", "QL"));
		activation.addProperty("used", false);
		call.data().add("quickLogonActivations", activation);
		Map<String, String> answer = new LinkedHashMap<String, String>();
		answer.put("activationCode", Data.str(activation, "activationCode"));
		answer.put("authmode", "vipmt");
		answer.put("endpoint", call.base() + PROVISIONING);
		answer.put("prefix", Data.str(activation, "prefix"));
		return Reply.ok(answer);
	}

	/** The provisioning endpoint: GetSharedSecret and GetServerTime requests (XML). */
	private Reply provision(Call call) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setExpandEntityReferences(false);
		Element request = factory.newDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(call.body))).getDocumentElement();
		String requestId = request.getAttribute("requestId");
		long now = System.currentTimeMillis();
		if ("GetServerTime".equals(request.getTagName())) {
			return xml("GetServerTimeResponse", requestId, "0", "<ServerUTCTimestamp>" + now / 1000 + "</ServerUTCTimestamp>");
		}
		String code = text(request, "ActivationCode");
		JsonObject activation = call.data().find("quickLogonActivations", "activationCode", code);
		if (!"GetSharedSecret".equals(request.getTagName()) || activation == null || Auth.isTrue(activation, "used")) {
			return xml("GetSharedSecretResponse", requestId, "1", "<Message>The activation code is not valid.</Message>");
		}
		activation.addProperty("used", true);
		byte[] secret = new byte[20];
		random.nextBytes(secret);
		JsonObject token = new JsonObject();
		token.addProperty("credentialId", call.data().nextId(Data.str(activation, "prefix") + "-" + now % 100000 + "-"));
		token.addProperty("memberId", Data.str(activation, "memberId"));
		token.addProperty("secret", Base64.getEncoder().encodeToString(secret));
		token.addProperty("active", false);
		call.data().add("quickLogonTokens", token);
		return xml("GetSharedSecretResponse", requestId, "0", "<TokenId>" + Data.str(token, "credentialId") + "</TokenId>"
				+ "<CipherText>" + Base64.getEncoder().encodeToString(encrypt(secret, code)) + "</CipherText>"
				+ "<TimeOfCreation>" + now + "</TimeOfCreation><TimeStep>" + TIME_STEP + "</TimeStep><ClockDrift>0</ClockDrift>"
				+ "<ServerUTCTimestamp>" + now / 1000 + "</ServerUTCTimestamp>");
	}

	/** registerToken v1: the token's current code proves the device holds it; the token becomes active. */
	private Reply registerToken(Call call) {
		JsonObject token = call.mine("quickLogonTokens", "credentialId", call.param("tokenId"));
		if (token == null || !codeMatches(token, call.param("OTP"))) {
			return Reply.fail(1, "Quick Logon could not be activated on this device.", null);
		}
		token.addProperty("active", true);
		token.addProperty("authmode", call.param("authmode", "vipmt"));
		Map<String, String> answer = new LinkedHashMap<String, String>();
		answer.put("displayname", Data.str(call.member(), "firstName"));
		return Reply.ok(answer);
	}

	/** deactivateToken v1: the member's token stops working. */
	private Reply deactivateToken(Call call) {
		JsonObject token = call.mine("quickLogonTokens", "credentialId", call.param("tokenId"));
		if (token == null) {
			return Reply.fail(1, "Quick Logon is not active for this device.", null);
		}
		token.addProperty("active", false);
		Map<String, String> answer = new LinkedHashMap<String, String>();
		answer.put("tokenId", Data.str(token, "credentialId"));
		answer.put("status", "deactivated");
		return Reply.ok(answer);
	}

	/**
	 * The quick-logon form post (j_username = token id, token_otp, j_password = PIN): answers {"rc", "dm"} with the
	 * codes the app acts on: 82027 the token is not active (the app forgets it), 82029 the code is not the token's
	 * (likewise), 82028 the code logged on already (the app waits for the next one), 82025 the member is locked out
	 * (the app turns to the password logon), 82024 a wrong PIN (the app asks again); face and voice go to Biometrics.
	 */
	static Reply logon(Call call) {
		JsonObject token = call.data().find("quickLogonTokens", "credentialId", call.form.get("j_username"));
		JsonObject member = token == null ? null : call.data().find("members", "memberId", Data.str(token, "memberId"));
		String code = call.form.get("token_otp");
		if ("vipmtv".equals(call.form.get("authMode"))) {
			return Biometrics.voiceLogon(call, token, member, code);
		}
		if (member == null || !Auth.isTrue(token, "active")) {
			return answer(82027, "Quick Logon is not active for this device. Please log on with your online ID and password.");
		}
		if (Auth.isTrue(member, "locked")) {
			return answer(82025, "Your account is locked. Please log on with your online ID and password.");
		}
		if (!codeMatches(token, code)) {
			return answer(82029, "The security code of this device is not valid. Please set up Quick Logon again.");
		}
		if (code.equals(Data.str(token, "lastCode"))) {
			return answer(82028, "This security code was used already.");
		}
		if ("vipmtf".equals(call.form.get("authMode"))) {
			return Biometrics.logon(call, member);
		}
		if (!String.valueOf(call.form.get("j_password")).equals(Data.str(member, "pin"))) {
			member.addProperty("failedPins", Auth.count(member, "failedPins") + 1);
			return answer(82024, "The PIN you entered does not match our records.");
		}
		member.addProperty("failedPins", 0);
		token.addProperty("lastCode", code);
		call.session().logOn(Data.str(member, "memberId"), "quickLogon");
		return answer(0, null);
	}

	static Reply answer(int rc, String dm) {
		JsonObject answer = new JsonObject();
		answer.addProperty("rc", rc);
		if (dm != null) {
			answer.addProperty("dm", dm);
		}
		return Reply.json(answer);
	}

	/** The code of the token's secret for this time step or the one before or after. */
	static boolean codeMatches(JsonObject token, String code) {
		if (code == null || Data.str(token, "secret") == null) {
			return false;
		}
		byte[] secret = Base64.getDecoder().decode(Data.str(token, "secret"));
		long step = OneTimePasswordAlgorithm.calculateMovingFactor(System.currentTimeMillis(), TIME_STEP);
		for (long s = step - 1; s <= step + 1; s++) {
			if (code.equals(OneTimePasswordAlgorithm.generateOTP(secret, s, 6, false, 16))) {
				return true;
			}
		}
		return false;
	}

	private static byte[] encrypt(byte[] secret, String activationCode) throws Exception {
		byte[] key = MessageDigest.getInstance("SHA-256").digest(activationCode.getBytes(StandardCharsets.UTF_8));
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		byte[] data = cipher.doFinal(secret);
		byte[] out = new byte[iv.length + data.length];
		System.arraycopy(iv, 0, out, 0, iv.length);
		System.arraycopy(data, 0, out, iv.length, data.length);
		return out;
	}

	private static Reply xml(String root, String requestId, String status, String content) {
		return Reply.raw(200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + root + " requestId=\"" + requestId
				+ "\" status=\"" + status + "\">" + content + "</" + root + ">");
	}

	private static String text(Element parent, String name) {
		return parent.getElementsByTagName(name).getLength() == 0 ? null
				: parent.getElementsByTagName(name).item(0).getTextContent().trim();
	}
}
