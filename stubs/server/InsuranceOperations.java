// Part of the stand-in for the company's servers: insurance policies, auto ID cards, claims, claim conversations, photo uploads, repair shops and the photo-estimating service.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Policies ("insurancePolicies": the rows My Accounts lists, with their vehicles, coverages and discounts), claims
 * ("claims") with their conversation ("claimPosts"), repair shops ("appraisalShops"), and the photo-estimating
 * service that the photo inspection talks to over https at {server}/snapsheet (its base URL is the client
 * configuration pc/claims/photoest snapsheet_service_url).
 */
final class InsuranceOperations implements Server.Area {

	static final String POSTS = "WrPrtyInrcService";

	@Override
	public void register(Server s) {
		Set<String> policyOperations = new HashSet<String>();
		for (JsonElement each : s.data().list("insurancePolicies")) {
			String url = Data.str(each.getAsJsonObject(), "url");
			policyOperations.add(url.substring(url.lastIndexOf('/') + 1) + "#" + Data.str(each.getAsJsonObject(), "svcname"));
		}
		for (String operation : policyOperations) {
			s.member(operation.split("#")[0], operation.split("#")[1], this::policyDetails);
		}
		s.member(POSTS, "GetPosts", this::getPosts);
		s.member(POSTS, "GetChildPosts", this::getChildPosts);
		s.member(POSTS, "CreatePost", this::createPost);
		s.member(POSTS, "GetThumbnailImages", this::getThumbnailImages);
		s.member(POSTS, "ProvideUnsolicitedFeedback", this::provideFeedback);
		s.member(POSTS, "ProvideSolicitedFeedback", this::provideFeedback);
		s.member("MultipartAdapter", "GetMultipart", this::uploadPhotos);
		s.member("ClaimsPhotoInspectionService", "authenticateMember", this::authenticateMember);
		s.member("ClaimsPhotoInspectionWorkItemUpdateService", "startWorkItem", this::startWorkItem);
		s.member("PcClaimsAppraisalLocator", "GetProviderLocations", c -> shops(c, "DRP"));
		s.member("PcClaimsAppraisalAUSOCLocator", "GetProviderLocations", c -> shops(c, "AUSOC"));
		s.path("/inet/pc_claims_ext/PcClaimsHomeMobile", this::claimsPage);
		s.path("/inet/gas_pc_pas/MbAutoIdCardsServlet", this::autoIdCards);
		s.path("/snapsheet/", this::photoEstimating);
	}

	// ---- Policy details (InsuranceDetails)

