// Part of the stand-in for the company's servers: transfers between accounts, sending money to people and bill pay.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Money moves between the data's "accounts" (their "balance"): a transfer or bill payment dated today is applied
 * at once, one dated later waits as "Scheduled" and is applied by the first call on or after its date. Transfers
 * are kept in "transfers", bill payments in "billPayments"; the payees are the member's "payees". Dates are
 * MM/dd/yyyy in the bank's zone (America/Chicago), as the app sends and shows them.
 */
final class TransferOperations implements Server.Area {

	static final String XFER = "MbAdapterFundsTransferService";
	static final String BILLS = "BillPayService";
	static final TimeZone ZONE = TimeZone.getTimeZone("America/Chicago");
	/** The relAttr of a refusal whose cure is a look at the transfer activity: the same transfer exists already. */
	static final String DUPLICATE = "60106";

	@Override
	public void register(Server s) {
		s.member(XFER, "getTransferAccounts", this::getTransferAccounts);
		s.member(XFER, "getFromAccounts", this::getFromAccounts);
		s.member(XFER, "getToAccounts", this::getToAccounts);
		s.member(XFER, "sendMoneyLimits", this::sendMoneyLimits);
		s.member(XFER, "validateFundsTransferAdd", this::validateFundsTransferAdd);
		s.member(XFER, "addFundsTransfer", this::addFundsTransfer);
		s.member(XFER, "SendMoneyActivityAdapter", this::activity);
		s.member(XFER, "getTransferDetails", this::getTransferDetails);
		s.member(XFER, "cancelFundsTransfer", this::cancelFundsTransfer);
		s.member(XFER, "identifyRecipient", this::identifyRecipient);
		s.member(XFER, "getInternationalPToPCharges", this::getInternationalPToPCharges);
		s.member(XFER, "addP2PFundsTransfer", this::addP2PFundsTransfer);
		s.member(XFER, "getP2PPayPalCountries", this::getP2PPayPalCountries);
		s.member(XFER, "getM2Mpreferences", this::getM2Mpreferences);
		s.member(XFER, "updateDefaultReceivingAccount", this::updateDefaultReceivingAccount);
		s.member(BILLS, "getBillPayMainView", this::getBillPayMainView);
		s.member(BILLS, "getHiddenBillPreferences", this::getHiddenBillPreferences);
		s.member(BILLS, "updateHiddenBillPreferences", this::updateHiddenBillPreferences);
		s.member(BILLS, "getBillToPay", this::getBillToPay);
		s.member(BILLS, "validatePayment", this::validatePayment);
		s.member(BILLS, "submitPayment", this::submitPayment);
		s.member(BILLS, "getPaymentActivity", this::getPaymentActivity);
		s.member(BILLS, "getPayeeActivity", this::getPayeeActivity);
		s.member(BILLS, "getPaymentDetail", this::getPaymentDetail);
		s.member(BILLS, "cancelPayment", this::cancelPayment);
		s.member(BILLS, "getPaymentToModify", this::getPaymentToModify);
		s.member(BILLS, "modifyPayment", this::modifyPayment);
		s.member(BILLS, "getPayeeDetail", this::getPayeeDetail);
		s.member(BILLS, "deletePayee", this::deletePayee);
	}

	/** A successful answer; like the company's, it always carries its (here empty) list of display messages, which the app reads. */
	static Reply ok(Object responseObject) {
		Reply reply = Reply.ok(responseObject);
		reply.envelope().add("displayMessages", new JsonArray());
		return reply;
	}

	// ---- dates and amounts

	static SimpleDateFormat format(String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(ZONE);
		format.setLenient(false);
		return format;
	}

	static String today() {
		return format("MM/dd/yyyy").format(new Date());
	}

