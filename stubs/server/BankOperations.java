// Part of the stand-in for the company's servers: the bank's operations (deposits, MICR reading, ...).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.oned.Code128Reader;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

final class BankOperations implements Server.Area {

	@Override
	public void register(Server s) {
		s.member("MobileDepositServices", "checkEligibility", this::checkEligibility);
		s.member("MobileDepositServices", "getAccounts", this::getDepositAccounts);
		s.member("MobileDepositServices", "validateTransactionLimit", this::validateTransactionLimit);
		s.member("MobileDepositServices", "submitDeposit", this::submitDeposit);
		s.member("MICRReaderService", "readMicr", this::readMicr);
		s.member("BankAccountDetailAndTransactionsAdapter", "getBankAccountDetailAndTransactions", this::accountDetails);
		s.member("PFMCategoryListAdapter", "getPFMCategoryList", this::categories);
		s.member("PFMUpdateTransactionDescriptionAdapter", "updateTransactionDescription", this::describeTransaction);
		s.member("UpdateCategoryForTransactionAdapter", "getUpdateCategoryForTransaction", this::categorizeTransaction);
		s.member("PFMTransactionSearchAdapter", "PFMTransactionSearch", this::searchTransactions);
		s.member("ManualTransactionAdapter", "searchManualTransactions", this::searchManualTransactions);
		s.member("ManualTransactionAdapter", "retrieveManualTransactions", this::manualTransactions);
		s.member("ManualTransactionAdapter", "createManualTransaction", this::createManualTransaction);
		s.member("ManualTransactionAdapter", "updateManualTransaction", this::updateManualTransaction);
		s.member("ManualTransactionAdapter", "deleteManualTransaction", this::deleteManualTransaction);
		s.member("ManualTransactionAdapter", "deleteRecurringManualTransactions", this::deleteManualSeries);
		s.member("ManualTransactionAdapter", "reconcileManualTransaction", this::reconcileManualTransaction);
		s.member("PFMTransactionSearchAdapter", "PFMManualPossibleSearch", this::possibleMatches);
		s.member("BankCardInfoService", "getBankCardInfo", this::cardInfo);
		s.member("USAAWalletCardNumberAdapter", "getWalletCardNumberKey", this::cardNumber);
		s.member("BankCCOfferDetailsService", "getCreditCardOffers", this::cardOffers);
		s.member("DisputeTransactionApplicationAdapter", "getTransactionDetailsForMember", this::disputeDetails);
		s.member("RewardsManagementService", "retrieveRewardAccounts", this::rewardAccounts);
		s.member("RewardsManagementService", "retrieveRewardsPointsBalance", this::rewardPoints);
		s.member("RewardsManagementService", "redeemRewardPoints", this::redeemRewardPoints);
		s.open("ImageReaderAdapter", "submitDLImages", this::submitLicense);
		s.member("TellerCheckExpressService", "checkEligibility", this::tellerCheckEligibility);
		s.member("TellerCheckExpressService", "retrieveEligibleAccounts", this::tellerCheckAccounts);
		s.member("TellerCheckExpressService", "createStagedTellerCheck", this::createTellerCheck);
		s.member("TellerCheckExpressService", "retrieveStagedTellerChecks", this::retrieveTellerChecks);
		s.member("TellerCheckExpressService", "cancelStagedTellerCheck", this::cancelTellerCheck);
		s.member("TellerCheckExpressService", "printTellerCheck", this::printTellerCheck);
		s.member("TellerCheckExpressService", "retrieveTellerCheckLocations", this::tellerCheckLocations);
		s.member("HomeValuationAdapter", "retrieveHomeValuationData", this::homeValuation);
	}

	// ---- Deposit@Mobile

	/** The member's accounts a check may be deposited to: checking and savings. */
	private static List<JsonObject> depositAccounts(Call c) {
		List<JsonObject> accounts = new ArrayList<JsonObject>();
		for (JsonObject account : c.mine("accounts")) {
			String type = Data.str(account, "type");
			if ("checking".equals(type) || "savings".equals(type)) {
				accounts.add(account);
			}
		}
		return accounts;
	}

	/** checkEligibility v5 (DepositMobileEligibleDO): eligible with a deposit account, and only inside the service area when a location is sent. */
	private Reply checkEligibility(Call c) {
		JsonObject answer = new JsonObject();
		boolean inArea = true;
		if (c.param("latitude") != null && c.param("longitude") != null) {
			double latitude = Double.parseDouble(c.param("latitude"));
			double longitude = Double.parseDouble(c.param("longitude"));
			inArea = latitude >= 18 && latitude <= 72 && longitude >= -180 && longitude <= -64;
		}
		answer.addProperty("eligibile", inArea && !depositAccounts(c).isEmpty());
		if (!inArea) {
			answer.addProperty("url", "/inet/pages/mobile_dm_ineligible?reason=location");
		}
		return Reply.ok(answer);
	}

	/** getAccounts v4 (DepositAccountsDO): the deposit accounts, each with what is left of the member's daily limit. */
	private Reply getDepositAccounts(Call c) {
		com.google.gson.JsonArray list = new com.google.gson.JsonArray();
		BigDecimal left = depositLimitLeft(c);
		for (JsonObject account : depositAccounts(c)) {
			JsonObject each = new JsonObject();
			each.addProperty("accountNumber", Data.str(account, "number"));
			each.addProperty("accountDisplayName", Data.str(account, "name"));
			each.addProperty("accountType", "checking".equals(Data.str(account, "type")) ? "DDA" : "SAV");
			each.addProperty("accountBalance", Data.str(account, "balance"));
			each.addProperty("accountStatus", "Open");
			each.addProperty("transitRoutingNumber", c.data().setting("bankRoutingNumber", null));
			each.addProperty("transactionLimit", left.toPlainString());
			each.addProperty("LOB", "BANK");
			each.addProperty("HoldMessage", "Funds are usually available the next business day.");
			each.addProperty("DailyLimitMessage", "You may deposit up to $" + c.data().setting("depositDailyLimit", "0") + " a day.");
			list.add(each);
		}
		JsonObject answer = new JsonObject();
		answer.add("DepositAccounts", list);
		return Reply.ok(answer);
	}