	/**
	 * The member's policy of that policyNumber: its summary (total premium = coverage premiums less discounts), vehicles
	 * and drivers, coverages and deductibles, discounts and tasks. Property policies are asked with version 2.
	 */
	private Reply policyDetails(Call c) {
		JsonObject policy = null;
		for (JsonObject each : c.mine("insurancePolicies")) {
			if (c.param("policyNumber", "").equals(Data.str(each.getAsJsonObject("parms"), "policyNumber"))) {
				policy = each;
			}
		}
		if (policy == null) {
			// the details screen shows the message of a failed answer that carries an InsuranceDetails
			Reply refused = Reply.fail(1, "We can't find this policy. Please try again later.", null);
			refused.envelope().add("responseObject", new JsonObject());
			return refused;
		}
		boolean property = !"AUTO".equals(Data.str(policy, "type"));
		if (!(property ? "2" : "1").equals(c.version())) {
			return Reply.fail(1, "This policy's details are not available in this version.", null);
		}
		JsonArray vehicles = policy.has("vehicles") ? policy.getAsJsonArray("vehicles") : new JsonArray();
		List<JsonObject> coverageGroups = new ArrayList<JsonObject>();
		if (property) {
			JsonObject home = new JsonObject();
			home.addProperty("name", Data.str(policy, "street"));
			home.add("coverages", policy.get("coverages"));
			coverageGroups.add(home);
		} else {
			for (JsonElement vehicle : vehicles) {
				coverageGroups.add(vehicle.getAsJsonObject());
			}
		}
		BigDecimal premium = BigDecimal.ZERO;
		int coverageCount = 0;
		JsonArray coverages = new JsonArray();
		JsonArray deductibles = new JsonArray();
		for (JsonObject group : coverageGroups) {
			JsonArray rows = new JsonArray();
			JsonArray deductibleRows = new JsonArray();
			BigDecimal groupPremium = BigDecimal.ZERO;
			for (JsonElement each : group.getAsJsonArray("coverages")) {
				JsonObject coverage = each.getAsJsonObject();
				groupPremium = groupPremium.add(new BigDecimal(Data.str(coverage, "premium")));
				rows.add(row(Data.str(coverage, "name"), null, Data.str(coverage, "limit"), money(new BigDecimal(Data.str(coverage, "premium")))));
				if (coverage.has("deductible")) {
					deductibleRows.add(row(Data.str(coverage, "name"), null, Data.str(coverage, "deductible"), null));
				}
				coverageCount++;
			}
			premium = premium.add(groupPremium);
			JsonObject section = section(Data.str(group, "name"), rows);
			section.addProperty("totalPremium", money(groupPremium));
			coverages.add(section);
			if (deductibleRows.size() > 0) {
				deductibles.add(section(Data.str(group, "name"), deductibleRows));
			}
		}
		BigDecimal saved = BigDecimal.ZERO;
		JsonArray discountRows = new JsonArray();
		for (JsonElement each : policy.getAsJsonArray("discounts")) {
			BigDecimal amount = new BigDecimal(Data.str(each.getAsJsonObject(), "amount"));
			saved = saved.add(amount);
			discountRows.add(row(Data.str(each.getAsJsonObject(), "name"), null, "-" + money(amount), null));
		}
		JsonArray summaryRows = new JsonArray();
		JsonObject total = row("Total premium", null, money(premium.subtract(saved)), null);
		total.add("info_dtl1", glossaryKey("premium", "Premium"));
		summaryRows.add(total);
		summaryRows.add(row("Policy period", null, Data.str(policy, "effective") + " - " + Data.str(policy, "expires"), null));
		JsonObject details = new JsonObject();
		if (!property) {
			JsonArray vehicleRows = new JsonArray();
			for (JsonElement vehicle : vehicles) {
				vehicleRows.add(row(Data.str(vehicle.getAsJsonObject(), "name"), "VIN " + Data.str(vehicle.getAsJsonObject(), "vin"), null, null));
			}
			JsonArray driverRows = new JsonArray();
			for (JsonElement driver : policy.getAsJsonArray("drivers")) {
				driverRows.add(row(Data.str(driver.getAsJsonObject(), "name"), Data.str(driver.getAsJsonObject(), "relation"), null, null));
			}
			JsonArray drvvehs = new JsonArray();
			JsonObject vehicleSection = section("Vehicles", vehicleRows);
			vehicleSection.add("actions", policy.get("vehicleActions"));
			drvvehs.add(vehicleSection);
			drvvehs.add(section("Drivers", driverRows));
			details.add("drvvehs", drvvehs);
			summaryRows.add(navRow("Vehicles and drivers", count(vehicleRows.size(), "vehicle") + ", " + count(driverRows.size(), "driver"), "drvvehs"));
		}
		summaryRows.add(navRow("Coverages and deductibles", count(coverageCount, "coverage"), "coverages"));
		if (discountRows.size() > 0) {
			JsonArray savings = new JsonArray();
			JsonObject discounts = section("Discounts", discountRows);
			discounts.addProperty("totalPremium", "-" + money(saved));
			savings.add(discounts);
			details.add("savings", savings);
			summaryRows.add(navRow("Discounts", money(saved) + " saved", "savings"));
		}
		JsonObject summary = new JsonObject();
		summary.addProperty("policyNo", Data.str(policy.getAsJsonObject("parms"), "policyNumber"));
		summary.addProperty("issuedBy", Data.str(policy, "issuedBy"));
		summary.addProperty("coverage", Data.str(policy, "effective") + " - " + Data.str(policy, "expires"));
		if (policy.has("street")) {
			JsonObject address = new JsonObject();
			address.addProperty("street", Data.str(policy, "street"));
			address.addProperty("csz", Data.str(policy, "csz"));
			summary.add("addr", address);
		}
		JsonArray summarySections = new JsonArray();
		summarySections.add(section("Policy Summary", summaryRows));
		summary.add("data", summarySections);
		summary.add("tasks", policy.get("tasks"));
		details.add("summary", summary);
		details.add("coverages", coverages);
		details.add("deductibles", deductibles);
		JsonObject gloss = new JsonObject();
		for (JsonElement term : c.data().list("insuranceGlossary")) {
			gloss.addProperty(Data.str(term.getAsJsonObject(), "key"), Data.str(term.getAsJsonObject(), "definition"));
		}
		details.add("gloss", gloss);
		return Reply.ok(details);
	}

	/**
	 * The member's auto ID cards: for each auto policy its number, insurer, term, named insured and vehicles with their VINs;
	 * a PDF when deliveryOption=pdf (the policy screen's download), else a page (the web screens).
	 */
	private Reply autoIdCards(Call c) {
		List<String> lines = new ArrayList<String>();
		for (JsonObject policy : c.mine("insurancePolicies")) {
			if ("AUTO".equals(Data.str(policy, "type"))) {
				lines.add("Policy " + Data.str(policy.getAsJsonObject("parms"), "policyNumber"));
				lines.add(Data.str(policy, "issuedBy") + ", " + Data.str(policy, "effective") + " - " + Data.str(policy, "expires"));
				lines.add("Insured: " + Data.str(c.member(), "firstName") + " " + Data.str(c.member(), "lastName"));
				for (JsonElement vehicle : policy.getAsJsonArray("vehicles")) {
					lines.add(Data.str(vehicle.getAsJsonObject(), "name") + ", VIN " + Data.str(vehicle.getAsJsonObject(), "vin"));
				}
			}
		}
		if (lines.isEmpty()) {
			lines.add("You have no auto policy.");
		}
		return "pdf".equals(c.query.get("deliveryOption")) ? CommonOperations.pdf(lines.toArray(new String[0]))
				: Reply.html("Auto ID Cards", String.join("\n", lines));
	}

