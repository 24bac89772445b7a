// Part of the stand-in for the company's servers: the virtual assistant (solutions, secured answers, dynamic grammars),
// contact by phone (call context, wait time, routing), device nickname, push context and web content objects.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

final class CommonOperations implements Server.Area {

	/** The solution fields the app reads (EVASolution); the data's own fields (keywords, isDefault) stay on the server. */
	static final String[] SOLUTION = { "solutionID", "solutionType", "solutionText", "solutionText2", "description", "deepDiveKey",
			"callIntention", "usaaQNAResponse" };

	/** The call context fields the app reads (VoipContext). */
	static final String[] VOIP_CONTEXT = { "callBackNumberFlag", "defaultMessage", "evaMessage", "waitTimeFlag", "disclosureEnabledFlag",
			"wcmDisclosureText" };

	@Override
	public void register(Server s) {
		s.open("QuestionAndAnswerService", "getDefaultSolutions", c -> Reply.ok(solutions(c, "DEFAULT")));
		s.open("ContextEnrichmentService", "getSolutions", this::getSolutions);
		s.member("ContextEnrichmentService", "enrichContext", this::enrichContext);
		s.member("QuestionAndAnswerService", "findSecuredAnswer", this::findSecuredAnswer);
		s.member("DynamicGrammarService", "generateGrammars", this::generateGrammars);
		s.path("/inet/ent_mobile_voice/DynamicGrammarService/grammar", this::grammar);
		s.member("MemberAssistanceServiceAdapter", "getVOIPContext", this::getVoipContext);
		s.member("MemberAssistanceServiceAdapter", "getWaitTime", this::getWaitTime);
		s.member("MemberAssistanceServiceAdapter", "getTranslationRoutingNumber", this::getTranslationRoutingNumber);
		s.member("PushNicknameService", "updateNickname", this::updateNickname);
		s.member("PushContextService", "retrieve", this::retrievePushContext);
		s.open("MCRetrieverAdapter", "getWCMContent", this::getWcmContent);
		s.path("/mcontent/static_assets/Media/", this::document);
	}

	// ---- virtual assistant

	/**
	 * getSolutions v2: the solutions for what the member asked (recog.slots.INTENTION.groundedMeaning): "DEFAULT" gives the
	 * default set, anything else the solutions one of whose keywords it contains, most matching keywords first.
	 */
	private Reply getSolutions(Call c) {
		String asked = groundedMeaning(c);
		JsonObject answer = solutions(c, asked);
		if (answer.getAsJsonArray("solutions").size() == 0) {
			return Reply.fail(1, "Sorry, I could not find anything for \"" + asked + "\". Try asking another way.", null);
		}
		return Reply.ok(answer);
	}

	private static String groundedMeaning(Call c) {
		JsonElement recog = c.params().get("recog");
		if (recog == null || !recog.isJsonObject() || !recog.getAsJsonObject().has("slots")) {
			return "DEFAULT";
		}
		JsonElement intention = recog.getAsJsonObject().getAsJsonObject("slots").get("INTENTION");
		String meaning = intention != null && intention.isJsonObject() ? Data.str(intention.getAsJsonObject(), "groundedMeaning") : null;
		return meaning == null || meaning.trim().isEmpty() ? "DEFAULT" : meaning.trim();
	}