	/** The member's daily deposit limit less what the member deposited today. */
	private static BigDecimal depositLimitLeft(Call c) {
		BigDecimal left = new BigDecimal(c.data().setting("depositDailyLimit", "0"));
		String today = today();
		for (JsonObject deposit : c.mine("deposits")) {
			if (today.equals(Data.str(deposit, "date"))) {
				left = left.subtract(new BigDecimal(Data.str(deposit, "amount")));
			}
		}
		return left.max(BigDecimal.ZERO);
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	/** Why the amount cannot go to that account, or null when it can. */
	private static String depositRefusal(Call c, String accountNumber, String amountText) {
		if (c.mine("accounts", "number", accountNumber) == null || !depositAccounts(c).contains(c.mine("accounts", "number", accountNumber))) {
			return "Checks cannot be deposited to this account.";
		}
		BigDecimal amount;
		try {
			amount = new BigDecimal(amountText);
		} catch (RuntimeException e) {
			return "Please enter a valid amount.";
		}
		if (amount.signum() <= 0) {
			return "Please enter a valid amount.";
		}
		BigDecimal left = depositLimitLeft(c);
		if (amount.compareTo(left) > 0) {
			return "This deposit exceeds your Deposit@Mobile limit. You may deposit up to $" + left.setScale(2).toPlainString() + " more today.";
		}
		return null;
	}

	/** A failed answer whose responseObject is the reason (the callers read it as the check's error). */
	private static Reply refused(String reason) {
		Reply reply = Reply.ok(reason);
		reply.envelope().addProperty("returnCode", 1);
		return reply;
	}

	/** validateTransactionLimit v4 (String): refuses an amount above what is left of the daily limit. */
	private Reply validateTransactionLimit(Call c) {
		String refusal = depositRefusal(c, c.param("accountNumber"), c.param("transactionAmount"));
		return refusal != null ? refused(refusal) : Reply.ok("The amount is within your deposit limit.");
	}

	/** submitDeposit v4 (DepositUploadResponseDO): both sides of the check, a readable front, within the limit; the deposit is kept. */
	private Reply submitDeposit(Call c) throws IOException {
		String refusal = depositRefusal(c, c.param("AcctNo"), c.param("amount"));
		byte[] front = c.parts.get("frontImage");
		byte[] back = c.parts.get("backImage");
		if (refusal == null && (front == null || front.length == 0 || back == null || back.length == 0)) {
			refusal = "Both sides of the check are needed.";
		}
		String[] micr = refusal == null ? micrLine(front) : null;
		if (refusal == null && micr == null) {
			refusal = "The routing and account numbers on the front of the check could not be read. Please retake the front.";
		}
		if (refusal == null && c.data().find("deposits", "micr", String.join(" ", micr)) != null) {
			refusal = "This check has already been deposited.";
		}
		if (refusal != null) {
			return Reply.fail(1, refusal, null);
		}
		JsonObject deposit = new JsonObject();
		deposit.addProperty("confirmationNumber", c.data().nextId("DM"));
		deposit.addProperty("memberId", c.memberId());
		deposit.addProperty("accountNumber", c.param("AcctNo"));
		deposit.addProperty("amount", new BigDecimal(c.param("amount")).setScale(2).toPlainString());
		deposit.addProperty("date", today());
		deposit.addProperty("micr", String.join(" ", micr));
		c.data().add("deposits", deposit);
		JsonObject answer = new JsonObject();
		answer.addProperty("confirmationNumber", Data.str(deposit, "confirmationNumber"));
		answer.addProperty("statusMsg", "Received");
		answer.addProperty("importantMessage", "Keep the check until the deposit shows on your account.");
		return Reply.ok(answer);
	}

	// ---- MICR reading

	/**
	 * readMicr v1 (DepositMicrCheckDO, ScanCheckUploadResponseDO): reads the check's MICR line from the lower part of the
	 * front image. The stand-in reads a line printed as a Code 128 barcode that holds "routing account [check number]"; an image
	 * without one (the back of a check, a blurred photo) gets a display message.
	 */
	private Reply readMicr(Call c) throws IOException {
		String[] micr = micrLine(c.parts.get("frontImage"));
		if (micr == null) {
			return Reply.fail(1, "No MICR line was found on the image.", null);
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("routingNumber", micr[0]);
		answer.addProperty("accountNumber", micr[1]);
		return Reply.ok(answer);
	}

	/** The MICR line of a check image as {routing, account, ...}, or null when there is none. */
	static String[] micrLine(byte[] image) throws IOException {
		BufferedImage picture = image == null ? null : ImageIO.read(new ByteArrayInputStream(image));
		if (picture == null) {
			return null;
		}
		int top = picture.getHeight() * 2 / 3;
		int width = picture.getWidth();
		int height = picture.getHeight() - top;
		int[] pixels = picture.getRGB(0, top, width, height, null, 0, width);
		try {
			String text = new Code128Reader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))))
					.getText();
			String[] fields = text.trim().split("\\s+");
			return fields.length >= 2 && fields[0].matches("\\d{9}") && fields[1].matches("\\d{4,17}") ? fields : null;
		} catch (NotFoundException | FormatException e) {
			return null;
		}
	}

	// ---- Teller ("Official") checks

	/** The teller check rules of the data: {minAmount, maxAmount, fee, perDay}. */
	private static JsonObject tellerCheckRules(Call c) {
		return c.data().root().getAsJsonObject("tellerCheckRules");
	}

	private static String dollars(String amount) {
		return java.text.NumberFormat.getCurrencyInstance(Locale.US).format(new BigDecimal(amount));
	}

	/** checkEligibility v1 (EligibilityDO): a member with a checking account may order; with the amounts and fee. */
	private Reply tellerCheckEligibility(Call c) {
		boolean checking = false;
		for (JsonObject account : c.mine("accounts")) {
			checking |= "checking".equals(Data.str(account, "type"));
		}
		if (!checking) {
			return Reply.fail(1, "Official checks are available to members with a checking account.\nOpen a checking account to order one.", null);
		}
		JsonObject rules = tellerCheckRules(c);
		JsonObject answer = new JsonObject();
		answer.addProperty("isMemberEligible", true);
		answer.addProperty("minCheckAmount", dollars(Data.str(rules, "minAmount")));
		answer.addProperty("maxCheckAmount", dollars(Data.str(rules, "maxAmount")));
		answer.addProperty("feeAmount", dollars(Data.str(rules, "fee")));
		return Reply.ok(answer);
	}

	/** retrieveEligibleAccounts v1 (EligibleAccountDO[]): the member's checking and savings accounts. */
	private Reply tellerCheckAccounts(Call c) {
		JsonObject rules = tellerCheckRules(c);
		com.google.gson.JsonArray accounts = new com.google.gson.JsonArray();
		for (JsonObject account : depositAccounts(c)) {
			JsonObject each = new JsonObject();
			each.addProperty("accountKey", Data.str(account, "accountId"));
			each.addProperty("displayName", Data.str(account, "name"));
			each.addProperty("displayAccountNumber", Data.str(account, "number"));
			each.addProperty("availBalance", dollars(Data.str(account, "balance")));
			each.addProperty("currentBalance", dollars(Data.str(account, "balance")));
			each.addProperty("checkFee", dollars(Data.str(rules, "fee")));
			each.addProperty("waiveCheckFee", "false");
			each.addProperty("minCheckAmount", dollars(Data.str(rules, "minAmount")));
			each.addProperty("maxCheckAmount", dollars(Data.str(rules, "maxAmount")));
			accounts.add(each);
		}
		return Reply.ok(accounts);
	}

	private static String timestamp(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
	}

	/**
	 * createStagedTellerCheck v1 (TellerCheckDO): an amount within the limits that the account covers with the fee,
	 * at most perDay checks a day; the check waits for pick up for a day.
	 */
	private Reply createTellerCheck(Call c) {
		JsonObject staged = c.params().getAsJsonObject("stagedTellerCheck");
		JsonObject rules = tellerCheckRules(c);
		JsonObject account = c.mine("accounts", "number", Data.str(staged, "accountNumber"));
		if (account == null || !depositAccounts(c).contains(account)) {
			return Reply.fail(1, "Official checks cannot be drawn on this account.", null);
		}
		BigDecimal amount = new BigDecimal(Data.str(staged, "amount"));
		if (amount.compareTo(new BigDecimal(Data.str(rules, "minAmount"))) < 0 || amount.compareTo(new BigDecimal(Data.str(rules, "maxAmount"))) > 0) {
			return Reply.fail(1, "An official check must be between " + dollars(Data.str(rules, "minAmount")) + " and "
					+ dollars(Data.str(rules, "maxAmount")) + ".", null);
		}
		if (amount.add(new BigDecimal(Data.str(rules, "fee"))).compareTo(new BigDecimal(Data.str(account, "balance"))) > 0) {
			return Reply.fail(4, "Insufficient funds\nThe account does not cover the check and its fee.", null);
		}
		String today = today();
		int ordered = 0;
		for (JsonObject check : c.mine("tellerChecks")) {
			ordered += Data.str(check, "createDate").startsWith(today) ? 1 : 0;
		}
		if (ordered >= Integer.parseInt(Data.str(rules, "perDay"))) {
			return Reply.fail(4, "Daily limit reached\nYou may order " + Data.str(rules, "perDay") + " official checks a day.", null);
		}
		long now = System.currentTimeMillis();
		JsonObject check = new JsonObject();
		check.addProperty("id", c.data().nextId("TC"));
		check.addProperty("memberId", c.memberId());
		check.addProperty("status", "READY_FOR_PICK_UP");
		check.addProperty("type", "TELLER_CHECK");
		check.addProperty("accountNumber", Data.str(account, "number"));
		check.addProperty("accountDisplayName", Data.str(account, "name"));
		check.addProperty("amount", amount.setScale(2).toPlainString());
		check.addProperty("feeAmount", Data.str(rules, "fee"));
		check.add("payee1", staged.get("payee1"));
		check.add("payee2", staged.get("payee2"));
		check.addProperty("includePayee2", Data.str(staged, "includePayee2"));
		check.addProperty("memoText", Data.str(staged, "memoText"));
		check.addProperty("channel", Data.str(staged, "channel"));
		check.addProperty("createDate", timestamp(now));
		check.addProperty("expiryDate", timestamp(now + 24L * 60 * 60 * 1000));
		c.data().add("tellerChecks", check);
		return Reply.ok(check);
	}

	/** retrieveStagedTellerChecks v1 (TellerCheckDO[]): the member's checks of the last days of that status profile. */
	private Reply retrieveTellerChecks(Call c) {
		boolean complete = "MEMBER_COMPLETE".equals(c.param("statusProfile"));
		String since = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis()
				- Long.parseLong(c.param("numberOfDaysToRetrieve", "90")) * 24L * 60 * 60 * 1000));
		List<JsonObject> checks = new ArrayList<JsonObject>();
		for (JsonObject check : c.mine("tellerChecks")) {
			String status = Data.str(check, "status");
			boolean done = "PICKED_UP".equals(status) || "TRANSACTION_CANCELED".equals(status);
			if (done == complete && Data.str(check, "createDate").compareTo(since) >= 0) {
				checks.add(check);
			}
		}
		return Reply.ok(Call.array(checks));
	}

	/** The member's check of that id waiting for pick up, or null. */
	private static JsonObject waitingCheck(Call c) {
		JsonObject check = c.mine("tellerChecks", "id", c.param("id"));
		return check != null && "READY_FOR_PICK_UP".equals(Data.str(check, "status")) ? check : null;
	}

	/** cancelStagedTellerCheck v1: cancels a check still waiting for pick up. */
	private Reply cancelTellerCheck(Call c) {
		JsonObject check = waitingCheck(c);
		if (check == null) {
			return Reply.fail(1, "This official check can no longer be canceled.", null);
		}
		check.addProperty("status", "TRANSACTION_CANCELED");
		check.addProperty("cancelDate", timestamp(System.currentTimeMillis()));
		check.addProperty("cancelReasonText", c.param("reasonMessage", "Canceled by the member"));
		return Reply.ok(new JsonObject()).message("Your official check has been canceled.", "info", null);
	}

	/** Meters between two points (haversine). */
	private static double meters(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** The latitude and longitude of a location parameter ({latitude, longitude}), or null. */
	private static double[] point(Call c, String name) {
		com.google.gson.JsonElement location = c.params().get(name);
		if (location == null || !location.isJsonObject()) {
			return null;
		}
		try {
			return new double[] { Double.parseDouble(Data.str(location.getAsJsonObject(), "latitude")),
					Double.parseDouble(Data.str(location.getAsJsonObject(), "longitude")) };
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * printTellerCheck v1: the kiosk whose barcode the member scanned prints a waiting check, when the device is at that
	 * kiosk (within 500 m).
	 */
	private Reply printTellerCheck(Call c) {
		JsonObject check = waitingCheck(c);
		if (check == null) {
			return Reply.fail(1, "This official check is not ready for pick up.", null);
		}
		JsonObject kiosk = c.data().find("tellerCheckLocations", "kioskCode", c.param("barcodeData"));
		if (kiosk == null) {
			return Reply.fail(1, "This barcode does not belong to a participating kiosk.", null);
		}
		double[] device = point(c, "deviceLocation");
		if (device == null || meters(device[0], device[1], Double.parseDouble(Data.str(kiosk, "latitude")),
				Double.parseDouble(Data.str(kiosk, "longitude"))) > 500) {
			return Reply.fail(1, "Please scan the barcode of the kiosk you are standing at.", null);
		}
		check.addProperty("status", "PICKED_UP");
		check.addProperty("locationId", Data.str(kiosk, "locationId"));
		check.addProperty("redeemDate", timestamp(System.currentTimeMillis()));
		return Reply.ok(new JsonObject()).message("Your official check is printing at " + Data.str(kiosk, "name") + ".", "info", null);
	}

	/** retrieveTellerCheckLocations v1 (ParticipatingLocationsDO[]): the kiosks by distance from the device. */
	private Reply tellerCheckLocations(Call c) {
		double[] device = point(c, "deviceLocation");
		List<JsonObject> kiosks = new ArrayList<JsonObject>();
		for (com.google.gson.JsonElement each : c.data().list("tellerCheckLocations")) {
			JsonObject kiosk = each.getAsJsonObject();
			JsonObject location = new JsonObject();
			location.addProperty("streetAddress", Data.str(kiosk, "streetAddress"));
			location.addProperty("city", Data.str(kiosk, "city"));
			location.addProperty("state", Data.str(kiosk, "state"));
			location.addProperty("zipCode", Data.str(kiosk, "zipCode"));
			location.add("latitude", kiosk.get("latitude"));
			location.add("longitude", kiosk.get("longitude"));
			JsonObject details = new JsonObject();
			details.addProperty("DISPLAY_NAME", Data.str(kiosk, "name"));
			location.add("locationDetails", details);
			double miles = device == null ? 0 : meters(device[0], device[1], kiosk.get("latitude").getAsDouble(), kiosk.get("longitude").getAsDouble()) / 1609.344;
			location.addProperty("distance", String.format(Locale.US, "%.1f", miles));
			kiosks.add(location);
		}
		kiosks.sort((a, b) -> Double.compare(Double.parseDouble(Data.str(a, "distance")), Double.parseDouble(Data.str(b, "distance"))));
		return Reply.ok(Call.array(kiosks));
	}

	// ---- Account details and transactions

	/** Transactions a page of the details shows. */
	static final int PAGE = 25;

	/** "$1,234.56", negatives in parentheses as the statements show them: "($86.42)". */
	static String amount(BigDecimal value) {
		String text = dollars(value.abs().toPlainString());
		return value.signum() < 0 ? "(" + text + ")" : text;
	}

	/** The member's account whose key (its accountId, the encryptedKey of the account lists) was sent, or null. */
	static JsonObject keyedAccount(Call c, String key) {
		return c.mine("accounts", "accountId", c.param(key));
	}

	/** The account's transactions, newest first, each with the account's balance right after it. */
	static List<JsonObject> history(Call c, JsonObject account) {
		List<JsonObject> transactions = c.data().all("transactions", "accountId", Data.str(account, "accountId"));
		transactions.sort((a, b) -> Data.str(b, "date").compareTo(Data.str(a, "date")));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		BigDecimal balance = new BigDecimal(Data.str(account, "balance"));
		for (JsonObject transaction : transactions) {
			rows.add(transactionRow(account, transaction, balance));
			balance = balance.subtract(new BigDecimal(Data.str(transaction, "amount")));
		}
		return rows;
	}

	private static String shownDate(String isoDate) {
		try {
			return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(isoDate));
		} catch (java.text.ParseException e) {
			return isoDate;
		}
	}

	/** One AccountDetailTransactions of a data transaction. */
	static JsonObject transactionRow(JsonObject account, JsonObject transaction, BigDecimal balanceAfter) {
		BigDecimal value = new BigDecimal(Data.str(transaction, "amount"));
		JsonObject row = new JsonObject();
		row.addProperty("transId", Data.str(transaction, "transactionId"));
		row.addProperty("siteTransactionId", Data.str(transaction, "transactionId"));
		row.addProperty("date", shownDate(Data.str(transaction, "date")));
		row.addProperty("postDate", Data.str(transaction, "date"));
		row.addProperty("transactionDate", Data.str(transaction, "date"));
		String description = Data.str(transaction, "userDescription") != null ? Data.str(transaction, "userDescription") : Data.str(transaction, "description");
		row.addProperty("description", description);
		row.addProperty("descriptionLine1", description);
		row.addProperty("merchantDescription", Data.str(transaction, "description"));
		row.addProperty("amount", amount(value));
		row.addProperty("balance", balanceAfter == null ? "" : amount(balanceAfter));
		row.addProperty("categoryName", Data.str(transaction, "category"));
		row.addProperty("categoryId", Data.str(transaction, "categoryId"));
		row.addProperty("categoryLevelId", Data.str(transaction, "categoryLevelId"));
		row.addProperty("transType", value.signum() < 0 ? "debit" : "credit");
		row.addProperty("isPFMTransaction", "true");
		row.addProperty("isManualTransaction", String.valueOf(Boolean.parseBoolean(Data.str(transaction, "manual"))));
		row.addProperty("manualTransactionId", Data.str(transaction, "manual") != null ? Data.str(transaction, "transactionId") : null);
		row.addProperty("checkNumber", Data.str(transaction, "checkNumber"));
		row.addProperty("containerType", "credit".equals(Data.str(account, "type")) ? "credits" : "bank");
		row.addProperty("itemAccountId", Data.str(account, "accountId"));
		row.addProperty("accountName", Data.str(account, "name"));
		return row;
	}

	/** Rows grouped by their date, in order (AccountDetailTransactionsByDate[]). */
	static com.google.gson.JsonArray byDate(List<JsonObject> rows) {
		com.google.gson.JsonArray groups = new com.google.gson.JsonArray();
		JsonObject group = null;
		for (JsonObject row : rows) {
			if (group == null || !Data.str(group, "date").equals(Data.str(row, "date"))) {
				group = new JsonObject();
				group.addProperty("date", Data.str(row, "date"));
				group.add("transactions", new com.google.gson.JsonArray());
				groups.add(group);
			}
			group.getAsJsonArray("transactions").add(row);
			group.addProperty("transCount", String.valueOf(group.getAsJsonArray("transactions").size()));
		}
		return groups;
	}

	/** The AccountDetailsDetail of an account: its balances, number, routing number and PFM keys. */
	static JsonObject accountDetail(Call c, JsonObject account) {
		boolean credit = "credit".equals(Data.str(account, "type"));
		BigDecimal balance = new BigDecimal(Data.str(account, "balance"));
		JsonObject detail = new JsonObject();
		detail.addProperty("defaultName", Data.str(account, "name"));
		detail.addProperty("accountNumber", CorpOperations.masked(Data.str(account, "number")));
		detail.addProperty("encryptedAccountKey", Data.str(account, "accountId"));
		detail.addProperty("surrogateKey", Data.str(account, "accountId"));
		detail.addProperty("itemAccountId", Data.str(account, "accountId"));
		detail.addProperty("itemId", Data.str(account, "accountId"));
		detail.addProperty("containerType", credit ? "credits" : "bank");
		detail.addProperty("detailType", Data.str(account, "type"));
		detail.addProperty("currentBalanceLabel", "Current Balance");
		detail.addProperty("currentBalance", amount(balance));
		if (credit) {
			BigDecimal limit = new BigDecimal(Data.str(account, "creditLimit") == null ? "0" : Data.str(account, "creditLimit"));
			detail.addProperty("availableCreditLabel", "Available Credit");
			detail.addProperty("availableCredit", amount(limit.add(balance).max(BigDecimal.ZERO)));
			detail.addProperty("creditLimitLabel", "Credit Limit");
			detail.addProperty("creditLimit", amount(limit));
		} else {
			detail.addProperty("availableBalanceLabel", "Available Balance");
			detail.addProperty("availableBalance", amount(balance));
			detail.addProperty("transitRoutingNumberLabel", "Routing Number");
			detail.addProperty("transitRoutingNumber", c.data().setting("bankRoutingNumber", null));
		}
		detail.addProperty("showEstimatedTransactions", String.valueOf(Boolean.parseBoolean(Data.str(account, "showEstimatedTransactions"))));
		return detail;
	}

	/**
	 * getBankAccountDetailAndTransactions v2 (AccountDetails): the account's detail and a page of its transactions from
	 * startIndex; loadMoreInfo asks for the next page while there is one.
	 */
	private Reply accountDetails(Call c) {
		JsonObject account = keyedAccount(c, "encryptedKey");
		if (account == null) {
			return Reply.fail(1, "This account's details are not available.", null);
		}
		List<JsonObject> rows = history(c, account);
		int start = Integer.parseInt(c.param("startIndex", "0").split(",")[0]);
		List<JsonObject> page = rows.subList(Math.min(start, rows.size()), Math.min(start + PAGE, rows.size()));
		JsonObject answer = new JsonObject();
		answer.add("detail", accountDetail(c, account));
		answer.add("transactions", byDate(page));
		if (start + PAGE < rows.size()) {
			JsonObject more = new JsonObject();
			more.addProperty("loadMoreText", "Load more transactions");
			more.addProperty("loadMoreDescription", (rows.size() - start - PAGE) + " more");
			JsonObject next = new JsonObject();
			next.addProperty("startIndex", String.valueOf(start + PAGE));
			next.addProperty("totalTransCount", String.valueOf(rows.size()));
			more.add("requestParams", next);
			answer.add("loadMoreInfo", more);
		}
		return Reply.ok(answer);
	}

	// ---- Transaction description and category (PFM)

	/** getPFMCategoryList v1 (BankPFMCategories): the category groups and their subcategories. */
	private Reply categories(Call c) {
		JsonObject answer = new JsonObject();
		answer.add("categories", c.data().list("pfmCategories"));
		return Reply.ok(answer);
	}

	/** The category (a group or a subcategory) of that id, or null. */
	static JsonObject category(Call c, String categoryId) {
		for (com.google.gson.JsonElement each : c.data().list("pfmCategories")) {
			JsonObject group = each.getAsJsonObject();
			if (String.valueOf(categoryId).equals(Data.str(group, "categoryID"))) {
				return group;
			}
			for (com.google.gson.JsonElement sub : group.getAsJsonArray("subCategoryList")) {
				if (String.valueOf(categoryId).equals(Data.str(sub.getAsJsonObject(), "categoryID"))) {
					return sub.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** updateTransactionDescription v1 (String): the member's own description of a transaction of the account. */
	private Reply describeTransaction(Call c) {
		JsonObject transaction = c.mine("transactions", "transactionId", c.param("TransactionID"));
		String description = c.param("userDescription", "").trim();
		if (transaction == null || !Data.str(transaction, "accountId").equals(c.param("itemAccountId"))) {
			return Reply.fail(1, "This transaction could not be found.", null);
		}
		if (description.isEmpty() || description.length() > 60) {
			return Reply.fail(1, "A description needs 1 to 60 characters.", null);
		}
		transaction.addProperty("userDescription", description);
		return Reply.ok(description);
	}

	/** getUpdateCategoryForTransaction v1 (BankPFMCategoryUpdate): files a transaction under a category of the list. */
	private Reply categorizeTransaction(Call c) {
		JsonObject transaction = c.mine("transactions", "transactionId", c.param("TransactionID"));
		JsonObject category = category(c, c.param("CategoryID"));
		JsonObject answer = new JsonObject();
		answer.addProperty("transactionID", c.param("TransactionID"));
		if (transaction == null || category == null) {
			Reply reply = Reply.ok(answer).message(transaction == null ? "This transaction could not be found." : "This category does not exist.", "error", null);
			reply.envelope().addProperty("returnCode", 1);
			return reply;
		}
		transaction.addProperty("category", Data.str(category, "categoryName"));
		transaction.addProperty("categoryId", Data.str(category, "categoryID"));
		transaction.addProperty("categoryLevelId", Data.str(category, "categoryLevelId"));
		return Reply.ok(answer);
	}

	// ---- Transaction search and manual (member-entered) transactions

	/** Whether a row (a transactionRow) meets the search's description, amount, type and category criteria. */
	private static boolean matches(Call c, JsonObject row, JsonObject transaction) {
		String text = c.param("description", "").trim().toLowerCase(Locale.US);
		if (!text.isEmpty() && !Data.str(row, "description").toLowerCase(Locale.US).contains(text)) {
			return false;
		}
		BigDecimal value = new BigDecimal(Data.str(transaction, "amount")).abs();
		String from = c.param("startAmount", "").replaceAll("[^0-9.]", "");
		String to = c.param("endAmount", "").replaceAll("[^0-9.]", "");
		if ((!from.isEmpty() && value.compareTo(new BigDecimal(from)) < 0) || (!to.isEmpty() && value.compareTo(new BigDecimal(to)) > 0)) {
			return false;
		}
		String type = c.param("transactionType", c.param("transType", "")).toLowerCase(Locale.US);
		if ((type.startsWith("deposit") || type.equals("credit")) && !"credit".equals(Data.str(row, "transType"))
				|| (type.startsWith("withdrawal") || type.equals("debit")) && !"debit".equals(Data.str(row, "transType"))
				|| type.startsWith("check") && (Data.str(transaction, "checkNumber") == null || Data.str(transaction, "checkNumber").isEmpty())) {
			return false;
		}
		String category = c.param("categoryId", "");
		if (!category.isEmpty() && !category.equals(Data.str(transaction, "categoryId"))) {
			JsonObject named = category(c, category);
			return named != null && Data.str(named, "categoryName").equals(Data.str(transaction, "category"));
		}
		return true;
	}

	/** PFMTransactionSearch v1 (AccountDetails): the account's posted transactions that meet the criteria, or a message saying none do. */
	private Reply searchTransactions(Call c) {
		JsonObject account = c.mine("accounts", "accountId", c.param("itemAccountId"));
		if (account == null) {
			account = keyedAccount(c, "encryptedKey");
		}
		if (account == null) {
			return Reply.fail(1, "This account's transactions are not available.", null);
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		List<JsonObject> rows = history(c, account);
		List<JsonObject> transactions = c.data().all("transactions", "accountId", Data.str(account, "accountId"));
		transactions.sort((a, b) -> Data.str(b, "date").compareTo(Data.str(a, "date")));
		for (int i = 0; i < rows.size(); i++) {
			if (matches(c, rows.get(i), transactions.get(i))) {
				found.add(rows.get(i));
			}
		}
		JsonObject answer = new JsonObject();
		JsonObject detail = accountDetail(c, account);
		detail.addProperty("transCount", String.valueOf(found.size()));
		answer.add("detail", detail);
		if (found.isEmpty()) {
			return Reply.ok(answer).message("No transactions match your search.", "INFO", null);
		}
		com.google.gson.JsonArray groups = byDate(found);
		// only the manual group carries its count (the posted count is the detail's)
		for (com.google.gson.JsonElement group : groups) {
			group.getAsJsonObject().remove("transCount");
		}
		answer.add("transactions", groups);
		return Reply.ok(answer);
	}

	/** The member's account of a manual-transaction request (its accountKey), or null. */
	private static JsonObject manualAccount(Call c) {
		return keyedAccount(c, "accountKey");
	}

	/** The account's manual transactions as rows of one "Scheduled" group (AccountDetailTransactionsByDate[]), only those the filter keeps. */
	private static com.google.gson.JsonArray manualGroup(Call c, JsonObject account, boolean search) {
		com.google.gson.JsonArray rows = new com.google.gson.JsonArray();
		for (JsonObject manual : c.data().all("manualTransactions", "accountId", Data.str(account, "accountId"))) {
			JsonObject row = transactionRow(account, manual, null);
			row.addProperty("isManualTransaction", "true");
			row.addProperty("manualTransactionId", Data.str(manual, "transactionId"));
			row.addProperty("manualTransactionRequestId", Data.str(manual, "transactionId"));
			row.addProperty("frequency", Data.str(manual, "frequency"));
			// the edit form reads its dates as "MMM dd, yyyy"; a one-time transaction ends on its date
			row.addProperty("postDate", longDate(Data.str(manual, "date")));
			row.addProperty("endDate", longDate(Data.str(manual, "endDate") != null ? Data.str(manual, "endDate") : Data.str(manual, "date")));
			if (!search || matches(c, row, manual)) {
				rows.add(row);
			}
		}
		com.google.gson.JsonArray groups = new com.google.gson.JsonArray();
		if (rows.size() > 0) {
			JsonObject group = new JsonObject();
			group.addProperty("date", "Scheduled");
			group.addProperty("transCount", String.valueOf(rows.size()));
			group.add("transactions", rows);
			groups.add(group);
		}
		return groups;
	}

	/** retrieveManualTransactions v2 (AccountDetails): the account's manual transactions; a note when it has none. */
	private Reply manualTransactions(Call c) {
		JsonObject account = manualAccount(c);
		if (account == null) {
			return Reply.fail(1, "Manual transactions are not available for this account.", null);
		}
		JsonObject answer = new JsonObject();
		com.google.gson.JsonArray groups = manualGroup(c, account, false);
		if (groups.size() == 0) {
			return Reply.ok(answer).message("You have no manual transactions for this account.", "INFO", null);
		}
		answer.add("transactions", groups);
		return Reply.ok(answer);
	}

	/** searchManualTransactions v2 (AccountDetails): the account's manual transactions that meet the search's criteria. */
	private Reply searchManualTransactions(Call c) {
		JsonObject account = manualAccount(c);
		if (account == null) {
			return Reply.fail(1, "Manual transactions are not available for this account.", null);
		}
		JsonObject answer = new JsonObject();
		com.google.gson.JsonArray groups = manualGroup(c, account, true);
		if (groups.size() > 0) {
			answer.add("transactions", groups);
		}
		return Reply.ok(answer);
	}

	/**
	 * createManualTransaction v1: a transaction the member enters on an account (a deposit or withdrawal of a positive
	 * amount, dated month/day/year), one time or recurring.
	 */
	private Reply createManualTransaction(Call c) {
		JsonObject account = manualAccount(c);
		String description = c.param("description", "").trim();
		BigDecimal value;
		Date date;
		try {
			value = new BigDecimal(c.param("amount", "")).setScale(2, java.math.RoundingMode.HALF_UP);
			date = new SimpleDateFormat("M/d/yyyy", Locale.US).parse(c.param("transactionDate", ""));
		} catch (NumberFormatException | java.text.ParseException e) {
			return Reply.fail(1, "Enter an amount and a date for the transaction.", null);
		}
		if (account == null || description.isEmpty() || value.signum() <= 0) {
			return Reply.fail(1, account == null ? "Manual transactions are not available for this account." : "Enter a description and an amount above $0.00.", null);
		}
		JsonObject manual = new JsonObject();
		manual.addProperty("transactionId", c.data().nextId("mt"));
		manual.addProperty("memberId", c.memberId());
		manual.addProperty("accountId", Data.str(account, "accountId"));
		manual.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date));
		manual.addProperty("description", description);
		manual.addProperty("amount", ("debit".equals(c.param("transType")) ? value.negate() : value).toPlainString());
		manual.addProperty("frequency", c.param("frequency", "One_time"));
		manual.addProperty("checkNumber", c.param("checkNumber", ""));
		JsonObject category = category(c, c.param("categoryId"));
		if (category != null) {
			manual.addProperty("category", Data.str(category, "categoryName"));
			manual.addProperty("categoryId", Data.str(category, "categoryID"));
		}
		manual.addProperty("manual", "true");
		c.data().add("manualTransactions", manual);
		return Reply.ok();
	}

	/** "May 04, 2024" of an ISO date. */
	private static String longDate(String isoDate) {
		try {
			return new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(isoDate));
		} catch (java.text.ParseException e) {
			return isoDate;
		}
	}

	/** The ISO date of a date the forms send (month/day/year, or "May 04, 2024" as the edit form shows it), or null. */
	private static String isoDate(String date) {
		for (String pattern : new String[] { "M/d/yyyy", "MMM dd, yyyy" }) {
			try {
				SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
				format.setLenient(false);
				return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(format.parse(date));
			} catch (java.text.ParseException e) {
				// the next pattern
			}
		}
		return null;
	}

	/** updateManualTransaction v1 (AccountDetails): the member's manual transaction (manualTransId) with the form's new values. */
	private Reply updateManualTransaction(Call c) {
		JsonObject manual = c.mine("manualTransactions", "transactionId", c.param("manualTransId"));
		String description = c.param("description", "").trim();
		String date = isoDate(c.param("transactionDate", ""));
		BigDecimal value;
		try {
			value = new BigDecimal(c.param("amount", "")).setScale(2, java.math.RoundingMode.HALF_UP);
		} catch (NumberFormatException e) {
			return Reply.fail(1, "Enter an amount and a date for the transaction.", null);
		}
		if (manual == null) {
			return Reply.fail(1, "This transaction was not found.", null);
		}
		if (date == null || description.isEmpty() || value.signum() <= 0) {
			return Reply.fail(1, "Enter a description, a date and an amount above $0.00.", null);
		}
		manual.addProperty("date", date);
		manual.addProperty("description", description);
		manual.addProperty("amount", ("debit".equals(c.param("transType")) ? value.negate() : value).toPlainString());
		manual.addProperty("frequency", c.param("frequency", "One_time"));
		manual.addProperty("checkNumber", c.param("checkNumber", ""));
		String endDate = isoDate(c.param("endDate", ""));
		if (endDate != null) {
			manual.addProperty("endDate", endDate);
		}
		JsonObject category = category(c, c.param("categoryId"));
		if (category != null) {
			manual.addProperty("category", Data.str(category, "categoryName"));
			manual.addProperty("categoryId", Data.str(category, "categoryID"));
		}
		return Reply.ok(new JsonObject());
	}

	/** deleteManualTransaction v1 (String): removes the member's manual transaction (manualTransId). */
	private Reply deleteManualTransaction(Call c) {
		JsonObject manual = c.mine("manualTransactions", "transactionId", c.param("manualTransId"));
		if (manual == null) {
			return Reply.fail(1, "This transaction was not found.", null);
		}
		c.data().list("manualTransactions").remove(manual);
		return Reply.ok("Transaction deleted");
	}

	/** deleteRecurringManualTransactions v1 (String): removes the series (manualTransReqId) of the account (itemAccountId). */
	private Reply deleteManualSeries(Call c) {
		JsonObject manual = c.mine("manualTransactions", "transactionId", c.param("manualTransReqId"));
		if (manual == null || !Data.str(manual, "accountId").equals(c.param("itemAccountId"))) {
			return Reply.fail(1, "This transaction was not found.", null);
		}
		c.data().list("manualTransactions").remove(manual);
		return Reply.ok("Transactions deleted");
	}

	/**
	 * PFMManualPossibleSearch v1 (AccountDetails): the account's posted transactions that may be a manual one: same
	 * direction (detailType), within 10% of its amount and 10 days of its date; the search window comes back with them.
	 */
	private Reply possibleMatches(Call c) {
		JsonObject account = c.mine("accounts", "accountId", c.param("itemAccountId"));
		String date = c.param("transactionDate", "");
		BigDecimal value;
		Date day;
		try {
			value = new BigDecimal(c.param("amount", "").replace(",", ""));
			day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date.length() > 10 ? date.substring(0, 10) : date);
		} catch (NumberFormatException | java.text.ParseException e) {
			return Reply.fail(1, "This transaction cannot be matched.", null);
		}
		if (account == null) {
			return Reply.fail(1, "This account's transactions are not available.", null);
		}
		BigDecimal low = value.multiply(new BigDecimal("0.9")).setScale(2, java.math.RoundingMode.HALF_UP);
		BigDecimal high = value.multiply(new BigDecimal("1.1")).setScale(2, java.math.RoundingMode.HALF_UP);
		long tenDays = 10L * 24 * 60 * 60 * 1000;
		String from = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(day.getTime() - tenDays));
		String to = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(day.getTime() + tenDays));
		boolean deposit = "DEPOSIT".equalsIgnoreCase(c.param("detailType"));
		List<JsonObject> found = new ArrayList<JsonObject>();
		List<JsonObject> rows = history(c, account);
		List<JsonObject> transactions = c.data().all("transactions", "accountId", Data.str(account, "accountId"));
		transactions.sort((a, b) -> Data.str(b, "date").compareTo(Data.str(a, "date")));
		for (int i = 0; i < rows.size(); i++) {
			BigDecimal amount = new BigDecimal(Data.str(transactions.get(i), "amount"));
			String posted = Data.str(transactions.get(i), "date");
			if ((amount.signum() > 0) == deposit && amount.abs().compareTo(low) >= 0 && amount.abs().compareTo(high) <= 0
					&& posted.compareTo(from) >= 0 && posted.compareTo(to) <= 0) {
				found.add(rows.get(i));
			}
		}
		if (found.isEmpty()) {
			return Reply.ok(new JsonObject()).message("No posted transactions match this one.", "INFO", null);
		}
		JsonObject window = new JsonObject();
		window.addProperty("fromDate", shownDate(from));
		window.addProperty("endDate", shownDate(to));
		window.addProperty("startAmount", low.toPlainString());
		window.addProperty("endAmount", high.toPlainString());
		JsonObject answer = new JsonObject();
		answer.add("detail", accountDetail(c, account));
		answer.add("transactions", byDate(found));
		answer.add("possibleMatchSearchParams", window);
		return Reply.ok(answer);
	}

	/**
	 * reconcileManualTransaction v1: the member's manual transaction (manualTxnTransId) is the posted one
	 * (postedTxnTransId of postedTxnitemAccountId): the posted one records it, and it leaves the scheduled ones.
	 */
	private Reply reconcileManualTransaction(Call c) {
		JsonObject manual = c.mine("manualTransactions", "transactionId", c.param("manualTxnTransId"));
		JsonObject posted = c.mine("transactions", "transactionId", c.param("postedTxnTransId"));
		if (manual == null || posted == null || !Data.str(posted, "accountId").equals(c.param("postedTxnitemAccountId"))) {
			return Reply.fail(1, "These transactions cannot be matched.", null);
		}
		posted.addProperty("matchedManualTransaction", Data.str(manual, "transactionId"));
		c.data().list("manualTransactions").remove(manual);
		return Reply.ok();
	}

	// ---- Card information (the card of an account: its number and expiration date)

	/** getBankCardInfo v1 (CardAccountsResponseDO): the type, key and expiration date of the card of the account. */
	private Reply cardInfo(Call c) {
		JsonObject account = keyedAccount(c, "encryptedKey");
		JsonObject card = account == null ? null : c.mine("cards", "accountId", Data.str(account, "accountId"));
		if (card == null) {
			return Reply.fail(1, "No card is issued on this account.", null);
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("cardType", Data.str(card, "cardType"));
		answer.addProperty("surrogateKey", Data.str(card, "surrogateKey"));
		answer.addProperty("expirationDate", Data.str(card, "expirationDate"));
		return Reply.ok(answer);
	}

	/** getWalletCardNumberKey v1 (FullCreditCardNumberDO): the full number of the member's card of that key and type. */
	private Reply cardNumber(Call c) {
		JsonObject card = c.mine("cards", "surrogateKey", c.param("surrogateKey"));
		if (card == null || !Data.str(card, "cardType").equalsIgnoreCase(c.param("cardType", ""))) {
			return Reply.fail(1, "The card number is not available.", null);
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("fullCardNumber", Data.str(card, "cardNumber"));
		return Reply.ok(answer);
	}

	/** getCreditCardOffers v1 (BankCCOffersDo): the offer text of the card of the account (none when its card has no offer). */
	private Reply cardOffers(Call c) {
		JsonObject account = keyedAccount(c, "encryptedKey");
		if (account == null) {
			return Reply.fail(1, "This account's offers are not available.", null);
		}
		JsonObject card = c.mine("cards", "accountId", Data.str(account, "accountId"));
		JsonObject answer = new JsonObject();
		answer.addProperty("ccOffersText", card == null ? "" : Data.str(card, "offer"));
		return Reply.ok(answer);
	}

	// ---- Disputing a card transaction

	/**
	 * getTransactionDetailsForMember v1 (TransactionDetailsLDO): a charge on the member's credit card may be disputed, on the
	 * dispute application's page of that transaction; a payment or credit may not.
	 */
	private Reply disputeDetails(Call c) {
		JsonObject sent = c.params().getAsJsonObject("TransactionDetailsRequestLDO");
		JsonObject account = c.mine("accounts", "accountId", Data.str(sent, "accountNrKey"));
		JsonObject transaction = c.mine("transactions", "transactionId", Data.str(sent, "transactionIdentifier"));
		if (account == null || transaction == null || !Data.str(account, "accountId").equals(Data.str(transaction, "accountId"))) {
			return Reply.fail(1, "This transaction could not be found.", null);
		}
		JsonObject answer = new JsonObject();
		if (!"credit".equals(Data.str(account, "type")) || new BigDecimal(Data.str(transaction, "amount")).signum() >= 0) {
			answer.addProperty("ineligibleReasonTxt", "Only charges to a credit card can be disputed.");
			return Reply.ok(answer);
		}
		answer.addProperty("nativeButtonTitle", "Dispute This Transaction");
		answer.addProperty("nativeButtonUrl", "/inet/bk_ccs/DisputeTransactionApplication?transactionId=" + Data.str(transaction, "transactionId"));
		return Reply.ok(answer);
	}

	// ---- Credit card rewards

	/** retrieveRewardAccounts v1 (RedeemableAccountsDO, RewardsAccounts): the member's reward accounts and their points. */
	private Reply rewardAccounts(Call c) {
		com.google.gson.JsonArray accounts = new com.google.gson.JsonArray();
		for (JsonObject reward : c.mine("rewardAccounts")) {
			JsonObject card = c.mine("accounts", "accountId", Data.str(reward, "accountId"));
			JsonObject each = new JsonObject();
			each.addProperty("rewardAccountNumber", Data.str(reward, "rewardAccountNumber"));
			each.addProperty("acctNickName", Data.str(card, "name") + " Rewards");
			each.addProperty("pointsBalance", String.format(Locale.US, "%,d", reward.get("points").getAsLong()));
			each.addProperty("dollarAmount", dollars(new BigDecimal(reward.get("points").getAsLong()).divide(new BigDecimal(Data.str(reward, "pointsPerDollar")), 2, java.math.RoundingMode.DOWN).toPlainString()));
			each.addProperty("isRedeemEnabled", String.valueOf(reward.get("points").getAsLong() >= reward.get("minPoints").getAsLong()));
			each.addProperty("pointsBalanceMessage", "Points available");
			com.google.gson.JsonArray contributing = new com.google.gson.JsonArray();
			JsonObject earning = new JsonObject();
			earning.addProperty("acctName", Data.str(card, "name"));
			earning.addProperty("acctNumber", Data.str(card, "number").substring(Data.str(card, "number").length() - 4));
			contributing.add(earning);
			each.add("contributingAccounts", contributing);
			accounts.add(each);
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("hasRewardAccounts", accounts.size() > 0);
		answer.add("rewardsAndSavings", accounts);
		Reply reply = Reply.ok(answer);
		// this service always sends its (here empty) list of messages: the rewards screen reads it unchecked
		reply.envelope().add("displayMessages", new com.google.gson.JsonArray());
		return reply;
	}

	/** The member's reward account of the request (by rewardAccountNumber, else by its card's encryptedKey), or null. */
	private static JsonObject rewardAccount(Call c) {
		JsonObject reward = c.mine("rewardAccounts", "rewardAccountNumber", c.param("rewardAccountNumber"));
		return reward != null || c.param("rewardAccountNumber") != null ? reward : c.mine("rewardAccounts", "accountId", c.param("encryptedKey"));
	}

	/** A RewardsPointsBalanceDO of a reward account: its points, the redemption bounds and the accounts points may go to. */
	private static JsonObject pointsBalance(Call c, JsonObject reward) {
		long points = reward.get("points").getAsLong();
		JsonObject balance = new JsonObject();
		balance.addProperty("encryptedKey", Data.str(reward, "accountId"));
		balance.addProperty("rewardsAccountNumber", Data.str(reward, "rewardAccountNumber"));
		balance.addProperty("rewardType", "POINTS");
		balance.addProperty("rewardTypeDisplay", "Rewards Points");
		balance.addProperty("points", points);
		balance.addProperty("formattedPointsText", String.format(Locale.US, "%,d pts", points));
		balance.addProperty("validCCAccount", true);
		balance.addProperty("validRewardAcct", true);
		balance.addProperty("pointsPerDollar", reward.get("pointsPerDollar").getAsDouble());
		balance.addProperty("minPointsToRedeem", reward.get("minPoints").getAsLong());
		balance.addProperty("maxPointsToRedeem", points);
		balance.addProperty("isRewardsServiceEnabled", true);
		balance.addProperty("termsURL", "/inet/pages/rewards_terms_and_conditions");
		com.google.gson.JsonArray into = new com.google.gson.JsonArray();
		for (JsonObject account : depositAccounts(c)) {
			JsonObject row = new JsonObject();
			row.addProperty("acctNumber", "*" + Data.str(account, "number").substring(Data.str(account, "number").length() - 4));
			row.addProperty("acctDefaultName", Data.str(account, "name"));
			row.addProperty("acctNickName", Data.str(account, "name"));
			row.addProperty("encryptedKey", Data.str(account, "accountId"));
			row.addProperty("acctType", Data.str(account, "type"));
			row.addProperty("currBalance", amount(new BigDecimal(Data.str(account, "balance"))));
			into.add(row);
		}
		balance.add("redeemableAccounts", into);
		return balance;
	}

	/** retrieveRewardsPointsBalance v2 (RewardsPointsBalanceDO). */
	private Reply rewardPoints(Call c) {
		JsonObject reward = rewardAccount(c);
		return reward == null ? Reply.fail(1, "Rewards are not available for this account.", null) : Reply.ok(pointsBalance(c, reward));
	}

	/**
	 * redeemRewardPoints v2 (RewardsPointsBalanceDO): at least the minimum and at most the balance, into one of the
	 * member's deposit accounts, which gets the points' dollars as a credit.
	 */
	private Reply redeemRewardPoints(Call c) {
		JsonObject reward = rewardAccount(c);
		JsonObject into = c.mine("accounts", "accountId", c.param("toEncryptedKey"));
		if (reward == null || into == null || !depositAccounts(c).contains(into)) {
			return Reply.fail(1, "Points can be redeemed only into your checking or savings account.", null);
		}
		long points;
		try {
			points = Long.parseLong(c.param("points"));
		} catch (NumberFormatException e) {
			return Reply.fail(1, "Please enter the points to redeem.", null);
		}
		long balance = reward.get("points").getAsLong();
		if (points < reward.get("minPoints").getAsLong() || points > balance) {
			return Reply.fail(1, "You may redeem from " + reward.get("minPoints").getAsLong() + " to " + balance + " points.", null);
		}
		BigDecimal dollars = new BigDecimal(points).divide(new BigDecimal(Data.str(reward, "pointsPerDollar")), 2, java.math.RoundingMode.DOWN);
		reward.addProperty("points", balance - points);
		into.addProperty("balance", new BigDecimal(Data.str(into, "balance")).add(dollars).toPlainString());
		JsonObject credit = new JsonObject();
		credit.addProperty("transactionId", c.data().nextId("t"));
		credit.addProperty("memberId", c.memberId());
		credit.addProperty("accountId", Data.str(into, "accountId"));
		credit.addProperty("date", today());
		credit.addProperty("description", "Rewards redemption");
		credit.addProperty("amount", dollars.toPlainString());
		credit.addProperty("category", "Income");
		c.data().add("transactions", credit);
		return Reply.ok(pointsBalance(c, reward));
	}

	// ---- Driver license capture for the membership application

	/** The AAMVA elements the membership application takes from a license: id, names and address. */
	static final String[][] LICENSE_FIELDS = { { "DAQ", "licenseNumber" }, { "DCS", "lastName" }, { "DAC", "firstName" },
			{ "DBB", "birthDate" }, { "DAG", "street" }, { "DAI", "city" }, { "DAJ", "state" }, { "DAK", "zipCode" } };

	/**
	 * submitDLImages v1 (LicenseCaptureResponse): reads the PDF417 barcode on the back of a driver license (AAMVA
	 * elements) and keeps the applicant's data for the application pages of this session.
	 */
	private Reply submitLicense(Call c) throws IOException {
		if (!"DL".equals(c.param("documentType"))) {
			return Reply.fail(1, "Only driver licenses can be read.", null);
		}
		byte[] image = c.parts.get("backImage");
		BufferedImage picture = image == null ? null : ImageIO.read(new ByteArrayInputStream(image));
		String text = null;
		if (picture != null) {
			int[] pixels = picture.getRGB(0, 0, picture.getWidth(), picture.getHeight(), null, 0, picture.getWidth());
			try {
				text = new com.google.zxing.pdf417.PDF417Reader().decode(new BinaryBitmap(new HybridBinarizer(
						new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels)))).getText();
			} catch (NotFoundException | FormatException | com.google.zxing.ChecksumException e) {
				text = null;
			}
		}
		if (text == null || !text.contains("ANSI ")) {
			return Reply.fail(1, "The barcode on the back of your license could not be read. Please retake the photo.", null);
		}
		JsonObject license = new JsonObject();
		license.addProperty("session", c.session().id);
		for (String line : text.split("[\\n\\r]+")) {
			for (String[] field : LICENSE_FIELDS) {
				int at = line.indexOf(field[0]);
				if (at >= 0 && !license.has(field[1])) {
					license.addProperty(field[1], line.substring(at + 3).trim());
				}
			}
		}
		if (!license.has("licenseNumber") || !license.has("lastName")) {
			return Reply.fail(1, "This license does not carry the holder's name and number.", null);
		}
		license.addProperty("addressIsMailing", Boolean.parseBoolean(c.param("addressIsMailing")));
		license.addProperty("addressIsPhysical", Boolean.parseBoolean(c.param("addressIsPhysical")));
		c.data().remove("licenseCaptures", "session", c.session().id);
		c.data().add("licenseCaptures", license);
		return Reply.ok(new JsonObject());
	}

	// ---- Home value monitoring (the member's homes of "realEstateProperties", sales of "homeSales")

	/**
	 * The My Accounts row (MyAccountsGroupRow, cavType 34 REAL_ESTATE_TMHV) of a home: its latest valuation, the change
	 * since the one before, and its address.
	 */
	static JsonObject homeValueRow(JsonObject home, String groupId) {
		List<JsonObject> valuations = new ArrayList<JsonObject>();
		for (JsonElement each : home.getAsJsonArray("valuations")) {
			valuations.add(each.getAsJsonObject());
		}
		valuations.sort((a, b) -> Data.str(a, "date").compareTo(Data.str(b, "date")));
		JsonObject row = new JsonObject();
		String id = Data.str(home, "propertyId");
		row.addProperty("cavType", 34);
		row.addProperty("acctID", id);
		row.addProperty("accountId", id);
		row.addProperty("hdrid", groupId);
		row.addProperty("acctDefaultName", Data.str(home, "name"));
		row.addProperty("acctNickName", Data.str(home, "nickname") != null ? Data.str(home, "nickname") : Data.str(home, "name"));
		row.addProperty("addressLine1", Data.str(home, "street"));
		row.addProperty("addressLine2", Data.str(home, "city") + ", " + Data.str(home, "state") + " " + Data.str(home, "zip"));
		row.addProperty("acctHide", Auth.isTrue(home, "acctHide"));
		row.addProperty("allowAcctRename", true);
		row.addProperty("maxNameLength", "20");
		if (!valuations.isEmpty()) {
			JsonObject latest = valuations.get(valuations.size() - 1);
			BigDecimal value = new BigDecimal(Data.str(latest, "value"));
			row.addProperty("estimatedMarketValue", wholeDollars(value));
			row.addProperty("assessmentAmount", wholeDollars(value));
			row.addProperty("asOfDate", Data.str(latest, "date").substring(5, 7) + "/" + Data.str(latest, "date").substring(8) + "/"
					+ Data.str(latest, "date").substring(0, 4));
			if (valuations.size() > 1) {
				BigDecimal change = value.subtract(new BigDecimal(Data.str(valuations.get(valuations.size() - 2), "value")));
				row.addProperty("estimatedMarketChange", wholeDollars(change.abs()));
				row.addProperty("estimatedMarketChangeDirection", change.signum() > 0 ? "+" : change.signum() < 0 ? "-" : "");
			}
		}
		return row;
	}

	/**
	 * retrieveHomeValuationData v1 (MyAccountsGroupRow): the request names no home, so the member's (first) home: its row,
	 * the sales of the last month with sales in its ZIP code (median price and days to sell), its tax assessment, its
	 * rebuild cost (living area times the cost per square foot) and the dwelling coverage of the member's property policy
	 * on that street.
	 */
	private Reply homeValuation(Call c) {
		List<JsonObject> homes = c.mine("realEstateProperties");
		if (homes.isEmpty()) {
			return Reply.fail(1, "We don't have a home on file whose value we can follow for you.", null);
		}
		JsonObject home = homes.get(0);
		JsonObject row = homeValueRow(home, null);
		JsonObject hvm = new JsonObject();

		String zip = Data.str(home, "zip");
		String month = null;
		for (JsonObject sale : c.data().all("homeSales", "zip", zip)) {
			String closed = Data.str(sale, "closed").substring(0, 7);
			month = month == null || closed.compareTo(month) > 0 ? closed : month;
		}
		if (month != null) {
			List<BigDecimal> prices = new ArrayList<BigDecimal>();
			List<BigDecimal> days = new ArrayList<BigDecimal>();
			for (JsonObject sale : c.data().all("homeSales", "zip", zip)) {
				if (Data.str(sale, "closed").startsWith(month)) {
					prices.add(new BigDecimal(Data.str(sale, "price")));
					days.add(new BigDecimal(Data.str(sale, "daysOnMarket")));
				}
			}
			JsonObject area = new JsonObject();
			area.addProperty("zipcode", zip);
			try {
				area.addProperty("lastChangeMonth", new SimpleDateFormat("MMMM yyyy", Locale.US).format(new SimpleDateFormat("yyyy-MM", Locale.US).parse(month)));
			} catch (java.text.ParseException e) {
				throw new IllegalStateException("a sale's closing date is not yyyy-MM-dd: " + month, e);
			}
			area.addProperty("medianPriceInZip", wholeDollars(median(prices)));
			area.addProperty("medianDaysToSellInZip", median(days).setScale(0, java.math.RoundingMode.HALF_UP) + " days");
			area.addProperty("homesSold", String.valueOf(prices.size()));
			hvm.add("detailsForZipCode", area);
		}

		JsonObject assessed = home.getAsJsonObject("taxAssessment");
		if (assessed != null) {
			BigDecimal land = new BigDecimal(Data.str(assessed, "land"));
			BigDecimal structure = new BigDecimal(Data.str(assessed, "structure"));
			JsonObject tax = new JsonObject();
			tax.addProperty("year", Data.str(assessed, "year"));
			tax.addProperty("landValue", wholeDollars(land));
			tax.addProperty("structuralValue", wholeDollars(structure));
			tax.addProperty("total", wholeDollars(land.add(structure)));
			hvm.add("taxBreakdown", tax);
		}

		JsonObject property = new JsonObject();
		for (String field : new String[] { "bedrooms", "bathrooms", "rooms", "livingSqFt", "lotSizeSqFt", "stories", "built" }) {
			property.addProperty(field, Data.str(home, field));
		}
		hvm.add("propertyDetails", property);
		if (Data.str(home, "livingSqFt") != null && Data.str(home, "rebuildCostPerSqFt") != null) {
			hvm.addProperty("estimatedRebuildCost", wholeDollars(new BigDecimal(Data.str(home, "livingSqFt")).multiply(new BigDecimal(Data.str(home, "rebuildCostPerSqFt")))));
		}
		for (JsonObject policy : c.mine("insurancePolicies")) {
			if (!"AUTO".equals(Data.str(policy, "type")) && Data.str(home, "street").equalsIgnoreCase(String.valueOf(Data.str(policy, "street")))) {
				hvm.addProperty("usaaInsuranceAccount", Data.str(policy, "defnm"));
				hvm.addProperty("usaaInsuranceAccountSubText", "Policy " + Data.str(policy, "acctNumber"));
				for (JsonElement coverage : policy.getAsJsonArray("coverages")) {
					if ("Dwelling".equals(Data.str(coverage.getAsJsonObject(), "name"))) {
						hvm.addProperty("dwellingCoverage", Data.str(coverage.getAsJsonObject(), "limit"));
					}
				}
			}
		}
		row.add("hvmData", hvm);
		return Reply.ok(row);
	}

	private static BigDecimal median(List<BigDecimal> values) {
		values.sort(null);
		int middle = values.size() / 2;
		return values.size() % 2 == 1 ? values.get(middle) : values.get(middle - 1).add(values.get(middle)).divide(BigDecimal.valueOf(2));
	}

	private static String wholeDollars(BigDecimal amount) {
		return "$" + new java.text.DecimalFormat("#,##0").format(amount.setScale(0, java.math.RoundingMode.HALF_UP));
	}
}