	private static JsonObject row(String dtl1, String dtl2, String mn1, String mn2) {
		JsonObject row = new JsonObject();
		row.addProperty("dtl1", dtl1);
		row.addProperty("dtl2", dtl2);
		row.addProperty("mn1", mn1);
		row.addProperty("mn2", mn2);
		return row;
	}

	private static JsonObject navRow(String dtl1, String mn1, String nav) {
		JsonObject row = row(dtl1, null, mn1, null);
		row.addProperty("nav", nav);
		return row;
	}

	private static JsonObject section(String hdr, JsonArray rows) {
		JsonObject section = new JsonObject();
		section.addProperty("hdr", hdr);
		section.add("rows", rows);
		return section;
	}

	private static JsonObject glossaryKey(String key, String title) {
		JsonObject info = new JsonObject();
		info.addProperty("key", key);
		info.addProperty("title", title);
		return info;
	}

	static String money(BigDecimal amount) {
		return String.format(Locale.US, "$%,.2f", amount);
	}

	private static String count(int n, String thing) {
		return n + " " + thing + (n == 1 ? "" : "s");
	}

	// ---- Claims page (web)

	/** The member's claims, each with the links its page offers: photos, conversation, inspection site. */
	private Reply claimsPage(Call c) throws Exception {
		StringBuilder page = new StringBuilder();
		for (JsonObject claim : c.mine("claims")) {
			page.append("Claim ").append(Data.str(claim, "lossNr")).append(" (").append(Data.str(claim, "lossDate")).append("): ")
					.append(Data.str(claim, "description")).append(", ").append(Data.str(claim, "status")).append('\n');
			if ("Open".equals(Data.str(claim, "status"))) {
				page.append("  Photos: ").append(photoLink(c, claim)).append('\n');
			}
			page.append("  Conversation: usaaapp://partyinteraction/thread?partyInteractionOwnerType=CLAIM&threadTS=")
					.append(Data.str(claim, "threadTS")).append("&caseKey=").append(Data.str(claim, "lossNr")).append("&caseKeyType=LOSS_NR\n");
			if (claim.has("inspectionSite")) {
				JsonObject site = claim.getAsJsonObject("inspectionSite");
				page.append("  Inspection site: /inet/pc_claims_ext/PcMILS?action=executeTask&target=Map&name=").append(enc(Data.str(site, "name")))
						.append("&address1=").append(enc(Data.str(site, "addr1"))).append("&city=").append(enc(Data.str(site, "city")))
						.append("&state=").append(Data.str(site, "state")).append("&zip=").append(Data.str(site, "zip")).append('\n');
			}
		}
		return Reply.html("Your Claims", page.length() == 0 ? "You have no claims." : page.toString());
	}

	/** The photo link of an open claim: to the photo inspection while it has one to do, else to the photo upload. */
	private static String photoLink(Call c, JsonObject claim) {
		String status = Data.str(claim, "photoInspectionStatus");
		return "/inet/pc_claims_ext/PcMILS?action=executeTask&target=" + ("NEW".equals(status) || "RESUME".equals(status) ? "PhotoInspection" : "Photo")
				+ "&" + String.join("&", uploadContext(c, claim));
	}

	/** The name=value pairs that the photo screens of a claim take (the conversation's UploadCtx too). */
	private static List<String> uploadContext(Call c, JsonObject claim) {
		List<String> pairs = new ArrayList<String>();
		pairs.add("lossNr=" + Data.str(claim, "lossNr"));
		pairs.add("primaryMemberNumber=" + c.memberId());
		pairs.add("lob=" + Data.str(claim, "lob"));
		if (claim.has("vin")) {
			pairs.add("lossVehVIN=" + Data.str(claim, "vin"));
		}
		pairs.add("photoInspectionStatus=" + Data.str(claim, "photoInspectionStatus"));
		if (claim.has("externalClaimId")) {
			pairs.add("externalClaimId=" + Data.str(claim, "externalClaimId"));
		}
		return pairs;
	}

	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	// ---- Claim conversation (WrPrtyInrcService)

	/** The member's claim of the request's thread (threadTS) or case (caseKey = loss number); null when it is not the member's. */
	private static JsonObject claimOf(Call c) {
		String thread = c.param("threadTS");
		if (thread != null && !"NO_THREAD".equals(thread)) {
			return c.mine("claims", "threadTS", thread);
		}
		return c.mine("claims", "lossNr", c.param("caseKey"));
	}