	/** {solutions: [...]} for the question (EVASolutionsResponse). */
	static JsonObject solutions(Call c, String asked) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		List<Integer> hits = new ArrayList<Integer>();
		String question = asked.toLowerCase(Locale.US);
		for (JsonElement each : c.data().list("evaSolutions")) {
			JsonObject solution = each.getAsJsonObject();
			int count = 0;
			if ("DEFAULT".equals(asked)) {
				count = "true".equals(Data.str(solution, "isDefault")) ? 1 : 0;
			} else if (solution.has("keywords")) {
				for (JsonElement keyword : solution.getAsJsonArray("keywords")) {
					count += question.contains(keyword.getAsString().toLowerCase(Locale.US)) ? 1 : 0;
				}
			}
			if (count > 0) {
				int at = 0;
				while (at < hits.size() && hits.get(at) >= count) {
					at++;
				}
				found.add(at, solution);
				hits.add(at, count);
			}
		}
		JsonArray list = new JsonArray();
		for (JsonObject solution : found) {
			JsonObject shown = copy(solution, SOLUTION);
			if ("accounts".equals(Data.str(solution, "enrich")) && c.session().isLoggedOn()) {
				enrichWithAccounts(c, shown);
			}
			list.add(shown);
		}
		JsonObject answer = new JsonObject();
		answer.add("solutions", list);
		return answer;
	}

	/**
	 * A solution that leads to one account (data "enrich": "accounts") offers the logged-on member's accounts: each option
	 * opens the solution's deep dive with that account as its context (EnrichmentResponse: actionDict.parms.options).
	 */
	private static void enrichWithAccounts(Call c, JsonObject solution) {
		String target = Data.str(solution, "deepDiveKey");
		JsonArray options = new JsonArray();
		for (JsonObject account : c.mine("accounts")) {
			String name = Data.str(account, account.has("nickname") ? "nickname" : "name");
			JsonObject parms = new JsonObject();
			parms.addProperty("cavType", CorpOperations.cavType(account));
			parms.addProperty("acctNickName", name);
			parms.addProperty("acctDefaultName", Data.str(account, "name"));
			parms.addProperty("acctNumber", CorpOperations.masked(Data.str(account, "number")));
			parms.addProperty("currBalance", CorpOperations.money(Data.str(account, "balance")));
			JsonObject additional = new JsonObject();
			additional.addProperty("acctType", Data.str(account, "type"));
			additional.addProperty("encryptedKey", Data.str(account, "accountId"));
			parms.add("additionalData", additional);
			JsonObject action = new JsonObject();
			action.addProperty("tgtalias", target);
			action.add("parms", parms);
			JsonObject option = new JsonObject();
			option.addProperty("mn1", name);
			option.addProperty("mn2", CorpOperations.masked(Data.str(account, "number")));
			option.addProperty("dtl1", CorpOperations.money(Data.str(account, "balance")));
			option.add("action", action);
			options.add(option);
		}
		if (options.size() == 0) {
			return;
		}
		JsonObject prompts = new JsonObject();
		JsonArray text = new JsonArray();
		text.add("Which account?");
		prompts.add("text", text);
		prompts.add("tts", text);
		JsonObject parms = new JsonObject();
		parms.add("prompts", prompts);
		parms.add("options", options);
		JsonObject actionDict = new JsonObject();
		actionDict.addProperty("tgtalias", target);
		actionDict.add("parms", parms);
		JsonObject enrichment = new JsonObject();
		enrichment.add("actionDict", actionDict);
		enrichment.add("prompts", prompts);
		solution.addProperty("enrichmentRuleID", "accounts");
		solution.add("usaaEnrichmentResponse", enrichment);
	}

	/**
	 * enrichContext v1: the task the assistant's slots (recog.slots) lead to for the active agency; a bill payment to the
	 * member's payee named in PB_PAYEE opens that bill's payment (actionDict BillPayDetails, its parms the payee's bill,
	 * the amount and date said, else the minimum due (in the recogniser's {amount=...} form) and the first day a payment
	 * can arrive); a transfer from or to the member's accounts named in TF_FROM_ACCOUNT, TF_TO_ACCOUNT opens the transfer
	 * (actionDict TransferFunds, its parms the keys the transfer accounts carry and the amount and date said).
	 */
	private Reply enrichContext(Call c) {
		JsonElement recog = c.params().get("recog");
		JsonObject slots = recog != null && recog.isJsonObject() && recog.getAsJsonObject().has("slots")
				? recog.getAsJsonObject().getAsJsonObject("slots") : new JsonObject();
		if ("TransferFundsAgency".equals(c.param("active_agency"))) {
			return transfer(c, slots);
		}
		JsonObject payee = "PayBillAgency".equals(c.param("active_agency")) ? c.mine("payees", "payeeId", slot(slots, "PB_PAYEE")) : null;
		if (payee == null) {
			return Reply.fail(1, "Sorry, I could not tell which bill you meant. Try asking another way.", null);
		}
		JsonObject parms = new JsonObject();
		parms.addProperty("payeeKey", Data.str(payee, "payeeId"));
		parms.addProperty("billName", Data.str(payee, "name"));
		parms.addProperty("acctNum", CorpOperations.masked(Data.str(payee, "accountNumber")));
		parms.addProperty("minAmountDue", CorpOperations.money(Data.str(payee, "minDue")));
		parms.addProperty("statementBalance", CorpOperations.money(Data.str(payee, "balance")));
		parms.addProperty("amount", slot(slots, "PB_AMOUNT") != null ? slot(slots, "PB_AMOUNT") : "{amount=" + Data.str(payee, "minDue") + "}");
		parms.addProperty("date", slot(slots, "PB_DATE") != null ? slot(slots, "PB_DATE") : TransferOperations.firstPaymentDay());
		return open("BillPayDetails", parms);
	}

	private static Reply transfer(Call c, JsonObject slots) {
		JsonObject from = c.mine("accounts", "accountId", slot(slots, "TF_FROM_ACCOUNT"));
		JsonObject to = c.mine("accounts", "accountId", slot(slots, "TF_TO_ACCOUNT"));
		if (from == null && to == null) {
			return Reply.fail(1, "Sorry, I could not tell which accounts you meant. Try asking another way.", null);
		}
		JsonObject parms = new JsonObject();
		parms.addProperty("fromAccountKey", from != null ? TransferOperations.key(from) : null);
		parms.addProperty("toAccountKey", to != null ? TransferOperations.key(to) : null);
		parms.addProperty("amount", slot(slots, "TF_AMOUNT"));
		parms.addProperty("date", slot(slots, "TF_DATE"));
		return open("TransferFunds", parms);
	}

	/** The answer that opens the screen of that deep-dive alias with the parms. */
	private static Reply open(String tgtalias, JsonObject parms) {
		JsonObject actionDict = new JsonObject();
		actionDict.addProperty("tgtalias", tgtalias);
		actionDict.add("parms", parms);
		JsonObject answer = new JsonObject();
		answer.add("actionDict", actionDict);
		return Reply.ok(answer);
	}

	private static String slot(JsonObject slots, String name) {
		JsonElement slot = slots.get(name);
		return slot != null && slot.isJsonObject() ? Data.str(slot.getAsJsonObject(), "groundedMeaning") : null;
	}

	/** findSecuredAnswer v1: the member's answer to the question key (Qkey), e.g. MemberNumber (USAANumberResponseDO). */
	private Reply findSecuredAnswer(Call c) {
		String key = c.param("Qkey");
		for (JsonObject answer : c.mine("securedAnswers")) {
			if (key != null && key.equals(Data.str(answer, "Qkey"))) {
				JsonObject reply = new JsonObject();
				reply.addProperty("ans", Data.str(answer, "ans"));
				return Reply.ok(reply);
			}
		}
		return Reply.fail(1, "There is no answer for " + key + ".", null);
	}

	/**
	 * generateGrammars v1: one grammar a kind of name the member may say (the member's account names, payee names, the
	 * accounts a transfer is from and to), each at a URL of this server (DynamicGrammarDO).
	 */
	private Reply generateGrammars(Call c) {
		JsonArray details = new JsonArray();
		String[][] kinds = { { "accounts", "NAV_ACCOUNT" }, { "payees", "PB_PAYEE" }, { "accounts", "TF_FROM_ACCOUNT" },
				{ "accounts", "TF_TO_ACCOUNT" } };
		for (String[] kind : kinds) {
			if (!c.mine(kind[0]).isEmpty()) {
				JsonObject grammar = new JsonObject();
				grammar.addProperty("agent", "IntentionAgent");
				grammar.addProperty("slot", kind[1]);
				grammar.addProperty("url", c.base() + "/inet/ent_mobile_voice/DynamicGrammarService/grammar?slot=" + kind[1]);
				details.add(grammar);
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("details", details);
		return Reply.ok(answer);
	}

	/**
	 * A grammar of generateGrammars: an SRGS one-of the logged-on member's account or payee names; a transfer's account
	 * comes with the word that binds it in a sentence ("from <name>", "to <name>").
	 */
	private Reply grammar(Call c) {
		String slot = c.query.get("slot");
		String list = "PB_PAYEE".equals(slot) ? "payees" : "accounts";
		String bound = "TF_FROM_ACCOUNT".equals(slot) ? "from " : "TF_TO_ACCOUNT".equals(slot) ? "to " : "";
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?>\n<grammar xmlns=\"http://www.w3.org/2001/06/grammar\" root=\"")
				.append(slot).append("\">\n<rule id=\"").append(slot).append("\"><one-of>\n");
		for (JsonObject item : c.mine(list)) {
			String name = Data.str(item, item.has("nickname") ? "nickname" : "name");
			xml.append("<item>").append(bound).append(name.replace("&", "&amp;").replace("<", "&lt;")).append("<tag>out=\"")
					.append(Data.str(item, "payees".equals(list) ? "payeeId" : "accountId")).append("\"</tag></item>\n");
		}
		return Reply.raw(200, "application/srgs+xml", xml.append("</one-of></rule>\n</grammar>\n").toString());
	}

	// ---- contact by phone

	/** getVOIPContext v1: what the call for the member's intent offers (VoipContext). */
	private Reply getVoipContext(Call c) {
		JsonObject intent = c.data().find("voipIntents", "intent", c.param("intent"));
		if (intent == null) {
			return Reply.fail(1, "There is no call option for " + c.param("intent") + ".", null);
		}
		return Reply.ok(copy(intent, VOIP_CONTEXT));
	}

	/**
	 * getWaitTime v1 (appId, pageId, contentId) or v2 (intent): the queue's status (agentStatusCode 1 open, 0 closed, 2 no
	 * agent free) and, while open, its wait: its seconds a call for each call waiting and the one asked about (WaitTimeDO).
	 */
	private Reply getWaitTime(Call c) {
		JsonObject queue = queue(c);
		if (queue == null) {
			return Reply.fail(1, "We could not find the line you asked for.", null);
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("agentStatusCode", Data.str(queue, "status"));
		answer.addProperty("waitTime", "1".equals(Data.str(queue, "status")) ? waitTime(c, queue) : 0);
		return Reply.ok(answer);
	}

	private static int waitTime(Call c, JsonObject queue) {
		int waiting = c.data().all("voipCalls", "queue", Data.str(queue, "queue")).size();
		return Integer.parseInt(Data.str(queue, "secondsPerCall")) * (waiting + 1);
	}

	/**
	 * getTranslationRoutingNumber v1/v2: puts the member's call in the queue with the number to call back and answers the
	 * number that connects it (RoutingNumberDO); a closed queue answers its status without a number.
	 */
	private Reply getTranslationRoutingNumber(Call c) {
		String callBack = c.param("callBackPhoneNumber", "");
		if (!callBack.matches("\\d{10}")) {
			return Reply.fail(1, "Enter a 10-digit number we can call you back at.", null);
		}
		JsonObject queue = queue(c);
		if (queue == null) {
			return Reply.fail(1, "We could not find the line you asked for.", null);
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("agentStatusCode", Data.str(queue, "status"));
		if ("1".equals(Data.str(queue, "status"))) {
			JsonObject call = new JsonObject();
			call.addProperty("callId", c.data().nextId("call"));
			call.addProperty("memberId", c.memberId());
			call.addProperty("queue", Data.str(queue, "queue"));
			call.addProperty("callBackPhoneNumber", callBack);
			call.addProperty("routeNumber", Data.str(queue, "routeNumber")
					+ String.format("%04d", c.data().list("voipCalls").size() + 1));
			c.data().add("voipCalls", call);
			answer.addProperty("translationRouteNumber", Data.str(call, "routeNumber"));
		}
		return Reply.ok(answer);
	}

	/** The queue of the call intent (v2) or of the page (v1). */
	private static JsonObject queue(Call c) {
		String name = null;
		if (c.param("intent") != null) {
			JsonObject intent = c.data().find("voipIntents", "intent", c.param("intent"));
			name = intent == null ? null : Data.str(intent, "queue");
		} else if (c.param("pageId") != null) {
			JsonObject byPage = c.data().find("voipQueues", "pageId", c.param("pageId"));
			name = byPage == null ? null : Data.str(byPage, "queue");
		}
		return c.data().find("voipQueues", "queue", name);
	}

	// ---- settings, push, content

	/** updateNickname v1: the nickname of the member's device that asks (its device identifier, unifiedMessage.originHost). */
	private Reply updateNickname(Call c) {
		String nickname = c.param("nickname", "").trim();
		if (nickname.isEmpty()) {
			return Reply.fail(1, "Enter a nickname for this device.", null);
		}
		JsonElement unified = c.request.get("unifiedMessage");
		String device = unified != null && unified.isJsonObject() ? Data.str(unified.getAsJsonObject(), "originHost") : null;
		JsonObject entry = c.mine("deviceNicknames", "device", device);
		if (entry == null) {
			entry = c.data().add("deviceNicknames", new JsonObject());
			entry.addProperty("memberId", c.memberId());
			entry.addProperty("device", device);
		}
		entry.addProperty("nickname", nickname);
		JsonObject answer = new JsonObject();
		answer.addProperty("nickname", nickname);
		answer.addProperty("nicknameUpdated", true);
		return Reply.ok(answer);
	}

	/** retrieve v1: where the member's push message leads (PushContextVO: targetAliasName, parms). */
	private Reply retrievePushContext(Call c) {
		JsonObject message = c.mine("pushMessages", "pushMessageId", c.param("pushMessageId"));
		if (message == null) {
			return Reply.fail(1, "This notification is no longer available.", null);
		}
		return Reply.ok(copy(message, new String[] { "targetAliasName", "parms" }));
	}

	/** getWCMContent v1: the HTML of the content object of that key (String). */
	private Reply getWcmContent(Call c) {
		JsonObject content = c.data().find("wcmContent", "key", c.param("key"));
		if (content == null) {
			return Reply.fail(1, "There is no content for " + c.param("key") + ".", null);
		}
		return Reply.ok(Data.str(content, "html"));
	}

	/** A document of the data's documents list: a one-page PDF that shows its title. */
	private Reply document(Call c) {
		JsonObject document = c.data().find("documents", "path", c.path);
		if (document == null) {
			return Reply.raw(404, "text/plain", "Not found: " + c.path);
		}
		return pdf(Data.str(document, "title"));
	}

	/** A one-page PDF that shows the lines one under another (documents, auto ID cards). */
	static Reply pdf(String... lines) {
		StringBuilder text = new StringBuilder("BT /F1 18 Tf 72 720 Td 24 TL");
		for (String line : lines) {
			text.append(" (").append(line.replaceAll("[()\\\\]", "")).append(") Tj T*");
		}
		text.append(" ET");
		String[] objects = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>" };
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		List<Integer> offsets = new ArrayList<Integer>();
		for (int i = 0; i < objects.length; i++) {
			offsets.add(pdf.length());
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int xref = pdf.length();
		pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
		for (int offset : offsets) {
			pdf.append(String.format("%010d 00000 n \n", offset));
		}
		pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		return Reply.raw(200, "application/pdf", pdf.toString());
	}

	private static JsonObject copy(JsonObject from, String[] fields) {
		JsonObject to = new JsonObject();
		for (String field : Arrays.asList(fields)) {
			if (from.has(field)) {
				to.add(field, from.get(field));
			}
		}
		return to;
	}
}
