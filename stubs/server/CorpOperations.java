// Part of the stand-in for the company's servers: My Accounts, bulletins, inbox counts, money manager opt-in, documents, offers,
// personal profile, social media, the wallet and the accounts widget.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class CorpOperations implements Server.Area {

	/** Group names the member may add (the ones not in use yet are offered). */
	static final List<String> GROUP_NAMES = Arrays.asList("Banking", "Savings", "Credit Cards", "Loans", "Investments",
			"Insurance", "Retirement", "Family", "Business");

	@Override
	public void register(Server s) {
		s.member("CAVAccountsAdapter", "getCAVAccounts", this::getCAVAccounts);
		s.member("CustomizeAccountsAdapter", "getCustomizableAccounts", this::getCustomizableAccounts);
		s.member("CustomizeAccountsAdapter", "getHiddenAccounts", this::getHiddenAccounts);
		s.member("CustomizeAccountsAdapter", "customizeAccounts", this::customizeAccounts);
		s.open("MobileBulletinAdapterService", "getMobileBulletins", this::getMobileBulletins);
		s.open("BroadcastMessages", "GetUnreadBroadcastMessagesCount", this::unreadBroadcastMessages);
		s.member("BroadcastMessages", "unreadMsgCountForAllPriority", this::unreadMessageCenter);
		s.member("BroadcastMessages", "GetBadgeCounts", this::badgeCounts);
		s.path("/inet/ent_mobile_services/BroadcastMessages", this::specialNoticesPage);
		s.member("WidgetCAVAccountsAdapter", "getWidgetCAVAccounts", this::getWidgetAccounts);
		s.member("WidgetRetrieveAccountPreferencesAdapter", "getMobileAccountPreferences", this::getWidgetPreferences);
		s.member("WidgetSaveAccountPreferencesAdapter", "saveMobileAccountPreferences", this::saveWidgetPreferences);
		s.member("PFMOptinRegisterUserAdapter", "registerMemberAtYodlee", this::registerMoneyManager);
		s.member("PFMOptinPollRefreshAdapter", "updateAccountsInfoToYodlee", this::refreshMoneyManager);
		s.member("MultipartAdapter", "GetDocumentsInfo", this::getDocumentsInfo);
		// MultipartAdapter GetMultipart (the documents' upload) is InsuranceOperations' upload, which takes the accident photos too
		s.member("MobileOffersService", "getMobileOffers", this::getMobileOffers);
		s.member("MobileOffersService", "postDispose", this::postDispose);
		s.member("MemberProfileLaunchAndAlertAdapter", "getLaunchesAndAlerts", this::getLaunchesAndAlerts);
		s.open("SocialMediaService", "getSocialFlags", this::getSocialFlags);
		s.member("SocialMediaService", "processFacebookData", c -> processSocialData(c, "facebook"));
		s.member("SocialMediaService", "processTwitterData", c -> processSocialData(c, "twitter"));
		s.member("SocialMediaService", "retrieveSocialData", this::retrieveSocialData);
		s.open("SocialAppsService", "isShareable", this::isShareable);
		s.open("SocialAppsService", "shareURL", this::shareURL);
		s.path("/social_apps/ShareableURLServlet", this::sharePage);
		s.member("MerchantOffersAdapter", "retrieveAcquisitionStatus", this::retrieveAcquisitionStatus);
		s.member("MerchantOffersAdapter", "searchMerchantOffers", c -> searchOffers(c, false));
		s.member("MerchantOffersAdapter", "retrieveFavouritedOffers", c -> searchOffers(c, true));
		s.member("MerchantOffersAdapter", "saveMerchantOffer", this::saveMerchantOffer);
		s.member("MerchantOffersAdapter", "retrieveMemberRebates", this::retrieveMemberRebates);
		s.member("WalletAdaptiveService", "retrieveAccountsWithCardsByType", this::retrieveCardsByType);
		s.member("WalletAdaptiveService", "retrieveAllCards", c -> Reply.ok(cardContainers(c, null)));
		s.member("WalletAdaptiveService", "updateCardsPreferences", this::updateCardsPreferences);
		s.member("MbAdapterFundsTransferService", "getP2PRecentPayees", this::getP2PRecentPayees);
		s.open("StoreLocatorService", "getServiceLocations", this::getServiceLocations);
	}

	// ---- My Accounts (CAV): the member's accounts in the member's groups

	/** The member's corp settings (PFM opt-in, ...), made on first use. */
	static JsonObject settings(Call c) {
		JsonObject settings = c.mine("corpSettings", "memberId", c.memberId());
		if (settings == null) {
			settings = c.data().add("corpSettings", new JsonObject());
			settings.addProperty("memberId", c.memberId());
		}
		return settings;
	}

	/**
	 * The member's groups in order; every account of the member that no group lists joins the default group
	 * (the first one, made when the member has none), so accounts opened elsewhere show up too.
	 */
	static List<JsonObject> groups(Call c) {
		List<JsonObject> groups = c.mine("cavGroups");
		if (groups.isEmpty()) {
			groups.add(newGroup(c, "Banking", true));
		}
		JsonObject defaultGroup = groups.get(0);
		for (JsonObject group : groups) {
			if (Auth.isTrue(group, "isDefaultGroup")) {
				defaultGroup = group;
			}
		}
		for (JsonObject account : c.mine("accounts")) {
			if (groupOf(groups, Data.str(account, "accountId")) == null) {
				defaultGroup.getAsJsonArray("accounts").add(Data.str(account, "accountId"));
			}
		}
		return groups;
	}

	private static JsonObject newGroup(Call c, String name, boolean isDefault) {
		JsonObject group = new JsonObject();
		group.addProperty("groupId", c.data().nextId("group"));
		group.addProperty("memberId", c.memberId());
		group.addProperty("hdr", name);
		group.addProperty("collapseGroup", "false");
		group.addProperty("isDefaultGroup", isDefault);
		group.add("accounts", new JsonArray());
		return c.data().add("cavGroups", group);
	}

	private static JsonObject groupOf(List<JsonObject> groups, String accountId) {
		for (JsonObject group : groups) {
			if (ids(group).contains(accountId)) {
				return group;
			}
		}
		return null;
	}

	private static List<String> ids(JsonObject group) {
		List<String> ids = new ArrayList<String>();
		for (JsonElement id : group.getAsJsonArray("accounts")) {
			ids.add(id.getAsString());
		}
		return ids;
	}

	/** The member's account of that id (null for ids that are gone). */
	private static JsonObject account(Call c, String accountId) {
		return c.mine("accounts", "accountId", accountId);
	}

	/** The member's item of the list of that id: a bank account, an insurance policy or a home whose value is followed. */
	private static JsonObject item(Call c, String id) {
		JsonObject item = account(c, id);
		if (item == null) {
			item = c.mine("insurancePolicies", "policyId", id);
		}
		return item != null ? item : c.mine("realEstateProperties", "propertyId", id);
	}

	/** CavAccounts ordinals by the data's account type: credit card 0, loan 1, deposit 2, CD 3, mortgage 4. */
	static int cavType(JsonObject account) {
		String type = String.valueOf(Data.str(account, "type"));
		switch (type) {
			case "credit": return 0;
			case "loan": case "auto loan": return 1;
			case "cd": return 3;
			case "mortgage": return 4;
			default: return 2;
		}
	}

	static String money(String amount) {
		BigDecimal value = new BigDecimal(amount == null ? "0" : amount);
		String text = "$" + new DecimalFormat("#,##0.00").format(value.abs());
		return value.signum() < 0 ? "-" + text : text;
	}

	/** The last four digits, masked as the account lists show them. */
	static String masked(String number) {
		return number == null ? "" : "*" + number.substring(Math.max(0, number.length() - 4));
	}

	/** One CAV row (MyAccountsGroupRow) of an account. */
	private static JsonObject row(JsonObject account, JsonObject group) {
		JsonObject row = new JsonObject();
		String id = Data.str(account, "accountId");
		row.addProperty("cavType", cavType(account));
		row.addProperty("acctID", id);
		row.addProperty("accountId", id);
		row.addProperty("accountRefNum", id);
		row.addProperty("hdrid", Data.str(group, "groupId"));
		row.addProperty("defnm", Data.str(account, "name"));
		row.addProperty("acctDefaultName", Data.str(account, "name"));
		row.addProperty("acctName", Data.str(account, "name"));
		if (Data.str(account, "nickname") != null) {
			row.addProperty("nicknm", Data.str(account, "nickname"));
			row.addProperty("acctNickName", Data.str(account, "nickname"));
		}
		row.addProperty("acctNumber", masked(Data.str(account, "number")));
		row.addProperty("num", masked(Data.str(account, "number")));
		row.addProperty("type", Data.str(account, "type"));
		boolean balanceHidden = Auth.isTrue(account, "acctBalanceHide");
		row.addProperty("acctBalanceHide", balanceHidden);
		row.addProperty("acctBalanceToggle", "true");
		row.addProperty("acctHide", Auth.isTrue(account, "acctHide"));
		row.addProperty("currBalance", balanceHidden ? "" : money(Data.str(account, "balance")));
		row.addProperty("bal", Double.parseDouble(Data.str(account, "balance") == null ? "0" : Data.str(account, "balance")));
		row.addProperty("allowAcctRename", true);
		row.addProperty("maxNameLength", "20");
		JsonObject additional = new JsonObject();
		additional.addProperty("acctType", Data.str(account, "type"));
		additional.addProperty("encryptedKey", id);
		row.add("additionalData", additional);
		return row;
	}

	/** The CAV row of an insurance policy: the row fields the policy keeps (its url and svcname name its details operation). */
	private static JsonObject policyRow(JsonObject policy, JsonObject group) {
		JsonObject row = new JsonObject();
		for (String field : new String[] { "cavType", "defnm", "acctDefaultName", "acctNumber", "type", "url", "svcname", "parms" }) {
			if (policy.has(field)) {
				row.add(field, policy.get(field));
			}
		}
		String id = Data.str(policy, "policyId");
		row.addProperty("acctID", id);
		row.addProperty("accountId", id);
		row.addProperty("hdrid", Data.str(group, "groupId"));
		if (Data.str(policy, "nickname") != null) {
			row.addProperty("nicknm", Data.str(policy, "nickname"));
			row.addProperty("acctNickName", Data.str(policy, "nickname"));
		}
		row.addProperty("dtl2", Data.str(policy, "acctNumber"));
		row.addProperty("acctHide", Auth.isTrue(policy, "acctHide"));
		row.addProperty("allowAcctRename", true);
		row.addProperty("maxNameLength", "20");
		return row;
	}

	/** A MyAccountsGroup: the visible rows, the hidden ones apart, and a Hidden Accounts row when there are any. */
	private static JsonObject group(Call c, JsonObject group, boolean withHiddenRow) {
		JsonObject answer = new JsonObject();
		answer.addProperty("hdr", Data.str(group, "hdr"));
		answer.addProperty("hdrId", Data.str(group, "groupId"));
		answer.addProperty("collapseGroup", Data.str(group, "collapseGroup"));
		answer.addProperty("isDefaultGroup", Auth.isTrue(group, "isDefaultGroup"));
		JsonArray rows = new JsonArray();
		JsonArray hidden = new JsonArray();
		BigDecimal assets = BigDecimal.ZERO;
		BigDecimal liabilities = BigDecimal.ZERO;
		for (String id : ids(group)) {
			JsonObject account = item(c, id);
			if (account == null) {
				continue;
			}
			BigDecimal balance = new BigDecimal(Data.str(account, "balance") == null ? "0" : Data.str(account, "balance"));
			if (balance.signum() < 0) {
				liabilities = liabilities.add(balance.negate());
			} else {
				assets = assets.add(balance);
			}
			(Auth.isTrue(account, "acctHide") ? hidden : rows).add(account.has("policyId") ? policyRow(account, group)
					: account.has("propertyId") ? BankOperations.homeValueRow(account, Data.str(group, "groupId")) : row(account, group));
		}
		if (withHiddenRow && hidden.size() > 0) {
			JsonObject hiddenRow = new JsonObject();
			hiddenRow.addProperty("cavType", 40);
			hiddenRow.addProperty("acctNickName", "Hidden Accounts (" + hidden.size() + ")");
			hiddenRow.addProperty("hdrid", Data.str(group, "groupId"));
			rows.add(hiddenRow);
		}
		answer.add("rows", rows);
		answer.add("hiddenAccounts", hidden);
		answer.addProperty("hiddenLabel", hidden.size() + " hidden");
		answer.addProperty("isGroupDeletable", !Auth.isTrue(group, "isDefaultGroup") && ids(group).isEmpty());
		answer.addProperty("assetsLabel", "Assets");
		answer.addProperty("assets", money(assets.toPlainString()));
		answer.addProperty("liabilitiesLabel", "Liabilities");
		answer.addProperty("liabilities", money(liabilities.toPlainString()));
		answer.addProperty("totalLabel", "Net");
		answer.addProperty("total", money(assets.subtract(liabilities).toPlainString()));
		return answer;
	}

	/** The MyAccounts answer: groups, PFM state, the group names still free, the member's tasks. */
	private JsonObject myAccounts(Call c, boolean withHiddenRows) {
		JsonObject settings = settings(c);
		JsonObject answer = new JsonObject();
		JsonArray groups = new JsonArray();
		List<String> free = new ArrayList<String>(GROUP_NAMES);
		for (JsonObject group : groups(c)) {
			groups.add(group(c, group, withHiddenRows));
			free.remove(Data.str(group, "hdr"));
		}
		answer.add("groups", groups);
		answer.addProperty("isPfmEnabled", String.valueOf(!"false".equals(Data.str(settings, "pfmEnabled"))));
		answer.addProperty("isPfmOptedIn", String.valueOf(Auth.isTrue(settings, "pfmOptedIn")));
		answer.add("addableGroups", Reply.GSON.toJsonTree(free));
		answer.addProperty("showCustomizationLink", true);
		answer.add("tasks", Call.array(c.data().all("cavTasks", "memberId", c.memberId())));
		return answer;
	}

	/** getCAVAccounts v7 (MyAccounts). */
	private Reply getCAVAccounts(Call c) {
		return Reply.ok(myAccounts(c, true));
	}

	/** getCustomizableAccounts v1 (MyAccounts): every account, hidden ones included, in its group. */
	private Reply getCustomizableAccounts(Call c) {
		JsonObject answer = myAccounts(c, false);
		for (JsonElement group : answer.getAsJsonArray("groups")) {
			JsonObject each = group.getAsJsonObject();
			JsonArray all = new JsonArray();
			all.addAll(each.getAsJsonArray("rows"));
			all.addAll(each.getAsJsonArray("hiddenAccounts"));
			each.add("rows", all);
		}
		return Reply.ok(answer);
	}

	/** getHiddenAccounts v1 (MyAccountsGroup) of the group groupId. */
	private Reply getHiddenAccounts(Call c) {
		JsonObject group = c.mine("cavGroups", "groupId", c.param("groupId"));
		if (group == null) {
			return Reply.fail(1, "We can't find this group of accounts.", null);
		}
		return Reply.ok(group(c, group, false));
	}

	/**
	 * customizeAccounts v1: applies each action of actionList in order (createGroup, renameGroup, deleteGroup,
	 * expandCollapseGroup, renameAccount, hideAndShow, reorderGroupAndAccount). The callers read no answer object.
	 */
	private Reply customizeAccounts(Call c) {
		JsonElement list = c.params().get("actionList");
		if (list == null || !list.isJsonArray()) {
			return Reply.fail(1, "No changes were sent.", null);
		}
		List<JsonObject> groups = groups(c);
		for (JsonElement each : list.getAsJsonArray()) {
			JsonObject action = each.getAsJsonObject();
			JsonObject data = action.has("actionData") ? action.getAsJsonObject("actionData") : new JsonObject();
			String type = Data.str(action, "actionType");
			String error = apply(c, groups, String.valueOf(type), data);
			if (error != null) {
				return Reply.fail(1, error, null);
			}
		}
		return Reply.ok();
	}

	private String apply(Call c, List<JsonObject> groups, String type, JsonObject data) {
		switch (type) {
			case "createGroup": {
				String name = Data.str(data, "newGroupName");
				if (name == null || name.trim().isEmpty()) {
					return "Please enter a name for the group.";
				}
				if (groupNamed(groups, name) != null) {
					return "You already have a group named " + name + ".";
				}
				groups.add(newGroup(c, name.trim(), false));
				return null;
			}
			case "renameGroup": {
				JsonObject group = groupNamed(groups, Data.str(data, "groupName"));
				String name = Data.str(data, "newGroupName");
				if (group == null) {
					return "We can't find this group of accounts.";
				}
				if (name == null || name.trim().isEmpty()) {
					return "Please enter a name for the group.";
				}
				JsonObject other = groupNamed(groups, name);
				if (other != null && other != group) {
					return "You already have a group named " + name + ".";
				}
				group.addProperty("hdr", name.trim());
				return null;
			}
			case "deleteGroup": {
				JsonObject group = groupNamed(groups, Data.str(data, "groupName"));
				if (group == null) {
					return "We can't find this group of accounts.";
				}
				if (Auth.isTrue(group, "isDefaultGroup") || !ids(group).isEmpty()) {
					return "This group cannot be removed until all accounts have been placed in other groups.";
				}
				c.data().remove("cavGroups", "groupId", Data.str(group, "groupId"));
				groups.remove(group);
				return null;
			}
			case "expandCollapseGroup": {
				JsonObject group = c.mine("cavGroups", "groupId", Data.str(data, "groupId"));
				if (group == null) {
					return "We can't find this group of accounts.";
				}
				group.addProperty("collapseGroup", String.valueOf(!Auth.isTrue(group, "collapseGroup")));
				return null;
			}
			case "renameAccount": {
				JsonObject account = item(c, Data.str(data, "accountId"));
				if (account == null) {
					return "We can't find this account.";
				}
				String name = Data.str(data, "newAccountNickName");
				if (name == null || name.trim().isEmpty()) {
					account.remove("nickname");
				} else if (name.trim().length() > 20) {
					return "A nickname can have at most 20 characters.";
				} else {
					account.addProperty("nickname", name.trim());
				}
				return null;
			}
			case "hideAndShow": {
				JsonObject account = item(c, Data.str(data, "accountId"));
				if (account == null) {
					return "We can't find this account.";
				}
				if (Data.str(data, "acctHide") != null) {
					account.addProperty("acctHide", Auth.isTrue(data, "acctHide"));
				}
				if (Data.str(data, "acctBalanceHide") != null) {
					account.addProperty("acctBalanceHide", Auth.isTrue(data, "acctBalanceHide"));
				}
				return null;
			}
			case "reorderGroupAndAccount": {
				JsonElement moves = data.get("reorderGroupAndAccountsVO");
				if (moves != null && moves.isJsonArray()) {
					for (JsonElement move : moves.getAsJsonArray()) {
						String error = move(c, groups, move.getAsJsonObject());
						if (error != null) {
							return error;
						}
					}
				}
				return null;
			}
			default:
				return "We can't make this change (" + type + ").";
		}
	}

	/**
	 * One drag of the customization screen: a group (destinationParentId tableDragRegion) goes after the group
	 * previousSiblingId; an account goes into the group destinationParentId after the account previousSiblingId
	 * ("null": first).
	 */
	private String move(Call c, List<JsonObject> groups, JsonObject move) {
		String dragged = Data.str(move, "draggedElementId");
		String sibling = Data.str(move, "previousSiblingId");
		String parent = Data.str(move, "destinationParentId");
		JsonArray all = c.data().list("cavGroups");
		if ("tableDragRegion".equals(parent)) {
			JsonObject group = c.mine("cavGroups", "groupId", dragged);
			if (group == null) {
				return "We can't find this group of accounts.";
			}
			groups.remove(group);
			JsonObject after = c.mine("cavGroups", "groupId", sibling);
			groups.add(after == null ? 0 : groups.indexOf(after) + 1, group);
			for (JsonObject each : groups) {
				all.remove(each);
			}
			for (JsonObject each : groups) {
				all.add(each);
			}
			return null;
		}
		JsonObject target = c.mine("cavGroups", "groupId", parent);
		if (target == null || item(c, dragged) == null) {
			return "We can't find this account.";
		}
		for (JsonObject group : groups) {
			JsonArray ids = group.getAsJsonArray("accounts");
			for (int i = ids.size() - 1; i >= 0; i--) {
				if (dragged.equals(ids.get(i).getAsString())) {
					ids.remove(i);
				}
			}
		}
		List<String> ids = ids(target);
		ids.add(ids.indexOf(sibling) + 1, dragged);
		target.add("accounts", Reply.GSON.toJsonTree(ids));
		return null;
	}

	private static JsonObject groupNamed(List<JsonObject> groups, String name) {
		for (JsonObject group : groups) {
			if (name != null && name.trim().equalsIgnoreCase(Data.str(group, "hdr"))) {
				return group;
			}
		}
		return null;
	}

	// ---- Bulletins and the inbox counts

	/** getMobileBulletins v1 (MobileBulletinsVO): the bulletins for everybody and those for the logged-on member. */
	private Reply getMobileBulletins(Call c) {
		JsonArray bulletins = new JsonArray();
		String memberId = c.session().memberId();
		for (JsonElement each : c.data().list("mobileBulletins")) {
			JsonObject bulletin = each.getAsJsonObject();
			String to = Data.str(bulletin, "memberId");
			if (to == null || to.equals(memberId)) {
				bulletins.add(bulletin);
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("mobileBulletins", bulletins);
		return Reply.ok(answer);
	}

	/** The special notices for this caller: those for everybody and, when logged on, the member's own. */
	private static List<JsonObject> notices(Call c) {
		List<JsonObject> notices = new ArrayList<JsonObject>();
		String memberId = c.session().memberId();
		for (JsonElement each : c.data().list("specialNotices")) {
			JsonObject notice = each.getAsJsonObject();
			String to = Data.str(notice, "memberId");
			if (to == null || to.equals(memberId)) {
				notices.add(notice);
			}
		}
		return notices;
	}

	/** The notices posted after lastReadTS (ms), the time the member last saw them all. */
	private static int unreadNotices(Call c) {
		long lastRead = Long.parseLong(c.param("lastReadTS", "0"));
		int count = 0;
		for (JsonObject notice : notices(c)) {
			if (Long.parseLong(Data.str(notice, "postedTS")) > lastRead) {
				count++;
			}
		}
		return count;
	}

	private static int unreadMessages(Call c) {
		int count = 0;
		for (JsonObject message : c.mine("messageCenter")) {
			if (!Auth.isTrue(message, "read")) {
				count++;
			}
		}
		return count;
	}

	private static int openChecklists(Call c) {
		int count = 0;
		for (JsonObject item : c.mine("checklists")) {
			if (!Auth.isTrue(item, "done")) {
				count++;
			}
		}
		return count;
	}

	/** GetUnreadBroadcastMessagesCount v1 (UnreadCountDO). */
	private Reply unreadBroadcastMessages(Call c) {
		JsonObject answer = new JsonObject();
		answer.addProperty("unreadCount", unreadNotices(c));
		return Reply.ok(answer);
	}

	/** unreadMsgCountForAllPriority v1 (UnreadCountDO): the member's unread message center messages. */
	private Reply unreadMessageCenter(Call c) {
		JsonObject answer = new JsonObject();
		answer.addProperty("unreadCount", unreadMessages(c));
		return Reply.ok(answer);
	}

	/** GetBadgeCounts v1 (BadgeCountsDO): the counts of the inbox rows. */
	private Reply badgeCounts(Call c) {
		JsonObject answer = new JsonObject();
		answer.addProperty("specialNoticesCount", unreadNotices(c));
		answer.addProperty("alertsAndActionsCount", unreadMessages(c));
		answer.addProperty("checklistsCount", openChecklists(c));
		return Reply.ok(answer);
	}

	/** The special notices page (action=INIT): the notices, newest first. */
	private Reply specialNoticesPage(Call c) {
		List<JsonObject> notices = notices(c);
		notices.sort((a, b) -> Long.compare(Long.parseLong(Data.str(b, "postedTS")), Long.parseLong(Data.str(a, "postedTS"))));
		StringBuilder text = new StringBuilder();
		for (JsonObject notice : notices) {
			text.append(text.length() > 0 ? " | " : "").append(Data.str(notice, "title"));
		}
		return Reply.html("Special Notices", notices.isEmpty() ? "You have no special notices." : text.toString());
	}

	// ---- My Accounts widget

	/** getWidgetCAVAccounts v1 (MyAccountsWidgetResponse): the member's visible accounts as widget rows. */
	private Reply getWidgetAccounts(Call c) {
		JsonArray list = new JsonArray();
		for (JsonObject group : groups(c)) {
			for (String id : ids(group)) {
				JsonObject account = account(c, id);
				if (account == null || Auth.isTrue(account, "acctHide")) {
					continue;
				}
				JsonObject each = new JsonObject();
				each.addProperty("accountTitle", Data.str(account, "nickname") != null ? Data.str(account, "nickname") : Data.str(account, "name"));
				each.addProperty("accountSubtitle", Data.str(account, "name"));
				each.addProperty("displayAmount", Auth.isTrue(account, "acctBalanceHide") ? "" : money(Data.str(account, "balance")));
				each.addProperty("accountReference", id);
				each.addProperty("acctNumber", masked(Data.str(account, "number")));
				list.add(each);
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("accountList", list);
		answer.addProperty("productActivityLvl", list.size());
		return Reply.ok(answer);
	}

	/** getMobileAccountPreferences v1: the account references the member chose for the widget, in order. */
	private Reply getWidgetPreferences(Call c) {
		JsonObject answer = new JsonObject();
		JsonElement saved = settings(c).get("widgetAccounts");
		if (saved != null) {
			answer.add("accounts", saved);
		}
		return Reply.ok(answer);
	}

	/** saveMobileAccountPreferences v1: accounts is "ref;ref;..." of the member's accounts. */
	private Reply saveWidgetPreferences(Call c) {
		List<String> chosen = new ArrayList<String>();
		for (String ref : c.param("accounts", "").split(";")) {
			if (ref.isEmpty()) {
				continue;
			}
			if (account(c, ref) == null) {
				return Reply.fail(1, "We can't find one of these accounts.", null);
			}
			chosen.add(ref);
		}
		if (chosen.isEmpty()) {
			return Reply.fail(1, "Please choose at least one account.", null);
		}
		settings(c).add("widgetAccounts", Reply.GSON.toJsonTree(chosen));
		return Reply.ok(new JsonObject());
	}

	// ---- Money Manager opt-in (the aggregator registers the member, then refreshes the accounts)

	/** registerMemberAtYodlee v1 (OptinRegistrationResponse): the member's accounts become aggregation items. */
	private Reply registerMoneyManager(Call c) {
		JsonObject settings = settings(c);
		if ("false".equals(Data.str(settings, "pfmEnabled"))) {
			return Reply.fail(1, "Money Manager is not available for your accounts.", null);
		}
		JsonArray items = new JsonArray();
		for (JsonObject account : c.mine("accounts")) {
			items.add("item-" + Data.str(account, "accountId"));
		}
		settings.add("pfmItems", items);
		settings.addProperty("pfmPolls", 0);
		JsonObject answer = new JsonObject();
		answer.add("itemIdsArray", items);
		return Reply.ok(answer);
	}

	/**
	 * updateAccountsInfoToYodlee v1 (no answer object) for the registered items: the first poll starts their refresh
	 * (REFRESH_IN_PROGRESS), the next one finds it done (REFRESH_COMPLETE) and the member is then opted in.
	 */
	private Reply refreshMoneyManager(Call c) {
		JsonObject settings = settings(c);
		JsonElement registered = settings.get("pfmItems");
		JsonElement sent = c.params().get("itemIdsArray");
		if (registered == null || sent == null || !registered.equals(sent)) {
			return Reply.fail(1, "Please start the Money Manager sign-up again.", null);
		}
		int polls = Auth.count(settings, "pfmPolls") + 1;
		settings.addProperty("pfmPolls", polls);
		if (polls < 2) {
			return Reply.ok().message("REFRESH_IN_PROGRESS", "info", null);
		}
		settings.addProperty("pfmOptedIn", true);
		return Reply.ok().message("REFRESH_COMPLETE", "info", null);
	}

	// ---- Send documents

	/** GetDocumentsInfo v1 (MainDocumentInfo): the document types a member may send, with their sub-types. */
	private Reply getDocumentsInfo(Call c) {
		JsonObject info = new JsonObject();
		info.add("mainDocumentTypes", c.data().list("documentTypes"));
		JsonObject answer = new JsonObject();
		answer.add("DocumentsInfo", info);
		return Reply.ok(answer);
	}

	// ---- Mobile offers

	/**
	 * getMobileOffers v1 (GetMobileOffersResponseDO / MobileOffersDO): per asked zone (webZones name, offerType) at most
	 * offerCount offers for the member that were not accepted yet; with isLogContact the contact is kept, and a
	 * survey (bnr) offer is shown once.
	 */
	private Reply getMobileOffers(Call c) {
		JsonElement asked = c.params().get("getOffersRequest");
		JsonObject request = asked != null && asked.isJsonObject() ? asked.getAsJsonObject() : new JsonObject();
		JsonArray offers = new JsonArray();
		JsonElement types = request.get("treatmentTypes");
		if (types != null && types.isJsonArray()) {
			for (JsonElement type : types.getAsJsonArray()) {
				String offerType = Data.str(type.getAsJsonObject(), "offerType");
				JsonElement zones = type.getAsJsonObject().get("webZones");
				for (JsonElement zone : zones != null && zones.isJsonArray() ? zones.getAsJsonArray() : new JsonArray()) {
					int count = Integer.parseInt(Data.str(zone.getAsJsonObject(), "offerCount") == null ? "1" : Data.str(zone.getAsJsonObject(), "offerCount"));
					for (JsonElement each : c.data().list("mobileOffers")) {
						JsonObject offer = each.getAsJsonObject();
						if (count > 0 && Data.str(zone.getAsJsonObject(), "name").equals(Data.str(offer, "zone"))
								&& String.valueOf(offerType).equals(Data.str(offer, "offerType")) && offeredTo(c, offer)) {
							JsonObject answered = offer.deepCopy();
							// the app opens the location as it is (RawUrl): a path here is answered as its address here
							if (String.valueOf(Data.str(offer, "location")).startsWith("/")) {
								answered.addProperty("location", c.base() + Data.str(offer, "location"));
							}
							offers.add(answered);
							count--;
							if (Auth.isTrue(request, "isLogContact")) {
								JsonObject contact = new JsonObject();
								contact.addProperty("memberId", c.memberId());
								contact.addProperty("offerId", Data.str(offer, "offerId"));
								contact.addProperty("pageName", Data.str(request, "pageName"));
								c.data().add("offerContacts", contact);
							}
						}
					}
				}
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("offers", offers);
		return Reply.ok(answer);
	}

	/** An offer the member may get: meant for everybody or the member, not accepted yet; a survey only until shown once. */
	private static boolean offeredTo(Call c, JsonObject offer) {
		String to = Data.str(offer, "memberId");
		if (to != null && !to.equals(c.memberId())) {
			return false;
		}
		for (JsonObject disposed : c.mine("offerDispositions")) {
			if (Data.str(offer, "offerId").equals(Data.str(disposed, "offerId"))) {
				return false;
			}
		}
		if ("bnr".equals(Data.str(offer, "offerType"))) {
			for (JsonObject contact : c.mine("offerContacts")) {
				if (Data.str(offer, "offerId").equals(Data.str(contact, "offerId"))) {
					return false;
				}
			}
		}
		return true;
	}

	/** postDispose v1: keeps what the member did with an offer (dispAction, e.g. OfferAccepted). */
	private Reply postDispose(Call c) {
		JsonObject offer = c.data().find("mobileOffers", "offerId", c.param("offerID"));
		if (offer == null) {
			return Reply.fail(1, "We can't find this offer.", null);
		}
		JsonObject disposition = new JsonObject();
		disposition.addProperty("memberId", c.memberId());
		disposition.addProperty("offerId", c.param("offerID"));
		disposition.addProperty("dispAction", c.param("dispAction"));
		disposition.addProperty("pageName", c.param("pageName"));
		c.data().add("offerDispositions", disposition);
		return Reply.ok(new JsonObject());
	}

	// ---- Personal profile

	/** getLaunchesAndAlerts v2 (PPHubDO): the profile entries; an entry whose member field is empty carries the alert badge. */
	private Reply getLaunchesAndAlerts(Call c) {
		JsonObject member = c.member();
		JsonArray launches = new JsonArray();
		for (JsonElement each : c.data().list("profileLaunches")) {
			JsonObject launch = each.getAsJsonObject().deepCopy();
			String field = Data.str(launch, "alertWhenEmpty");
			launch.remove("alertWhenEmpty");
			String value = field == null ? "x" : Data.str(member, field);
			launch.addProperty("badge", String.valueOf(value == null || value.isEmpty()));
			launches.add(launch);
		}
		JsonObject answer = new JsonObject();
		answer.add("launches", launches);
		return Reply.ok(answer);
	}

	// ---- Social media

	/** getSocialFlags v1 (SocialPilotData): the social media pilot's state for everybody. */
	private Reply getSocialFlags(Call c) {
		JsonObject answer = new JsonObject();
		answer.addProperty("mobilePilotStatus", c.data().setting("socialPilotStatus", "no-pilot"));
		answer.addProperty("disableOptin", "true".equals(c.data().setting("socialOptinDisabled", "false")));
		return Reply.ok(answer);
	}

	/** The member's connection to a network, made on first use. */
	private static JsonObject connection(Call c, String network) {
		for (JsonObject each : c.mine("socialConnections")) {
			if (network.equals(Data.str(each, "network"))) {
				return each;
			}
		}
		JsonObject connection = new JsonObject();
		connection.addProperty("memberId", c.memberId());
		connection.addProperty("network", network);
		connection.addProperty("isRegistered", false);
		return c.data().add("socialConnections", connection);
	}

	/**
	 * processFacebookData / processTwitterData v1 (FacebookData / TwitterData): socialAction RETRIEVE reads the
	 * connection, REGISTER connects the member's account and answers the network's page to go on to, REMOVE
	 * disconnects it. Minors may not connect.
	 */
	private Reply processSocialData(Call c, String network) {
		JsonObject member = c.member();
		JsonObject connection = connection(c, network);
		boolean minor = Auth.isTrue(member, "minor");
		String action = String.valueOf(c.param("socialAction"));
		switch (action) {
			case "RETRIEVE":
				break;
			case "REGISTER":
				if (minor) {
					return Reply.fail(1, "Members under 18 can't connect a social media account.", null);
				}
				connection.addProperty("isRegistered", true);
				connection.addProperty("displayName", Data.str(member, "firstName") + " " + Data.str(member, "lastName"));
				break;
			case "REMOVE":
				connection.addProperty("isRegistered", false);
				connection.remove("displayName");
				break;
			default:
				return Reply.fail(1, "Unknown social action " + action + ".", null);
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("isRegistered", Auth.isTrue(connection, "isRegistered"));
		if (connection.has("displayName")) {
			answer.addProperty("displayName", Data.str(connection, "displayName"));
		}
		answer.addProperty("isMemberMinor", minor);
		if ("REGISTER".equals(action)) {
			answer.addProperty("redirectURL", c.data().setting(network + "PageUrl", "https://m." + network + ".com/"));
		}
		return Reply.ok(answer);
	}

	/** retrieveSocialData v1 (SocialData, socialAction RETRIEVEALL): the member's Facebook connection. */
	private Reply retrieveSocialData(Call c) {
		JsonObject facebook = connection(c, "facebook");
		JsonObject answer = new JsonObject();
		answer.addProperty("isMemberMinor", Auth.isTrue(c.member(), "minor"));
		answer.addProperty("facebookIsRegistered", Auth.isTrue(facebook, "isRegistered"));
		if (facebook.has("displayName")) {
			answer.addProperty("facebookDisplayName", Data.str(facebook, "displayName"));
		}
		return Reply.ok(answer);
	}

	/** isShareable v1 (ShareableDO): whether the page shareID may be shared. */
	private Reply isShareable(Call c) {
		JsonObject answer = new JsonObject();
		answer.addProperty("isShareable", c.data().find("shareablePages", "shareID", c.param("shareID")) != null);
		return Reply.ok(answer);
	}

	/** shareURL v1 (ShareURL): the share page of a shareable page for facebook, twitter or email. */
	private Reply shareURL(Call c) {
		String to = String.valueOf(c.param("shareTo"));
		if (c.data().find("shareablePages", "shareID", c.param("shareID")) == null) {
			return Reply.fail(1, "This page can't be shared.", null);
		}
		if (!Arrays.asList("facebook", "twitter", "email").contains(to)) {
			return Reply.fail(1, "We can't share to " + to + ".", null);
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("shareURL", "/social_apps/ShareableURLServlet?shareID=" + c.param("shareID") + "&shareTo=" + to);
		return Reply.ok(answer);
	}

	private Reply sharePage(Call c) {
		JsonObject page = c.data().find("shareablePages", "shareID", c.query.get("shareID"));
		if (page == null) {
			return Reply.html("Share", "This page can't be shared.");
		}
		return Reply.html("Share on " + c.query.get("shareTo"), Data.str(page, "title") + " " + Data.str(page, "url"));
	}

	// ---- Mobile Wallet: merchant offers

	/**
	 * retrieveAcquisitionStatus v2: offers need a credit or debit card; a member who opted out of offers, or has
	 * only deposit accounts without a card, is shown the acquisition screen.
	 */
	private Reply retrieveAcquisitionStatus(Call c) {
		boolean credit = false;
		boolean debit = false;
		boolean checking = false;
		for (JsonObject card : cards(c)) {
			credit |= "CREDIT_CARD".equals(Data.str(card, "cardType"));
			debit |= "DEBIT_CARD".equals(Data.str(card, "cardType"));
		}
		for (JsonObject account : c.mine("accounts")) {
			checking |= "checking".equals(Data.str(account, "type"));
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("isMemberBankEligible", true);
		answer.addProperty("isCADMember", false);
		answer.addProperty("isOptedOutOfOffers", Auth.isTrue(settings(c), "walletOptedOut"));
		answer.addProperty("hasCreditCards", credit);
		answer.addProperty("hasDebitCards", debit);
		answer.addProperty("hasOnlyCheckingAccounts", checking && !credit);
		answer.addProperty("hasOffersAssigned", credit || debit);
		answer.addProperty("creditCardAcquisitionURL", "/inet/ent_mobile_storefront/StoreFrontApp/SubProductDetailPage?product=credit");
		answer.addProperty("checkingAccountAcquisitionURL", "/inet/ent_mobile_storefront/StoreFrontApp/SubProductDetailPage?product=checking");
		answer.addProperty("privacyDocumentURL", "/inet/pages/wallet_privacy");
		answer.addProperty("termsConditionsURL", "/inet/pages/wallet_terms");
		return Reply.ok(answer);
	}

	/** Great-circle distance in miles. */
	static double miles(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static double number(String text, double defaultValue) {
		try {
			return text == null || text.isEmpty() ? defaultValue : Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * searchMerchantOffers / retrieveFavouritedOffers v2 (MobileWalletSearchOffersResponseDO): the offers whose store
	 * name holds storeName and whose category is categoryName; local offers only within radius miles of the
	 * place (latitude/longitude, or the zipcode or city and state of the data's postalCodes; none for a place
	 * the data does not know), nearest first. startIndex and nextStartIndex are "local-online"; favourites are
	 * the member's saved offers, all at once.
	 */
	private Reply searchOffers(Call c, boolean favourites) {
		JsonElement asked = c.params().get("searchOffersRequest");
		JsonObject request = asked != null && asked.isJsonObject() ? asked.getAsJsonObject() : new JsonObject();
		String store = Data.str(request, "storeName");
		String category = Data.str(request, "categoryName");
		double latitude = number(Data.str(request, "latitude"), Double.NaN);
		double longitude = number(Data.str(request, "longitude"), Double.NaN);
		double radius = number(Data.str(request, "radius"), 25);
		JsonObject where = Double.isNaN(latitude) ? place(c, Data.str(request, "zipcode"), Data.str(request, "city"), Data.str(request, "state")) : null;
		if (where != null) {
			latitude = where.get("latitude").getAsDouble();
			longitude = where.get("longitude").getAsDouble();
		}
		int pageSize = (int) number(Data.str(request, "pageSize"), 20);
		String[] start = String.valueOf(Data.str(request, "startIndex")).split("-");
		int localStart = start.length == 2 ? (int) number(start[0], 0) : 0;
		int onlineStart = start.length == 2 ? (int) number(start[1], 0) : 0;
		List<JsonObject> local = new ArrayList<JsonObject>();
		List<JsonObject> online = new ArrayList<JsonObject>();
		for (JsonElement each : c.data().list("merchantOffers")) {
			JsonObject offer = each.getAsJsonObject();
			boolean saved = saved(c, Data.str(offer, "instoreOfferId"));
			if ((favourites && !saved) || (!favourites && store != null && !store.isEmpty()
					&& !Data.str(offer, "merchantDisplayName").toLowerCase().contains(store.toLowerCase()))
					|| (!favourites && category != null && !category.isEmpty() && !category.equalsIgnoreCase(Data.str(offer, "category")))) {
				continue;
			}
			JsonObject shown = offer.deepCopy();
			shown.addProperty("isOfferSaved", saved);
			shown.addProperty("status", saved ? "ASSIGNED" : "AVAILABLE");
			JsonArray categories = new JsonArray();
			JsonObject categoryName = new JsonObject();
			boolean isOnline = "ONLINE".equalsIgnoreCase(Data.str(offer, "usageType"));
			categoryName.addProperty("name", isOnline ? "ONLINE" : Data.str(offer, "category"));
			categories.add(categoryName);
			shown.add("categories", categories);
			if (!isOnline) {
				JsonObject place = new JsonObject();
				place.add("latitude", offer.get("latitude"));
				place.add("longitude", offer.get("longitude"));
				JsonArray locations = new JsonArray();
				locations.add(place);
				shown.add("locations", locations);
			}
			if (isOnline) {
				online.add(shown);
			} else {
				double distance = Double.isNaN(latitude) ? 0
						: miles(latitude, longitude, number(Data.str(offer, "latitude"), 0), number(Data.str(offer, "longitude"), 0));
				if (!favourites && (Double.isNaN(latitude) || distance > radius)) {
					continue;
				}
				shown.addProperty("distance", String.format(java.util.Locale.US, "%.1f", distance));
				shown.addProperty("sortDistance", distance);
				local.add(shown);
			}
		}
		local.sort((a, b) -> Double.compare(a.get("sortDistance").getAsDouble(), b.get("sortDistance").getAsDouble()));
		List<JsonObject> localPage = favourites ? local : local.subList(Math.min(localStart, local.size()), Math.min(localStart + pageSize, local.size()));
		List<JsonObject> onlinePage = favourites ? online : online.subList(Math.min(onlineStart, online.size()), Math.min(onlineStart + pageSize, online.size()));
		JsonObject answer = new JsonObject();
		answer.add("localOffers", Call.array(localPage));
		answer.add("onlineOffers", Call.array(onlinePage));
		List<JsonObject> all = new ArrayList<JsonObject>(localPage);
		all.addAll(onlinePage);
		answer.add("allOffers", Call.array(all));
		answer.addProperty("totalLocalOffers", local.size());
		answer.addProperty("totalOnlineOffers", online.size());
		answer.addProperty("totalOffersWithLocations", String.valueOf(local.size()));
		answer.addProperty("hasMoreLocalOffers", !favourites && localStart + localPage.size() < local.size());
		answer.addProperty("hasMoreOnlineOffers", !favourites && onlineStart + onlinePage.size() < online.size());
		answer.addProperty("nextStartIndex", (localStart + localPage.size()) + "-" + (onlineStart + onlinePage.size()));
		answer.addProperty("currentYearSavings", money(savings(c, false).toPlainString()).replace(".00", ""));
		JsonArray applicable = new JsonArray();
		for (JsonObject card : cards(c)) {
			JsonObject each = new JsonObject();
			each.addProperty("cardId", Data.str(card, "cardKey"));
			each.addProperty("cardDisplayName", Data.str(card, "cardDisplayName"));
			each.addProperty("maskedCardNumber", masked(Data.str(card, "cardNumber")));
			each.addProperty("cardType", Data.str(card, "cardType"));
			each.addProperty("isCreditCard", "CREDIT_CARD".equals(Data.str(card, "cardType")));
			each.addProperty("nameOnCard", Data.str(card, "nameOnCard"));
			applicable.add(each);
		}
		answer.add("applicableCards", applicable);
		return Reply.ok(answer);
	}

	private static boolean saved(Call c, String offerId) {
		return c.mine("savedOffers", "instoreOfferId", offerId) != null;
	}

	/** saveMerchantOffer v2: isOfferSaved true saves the offer for the member, false removes it. */
	private Reply saveMerchantOffer(Call c) {
		JsonElement asked = c.params().get("offer");
		JsonObject offer = asked != null && asked.isJsonObject() ? asked.getAsJsonObject() : new JsonObject();
		String id = Data.str(offer, "instoreOfferId");
		if (c.data().find("merchantOffers", "instoreOfferId", id) == null) {
			return Reply.fail(1, "We can't find this offer.", null);
		}
		for (JsonObject each : c.mine("savedOffers")) {
			if (id.equals(Data.str(each, "instoreOfferId"))) {
				c.data().list("savedOffers").remove(each);
			}
		}
		if (Auth.isTrue(offer, "isOfferSaved")) {
			JsonObject saved = new JsonObject();
			saved.addProperty("memberId", c.memberId());
			saved.addProperty("instoreOfferId", id);
			c.data().add("savedOffers", saved);
		}
		return Reply.ok(offer);
	}

	/** The member's rebates in total, or only those of the current month. */
	private static BigDecimal savings(Call c, boolean thisMonth) {
		BigDecimal total = BigDecimal.ZERO;
		String month = new java.text.SimpleDateFormat("MM/yyyy").format(new java.util.Date());
		for (JsonObject rebate : c.mine("walletRebates")) {
			if (!thisMonth || String.valueOf(Data.str(rebate, "rebatePostedDate")).endsWith(month.substring(3))
					&& String.valueOf(Data.str(rebate, "rebatePostedDate")).startsWith(month.substring(0, 2))) {
				total = total.add(new BigDecimal(Data.str(rebate, "rebateAmount")));
			}
		}
		return total;
	}

	/** retrieveMemberRebates v2 (MobileWalletRetrieveRebatesResponseDO): the member's rebates grouped by posted date, newest first, and their sums. */
	private Reply retrieveMemberRebates(Call c) {
		java.util.Map<String, JsonArray> byDate = new java.util.TreeMap<String, JsonArray>(java.util.Collections.reverseOrder());
		for (JsonObject rebate : c.mine("walletRebates")) {
			String posted = Data.str(rebate, "rebatePostedDate");
			String sortable = posted.substring(6) + posted.substring(0, 2) + posted.substring(3, 5);
			JsonObject each = rebate.deepCopy();
			each.remove("memberId");
			each.remove("rebatePostedDate");
			each.addProperty("rebateAmount", money(Data.str(rebate, "rebateAmount")));
			byDate.computeIfAbsent(sortable + posted, k -> new JsonArray()).add(each);
		}
		JsonArray groups = new JsonArray();
		for (java.util.Map.Entry<String, JsonArray> date : byDate.entrySet()) {
			JsonObject group = new JsonObject();
			group.addProperty("rebatePostedDate", date.getKey().substring(8));
			group.add("memberRebates", date.getValue());
			groups.add(group);
		}
		JsonObject answer = new JsonObject();
		answer.add("groupedRebateList", groups);
		answer.addProperty("totalSavings", money(savings(c, false).toPlainString()));
		answer.addProperty("currentMonthSavings", money(savings(c, true).toPlainString()));
		return Reply.ok(answer);
	}

	// ---- Mobile Wallet: cards

	/** The member's cards, in the member's order. */
	private static List<JsonObject> cards(Call c) {
		List<JsonObject> cards = c.mine("walletCards");
		cards.sort((a, b) -> Integer.compare(Auth.count(a, "displayPosition"), Auth.count(b, "displayPosition")));
		return cards;
	}

	/**
	 * MobileWalletCardContainerDO[]: per account its cards of the asked types (all types for null), with the member's
	 * preferences (position, hidden) keyed by the account number the container shows.
	 */
	private static JsonArray cardContainers(Call c, List<String> types) {
		JsonArray containers = new JsonArray();
		for (JsonObject account : c.mine("accounts")) {
			JsonArray cards = new JsonArray();
			JsonArray preferences = new JsonArray();
			for (JsonObject card : cards(c)) {
				if (!Data.str(account, "accountId").equals(Data.str(card, "accountId"))
						|| (types != null && !types.contains(Data.str(card, "cardType")))) {
					continue;
				}
				JsonObject each = card.deepCopy();
				each.remove("memberId");
				each.remove("accountId");
				each.remove("hide");
				each.remove("displayPosition");
				each.addProperty("maskedCardNumber", masked(Data.str(card, "cardNumber")));
				cards.add(each);
				JsonObject preference = new JsonObject();
				preference.addProperty("accountKey", masked(Data.str(account, "number")));
				preference.addProperty("cardKey", Data.str(card, "cardKey"));
				preference.addProperty("hide", Auth.isTrue(card, "hide"));
				preference.addProperty("displayPosition", Auth.count(card, "displayPosition"));
				preferences.add(preference);
			}
			if (cards.size() == 0) {
				continue;
			}
			JsonObject info = new JsonObject();
			info.addProperty("nickname", Data.str(account, "nickname") != null ? Data.str(account, "nickname") : Data.str(account, "name"));
			info.addProperty("accountNumber", masked(Data.str(account, "number")));
			info.addProperty("accountType", WALLET_ACCOUNT_TYPES.getOrDefault(Data.str(account, "type"), Data.str(account, "type")));
			info.addProperty("currentBalance", money(Data.str(account, "balance")));
			info.addProperty("productType", "credit".equals(Data.str(account, "type")) ? "CREDIT_CARD" : "DEPOSIT");
			if (Data.str(account, "creditLimit") != null) {
				BigDecimal limit = new BigDecimal(Data.str(account, "creditLimit"));
				info.addProperty("creditLimit", money(limit.toPlainString()));
				info.addProperty("availableCredit", money(limit.add(new BigDecimal(Data.str(account, "balance"))).toPlainString()));
			}
			info.addProperty("routingNumber", c.data().setting("bankRoutingNumber", null));
			JsonObject container = new JsonObject();
			container.add("cards", cards);
			container.add("accountInfo", info);
			container.add("preferences", preferences);
			container.addProperty("memberNumber", Data.str(c.member(), "memberNumber") != null ? Data.str(c.member(), "memberNumber") : c.memberId());
			containers.add(container);
		}
		return containers;
	}

	/** The wallet's account type codes (credit card, demand deposit, savings deposit) of the data's account types. */
	static final Map<String, String> WALLET_ACCOUNT_TYPES = Map.of("credit", "CCA", "checking", "DDA", "savings", "SDA");

	/** retrieveAccountsWithCardsByType v1: the accounts with cards of the asked cardTypes. */
	private Reply retrieveCardsByType(Call c) {
		JsonElement asked = c.params().get("retrieveAccountsWithCardsByTypeRequest");
		JsonElement types = asked != null && asked.isJsonObject() ? asked.getAsJsonObject().get("cardTypes") : null;
		List<String> wanted = new ArrayList<String>();
		for (JsonElement type : types != null && types.isJsonArray() ? types.getAsJsonArray() : new JsonArray()) {
			wanted.add(type.getAsString());
		}
		return Reply.ok(cardContainers(c, wanted));
	}

	/** updateCardsPreferences v1: each preference (cardKey, hide, displayPosition) of the member's cards. */
	private Reply updateCardsPreferences(Call c) {
		JsonElement preferences = c.params().get("updateCardsPreferencesRequest");
		if (preferences == null || !preferences.isJsonArray()) {
			return Reply.fail(1, "No card preferences were sent.", null);
		}
		for (JsonElement each : preferences.getAsJsonArray()) {
			if (c.mine("walletCards", "cardKey", Data.str(each.getAsJsonObject(), "cardKey")) == null) {
				return Reply.fail(1, "We can't find one of these cards.", null);
			}
		}
		for (JsonElement each : preferences.getAsJsonArray()) {
			JsonObject preference = each.getAsJsonObject();
			JsonObject card = c.mine("walletCards", "cardKey", Data.str(preference, "cardKey"));
			card.addProperty("hide", Auth.isTrue(preference, "hide"));
			card.addProperty("displayPosition", Auth.count(preference, "displayPosition"));
		}
		return Reply.ok(new JsonObject());
	}

	/** getP2PRecentPayees v1 (RecentPayeesResponseDO): the NumberOfRecentPayees people the member paid last, within NumberOfDaysHist days. */
	private Reply getP2PRecentPayees(Call c) {
		int days = (int) number(c.param("NumberOfDaysHist"), 90);
		int most = (int) number(c.param("NumberOfRecentPayees"), 5);
		List<JsonObject> payees = new ArrayList<JsonObject>();
		for (JsonObject payee : c.mine("p2pPayees")) {
			if (Auth.count(payee, "lastPaidDaysAgo") <= days) {
				payees.add(payee);
			}
		}
		payees.sort((a, b) -> Integer.compare(Auth.count(a, "lastPaidDaysAgo"), Auth.count(b, "lastPaidDaysAgo")));
		JsonArray recent = new JsonArray();
		for (JsonObject payee : payees.subList(0, Math.min(most, payees.size()))) {
			JsonObject each = new JsonObject();
			for (String field : new String[] { "recipientFirstName", "recipientLastName", "recipientEmail", "recipientPhoneNumber", "paymentType" }) {
				if (payee.has(field)) {
					each.add(field, payee.get(field));
				}
			}
			recent.add(each);
		}
		JsonObject answer = new JsonObject();
		answer.add("RecentPayees", recent);
		return Reply.ok(answer);
	}

	// ---- Locators

	/** The place of the data's postalCodes with that zipcode, or else in that city (and state, when given); null when the data knows none. */
	private static JsonObject place(Call c, String zipcode, String city, String state) {
		JsonObject place = c.data().find("postalCodes", "postal", zipcode);
		for (JsonElement each : c.data().list("postalCodes")) {
			JsonObject code = each.getAsJsonObject();
			if (place == null && city != null && city.equalsIgnoreCase(Data.str(code, "city"))
					&& (state == null || state.equalsIgnoreCase(Data.str(code, "state")))) {
				place = code;
			}
		}
		return place;
	}

	/**
	 * getServiceLocations v1 (MemberServiceAndLocationsData): the locations within 50 miles of the place
	 * (LatDegree/LongDegree, or a zipcode or city of the data's postalCodes), nearest first, with the services
	 * offered there. The locators ask by serviceFilterCriteria (a kind of location: USAA ATMs, Financial Centers,
	 * ...), the storefront by purposeFilter (what the member wants to do there: withdraw cash, deposit checks, ...).
	 */
	private Reply getServiceLocations(Call c) {
		double latitude = number(c.param("LatDegree"), Double.NaN);
		double longitude = number(c.param("LongDegree"), Double.NaN);
		if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
			JsonObject place = place(c, c.param("zipcode"), c.param("city"), c.param("state"));
			if (place == null) {
				return Reply.fail(1, "We could not find that address.", null);
			}
			latitude = place.get("latitude").getAsDouble();
			longitude = place.get("longitude").getAsDouble();
		}
		String service = c.param("serviceFilterCriteria");
		if ("USAA ATMs".equals(service)) {
			service = "USAA ATM";
		}
		String purpose = c.param("purposeFilter");
		List<JsonObject> found = new ArrayList<JsonObject>();
		JsonArray offered = new JsonArray();
		List<String> services = new ArrayList<String>();
		for (JsonElement each : c.data().list("serviceLocations")) {
			JsonObject location = each.getAsJsonObject();
			double distance = miles(latitude, longitude, location.get("latitude").getAsDouble(), location.get("longitude").getAsDouble());
			List<String> here = new ArrayList<String>();
			for (JsonElement name : location.getAsJsonArray("services")) {
				here.add(name.getAsString());
			}
			List<String> purposes = new ArrayList<String>();
			for (JsonElement name : location.getAsJsonArray("purposes")) {
				purposes.add(name.getAsString());
			}
			if (distance > 50 || (service != null && !here.contains(service)) || (purpose != null && !purposes.contains(purpose))) {
				continue;
			}
			JsonObject vo = new JsonObject();
			vo.addProperty("streetAddress", Data.str(location, "streetAddress"));
			vo.addProperty("city", Data.str(location, "city"));
			vo.addProperty("state", Data.str(location, "state"));
			vo.addProperty("zipCode", Data.str(location, "zipCode"));
			vo.addProperty("distance", String.format(java.util.Locale.US, "%.1f", distance));
			vo.addProperty("latitudeDegree", location.get("latitude").getAsDouble());
			vo.addProperty("longitudeDegree", location.get("longitude").getAsDouble());
			vo.add("memberServiceFunctionNames", location.get("services"));
			JsonObject details = new JsonObject();
			details.addProperty("DISPLAY_NAME", Data.str(location, "name"));
			details.addProperty("PHONE", Data.str(location, "phone"));
			vo.add("locationDetails", details);
			vo.addProperty("sortDistance", distance);
			found.add(vo);
			for (String name : here) {
				if (!services.contains(name)) {
					services.add(name);
					JsonObject detail = new JsonObject();
					detail.addProperty("memberServiceName", name);
					offered.add(detail);
				}
			}
		}
		if (found.isEmpty()) {
			return Reply.fail(1, "There are no such locations near this place.", null);
		}
		found.sort((a, b) -> Double.compare(a.get("sortDistance").getAsDouble(), b.get("sortDistance").getAsDouble()));
		JsonObject answer = new JsonObject();
		answer.add("serviceLocationsArray", Call.array(found));
		answer.add("allServicesOfferdDetailArray", offered);
		answer.addProperty("startingLatitude", latitude);
		answer.addProperty("startingLongitude", longitude);
		return Reply.ok(answer);
	}
}