	private static List<JsonObject> parents(Call c, String thread) {
		List<JsonObject> parents = new ArrayList<JsonObject>();
		for (JsonObject post : c.data().all("claimPosts", "threadTS", thread)) {
			if (!post.has("parentPostTS")) {
				parents.add(post);
			}
		}
		parents.sort(Comparator.comparing((JsonObject p) -> Data.str(p, "postTS")).reversed());
		return parents;
	}

	private static List<JsonObject> children(Call c, String thread, String parentTS) {
		List<JsonObject> children = new ArrayList<JsonObject>();
		for (JsonObject post : c.data().all("claimPosts", "threadTS", thread)) {
			if (parentTS.equals(Data.str(post, "parentPostTS"))) {
				children.add(post);
			}
		}
		children.sort(Comparator.comparing((JsonObject p) -> Data.str(p, "postTS")));
		return children;
	}

	/** Whether a post's time stamp lies in the search direction from the start (Older, OlderOrEqual, Newer, NewerOrEqual). */
	private static boolean inDirection(String postTS, String start, String direction) {
		int order = postTS.compareTo(start);
		switch (direction == null ? "OlderOrEqual" : direction) {
			case "Older": return order < 0;
			case "Newer": return order > 0;
			case "NewerOrEqual": return order >= 0;
			default: return order <= 0;
		}
	}

	private static int number(String text, int defaultValue) {
		try {
			return Integer.parseInt(text);
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}

	/**
	 * GetPosts v1: up to maxParentPostCount parent posts of the thread from startParentPostTS (CURRENT_TIME and MOST_RECENT:
	 * the newest) in the search direction, newest first, each with its newest maxChildPostCount child posts and the time
	 * stamps of its older and newer neighbours; the context map gives the upload and feedback contexts of an open claim.
	 */
	private Reply getPosts(Call c) {
		JsonObject claim = claimOf(c);
		if (claim == null) {
			return Reply.fail(1, "We're unable to complete your request at this time. Please try again later.", null);
		}
		String thread = Data.str(claim, "threadTS");
		List<JsonObject> all = parents(c, thread);
		String start = c.param("startParentPostTS", "CURRENT_TIME");
		boolean fromNewest = "CURRENT_TIME".equals(start) || "MOST_RECENT".equals(start);
		String direction = c.param("searchDirection");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject post : all) {
			if (fromNewest || inDirection(Data.str(post, "postTS"), start, direction)) {
				found.add(post);
			}
		}
		int max = number(c.param("maxParentPostCount"), 5);
		if (direction != null && direction.startsWith("Newer") && !fromNewest) {
			found = found.subList(Math.max(0, found.size() - max), found.size());
		} else {
			found = found.subList(0, Math.min(max, found.size()));
		}
		JsonArray parents = new JsonArray();
		for (JsonObject post : found) {
			JsonObject parent = post(post);
			int index = all.indexOf(post);
			parent.addProperty("nextOlderPostTS", index + 1 < all.size() ? Data.str(all.get(index + 1), "postTS") : null);
			parent.addProperty("nextNewerPostTS", index > 0 ? Data.str(all.get(index - 1), "postTS") : null);
			List<JsonObject> children = children(c, thread, Data.str(post, "postTS"));
			if ("Y".equals(c.param("onlyIncludeNewChildPostsInd"))) {
				children.removeIf(child -> !"Y".equals(Data.str(child, "newInd")));
			}
			parent.addProperty("childCount", String.valueOf(children.size()));
			JsonArray childPosts = new JsonArray();
			int maxChildren = number(c.param("maxChildPostCount"), 2);
			for (JsonObject child : children.subList(Math.max(0, children.size() - maxChildren), children.size())) {
				childPosts.add(post(child));
			}
			parent.add("childPosts", childPosts);
			parents.add(parent);
		}
		JsonObject answer = new JsonObject();
		answer.add("parentPosts", parents);
		if (!"N".equals(c.param("returnContextMapInd"))) {
			answer.add("contextMap", contextMap(c, claim));
		}
		return Reply.ok(answer);
	}

	private static JsonObject post(JsonObject stored) {
		JsonObject post = stored.deepCopy();
		post.remove("threadTS");
		post.remove("parentPostTS");
		post.addProperty("threadTS", Data.str(stored, "threadTS"));
		return post;
	}