	/** The date of an MM/dd/yyyy text, or null when it is none. */
	static Date date(String text) {
		try {
			return text == null ? null : format("MM/dd/yyyy").parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/** Compares two MM/dd/yyyy dates as days. */
	static int compare(String a, String b) {
		return date(a).compareTo(date(b));
	}

	static String plusDays(String day, int days) {
		Calendar calendar = Calendar.getInstance(ZONE, Locale.US);
		calendar.setTime(date(day));
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return format("MM/dd/yyyy").format(calendar.getTime());
	}

	/** An amount as the app sends it ("1234.5", "$1,234.50"), or null when it is none. */
	static BigDecimal amount(String text) {
		try {
			return text == null ? null : new BigDecimal(text.replace("$", "").replace(",", "").trim()).setScale(2, BigDecimal.ROUND_HALF_UP);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static String money(BigDecimal amount) {
		return NumberFormat.getCurrencyInstance(Locale.US).format(amount);
	}

	static BigDecimal balance(JsonObject account) {
		return new BigDecimal(Data.str(account, "balance"));
	}

	static String last4(String number) {
		return number.length() > 4 ? number.substring(number.length() - 4) : number;
	}

	static String hash(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%040x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The opaque key the app sends back for an account (its EncryptedFTacctnNbr, accountKey, encryptedAccountKey). */
	static String key(JsonObject account) {
		return hash(Data.str(account, "memberId") + "/" + Data.str(account, "accountId")).substring(0, 20);
	}

	/** The member's account of that key or number, or null. */
	static JsonObject account(Call c, String keyOrNumber) {
		for (JsonObject account : c.mine("accounts")) {
			if (keyOrNumber != null && (keyOrNumber.equals(key(account)) || keyOrNumber.equals(Data.str(account, "number")))) {
				return account;
			}
		}
		return null;
	}

	static boolean isType(JsonObject account, String type) {
		return account != null && type.equals(Data.str(account, "type"));
	}

	/** Moves the amount out of one account and into another (either may be null), with a line in each account's transactions. */
	static void move(Call c, JsonObject from, JsonObject to, BigDecimal amount, String description) {
		if (from != null) {
			from.addProperty("balance", balance(from).subtract(amount).toPlainString());
			post(c, from, amount.negate(), description);
		}
		if (to != null) {
			to.addProperty("balance", balance(to).add(amount).toPlainString());
			post(c, to, amount, description);
		}
	}

	private static void post(Call c, JsonObject account, BigDecimal amount, String description) {
		Date now = new Date();
		JsonObject line = new JsonObject();
		line.addProperty("transactionId", c.data().nextId("t-x"));
		line.addProperty("memberId", Data.str(account, "memberId"));
		line.addProperty("accountId", Data.str(account, "accountId"));
		line.addProperty("date", format("yyyy-MM-dd").format(now));
		line.addProperty("description", description);
		line.addProperty("amount", amount.toPlainString());
		line.addProperty("category", "Transfers");
		c.data().add("transactions", line);
	}

	// ---- transfers between the member's accounts

	/**
	 * Applies the member's scheduled transfers and bill payments whose date has come. An item of the data file may
	 * give its date as "inDays" (days from the day it is first read) instead of a fixed date.
	 */
	static void settle(Call c) {
		String today = today();
		for (String list : new String[] { "transfers", "billPayments" }) {
			for (JsonObject item : c.mine(list)) {
				if (item.has("inDays")) {
					item.addProperty("date", plusDays(today, Auth.count(item, "inDays")));
					item.remove("inDays");
				}
			}
		}
		for (JsonObject transfer : c.mine("transfers")) {
			if ("Scheduled".equals(Data.str(transfer, "status")) && compare(Data.str(transfer, "date"), today) <= 0) {
				apply(c, transfer);
			}
		}
		for (JsonObject payment : c.mine("billPayments")) {
			if ("Scheduled".equals(Data.str(payment, "status")) && compare(Data.str(payment, "date"), today) <= 0) {
				pay(c, payment);
			}
		}
	}

	private static void apply(Call c, JsonObject transfer) {
		JsonObject from = c.data().find("accounts", "accountId", Data.str(transfer, "fromAccountId"));
		JsonObject to = c.data().find("accounts", "accountId", Data.str(transfer, "toAccountId"));
		move(c, from, to, new BigDecimal(Data.str(transfer, "amount")), "Transfer " + Data.str(transfer, "confirmationNumber"));
		transfer.addProperty("status", "Completed");
	}

	/** The account as a transfer account (MoveMoneyAccountsDO). */
	static JsonObject transferAccount(Call c, JsonObject account) {
		String number = Data.str(account, "number");
		boolean savings = isType(account, "savings");
		boolean credit = isType(account, "credit");
		JsonObject each = new JsonObject();
		each.addProperty("FTacctnNbr", number);
		each.addProperty("FTdisplayAcctnNbr", "*" + last4(number));
		each.addProperty("FTacctNickNm", Data.str(account, "name"));
		each.addProperty("FTdefaultAcctNickNm", Data.str(account, "name"));
		each.addProperty("FTacctBal", money(credit ? balance(account).negate() : balance(account)));
		each.addProperty("FTtoAcctnTypeCd", credit ? "CC" : savings ? "SAV" : "DDA");
		each.addProperty("FTtrnfrRtn", c.data().setting("bankRoutingNumber", null));
		each.addProperty("EncryptedFTacctnNbr", key(account));
		// a card is paid, never drawn on: to-only (T); deposit accounts both ways (B)
		each.addProperty("FTfndMvmntFlg", credit ? "T" : "B");
		each.addProperty("isP2PEligible", String.valueOf(isType(account, "checking")));
		each.addProperty("isM2MEligible", String.valueOf(!credit));
		each.addProperty("FTisUsaaSavingsAcct", savings);
		if (savings) {
			each.addProperty("depositoryAgreementURL", c.data().setting("savingsAgreementUrl", null));
		}
		return each;
	}

	private static JsonArray transferAccounts(Call c, String leaveOut) {
		JsonArray accounts = new JsonArray();
		for (JsonObject account : c.mine("accounts")) {
			if (!Data.str(account, "number").equals(leaveOut)) {
				accounts.add(transferAccount(c, account));
			}
		}
		return accounts;
	}

	/** getTransferAccounts (MoveMoneyAccountsResponseDO): every account of the member; its flag tells which way money may go. */
	private Reply getTransferAccounts(Call c) {
		settle(c);
		JsonObject answer = new JsonObject();
		answer.add("TransferAccounts", transferAccounts(c, null));
		return ok(answer);
	}

	/** getFromAccounts (MoveMoneyAccountsDO[]): the accounts money may come from to the given to-account. */
	private Reply getFromAccounts(Call c) {
		settle(c);
		JsonArray accounts = new JsonArray();
		for (JsonElement each : transferAccounts(c, c.param("FTtoAcctnNbr"))) {
			if (!"T".equals(Data.str(each.getAsJsonObject(), "FTfndMvmntFlg"))) {
				accounts.add(each);
			}
		}
		return ok(accounts);
	}

	/** getToAccounts (MoveMoneyAccountsResponseDO): the accounts money may go to from the given from-account. */
	private Reply getToAccounts(Call c) {
		settle(c);
		JsonArray accounts = new JsonArray();
		for (JsonElement each : transferAccounts(c, c.param("FTfrmAcctnNbr"))) {
			if (!"F".equals(Data.str(each.getAsJsonObject(), "FTfndMvmntFlg"))) {
				accounts.add(each);
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("ToAccounts", accounts);
		return ok(answer);
	}

	/** The daily limit of a kind of transfer (FT, M2M, P2P). */
	static BigDecimal limit(Call c, String kind) {
		JsonObject limits = c.data().root().getAsJsonObject("transferLimits");
		return new BigDecimal(Data.str(limits, kind));
	}

	/** What the member has sent today by transfers of that kind (not counting canceled ones). */
	static BigDecimal sentToday(Call c, String kind) {
		BigDecimal sent = BigDecimal.ZERO;
		for (JsonObject transfer : c.mine("transfers")) {
			if (kind.equals(Data.str(transfer, "kind")) && today().equals(Data.str(transfer, "submitted"))
					&& !"Canceled".equals(Data.str(transfer, "status"))) {
				sent = sent.add(new BigDecimal(Data.str(transfer, "amount")));
			}
		}
		return sent;
	}

	/** sendMoneyLimits (AmountLimitDO): the daily limit of the kind asked (SendMoneyType FT, P2P or M2M). */
	private Reply sendMoneyLimits(Call c) {
		String kind = c.param("SendMoneyType", "FT");
		if (!c.data().root().getAsJsonObject("transferLimits").has(kind)) {
			return Reply.fail(1, "There is no limit for transfers of type " + kind + ".", null);
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("dailyMonetaryLimit", limit(c, kind).setScale(2).toPlainString());
		return ok(answer);
	}

	/** A refusal: the message and its relAttr (or null). */
	private static String[] refusal(String message, String relAttr) {
		return new String[] { message, relAttr };
	}

	/** Why the transfer the call describes cannot be made, or null when it can. */
	private static String[] transferRefusal(Call c) {
		JsonObject from = account(c, c.param("FTfrmAcctnNbr"));
		JsonObject to = account(c, c.param("FTtoAcctnNbr"));
		if (from == null || to == null || isType(from, "credit")) {
			return refusal("Please select the accounts to transfer from and to.", null);
		}
		if (from == to) {
			return refusal("The From and To accounts must be different.", null);
		}
		BigDecimal amount = amount(c.param("FTamt"));
		if (amount == null || amount.signum() <= 0) {
			return refusal("Please enter an amount greater than $0.00.", null);
		}
		String day = c.param("FTprcessngTrfnrDt");
		if (date(day) == null) {
			return refusal("Please select a transfer date.", null);
		}
		String today = today();
		if (compare(day, today) < 0) {
			return refusal("The transfer date cannot be in the past.", null);
		}
		if (compare(day, plusDays(today, 365)) > 0) {
			return refusal("Transfers can be scheduled up to one year ahead.", null);
		}
		if (compare(day, today) == 0 && amount.compareTo(balance(from)) > 0) {
			return refusal("The amount is more than the available balance of " + Data.str(from, "name") + " (" + money(balance(from)) + ").", null);
		}
		BigDecimal left = limit(c, "FT").subtract(sentToday(c, "FT"));
		if (amount.compareTo(left) > 0) {
			return refusal("Transfers are limited to " + money(limit(c, "FT")) + " a day. You may transfer up to " + money(left.max(BigDecimal.ZERO))
					+ " more today.", null);
		}
		for (JsonObject transfer : c.mine("transfers")) {
			if (Data.str(from, "accountId").equals(Data.str(transfer, "fromAccountId")) && Data.str(to, "accountId").equals(Data.str(transfer, "toAccountId"))
					&& amount.compareTo(new BigDecimal(Data.str(transfer, "amount"))) == 0 && day.equals(Data.str(transfer, "date"))
					&& !"Canceled".equals(Data.str(transfer, "status"))) {
				return refusal("A transfer of " + money(amount) + " from " + Data.str(from, "name") + " to " + Data.str(to, "name") + " on " + day
						+ " was already made (confirmation " + Data.str(transfer, "confirmationNumber") + ").", DUPLICATE);
			}
		}
		return null;
	}

	/** validateFundsTransferAdd (String): "verified", or a note the member should read before confirming; a refusal fails. */
	private Reply validateFundsTransferAdd(Call c) {
		settle(c);
		String[] refusal = transferRefusal(c);
		if (refusal != null) {
			return Reply.fail(1, refusal[0], refusal[1]);
		}
		if (isType(account(c, c.param("FTfrmAcctnNbr")), "savings")) {
			return ok("Transfers from a savings account count toward its limit of six withdrawals a month.");
		}
		return ok("verified");
	}

	/** addFundsTransfer (AddFTDO): makes the transfer, at once when it is dated today, else on its date. */
	private Reply addFundsTransfer(Call c) {
		settle(c);
		String[] refusal = transferRefusal(c);
		if (refusal != null) {
			return Reply.fail(1, refusal[0], refusal[1]);
		}
		JsonObject from = account(c, c.param("FTfrmAcctnNbr"));
		JsonObject to = account(c, c.param("FTtoAcctnNbr"));
		JsonObject transfer = new JsonObject();
		transfer.addProperty("confirmationNumber", String.format("%09d", 100000 + c.data().list("transfers").size() + 1));
		transfer.addProperty("memberId", c.memberId());
		transfer.addProperty("kind", "FT");
		transfer.addProperty("transferType", "Transfer");
		transfer.addProperty("fromAccountId", Data.str(from, "accountId"));
		transfer.addProperty("toAccountId", Data.str(to, "accountId"));
		transfer.addProperty("amount", amount(c.param("FTamt")).toPlainString());
		transfer.addProperty("date", c.param("FTprcessngTrfnrDt"));
		transfer.addProperty("submitted", today());
		transfer.addProperty("memo", c.param("Memo", ""));
		transfer.addProperty("status", "Scheduled");
		c.data().add("transfers", transfer);
		settle(c);
		JsonObject answer = new JsonObject();
		answer.addProperty("FTactualPrcessngTrfnrDt", Data.str(transfer, "date"));
		answer.addProperty("FTfrmAcctnNbr", Data.str(from, "number"));
		answer.addProperty("FTamt", Data.str(transfer, "amount"));
		answer.addProperty("FTtoAcctnNbr", Data.str(to, "number"));
		answer.addProperty("FTconfrmtnNum", Data.str(transfer, "confirmationNumber"));
		answer.addProperty("FTholdMsg", isType(to, "credit") ? "A payment to a credit card may take one business day to show on the card." : " ");
		return ok(answer);
	}

	/** A transfer as a row of the transfer activity (SendMoneyActivityDO). */
	private static JsonObject activityRow(Call c, JsonObject transfer) {
		JsonObject row = new JsonObject();
		JsonObject from = c.data().find("accounts", "accountId", Data.str(transfer, "fromAccountId"));
		JsonObject to = c.data().find("accounts", "accountId", Data.str(transfer, "toAccountId"));
		row.addProperty("transactionId", Data.str(transfer, "confirmationNumber"));
		row.addProperty("confirmationNumber", Data.str(transfer, "confirmationNumber"));
		row.addProperty("transferType", Data.str(transfer, "transferType"));
		row.addProperty("transactionDate", Data.str(transfer, "submitted"));
		row.addProperty("processingDate", Data.str(transfer, "date"));
		row.addProperty("amount", Data.str(transfer, "amount"));
		row.addProperty("transactionStatus", Data.str(transfer, "status"));
		row.addProperty("memo", Data.str(transfer, "memo"));
		if (from != null) {
			row.addProperty("fromAccount", Data.str(from, "number"));
			row.addProperty("fromAccountDesc", Data.str(from, "name"));
		}
		if (to != null && c.memberId().equals(Data.str(to, "memberId"))) {
			row.addProperty("toAccount", Data.str(to, "number"));
			row.addProperty("toAccountDesc", Data.str(to, "name"));
		}
		for (String field : new String[] { "recipientFirstName", "recipientLastName", "recipientEmail", "recipientPhoneNumber" }) {
			if (transfer.has(field)) {
				row.add(field, transfer.get(field));
			}
		}
		if (transfer.has("payKey")) {
			row.add("paypalTransID", transfer.get("payKey"));
		}
		return row;
	}

	/** SendMoneyActivityAdapter (SendMoneyActivityDO[]): the member's transfers and payments to people, the newest first. */
	private Reply activity(Call c) {
		settle(c);
		List<JsonObject> transfers = new ArrayList<JsonObject>(c.mine("transfers"));
		transfers.sort((a, b) -> {
			int byDay = compare(Data.str(b, "submitted"), Data.str(a, "submitted"));
			return byDay != 0 ? byDay : Data.str(b, "confirmationNumber").compareTo(Data.str(a, "confirmationNumber"));
		});
		JsonArray rows = new JsonArray();
		for (JsonObject transfer : transfers) {
			rows.add(activityRow(c, transfer));
		}
		return ok(rows);
	}

	/** The member's transfer of the confirmation number or transaction id the call names, or null. */
	private static JsonObject transfer(Call c) {
		for (String name : new String[] { "FTconfrmtnNum", "TransactionId", "transID" }) {
			JsonObject transfer = c.mine("transfers", "confirmationNumber", c.param(name));
			if (transfer != null) {
				return transfer;
			}
		}
		return null;
	}

	/** The status of a payment to a person as the P2P status code (0 pending, 1 completed, 2 canceled, 3 refunded, 4 failed). */
	private static int statusCode(String status) {
		switch (status) {
			case "Completed": return 1;
			case "Canceled": return 2;
			case "Refunded": return 3;
			case "Failed": return 4;
			default: return 0;
		}
	}

	/** getTransferDetails (P2PTransferDetailsDO): the details of a payment to a person. */
	private Reply getTransferDetails(Call c) {
		settle(c);
		JsonObject transfer = transfer(c);
		if (transfer == null) {
			return Reply.fail(1, "We can't find this transfer.", null);
		}
		JsonObject from = c.data().find("accounts", "accountId", Data.str(transfer, "fromAccountId"));
		JsonObject answer = new JsonObject();
		answer.addProperty("memo", Data.str(transfer, "memo"));
		answer.addProperty("recipientEmail", Data.str(transfer, "recipientEmail"));
		answer.addProperty("recipientPhone", Data.str(transfer, "recipientPhoneNumber"));
		answer.addProperty("status", statusCode(Data.str(transfer, "status")));
		answer.addProperty("trackingId", Data.str(transfer, "confirmationNumber"));
		answer.addProperty("recipientCountry", c.param("RCountryCd", Data.str(transfer, "recipientCountry")));
		answer.addProperty("recipientName", Data.str(transfer, "recipientFirstName") + " " + Data.str(transfer, "recipientLastName"));
		answer.addProperty("submittedDate", Data.str(transfer, "submitted"));
		answer.addProperty("account", from == null ? null : Data.str(from, "name"));
		answer.addProperty("amount", Data.str(transfer, "amount"));
		answer.addProperty("payKey", Data.str(transfer, "payKey"));
		return ok(answer);
	}

	/** cancelFundsTransfer (String): cancels a transfer not yet made, or a payment to a person not yet claimed (its money comes back). */
	private Reply cancelFundsTransfer(Call c) {
		settle(c);
		JsonObject transfer = transfer(c);
		if (transfer == null) {
			return Reply.fail(1, "We can't find this transfer.", null);
		}
		String status = Data.str(transfer, "status");
		if ("Pending".equals(status)) {
			JsonObject from = c.data().find("accounts", "accountId", Data.str(transfer, "fromAccountId"));
			move(c, null, from, new BigDecimal(Data.str(transfer, "amount")).add(fee(c, Data.str(transfer, "recipientCountry"))), "Canceled payment " + Data.str(transfer, "confirmationNumber"));
		} else if (!"Scheduled".equals(status)) {
			return Reply.fail(1, "This transfer is " + status.toLowerCase(Locale.US) + " and can no longer be canceled.", null);
		}
		transfer.addProperty("status", "Canceled");
		return ok("Canceled");
	}

	// ---- sending money to a person: another member (M2M) or anyone through PayPal (P2P)

	private static List<String> strings(JsonElement holder, String field) {
		List<String> values = new ArrayList<String>();
		if (holder != null && holder.isJsonObject() && holder.getAsJsonObject().get(field) != null
				&& holder.getAsJsonObject().get(field).isJsonArray()) {
			for (JsonElement each : holder.getAsJsonObject().getAsJsonArray(field)) {
				values.add(each.getAsString());
			}
		}
		return values;
	}

	private static String digits(String text) {
		return text == null ? "" : text.replaceAll("\\D", "");
	}

	/** The member (not the caller) whose email address or phone number is one of these, or null. */
	private static JsonObject memberReachedAt(Call c, List<String> emails, List<String> phones) {
		for (JsonElement each : c.data().list("members")) {
			JsonObject member = each.getAsJsonObject();
			for (String email : emails) {
				if (email.trim().equalsIgnoreCase(Data.str(member, "email"))) {
					return member;
				}
			}
			for (String phone : phones) {
				for (String field : new String[] { "primaryCellPhone", "primaryHomePhone", "primaryWorkPhone" }) {
					if (!digits(phone).isEmpty() && digits(phone).equals(digits(Data.str(member, field)))) {
						return member;
					}
				}
			}
		}
		return null;
	}

	/** The account a member receives money from other members in (the chosen one, else the first checking account), or null. */
	static JsonObject receivingAccount(Call c, String memberId) {
		JsonObject preference = c.data().find("m2mPreferences", "memberId", memberId);
		if (preference != null) {
			return c.data().find("accounts", "accountId", Data.str(preference, "accountId"));
		}
		for (JsonObject account : c.data().all("accounts", "memberId", memberId)) {
			if (isType(account, "checking")) {
				return account;
			}
		}
		return null;
	}

	/** identifyRecipient v2 (IdentifyRecipientDO): a member reached at the address gets money from member to member, anyone else through PayPal. */
	private Reply identifyRecipient(Call c) {
		List<String> emails = strings(c.params().get("REmailAddses"), "emailAddresses");
		List<String> phones = strings(c.params().get("RPhoneNbrs"), "phoneNumbers");
		if (emails.isEmpty() && phones.isEmpty()) {
			return Reply.fail(1, "Please enter the recipient's email address or mobile phone number.", null);
		}
		JsonObject member = memberReachedAt(c, emails, phones);
		if (member != null && c.memberId().equals(Data.str(member, "memberId"))) {
			return Reply.fail(1, "You cannot send money to yourself. To move money between your accounts, use Transfer Funds.", null);
		}
		boolean m2m = member != null && receivingAccount(c, Data.str(member, "memberId")) != null;
		JsonObject answer = new JsonObject();
		answer.addProperty("successful", "true");
		answer.addProperty("recipientIdentifierDigest", hash(m2m ? Data.str(member, "memberId") : String.join(",", emails) + "|" + String.join(",", phones)));
		answer.addProperty("transferEligibityM2M", String.valueOf(m2m));
		answer.addProperty("transferEligibityP2P", String.valueOf(!m2m));
		return ok(answer);
	}

	private static JsonObject country(Call c, String code) {
		return c.data().find("p2pCountries", "countryCode", code == null ? "US" : code);
	}

	/** The fee a payment through PayPal to that country costs the sender (none for a country PayPal does not pay to). */
	private static BigDecimal fee(Call c, String code) {
		JsonObject country = country(c, code);
		return country == null ? BigDecimal.ZERO : new BigDecimal(Data.str(country, "fee"));
	}

	/** getP2PPayPalCountries (P2PCountryDO[]): the countries PayPal pays to. */
	private Reply getP2PPayPalCountries(Call c) {
		JsonArray countries = new JsonArray();
		for (JsonElement each : c.data().list("p2pCountries")) {
			JsonObject country = new JsonObject();
			country.add("countryCode", each.getAsJsonObject().get("countryCode"));
			country.add("countryDesc", each.getAsJsonObject().get("countryDesc"));
			countries.add(country);
		}
		return ok(countries);
	}

	/** getInternationalPToPCharges (P2PInternationalChargesResponseDO): the fee and exchange of a payment abroad; a payment at home needs no disclosure. */
	private Reply getInternationalPToPCharges(Call c) {
		JsonObject country = country(c, c.param("RCountryCd"));
		BigDecimal amount = amount(c.param("TransAmt"));
		if (country == null || amount == null) {
			return Reply.fail(1, "PayPal cannot send this payment.", null);
		}
		BigDecimal fee = new BigDecimal(Data.str(country, "fee"));
		BigDecimal rate = new BigDecimal(Data.str(country, "exchangeRate"));
		BigDecimal converted = amount.multiply(rate).setScale(2, BigDecimal.ROUND_HALF_UP);
		JsonObject sender = new JsonObject();
		sender.addProperty("amountToTransfer", amount);
		sender.addProperty("senderCurrency", "USD");
		sender.addProperty("senderFee", fee);
		sender.addProperty("senderTaxes", 0);
		sender.addProperty("totalAmountToTransfer", amount.add(fee));
		JsonObject receiver = new JsonObject();
		receiver.addProperty("amountReceivedFromSender", converted);
		receiver.addProperty("receiverFee", 0);
		receiver.addProperty("receiverTaxes", 0);
		receiver.addProperty("totalAmountReceived", converted);
		receiver.addProperty("countryCode", Data.str(country, "countryCode"));
		receiver.addProperty("email", c.param("REmailAdd"));
		receiver.addProperty("receiverCurrency", Data.str(country, "currency"));
		receiver.addProperty("exchangeRate", rate);
		JsonObject disclosure = new JsonObject();
		disclosure.addProperty("displayDisclosure", !"US".equals(Data.str(country, "countryCode")));
		disclosure.addProperty("disclaimer", "Exchange rates change; the recipient gets the amount shown if the payment is sent today.");
		disclosure.add("prePaymentSenderDisclosure", sender);
		disclosure.add("prePaymentReceiverDisclosure", receiver);
		disclosure.addProperty("feesPayer", "SENDER");
		JsonObject answer = new JsonObject();
		answer.addProperty("successful", true);
		answer.addProperty("transferAmount", amount);
		answer.addProperty("transferFee", fee);
		answer.addProperty("transferTax", 0);
		answer.addProperty("total", amount.add(fee));
		answer.addProperty("exchangeRate", rate.toPlainString());
		answer.addProperty("currency", Data.str(country, "currency"));
		answer.addProperty("convertedTransferAmount", converted);
		answer.addProperty("totalAmountConverted", converted);
		answer.addProperty("totalToRecipient", converted);
		answer.add("prePaymentDisclosureInfo", disclosure);
		return ok(answer);
	}

	/**
	 * addP2PFundsTransfer v1 (M2M) / v2 (P2P) (ADDP2PM2MFTDO): pays a person from one of the member's accounts. Money to
	 * another member lands in that member's receiving account at once; a PayPal payment waits as "Pending" until claimed.
	 */
	private Reply addP2PFundsTransfer(Call c) {
		settle(c);
		boolean m2m = "M2M".equals(c.param("P2PProvider"));
		String kind = m2m ? "M2M" : "P2P";
		JsonObject from = account(c, c.param("FTacctnNbr"));
		BigDecimal amount = amount(c.param("TransAmt"));
		String email = c.param("REmailAdd");
		String phone = c.param("RPhoneNbr");
		JsonObject recipient = memberReachedAt(c, email == null ? new ArrayList<String>() : java.util.Collections.singletonList(email),
				phone == null ? new ArrayList<String>() : java.util.Collections.singletonList(phone));
		JsonObject to = m2m && recipient != null ? receivingAccount(c, Data.str(recipient, "memberId")) : null;
		BigDecimal minimum = new BigDecimal(c.data().setting("p2pMinimum", "5.00"));
		BigDecimal left = limit(c, kind).subtract(sentToday(c, kind));
		String refusal = null;
		if (from == null || isType(from, "credit") || (!m2m && !isType(from, "checking"))) {
			refusal = "Please select an account to send the money from.";
		} else if (m2m && to == null) {
			refusal = "We can't find a member at this email address or phone number.";
		} else if (recipient != null && c.memberId().equals(Data.str(recipient, "memberId"))) {
			refusal = "You cannot send money to yourself.";
		} else if (amount == null || amount.compareTo(minimum) < 0) {
			refusal = "Please enter an amount of at least " + money(minimum) + ".";
		} else if (amount.compareTo(left) > 0) {
			refusal = "You may send up to " + money(limit(c, kind)) + " a day. You may send up to " + money(left.max(BigDecimal.ZERO)) + " more today.";
		} else if (amount.add(m2m ? BigDecimal.ZERO : fee(c, c.param("RCountryCd"))).compareTo(balance(from)) > 0) {
			refusal = "The amount is more than the available balance of " + Data.str(from, "name") + ".";
		}
		if (refusal != null) {
			return Reply.fail(1, refusal, null);
		}
		JsonObject transfer = new JsonObject();
		transfer.addProperty("confirmationNumber", String.format("%09d", 100000 + c.data().list("transfers").size() + 1));
		transfer.addProperty("memberId", c.memberId());
		transfer.addProperty("kind", kind);
		transfer.addProperty("transferType", kind);
		transfer.addProperty("fromAccountId", Data.str(from, "accountId"));
		if (to != null) {
			transfer.addProperty("toAccountId", Data.str(to, "accountId"));
		}
		transfer.addProperty("amount", amount.toPlainString());
		transfer.addProperty("date", today());
		transfer.addProperty("submitted", today());
		transfer.addProperty("memo", c.param("Memo", ""));
		transfer.addProperty("recipientFirstName", c.param("RFirstNm"));
		transfer.addProperty("recipientLastName", c.param("RLastNm"));
		transfer.addProperty("recipientEmail", email);
		transfer.addProperty("recipientPhoneNumber", phone);
		transfer.addProperty("recipientCountry", c.param("RCountryCd", "US"));
		if (m2m) {
			move(c, from, to, amount, "Sent to " + c.param("RFirstNm") + " " + c.param("RLastNm"));
			transfer.addProperty("status", "Completed");
		} else {
			// the sender pays the fee the disclosure showed (getInternationalPToPCharges): the total leaves the account
			move(c, from, null, amount.add(fee(c, c.param("RCountryCd"))), "PayPal payment to " + c.param("RFirstNm") + " " + c.param("RLastNm"));
			transfer.addProperty("status", "Pending");
			transfer.addProperty("payKey", "AP-" + hash(Data.str(transfer, "confirmationNumber")).substring(0, 12).toUpperCase(Locale.US));
		}
		c.data().add("transfers", transfer);
		rememberPayee(c, transfer);
		JsonObject answer = new JsonObject();
		answer.addProperty("successful", "true");
		answer.addProperty("confirmationNumber", Data.str(transfer, "confirmationNumber"));
		return ok(answer);
	}

	/** Puts the person paid at the head of the member's recent payees (the data's p2pPayees). */
	private static void rememberPayee(Call c, JsonObject transfer) {
		JsonObject payee = null;
		for (JsonObject each : c.mine("p2pPayees")) {
			String email = Data.str(transfer, "recipientEmail");
			String phone = Data.str(transfer, "recipientPhoneNumber");
			if ((email != null && email.equalsIgnoreCase(Data.str(each, "recipientEmail")))
					|| (phone != null && digits(phone).equals(digits(Data.str(each, "recipientPhoneNumber"))))) {
				payee = each;
			}
		}
		if (payee == null) {
			payee = c.data().add("p2pPayees", new JsonObject());
			payee.addProperty("memberId", c.memberId());
			for (String field : new String[] { "recipientFirstName", "recipientLastName", "recipientEmail", "recipientPhoneNumber" }) {
				if (transfer.has(field) && !transfer.get(field).isJsonNull()) {
					payee.add(field, transfer.get(field));
				}
			}
		}
		payee.addProperty("paymentType", "M2M".equals(Data.str(transfer, "kind")) ? "M2M" : "PayPal_M2M");
		payee.addProperty("lastPaidDaysAgo", 0);
	}

	/** The member's preferences for money received from other members (ReceivePaymentResponseDO): profile and deposit accounts. */
	private static JsonObject receivePreferences(Call c) {
		JsonObject member = c.member();
		JsonObject receiving = receivingAccount(c, c.memberId());
		JsonArray accounts = new JsonArray();
		for (JsonObject account : c.mine("accounts")) {
			if (!isType(account, "credit")) {
				JsonObject each = new JsonObject();
				each.addProperty("accountNickName", Data.str(account, "name"));
				each.addProperty("maskedAccountNumber", "***" + last4(Data.str(account, "number")));
				each.addProperty("encryptedAccountKey", key(account));
				each.addProperty("defaultAccount", String.valueOf(account == receiving));
				each.addProperty("defaultAccountNickName", receiving == null ? null : Data.str(receiving, "name"));
				accounts.add(each);
			}
		}
		JsonObject email = new JsonObject();
		email.addProperty("PrimaryEMailAddress", Data.str(member, "email"));
		JsonObject primary = new JsonObject();
		primary.addProperty("PrimaryHomePhone", Data.str(member, "primaryFormattedHomePhone"));
		primary.addProperty("PrimaryCellPhone", Data.str(member, "primaryFormattedCellPhone"));
		primary.addProperty("PrimaryWorkPhone", Data.str(member, "primaryFormattedWorkPhone"));
		JsonObject profile = new JsonObject();
		profile.addProperty("memberFirstName", Data.str(member, "firstName"));
		profile.addProperty("memberLastName", Data.str(member, "lastName"));
		profile.add("memberEmailId", email);
		profile.add("primaryPhoneNumber", primary);
		profile.add("secondaryPhoneNumber", new JsonObject());
		JsonObject answer = new JsonObject();
		answer.add("profile", profile);
		answer.add("accounts", accounts);
		return answer;
	}

	/** getM2Mpreferences v1 (ReceivePaymentResponseDO). */
	private Reply getM2Mpreferences(Call c) {
		return ok(receivePreferences(c));
	}

	/** updateDefaultReceivingAccount v1 (ReceivePaymentResponseDO): money from other members goes to this account from now on. */
	private Reply updateDefaultReceivingAccount(Call c) {
		JsonObject account = account(c, c.param("encryptedAccountKey"));
		if (account == null || isType(account, "credit")) {
			return Reply.fail(1, "Money can only be received in a checking or savings account.", null);
		}
		JsonObject preference = c.data().find("m2mPreferences", "memberId", c.memberId());
		if (preference == null) {
			preference = c.data().add("m2mPreferences", new JsonObject());
			preference.addProperty("memberId", c.memberId());
		}
		preference.addProperty("accountId", Data.str(account, "accountId"));
		return ok(receivePreferences(c));
	}

	// ---- bill pay

	/** The member's payee of that key (the app's payeekey is the payee's id), or null. */
	private static JsonObject payee(Call c, String payeeKey) {
		return c.mine("payees", "payeeId", payeeKey);
	}

	/** The member's accounts that pay bills (BillPayAccountDO). */
	private static JsonArray fundingAccounts(Call c) {
		JsonArray accounts = new JsonArray();
		for (JsonObject account : c.mine("accounts")) {
			if (!isType(account, "credit")) {
				JsonObject each = new JsonObject();
				each.addProperty("accountKey", key(account));
				each.addProperty("accountName", Data.str(account, "name"));
				each.addProperty("accountNumber", "*" + last4(Data.str(account, "number")));
				each.addProperty("balance", money(balance(account)));
				each.addProperty("allowFutureDates", 1);
				each.addProperty("isUSAASavingsAccount", isType(account, "savings"));
				accounts.add(each);
			}
		}
		return accounts;
	}

	/** The member's payments to the payee (or all), in date order. */
	private static List<JsonObject> payments(Call c, String payeeId) {
		List<JsonObject> payments = new ArrayList<JsonObject>();
		for (JsonObject payment : c.mine("billPayments")) {
			if (payeeId == null || payeeId.equals(Data.str(payment, "payeeId"))) {
				payments.add(payment);
			}
		}
		payments.sort((a, b) -> compare(Data.str(a, "date"), Data.str(b, "date")));
		return payments;
	}

	/** The payee's next due date: the next day of the month the bill is due on ("dueDay"), or null. */
	static String dueDate(JsonObject payee) {
		if (!payee.has("dueDay")) {
			return null;
		}
		String day = today();
		while (Integer.parseInt(day.substring(3, 5)) != Auth.count(payee, "dueDay")) {
			day = plusDays(day, 1);
		}
		return day;
	}

	/** A payee as a bill tile (BillPayDO): due date and minimum due, the last payment, a ribbon for what needs doing. */
	private static JsonObject bill(Call c, JsonObject payee) {
		JsonObject bill = new JsonObject();
		bill.addProperty("payeeKey", Data.str(payee, "payeeId"));
		bill.addProperty("billName", Data.str(payee, "nickname") != null ? Data.str(payee, "nickname") : Data.str(payee, "name"));
		bill.addProperty("acctNum", "*" + last4(Data.str(payee, "accountNumber")));
		bill.addProperty("isHiddenPayee", Auth.isTrue(payee, "hidden"));
		BigDecimal balance = new BigDecimal(Data.str(payee, "balance") == null ? "0" : Data.str(payee, "balance"));
		BigDecimal minDue = new BigDecimal(Data.str(payee, "minDue") == null ? "0" : Data.str(payee, "minDue"));
		bill.addProperty("accountBalance", money(balance));
		bill.addProperty("minAmountDue", money(minDue));
		String due = dueDate(payee);
		bill.addProperty("dueDate", due);
		JsonObject last = null;
		JsonObject scheduled = null;
		for (JsonObject payment : payments(c, Data.str(payee, "payeeId"))) {
			if ("Processed".equals(Data.str(payment, "status"))) {
				last = payment;
			} else if ("Scheduled".equals(Data.str(payment, "status")) && scheduled == null) {
				scheduled = payment;
			}
		}
		if (last != null) {
			bill.addProperty("recentPmt", "Last paid " + money(new BigDecimal(Data.str(last, "amount"))) + " on " + Data.str(last, "date"));
		}
		if (scheduled != null) {
			bill.addProperty("notifFlag", 1);
			bill.addProperty("notifNpc", money(new BigDecimal(Data.str(scheduled, "amount"))) + " scheduled for " + Data.str(scheduled, "date"));
		} else if (due != null && minDue.signum() > 0) {
			boolean soon = compare(due, plusDays(today(), 7)) <= 0;
			bill.addProperty("notifFlag", soon ? 3 : 2);
			bill.addProperty("notifMain", "Due " + due);
			bill.addProperty("notifSub", "Min due " + money(minDue));
			bill.addProperty("ribbonColor", soon ? 1 : 0);
		}
		return bill;
	}

	private static JsonObject task(int type, String name, String context) {
		JsonObject task = new JsonObject();
		task.addProperty("type", type);
		task.addProperty("name", name);
		task.addProperty("context", context);
		return task;
	}

	/** The bill list (BillPayListDO): shown bills, hidden bills and all, with the menu's tasks. */
	private static JsonObject billList(Call c) {
		settle(c);
		JsonArray shown = new JsonArray();
		JsonArray hidden = new JsonArray();
		JsonArray all = new JsonArray();
		int hiddenDue = 0;
		for (JsonObject payee : c.mine("payees")) {
			JsonObject bill = bill(c, payee);
			all.add(bill);
			if (Auth.isTrue(payee, "hidden")) {
				hidden.add(bill);
				hiddenDue += Auth.count(bill, "notifFlag") >= 2 ? 1 : 0;
			} else {
				shown.add(bill);
			}
		}
		JsonArray tasks = new JsonArray();
		tasks.add(task(0, "Add a Bill", "/inet/ent_multipay/MbBillPay?action=addPayee"));
		tasks.add(task(1, "Show/Hide Bills", null));
		tasks.add(task(1, "Sort Bills", null));
		JsonObject list = new JsonObject();
		list.add("billsToShow", shown);
		list.add("billsToHide", hidden);
		list.add("bills", all);
		list.addProperty("HasAccounts", fundingAccounts(c).size() > 0 ? 1 : 0);
		list.addProperty("productActivityLvl", c.mine("billPayments").isEmpty() ? 0 : 1);
		list.addProperty("numberOfHiddenBills", hidden.size());
		list.addProperty("numberOfHiddenBillsNeedAttention", hiddenDue);
		list.add("tasks", tasks);
		return list;
	}

	/** getBillPayMainView v3 (BillPayListDO). */
	private Reply getBillPayMainView(Call c) {
		return ok(billList(c));
	}

	/** getHiddenBillPreferences v1 (BillPayListDO): every bill, each telling whether it is hidden. */
	private Reply getHiddenBillPreferences(Call c) {
		return ok(billList(c));
	}

	/** updateHiddenBillPreferences v1 (Boolean): shows and hides bills ({payeeKey, displayPreference} pairs; "Hide" hides). */
	private Reply updateHiddenBillPreferences(Call c) {
		JsonElement sent = c.params().get("selectedPayeePreferencesMap");
		List<JsonObject> preferences = new ArrayList<JsonObject>();
		if (sent != null && sent.isJsonArray()) {
			for (JsonElement each : sent.getAsJsonArray()) {
				preferences.add(each.getAsJsonObject());
			}
		} else if (sent != null && sent.isJsonObject()) {
			for (java.util.Map.Entry<String, JsonElement> each : sent.getAsJsonObject().entrySet()) {
				preferences.add(each.getValue().isJsonObject() ? each.getValue().getAsJsonObject() : pair(each.getKey(), each.getValue().getAsString()));
			}
		}
		for (JsonObject preference : preferences) {
			if (payee(c, Data.str(preference, "payeeKey")) == null) {
				return Reply.fail(1, "We can't find one of these bills.", null);
			}
		}
		List<String> names = new ArrayList<String>();
		for (JsonObject preference : preferences) {
			String display = Data.str(preference, "displayPreference");
			payee(c, Data.str(preference, "payeeKey")).addProperty("hidden", "Hide".equalsIgnoreCase(display) || "H".equalsIgnoreCase(display)
					|| "true".equalsIgnoreCase(display));
			names.add(Data.str(payee(c, Data.str(preference, "payeeKey")), "nickname"));
		}
		return ok(Boolean.TRUE).message("Your display preferences for " + String.join(", ", names) + " have been saved.", "info", null);
	}

	private static JsonObject pair(String payeeKey, String displayPreference) {
		JsonObject pair = new JsonObject();
		pair.addProperty("payeeKey", payeeKey);
		pair.addProperty("displayPreference", displayPreference);
		return pair;
	}

	/** Whether the day is a business day: no weekend, no bank holiday (the data's billPayHolidays, MM/dd of every year). */
	static boolean businessDay(String day) {
		Calendar calendar = Calendar.getInstance(ZONE, Locale.US);
		calendar.setTime(date(day));
		int weekday = calendar.get(Calendar.DAY_OF_WEEK);
		return weekday != Calendar.SATURDAY && weekday != Calendar.SUNDAY && !HOLIDAYS.contains(day.substring(0, 5));
	}

	static final List<String> HOLIDAYS = java.util.Arrays.asList("01/01", "07/04", "11/11", "12/25");

	/** The first day a payment can be made: today when it is a business day, else the next one. */
	static String firstPaymentDay() {
		String day = today();
		while (!businessDay(day)) {
			day = plusDays(day, 1);
		}
		return day;
	}

	/** The bank holidays of this year and the next as the app reads them (yyyyMMd). */
	private static JsonArray holidays() {
		JsonArray holidays = new JsonArray();
		int year = Calendar.getInstance(ZONE, Locale.US).get(Calendar.YEAR);
		for (int y = year; y <= year + 1; y++) {
			for (String holiday : HOLIDAYS) {
				holidays.add(format("yyyyMMd").format(date(holiday + "/" + y)));
			}
		}
		return holidays;
	}

	/** The amounts the pay form offers, as label and value pairs. */
	private static JsonArray amountNotes(JsonObject bill) {
		JsonArray notes = new JsonArray();
		notes.add("Minimum due");
		notes.add(Data.str(bill, "minAmountDue"));
		notes.add("Account balance");
		notes.add(Data.str(bill, "accountBalance"));
		return notes;
	}

	/** getBillToPay v3 (BillPayDetailsDO): what the form needs to pay the bill. */
	private Reply getBillToPay(Call c) {
		settle(c);
		JsonObject payee = payee(c, c.param("payeekey"));
		if (payee == null) {
			return Reply.fail(1, "We can't find this bill.", null);
		}
		JsonObject bill = bill(c, payee);
		JsonObject details = new JsonObject();
		details.addProperty("payeeKey", Data.str(payee, "payeeId"));
		details.addProperty("payeeName", Data.str(payee, "name"));
		details.addProperty("payeeAccountNumber", "*" + last4(Data.str(payee, "accountNumber")));
		details.addProperty("allowWeekends", false);
		details.add("holidaysString", holidays());
		details.addProperty("isPrincipalPayment", false);
		details.addProperty("dueDate", dueDate(payee));
		details.addProperty("firstAvailablePaymentDate", firstPaymentDay());
		details.addProperty("currentDate", today());
		details.addProperty("billSummary", "Minimum due " + Data.str(bill, "minAmountDue") + (dueDate(payee) == null ? "" : " by " + dueDate(payee)));
		details.addProperty("subBillSummary", "Balance " + Data.str(bill, "accountBalance"));
		details.add("fundingAccounts", fundingAccounts(c));
		details.add("dateNotifications", new JsonArray());
		details.add("amountNotifications", amountNotes(bill));
		details.addProperty("isMemoEligible", true);
		details.addProperty("enableStmtButton", false);
		return ok(details);
	}

	/** Why the payment the call describes (its account as accountkey, or paymentAccount when modified) cannot be made, or null. */
	private static String paymentRefusal(Call c, JsonObject payee, String firstDay) {
		JsonObject account = account(c, c.param("accountkey", c.param("paymentAccount")));
		BigDecimal amount = amount(c.param("paymentamount"));
		String day = c.param("paymentdate");
		if (payee == null) {
			return "We can't find this bill.";
		}
		if (account == null || isType(account, "credit")) {
			return "Please select the account to pay from.";
		}
		if (amount == null || amount.signum() <= 0) {
			return "Please enter an amount greater than $0.00.";
		}
		if (date(day) == null) {
			return "Please select the date the payment should arrive.";
		}
		if (compare(day, firstDay) < 0) {
			return "The earliest date this payment can arrive is " + firstDay + ".";
		}
		if (compare(day, plusDays(today(), 365)) > 0) {
			return "Payments can be scheduled up to one year ahead.";
		}
		if (!businessDay(day)) {
			return "Payments cannot arrive on a weekend or bank holiday. Please choose another date.";
		}
		if (compare(day, today()) == 0 && amount.compareTo(balance(account)) > 0) {
			return "The amount is more than the available balance of " + Data.str(account, "name") + " (" + money(balance(account)) + ").";
		}
		return null;
	}

	/** validatePayment v2 (String): the question the member confirms the payment with; a refusal fails with an error message. */
	private Reply validatePayment(Call c) {
		settle(c);
		JsonObject payee = payee(c, c.param("payeekey"));
		String refusal = paymentRefusal(c, payee, firstPaymentDay());
		if (refusal != null) {
			return Reply.fail(1, refusal, null);
		}
		JsonObject account = account(c, c.param("accountkey", c.param("paymentAccount")));
		return ok("Pay " + money(amount(c.param("paymentamount"))) + " to " + Data.str(payee, "name") + " from " + Data.str(account, "name")
				+ " *" + last4(Data.str(account, "number")) + " to arrive on " + c.param("paymentdate") + "?");
	}

	/** Applies a bill payment: the money leaves the funding account and lowers what the payee is owed. */
	private static void pay(Call c, JsonObject payment) {
		JsonObject account = c.data().find("accounts", "accountId", Data.str(payment, "accountId"));
		JsonObject payee = c.data().find("payees", "payeeId", Data.str(payment, "payeeId"));
		BigDecimal amount = new BigDecimal(Data.str(payment, "amount"));
		move(c, account, null, amount, "Bill payment to " + (payee == null ? "payee" : Data.str(payee, "name")));
		if (payee != null) {
			BigDecimal owed = new BigDecimal(Data.str(payee, "balance") == null ? "0" : Data.str(payee, "balance")).subtract(amount);
			BigDecimal minDue = new BigDecimal(Data.str(payee, "minDue") == null ? "0" : Data.str(payee, "minDue")).subtract(amount);
			payee.addProperty("balance", owed.max(BigDecimal.ZERO).toPlainString());
			payee.addProperty("minDue", minDue.max(BigDecimal.ZERO).toPlainString());
		}
		payment.addProperty("status", "Processed");
	}

	/** submitPayment v2 (no object): schedules the payment; one dated today is made at once. */
	private Reply submitPayment(Call c) {
		settle(c);
		JsonObject payee = payee(c, c.param("payeekey"));
		String refusal = paymentRefusal(c, payee, firstPaymentDay());
		if (refusal != null) {
			return Reply.fail(1, refusal, null);
		}
		JsonObject payment = new JsonObject();
		payment.addProperty("paymentKey", c.data().nextId("bp-"));
		payment.addProperty("memberId", c.memberId());
		payment.addProperty("payeeId", Data.str(payee, "payeeId"));
		payment.addProperty("accountId", Data.str(account(c, c.param("accountkey", c.param("paymentAccount"))), "accountId"));
		payment.addProperty("amount", amount(c.param("paymentamount")).toPlainString());
		payment.addProperty("date", c.param("paymentdate"));
		payment.addProperty("memo", c.param("memo", ""));
		payment.addProperty("principal", "1".equals(c.param("isprincipalpmt")));
		payment.addProperty("confirmationNumber", String.format("BP%07d", c.data().list("billPayments").size() + 1));
		payment.addProperty("status", "Scheduled");
		c.data().add("billPayments", payment);
		settle(c);
		return ok(null);
	}

	/** A payment as a row of the bill-pay activity (BillPayActivityTransactionDO); status 0 scheduled, 1 processed, 2 canceled. */
	private static JsonObject paymentRow(Call c, JsonObject payment, int index) {
		JsonObject payee = c.data().find("payees", "payeeId", Data.str(payment, "payeeId"));
		String status = Data.str(payment, "status");
		JsonObject row = new JsonObject();
		row.addProperty("paymentKey", Data.str(payment, "paymentKey"));
		row.addProperty("paymentIndex", String.valueOf(index));
		row.addProperty("status", "Processed".equals(status) ? 1 : "Canceled".equals(status) ? 2 : 0);
		row.addProperty("transactionDetail", Data.str(payment, "date") + " " + money(new BigDecimal(Data.str(payment, "amount"))) + " to "
				+ (payee == null ? "a deleted payee" : Data.str(payee, "name")) + " (" + status + ")");
		return row;
	}

	/** The activity (BillPayActivityDO) of the member's payments, to one payee or all, from one funding account or all. */
	private static JsonObject paymentActivity(Call c, String payeeId, String accountKey) {
		settle(c);
		JsonArray pending = new JsonArray();
		JsonArray completed = new JsonArray();
		List<JsonObject> payments = payments(c, payeeId);
		for (int i = payments.size() - 1; i >= 0; i--) {
			JsonObject payment = payments.get(i);
			JsonObject account = c.data().find("accounts", "accountId", Data.str(payment, "accountId"));
			if (accountKey == null || (account != null && accountKey.equals(key(account)))) {
				("Scheduled".equals(Data.str(payment, "status")) ? pending : completed).add(paymentRow(c, payment, i));
			}
		}
		JsonObject activity = new JsonObject();
		activity.add("pendingTransactions", pending);
		activity.add("completedTransactions", completed);
		activity.addProperty("allowNext", false);
		activity.addProperty("allowPrev", false);
		activity.add("fundingAccountList", fundingAccounts(c));
		activity.add("tasks", new JsonArray());
		if (pending.size() > 0) {
			activity.addProperty("pendingPmtsText", pending.size() + (pending.size() == 1 ? " payment is" : " payments are") + " scheduled.");
		}
		return activity;
	}

	/** getPaymentActivity v3 (BillPayActivityDO): filterCriteria {criteriaName fundingAccount, criteriaValue accountKey} narrows it to one account. */
	private Reply getPaymentActivity(Call c) {
		JsonElement filter = c.params().get("filterCriteria");
		String accountKey = filter != null && filter.isJsonObject() && "fundingAccount".equals(Data.str(filter.getAsJsonObject(), "criteriaName"))
				? Data.str(filter.getAsJsonObject(), "criteriaValue") : null;
		return ok(paymentActivity(c, null, accountKey));
	}

	/** getPayeeActivity v3 (BillPayActivityDO): the payments to one payee. */
	private Reply getPayeeActivity(Call c) {
		if (payee(c, c.param("payeekey")) == null) {
			return Reply.fail(1, "We can't find this bill.", null);
		}
		return ok(paymentActivity(c, c.param("payeekey"), null));
	}

	private static JsonObject payment(Call c) {
		return c.mine("billPayments", "paymentKey", c.param("paymentkey"));
	}

	/** getPaymentDetail v3 (BillPayActivityTransactionDetailDO). */
	private Reply getPaymentDetail(Call c) {
		settle(c);
		JsonObject payment = payment(c);
		if (payment == null) {
			return Reply.fail(1, "We can't find this payment.", null);
		}
		JsonObject payee = c.data().find("payees", "payeeId", Data.str(payment, "payeeId"));
		JsonObject account = c.data().find("accounts", "accountId", Data.str(payment, "accountId"));
		boolean scheduled = "Scheduled".equals(Data.str(payment, "status"));
		JsonObject details = new JsonObject();
		details.addProperty("isCancelable", scheduled);
		details.addProperty("canModifyPayment", scheduled);
		details.addProperty("accountNickName", account == null ? null : Data.str(account, "name"));
		details.addProperty("accountNumber", account == null ? null : "*" + last4(Data.str(account, "number")));
		details.addProperty("paymentDate", Data.str(payment, "date"));
		details.addProperty("amount", money(new BigDecimal(Data.str(payment, "amount"))));
		details.addProperty("confirmationNumber", Data.str(payment, "confirmationNumber"));
		details.addProperty("payeeName", payee == null ? "Deleted payee" : Data.str(payee, "name"));
		details.addProperty("payeeAccountnumber", payee == null ? null : "*" + last4(Data.str(payee, "accountNumber")));
		details.addProperty("isPrincipalPayment", Auth.isTrue(payment, "principal"));
		return ok(details);
	}

	/** cancelPayment v2 (String): cancels a scheduled payment. */
	private Reply cancelPayment(Call c) {
		settle(c);
		JsonObject payment = payment(c);
		if (payment == null) {
			return Reply.fail(1, "We can't find this payment.", null);
		}
		if (!"Scheduled".equals(Data.str(payment, "status"))) {
			return Reply.fail(1, "This payment has been " + Data.str(payment, "status").toLowerCase(Locale.US) + " and can no longer be canceled.", null);
		}
		payment.addProperty("status", "Canceled");
		return ok("Your payment of " + money(new BigDecimal(Data.str(payment, "amount"))) + " scheduled for " + Data.str(payment, "date")
				+ " has been canceled.");
	}

	/** getPaymentToModify v2 (BillPayModifyPaymentDO): a scheduled payment with what the form needs to change it. */
	private Reply getPaymentToModify(Call c) {
		settle(c);
		JsonObject payment = payment(c);
		if (payment == null || !"Scheduled".equals(Data.str(payment, "status"))) {
			return Reply.fail(1, "Only a scheduled payment can be changed.", null);
		}
		JsonObject payee = c.data().find("payees", "payeeId", Data.str(payment, "payeeId"));
		JsonObject account = c.data().find("accounts", "accountId", Data.str(payment, "accountId"));
		JsonObject modify = new JsonObject();
		modify.addProperty("paymentKey", Data.str(payment, "paymentKey"));
		modify.addProperty("payeeName", Data.str(payee, "name"));
		modify.addProperty("payeeAccountNumber", "*" + last4(Data.str(payee, "accountNumber")));
		modify.addProperty("lastUsedFundingAccount", key(account));
		modify.addProperty("currentDate", today());
		modify.add("holidaysString", holidays());
		modify.addProperty("allowWeekends", false);
		modify.add("fundingAccounts", fundingAccounts(c));
		modify.addProperty("firstAvailablePaymentDate", firstPaymentDay());
		modify.add("amountNotifications", amountNotes(bill(c, payee)));
		modify.addProperty("paymentType", Auth.isTrue(payment, "principal") ? "Principal" : "Regular");
		modify.addProperty("paymentAmount", money(new BigDecimal(Data.str(payment, "amount"))));
		modify.addProperty("memo", Data.str(payment, "memo"));
		modify.addProperty("processingDate", Data.str(payment, "date"));
		modify.addProperty("canModifyAmount", true);
		return ok(modify);
	}

	/** modifyPayment v1 (BillPayResponseDO): changes a scheduled payment's account, amount, date or memo. */
	private Reply modifyPayment(Call c) {
		settle(c);
		JsonObject payment = payment(c);
		if (payment == null || !"Scheduled".equals(Data.str(payment, "status"))) {
			return Reply.fail(1, "Only a scheduled payment can be changed.", null);
		}
		JsonObject payee = c.data().find("payees", "payeeId", Data.str(payment, "payeeId"));
		String refusal = paymentRefusal(c, payee, firstPaymentDay());
		if (refusal != null) {
			return Reply.fail(1, refusal, null);
		}
		JsonObject account = account(c, c.param("accountkey", c.param("paymentAccount")));
		payment.addProperty("accountId", Data.str(account, "accountId"));
		payment.addProperty("amount", amount(c.param("paymentamount")).toPlainString());
		payment.addProperty("date", c.param("paymentdate"));
		payment.addProperty("memo", c.param("memo", ""));
		settle(c);
		JsonObject answer = new JsonObject();
		answer.addProperty("modifyPaymentSummary", "Your payment to " + Data.str(payee, "name") + " is now " + money(amount(c.param("paymentamount")))
				+ " from " + Data.str(account, "name") + ", arriving on " + c.param("paymentdate") + ".");
		return ok(answer);
	}

	/** getPayeeDetail v2 (BillPayManagementDO). A payee with scheduled payments cannot be deleted. */
	private Reply getPayeeDetail(Call c) {
		settle(c);
		JsonObject payee = payee(c, c.param("payeekey"));
		if (payee == null) {
			return Reply.fail(1, "We can't find this bill.", null);
		}
		boolean scheduled = false;
		for (JsonObject payment : payments(c, Data.str(payee, "payeeId"))) {
			scheduled |= "Scheduled".equals(Data.str(payment, "status"));
		}
		JsonObject details = new JsonObject();
		details.addProperty("payeeKey", Data.str(payee, "payeeId"));
		details.addProperty("payeeName", Data.str(payee, "name"));
		details.addProperty("payeeNickName", Data.str(payee, "nickname"));
		details.addProperty("payeeAccountNumber", "*" + last4(Data.str(payee, "accountNumber")));
		details.addProperty("addressSummary", Data.str(payee, "address"));
		details.addProperty("phoneNumber", Data.str(payee, "phone"));
		details.addProperty("displayAutoPayFeature", false);
		details.addProperty("isAutoPayEnabled", false);
		details.addProperty("canDeletePayee", !scheduled);
		JsonArray notes = new JsonArray();
		notes.add("Delete " + Data.str(payee, "name") + "? Its past payments stay in your activity.");
		details.add("deletePayeeNotifications", notes);
		String modify = "/inet/ent_multipay/MbBillPay?action=modifyPayee&payeekey=" + Data.str(payee, "payeeId");
		details.addProperty("modifyPayeeUrl", modify);
		JsonObject edit = new JsonObject();
		edit.addProperty("actionName", "Edit payee details");
		edit.addProperty("actionURL", modify);
		JsonArray links = new JsonArray();
		links.add(edit);
		details.add("manageInfoURL", links);
		return ok(details);
	}

	/** deletePayee v2 (String): deletes a payee without scheduled payments. */
	private Reply deletePayee(Call c) {
		settle(c);
		JsonObject payee = payee(c, c.param("payeekey"));
		if (payee == null) {
			return Reply.fail(1, "We can't find this bill.", null);
		}
		for (JsonObject payment : payments(c, Data.str(payee, "payeeId"))) {
			if ("Scheduled".equals(Data.str(payment, "status"))) {
				return Reply.fail(1, "This bill has scheduled payments. Cancel them before you delete the bill.", null);
			}
		}
		c.data().remove("payees", "payeeId", Data.str(payee, "payeeId"));
		return ok(Data.str(payee, "name") + " has been deleted.");
	}
}