	private static JsonObject contextMap(Call c, JsonObject claim) {
		JsonObject map = new JsonObject();
		if ("Open".equals(Data.str(claim, "status"))) {
			JsonObject upload = new JsonObject();
			for (String pair : uploadContext(c, claim)) {
				upload.addProperty(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
			}
			map.add("UploadCtx", upload);
			JsonObject feedback = new JsonObject();
			feedback.addProperty("unsolicitedFeedbackEnabledInd", claim.has("feedback") ? "Y" : "N");
			map.add("feedbackCtx", feedback);
		}
		return map;
	}

	/** GetChildPosts v1: the child posts of a parent from startChildPostTS in the search direction, oldest first. */
	private Reply getChildPosts(Call c) {
		JsonObject claim = claimOf(c);
		if (claim == null) {
			return Reply.fail(1, "We're unable to complete your request at this time. Please try again later.", null);
		}
		List<JsonObject> children = children(c, Data.str(claim, "threadTS"), c.param("parentPostTS", ""));
		String start = c.param("startChildPostTS");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject child : children) {
			if (start == null || "CURRENT_TIME".equals(start) || inDirection(Data.str(child, "postTS"), start, c.param("searchDirection"))) {
				found.add(child);
			}
		}
		int max = number(c.param("maxChildPostCount"), 5);
		found = found.subList(Math.max(0, found.size() - max), found.size());
		JsonArray childPosts = new JsonArray();
		for (JsonObject child : found) {
			childPosts.add(post(child));
		}
		JsonObject answer = new JsonObject();
		answer.add("childPosts", childPosts);
		return Reply.ok(answer);
	}

	/** CreatePost v1: a reply to parentPostTS (CreateChildPostResponse) or a new conversation (CreateParentPostResponse), by the member. */
	private Reply createPost(Call c) {
		JsonObject claim = claimOf(c);
		String text = c.param("msgText");
		if (claim == null) {
			return Reply.fail(1, "We're unable to complete your request at this time. Please try again later.", null);
		}
		if (text == null || text.trim().isEmpty()) {
			return Reply.fail(1, "Content is required for a post.", null);
		}
		String parentTS = c.param("parentPostTS");
		if (parentTS != null && c.data().find("claimPosts", "postTS", parentTS) == null) {
			return Reply.fail(1, "The conversation you replied to no longer exists.", null);
		}
		JsonObject post = addPost(c, claim, parentTS, text);
		JsonObject answer = new JsonObject();
		answer.add(parentTS != null ? "childPost" : "parentPost", post(post));
		return Reply.ok(answer);
	}

	/** Adds a post by the member to the claim's thread, time-stamped now. */
	private static JsonObject addPost(Call c, JsonObject claim, String parentTS, String text) {
		JsonObject member = c.member();
		Date now = new Date();
		JsonObject post = new JsonObject();
		post.addProperty("threadTS", Data.str(claim, "threadTS"));
		if (parentTS != null) {
			post.addProperty("parentPostTS", parentTS);
		}
		String postTS = String.format(Locale.US, "%s%03d", new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss.SSS", Locale.US).format(now),
				Integer.parseInt(c.data().nextId("")) % 1000);
		post.addProperty("postTS", postTS);
		post.addProperty("creatorName", Data.str(member, "firstName") + " " + Data.str(member, "lastName"));
		post.addProperty("iconType", "MBR");
		post.addProperty("msgTxt", text);
		post.addProperty("dateTime", new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US).format(now));
		post.addProperty("newInd", "N");
		return c.data().add("claimPosts", post);
	}

	/** GetThumbnailImages v1: a small image for each attachment asked for (postImgKeys) that is the member's and has one. */
	private Reply getThumbnailImages(Call c) throws Exception {
		JsonObject claim = claimOf(c);
		JsonArray images = new JsonArray();
		JsonElement keys = c.params().get("postImgKeys");
		if (claim != null && keys != null && keys.isJsonArray()) {
			for (JsonElement key : keys.getAsJsonArray()) {
				JsonObject post = c.data().find("claimPosts", "postTS", Data.str(key.getAsJsonObject(), "postTS"));
				if (post == null || !Data.str(claim, "threadTS").equals(Data.str(post, "threadTS")) || !post.has("attachs")) {
					continue;
				}
				for (JsonElement seqNr : key.getAsJsonObject().getAsJsonArray("seqNrs")) {
					for (JsonElement attach : post.getAsJsonArray("attachs")) {
						if (seqNr.getAsString().equals(Data.str(attach.getAsJsonObject(), "seqNr"))) {
							JsonObject image = new JsonObject();
							image.addProperty("postTS", Data.str(post, "postTS"));
							image.addProperty("seqNr", seqNr.getAsString());
							image.addProperty("base64Img", thumbnail(Data.str(attach.getAsJsonObject(), "filename")));
							images.add(image);
						}
					}
				}
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("thumbnailImages", images);
		return Reply.ok(answer);
	}

	/** A 48x48 PNG in a colour taken from the file name, Base64. */
	private static String thumbnail(String name) throws Exception {
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		int colour = 0x1f5fa8 ^ (name.hashCode() & 0x3f3f3f);
		for (int x = 0; x < 48; x++) {
			for (int y = 0; y < 48; y++) {
				image.setRGB(x, y, colour);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return Base64.getEncoder().encodeToString(png.toByteArray());
	}

	/** ProvideUnsolicitedFeedback / ProvideSolicitedFeedback v1: keeps the member's rating and comment on the claim. */
	private Reply provideFeedback(Call c) {
		JsonObject claim = claimOf(c);
		if (claim == null && c.param("feedbackCreationTS") != null) {
			JsonObject asked = c.data().find("claimPosts", "postTS", c.param("feedbackCreationTS"));
			claim = asked == null ? null : c.mine("claims", "threadTS", Data.str(asked, "threadTS"));
		}
		if (claim == null || c.param("questionResponse") == null) {
			return Reply.fail(1, "We're unable to complete your request at this time. Please try again later.", null);
		}
		JsonObject feedback = new JsonObject();
		feedback.addProperty("memberId", c.memberId());
		feedback.addProperty("lossNr", Data.str(claim, "lossNr"));
		feedback.addProperty("questionResponse", c.param("questionResponse"));
		feedback.addProperty("responseMessageText", c.param("responseMessageText"));
		c.data().add("claimFeedback", feedback);
		String text = "Feedback: " + c.param("questionResponse") + (c.param("responseMessageText") != null ? " - " + c.param("responseMessageText") : "");
		JsonObject post = addPost(c, claim, c.param("feedbackCreationTS"), text);
		JsonObject answer = new JsonObject();
		answer.add(c.param("feedbackCreationTS") != null ? "childPost" : "parentPost", post(post));
		return Reply.ok(answer);
	}

	// ---- Accident photos (MultipartAdapter GetMultipart)

	/**
	 * GetMultipart v1: keeps the uploaded files (file1.jpg ... parts) with their captions; for a claim (lossNr) the upload
	 * is posted to its conversation. Files that are no JPEG are refused.
	 */
	private Reply uploadPhotos(Call c) {
		if (c.parts.isEmpty()) {
			return Reply.fail(1, "No files were attached.", null);
		}
		JsonObject upload = new JsonObject();
		upload.addProperty("txnId", c.data().nextId("up"));
		upload.addProperty("memberId", c.memberId());
		upload.add("params", c.params());
		JsonArray files = new JsonArray();
		for (java.util.Map.Entry<String, byte[]> part : c.parts.entrySet()) {
			byte[] bytes = part.getValue();
			if (bytes.length < 3 || (bytes[0] & 0xff) != 0xff || (bytes[1] & 0xff) != 0xd8) {
				return Reply.fail(1, part.getKey() + " is not a JPEG image.", null);
			}
			JsonObject file = new JsonObject();
			file.addProperty("name", part.getKey());
			file.addProperty("size", bytes.length);
			String caption = c.param("caption" + part.getKey().replaceAll("\\D", ""));
			file.addProperty("caption", caption);
			files.add(file);
		}
		upload.add("files", files);
		JsonObject answer = new JsonObject();
		answer.addProperty("txnId", Data.str(upload, "txnId"));
		answer.addProperty("result", "SUCCESS");
		answer.addProperty("returnCode", "0");
		JsonObject claim = c.param("lossNr") == null ? null : c.mine("claims", "lossNr", c.param("lossNr"));
		if (claim != null) {
			JsonObject post = addPost(c, claim, null, count(files.size(), "photo") + " submitted for claim " + Data.str(claim, "lossNr") + ".");
			answer.addProperty("prtyInrcCreationThreadId", Data.str(claim, "threadTS"));
			answer.addProperty("prtyInrcCreationPostId", Data.str(post, "postTS"));
		}
		answer.addProperty("message", "Thank you. We received " + count(files.size(), "photo")
				+ (claim != null ? " for claim " + Data.str(claim, "lossNr") : "") + ".");
		c.data().add("uploads", upload);
		return Reply.ok(answer);
	}

	// ---- Photo inspection (ASI services and the photo-estimating service)

	/** authenticateMember v1 (SnapSheetToken): a token for the member's claim of that loss number. */
	private Reply authenticateMember(Call c) {
		JsonObject claim = c.mine("claims", "lossNr", c.param("lossNr"));
		if (claim == null) {
			return Reply.fail(1, "We can't find this claim.", null);
		}
		JsonObject token = new JsonObject();
		token.addProperty("authentication_token", Long.toHexString(Double.doubleToLongBits(Math.random())) + c.data().nextId("t"));
		token.addProperty("key", "key-" + Data.str(claim, "lossNr"));
		token.addProperty("SECRET", Long.toHexString(Double.doubleToLongBits(Math.random())));
		JsonObject stored = token.deepCopy();
		stored.addProperty("lossNr", Data.str(claim, "lossNr"));
		stored.addProperty("memberId", c.memberId());
		c.data().add("photoTokens", stored);
		return Reply.ok(token);
	}

	/** startWorkItem v1: once every photo of the estimating claim has arrived, the claim's photo inspection is in work. */
	private Reply startWorkItem(Call c) {
		JsonObject claim = c.mine("claims", "lossNr", c.param("lossNr"));
		JsonObject estimate = c.data().find("photoClaims", "id", c.param("externalClaimId"));
		if (claim == null || estimate == null || !Data.str(claim, "lossNr").equals(Data.str(estimate, "lossNr"))) {
			return Reply.fail(1, "We can't find this claim.", null);
		}
		claim.addProperty("photoInspectionStatus", "IN_WORK");
		claim.addProperty("externalClaimId", Data.str(estimate, "id"));
		return Reply.ok(new JsonObject());
	}

	/**
	 * The photo-estimating service: every call is signed (HMAC-SHA1, with the token's key, of method, content type,
	 * DATE, path, query and secret). GET /api/v2/vin/{vin} decodes a known VIN (an insured vehicle, or a model's VIN
	 * prefix); GET /api/v2/providers/USAA; POST /api/v2/claims opens an estimating claim, GET lists the token's ones;
	 * POST /api/v2/claims/{id}/photos announces a photo; PUT /api/v2/photos/{id} takes its fragments (X-Fragment-Number
	 * of X-Fragment-Total, Content-MD5), 202 when the photo is complete.
	 */
	private Reply photoEstimating(Call c) throws Exception {
		String path = c.path.substring("/snapsheet".length());
		JsonObject token = c.data().find("photoTokens", "authentication_token", c.headers.get("access_token"));
		if (token == null || !signed(c, token)) {
			return Reply.raw(403, "application/json", "{\"error\":\"not authorized\"}");
		}
		if (path.startsWith("/api/v2/vin/")) {
			String vin = path.substring("/api/v2/vin/".length());
			for (JsonElement policy : c.data().list("insurancePolicies")) {
				JsonArray insured = policy.getAsJsonObject().has("vehicles") ? policy.getAsJsonObject().getAsJsonArray("vehicles") : new JsonArray();
				for (JsonElement each : insured) {
					if (vin.equals(Data.str(each.getAsJsonObject(), "vin"))) {
						// "2019 Ardent Sparrow": year, make, model
						String[] name = Data.str(each.getAsJsonObject(), "name").split(" ", 3);
						JsonObject vehicle = new JsonObject();
						vehicle.addProperty("vin", vin);
						vehicle.addProperty("year", name[0]);
						vehicle.addProperty("make", name[1]);
						vehicle.addProperty("model", name[2]);
						return json(200, "vehicle", vehicle);
					}
				}
			}
			for (JsonElement each : c.data().list("newVehicles")) {
				if (vin.startsWith(Data.str(each.getAsJsonObject(), "vinPrefix"))) {
					JsonObject vehicle = new JsonObject();
					vehicle.addProperty("vin", vin);
					vehicle.addProperty("make", Data.str(each.getAsJsonObject(), "make"));
					vehicle.addProperty("model", Data.str(each.getAsJsonObject(), "model"));
					vehicle.addProperty("trim", Data.str(each.getAsJsonObject(), "trim"));
					vehicle.addProperty("year", Data.str(each.getAsJsonObject(), "year"));
					return json(200, "vehicle", vehicle);
				}
			}
			return Reply.raw(404, "application/json", "{\"error\":\"unknown VIN\"}");
		}
		if (path.startsWith("/api/v2/providers/")) {
			JsonObject provider = c.data().find("estimateProviders", "name", path.substring("/api/v2/providers/".length()));
			return provider != null ? json(200, "provider", provider) : Reply.raw(404, "application/json", "{\"error\":\"unknown provider\"}");
		}
		if (path.equals("/api/v2/claims") && "POST".equals(c.method)) {
			JsonObject claim = c.request.getAsJsonObject("claim");
			JsonObject estimate = new JsonObject();
			estimate.addProperty("id", c.data().nextId("ss"));
			estimate.addProperty("lossNr", Data.str(token, "lossNr"));
			estimate.addProperty("provider_id", Data.str(claim, "provider_id"));
			estimate.add("vehicle_attributes", claim.get("vehicle_attributes"));
			c.data().add("photoClaims", estimate);
			return json(200, "claim", estimate);
		}
		if (path.equals("/api/v2/claims")) {
			JsonArray list = new JsonArray();
			for (JsonObject estimate : c.data().all("photoClaims", "lossNr", Data.str(token, "lossNr"))) {
				JsonObject entry = new JsonObject();
				entry.add("claim", estimate);
				list.add(entry);
			}
			return Reply.raw(200, "application/json", list.toString());
		}
		if (path.matches("/api/v2/claims/[^/]+/photos") && "POST".equals(c.method)) {
			JsonObject estimate = c.data().find("photoClaims", "id", path.split("/")[4]);
			if (estimate == null || !Data.str(token, "lossNr").equals(Data.str(estimate, "lossNr"))) {
				return Reply.raw(404, "application/json", "{\"error\":\"unknown claim\"}");
			}
			JsonObject photo = new JsonObject();
			photo.addProperty("id", c.data().nextId("").replaceAll("\\D", ""));
			photo.addProperty("claimId", Data.str(estimate, "id"));
			photo.add("fragments", new JsonObject());
			c.data().add("photos", photo);
			JsonObject answer = new JsonObject();
			answer.addProperty("id", Data.str(photo, "id"));
			return json(200, "photo", answer);
		}
		if (path.startsWith("/api/v2/photos/") && "PUT".equals(c.method)) {
			JsonObject photo = c.data().find("photos", "id", path.substring("/api/v2/photos/".length()));
			if (photo == null) {
				return Reply.raw(404, "application/json", "{\"error\":\"unknown photo\"}");
			}
			String md5 = String.format("%032x", new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(c.body)));
			if (!md5.equalsIgnoreCase(c.headers.get("content-md5"))) {
				return Reply.raw(400, "application/json", "{\"error\":\"checksum mismatch\"}");
			}
			int total = Integer.parseInt(c.headers.get("x-fragment-total"));
			photo.getAsJsonObject("fragments").addProperty(c.headers.get("x-fragment-number"), c.body.length);
			photo.addProperty("total", total);
			boolean complete = photo.getAsJsonObject("fragments").size() == total;
			photo.addProperty("complete", complete);
			return Reply.raw(complete ? 202 : 200, "application/json", "{}");
		}
		return Reply.raw(404, "application/json", "{\"error\":\"not found\"}");
	}

	private static Reply json(int status, String name, JsonObject value) {
		JsonObject answer = new JsonObject();
		answer.add(name, value);
		return Reply.raw(status, "application/json", answer.toString());
	}

	private static boolean signed(Call c, JsonObject token) throws Exception {
		String query = c.query.isEmpty() ? null : "?" + rawQuery(c);
		StringBuilder message = new StringBuilder().append(c.method).append(c.headers.get("content-type")).append(c.headers.get("date")).append(c.path);
		if (query != null) {
			message.append(query);
		}
		message.append(Data.str(token, "SECRET"));
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(Data.str(token, "key").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		String expected = Base64.getEncoder().encodeToString(mac.doFinal(message.toString().getBytes(StandardCharsets.UTF_8)));
		return expected.equals(c.headers.get("x-ssm-signature"));
	}

	private static String rawQuery(Call c) {
		List<String> pairs = new ArrayList<String>();
		for (java.util.Map.Entry<String, String> each : c.query.entrySet()) {
			pairs.add(each.getKey() + "=" + each.getValue());
		}
		return String.join("&", pairs);
	}

	// ---- Repair and appraisal shops (GetProviderLocations: MapUtilSearchResponse)

	/**
	 * GetProviderLocations v1: the shops of the program nearest the searched point (searchType LatLong: latitude/longitude;
	 * Address: the postal code's centre), within radius miles when given, nearest first, at most maxResults.
	 */
	private Reply shops(Call c, String program) {
		double latitude;
		double longitude;
		if ("Address".equals(c.param("searchType"))) {
			JsonObject postal = c.data().find("postalCodes", "postal", c.param("zip"));
			if (postal == null) {
				return Reply.fail(5000, "We can't find that address.", null);
			}
			latitude = postal.get("latitude").getAsDouble();
			longitude = postal.get("longitude").getAsDouble();
		} else {
			latitude = Double.parseDouble(c.param("latitude", "NaN"));
			longitude = Double.parseDouble(c.param("longitude", "NaN"));
			if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
				return Reply.fail(4000, "We can't find your current location.", null);
			}
		}
		double radius = Double.parseDouble(c.param("radius", "50"));
		List<JsonObject> near = new ArrayList<JsonObject>();
		for (JsonObject shop : c.data().all("appraisalShops", "program", program)) {
			double miles = miles(latitude, longitude, shop.get("lat").getAsDouble(), shop.get("lon").getAsDouble());
			if (miles <= radius) {
				JsonObject result = new JsonObject();
				for (String field : new String[] { "name", "addr1", "city", "state", "zip", "phone" }) {
					result.addProperty(field, Data.str(shop, field));
				}
				result.addProperty("ctry", "US");
				result.addProperty("lat", shop.get("lat").getAsDouble());
				result.addProperty("lon", shop.get("lon").getAsDouble());
				result.addProperty("dist", String.format(Locale.US, "%.1f", miles));
				result.addProperty("mtrc", "mi");
				result.addProperty("ext", Data.str(shop, "shopId"));
				JsonObject info = new JsonObject();
				info.addProperty("ArrangementType", program);
				info.addProperty("DomesticInd", "Y");
				result.add("addInfo", info);
				near.add(result);
			}
		}
		if (near.isEmpty()) {
			return Reply.fail(100, "There are no approved shops near this location.", null);
		}
		near.sort(Comparator.comparingDouble(r -> r.get("dist").getAsDouble()));
		int max = number(c.param("maxResults"), 10);
		JsonObject searched = new JsonObject();
		searched.addProperty("lat", latitude);
		searched.addProperty("lon", longitude);
		JsonObject answer = new JsonObject();
		answer.add("searchLocation", searched);
		answer.add("locationResults", Call.array(near.subList(0, Math.min(max, near.size()))));
		return Reply.ok(answer);
	}

	static double miles(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
