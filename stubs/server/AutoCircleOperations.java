// Part of the stand-in for the company's servers: Auto Circle (eligibility, new and used car buying, dealer leads, selling a car).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers computed from the data's newVehicles (one item per trim), vehicleColors, vehicleIncentives, dealers,
 * usedCars, postalCodes, autoLoanRates, the members' autoCircleMembers, knownVehicles, carListings and carLeads.
 * The Zag answers wrap their data as {body: {errs: [{rc}], data}}; rc "0" is success.
 */
final class AutoCircleOperations implements Server.Area {

	/** Where the uploaded listing photos are served; the app gives their protocol-relative URL "https:". */
	static final String PHOTOS = "/mcontent/carphotos/";

	/** Used search results per page. */
	static final int PAGE = 10;

	/** The model year coded in the tenth character of a VIN. */
	static final String VIN_YEARS = "LMNPRS";
	static final int FIRST_VIN_YEAR = 2020;

	/** Listing states the listings screen knows: 0 in progress, 1 waiting for review, 2 listed. */
	static final String DRAFT = "0", SUBMITTED = "1";

	/** The listingData keys that are lists in a listing (ListingData, Condition and its parts). */
	static final List<String> LISTS = Arrays.asList("features", "images", "glassCondition", "bodyCondition", "paintCondition",
			"exteriorLightCondition", "odor", "seatCondition", "carpetCondition", "warningLightIndicators", "titleBrand");
	static final Map<String, List<String>> CONDITION = new LinkedHashMap<String, List<String>>();
	static {
		CONDITION.put("exterior", Arrays.asList("glassCondition", "bodyCondition", "paintCondition", "exteriorModification",
				"exteriorLightCondition", "accidentHistory", "wheelModification"));
		CONDITION.put("interior", Arrays.asList("interiorItemsCondition", "odor", "seatCondition", "material", "carpetCondition", "interiorColor"));
		CONDITION.put("mechanical", Arrays.asList("mechanicalModifications", "warningLightIndicators", "brakeCondition", "engineCondition",
				"acCondition", "tireCondition", "fluidCondition", "transmissionCondition", "heaterCondition", "suspensionCondition"));
		CONDITION.put("additionalDetails", Arrays.asList("lienHolder", "miscellaneous", "cdDvdNavigation", "titleBrand", "originalOwner"));
	}
	static final List<String> LISTING = Arrays.asList("vin", "year", "make", "model", "modelId", "trim", "trimId", "engine", "transmission",
			"exteriorColor", "mileage", "price", "location", "militaryBase", "email", "features", "images");

	@Override
	public void register(Server s) {
		s.open("ACMobileAdapter", "MobileACMainPageInfoService", this::mainPage);
		s.member("BkProductEligibilityAdapter", "checkBankProductEligibility", this::eligibility);
		s.member("ZagMemberCADCheckAdapter", "ZagMemberCADCheck", this::cadCheck);
		s.member("ZagGetVehicleMakeListAdapter", "ZagGetVehicleMakeList", this::makes);
		s.member("ZagGetVehicleModelListAdapter", "ZagGetVehicleModelList", this::models);
		s.member("ZagGetVehicleTrimListAdapter", "ZagGetVehicleTrimList", this::trims);
		s.member("ZagGetPreferredTrimsAdapter", "GetPreferredTrims", this::preferredTrims);
		s.member("ZagGetVehicleInformationFromModelIdAdapter", "ZagGetVehicleInformationFromModelId", this::vehicleInformation);
		s.member("ZagGetPreferredVehicleInformationFromModelIdAdapter", "ZagGetPreferredVehicleInformationFromModelId", this::vehicleInformation);
		s.member("ZAGGetCurrentUSAAInterestRatesAdapter", "ZAGGetCurrentUSAAInterestRates", this::rates);
		s.member("USAABestValueVehiclesAdapter", "GetBestValueVehicles", c -> Reply.ok(groupedVehicles(c, "bestValue", null)));
		s.member("USAAPreferredVehiclesAdapter", "GetPreferredVehicleCategories", this::categories);
		s.member("USAAPreferredVehiclesAdapter", "GetPreferredVehiclesForCategory",
				c -> Reply.ok(groupedVehicles(c, "preferred", c.param("preferredVehicleCategory"))));
		s.member("USAAPreferredVehiclesAdapter", "GetPriceForVehicleStyles", this::stylePrices);
		s.member("ZagGetDealerListAdapter", "ZagGetDealerList", this::dealerList);
		s.member("ZagDealerLeadSubmissionAdapter", "ZagDealerLeadSubmission", this::newCarLead);
		s.member("ACMobileAdapter", "MobileSavedLeadsList", this::savedLeads);
		s.member("ACMobileAdapter", "MobileUsedCarAttributeList", this::usedAttributes);
		s.member("ACMobileAdapter", "MobileUsedCarSearch", this::usedSearch);
		s.member("ACMobileAdapter", "MobileUsedCarInfo", this::usedInfo);
		s.member("ACMobileAdapter", "MobileUsedCarLeadSubmit", this::usedCarLead);
		s.member("ACMobileAdapter", "MobileUsedCarAllListingsOwner", this::ownerListings);
		s.member("ACMobileAdapter", "MobileUSAAKnownVehicles", this::knownVehicles);
		s.member("ACMobileAdapter", "MobileUsedCarVinDecodingService", this::decodeVin);
		s.member("ACMobileAdapter", "MobileUsedCarMilitaryBases", c -> Reply.ok(attributeList("militaryBase", c.data().list("militaryBases"))));
		s.member("ACMobileAdapter", "MobileUsedCarSellAttributeList", this::sellAttributes);
		s.member("ACMobileAdapter", "MobileUsedCarSaveVehicleListing", this::saveListing);
		s.member("ACMobileAdapter", "MobileUsedCarUpdateVehicleListing", c -> updateListing(c, false));
		s.member("ACMobileAdapter", "MobileUsedCarSubmitVehicleListing", c -> updateListing(c, true));
		s.member("ACMobileAdapter", "MobileUsedCarPhotoUpload", this::uploadPhoto);
		s.member("ACMobileAdapter", "MobileUsedCarRemoveReasonService", c -> Reply.ok(attributeList("reason", c.data().list("carDeleteReasons"))));
		s.member("ACMobileAdapter", "MobileUsedCarDeleteVehicleListing", this::deleteListing);
		s.path(PHOTOS, this::photo);
		// The car search's ZIP lookup (VehicleWaitActivity); the locators send the same operation.
		s.open("MobileGeocodingService", "getCoordinatesByAddress", this::coordinates);
	}

	/** getCoordinatesByAddress (street, city, state, postal, country): the coordinates of the ZIP, else of the city, in postalCodes. */
	private Reply coordinates(Call c) {
		JsonObject place = c.data().find("postalCodes", "postal", c.param("postal"));
		for (JsonObject each : all(c, "postalCodes")) {
			if (place == null && c.param("city") != null && c.param("city").equalsIgnoreCase(Data.str(each, "city"))
					&& (c.param("state") == null || c.param("state").equalsIgnoreCase(Data.str(each, "state")))) {
				place = each;
			}
		}
		if (place == null) {
			return Reply.fail("We could not find that address.");
		}
		JsonObject coordinates = new JsonObject();
		coordinates.add("latitude", place.get("latitude"));
		coordinates.add("longitude", place.get("longitude"));
		return Reply.ok(coordinates);
	}

	// ---- Auto Circle hub

	/** MobileACMainPageInfoService: the loan row's text with the lowest current rate, and the rate disclosure. */
	private Reply mainPage(Call c) {
		JsonObject rates = c.data().root().getAsJsonObject("autoLoanRates");
		String lowest = null;
		for (Map.Entry<String, JsonElement> rate : rates.entrySet()) {
			if (lowest == null || Double.parseDouble(rate.getValue().getAsString()) < Double.parseDouble(lowest)) {
				lowest = rate.getValue().getAsString();
			}
		}
		JsonObject page = new JsonObject();
		page.addProperty("applyAutoLoanText", "Apply for a Loan");
		page.addProperty("applyAutoLoanSubText", "Rates as low as " + lowest + "% APR");
		page.addProperty("disclosure", "<p>APR shown is the lowest current auto loan rate (" + lowest
				+ "%) and depends on term and credit.</p>");
		return Reply.ok(page);
	}

	/**
	 * checkBankProductEligibility: the member's eligibility; an ineligible member gets the page that explains why (the app adds its
	 * query), or none when the data holds WCM content for the code, which the app then shows.
	 */
	private Reply eligibility(Call c) {
		JsonObject member = autoMember(c);
		boolean eligible = member != null && member.has("bankProductEligible") && member.get("bankProductEligible").getAsBoolean();
		JsonObject answer = new JsonObject();
		answer.addProperty("eligibility", String.valueOf(eligible));
		String code = Data.str(member, "eligibilityCode");
		answer.addProperty("eligibilityCode", eligible ? "ELIGIBLE" : code != null ? code : "NOT_A_BANK_MEMBER");
		if (!eligible && c.data().find("wcmContent", "key", answer.get("eligibilityCode").getAsString().toLowerCase()) == null) {
			answer.addProperty("wcmURL", c.base() + "/inet/pages/auto_circle_ineligible_" + answer.get("eligibilityCode").getAsString());
		}
		return Reply.ok(answer);
	}

	/** ZagMemberCADCheck: whether the car buying service may serve the member (rc "0" yes). */
	private Reply cadCheck(Call c) {
		JsonObject member = autoMember(c);
		String rc = member != null && Data.str(member, "cadCheck") != null ? Data.str(member, "cadCheck") : "1";
		JsonObject body = new JsonObject();
		body.add("errs", errs(rc, "0".equals(rc) ? null : "Member not eligible for car buying service", null));
		return Reply.ok(wrap(body));
	}

	// ---- New vehicles

	private Reply makes(Call c) {
		JsonArray list = new JsonArray();
		for (JsonObject v : distinct(c.data().list("newVehicles"), "chromeMakeId")) {
			list.add(object("chromeMakeId", Data.str(v, "chromeMakeId"), "makeName", Data.str(v, "make")));
		}
		return Reply.ok(zag(list));
	}

	private Reply models(Call c) {
		JsonArray list = new JsonArray();
		for (JsonObject v : distinct(c.data().all("newVehicles", "chromeMakeId", c.param("chromeMakeId")), "chromeModelId")) {
			list.add(object("chromeModelId", Data.str(v, "chromeModelId"), "modelName", Data.str(v, "model"), "modelYear", Data.str(v, "year")));
		}
		return Reply.ok(zag(list));
	}

	private Reply trims(Call c) {
		return Reply.ok(zag(trimList(c.data().all("newVehicles", "chromeModelId", c.param("chromeModelId")))));
	}

	/** GetPreferredTrims: the trims of the given chromeTrimIdList (comma separated). */
	private Reply preferredTrims(Call c) {
		return Reply.ok(zag(trimList(byTrimIds(c, c.param("chromeTrimIdList")))));
	}

	private static JsonArray trimList(List<JsonObject> vehicles) {
		JsonArray list = new JsonArray();
		for (JsonObject v : vehicles) {
			list.add(object("zagTrimId", Data.str(v, "zagTrimId"), "trimName", Data.str(v, "trim"), "invoice", Data.str(v, "invoice"),
					"msrp", Data.str(v, "msrp"), "chromeTrimId", Data.str(v, "chromeTrimId")));
		}
		return list;
	}

	/**
	 * ZagGetVehicleInformationFromModelId (chromeModelId, optional chromeTrimId) and ZagGetPreferredVehicleInformationFromModelId
	 * (chromeTrimIdList): the trim with its price at the nearest dealer of its make to postalCode, colors, incentives and options.
	 */
	private Reply vehicleInformation(Call c) {
		List<JsonObject> trims = c.param("chromeTrimIdList") != null ? byTrimIds(c, c.param("chromeTrimIdList"))
				: c.param("chromeTrimId") != null ? byTrimIds(c, c.param("chromeTrimId"))
				: c.data().all("newVehicles", "chromeModelId", c.param("chromeModelId"));
		JsonObject place = c.data().find("postalCodes", "postal", c.param("postalCode"));
		List<JsonObject> dealers = trims.isEmpty() || place == null ? new ArrayList<JsonObject>() : dealersFor(c, Data.str(trims.get(0), "make"), place);
		if (dealers.isEmpty()) {
			JsonObject body = new JsonObject();
			body.add("errs", errs("1", "No matching data found", null));
			return Reply.ok(wrap(body));
		}
		JsonObject trim = trims.get(0);
		JsonObject list = new JsonObject();
		list.add("vehicle", dealerOffer(c, trim, dealers.get(0), place));
		list.add("usaaPreferred", object("preferredVehicle", yn(trim, "preferred"), "bestValueVehicle", yn(trim, "bestValue")));
		JsonObject data = new JsonObject();
		data.add("list", list);
		data.add("usaa", usaaInfo(c, trim));
		data.add("vehicleOptions", options(c, trim));
		return Reply.ok(zag(data));
	}

	/** The offer of one dealer for a trim: MSRP, invoice, the dealer's price (invoice plus its markup) and the dealer's details. */
	private static JsonObject dealerOffer(Call c, JsonObject trim, JsonObject dealer, JsonObject place) {
		String make = Data.str(trim, "make");
		JsonObject v = object("modelYear", Data.str(trim, "year"), "makeName", make, "modelName", Data.str(trim, "model"),
				"trimName", Data.str(trim, "trim"), "engineName", Data.str(trim, "engine"), "transmissionName", Data.str(trim, "transmission"),
				"msrp", Data.str(trim, "msrp"), "invoice", Data.str(trim, "invoice"), "priceType", "E", "excludedYN", "N");
		int price = Integer.parseInt(Data.str(trim, "invoice")) + Integer.parseInt(Data.str(dealer, "markup"));
		int incentives = 0;
		JsonArray incentiveList = new JsonArray();
		for (JsonObject incentive : c.data().all("vehicleIncentives", "make", make)) {
			incentiveList.add(incentive);
			if ("Y".equals(Data.str(incentive, "preselectedYN"))) {
				incentives += Integer.parseInt(Data.str(incentive, "price"));
			}
		}
		v.addProperty("yourPrice", String.valueOf(price));
		v.addProperty("offset", Data.str(dealer, "markup"));
		v.addProperty("preselectedIncentivesTotal", String.valueOf(incentives));
		v.add("incentives", incentiveList);
		JsonArray colors = new JsonArray();
		for (JsonObject color : c.data().all("vehicleColors", "make", make)) {
			colors.add(color);
		}
		v.add("exteriorColorList", colors);
		if (colors.size() > 0) {
			v.addProperty("exteriorColorId", Data.str(colors.get(0).getAsJsonObject(), "exteriorColorId"));
		}
		v.addProperty("dealershipId", Data.str(dealer, "dealerId"));
		v.addProperty("dealershipName", Data.str(dealer, "name"));
		v.addProperty("primaryContact", Data.str(dealer, "contact"));
		v.addProperty("primaryContactPhone", Data.str(dealer, "phone"));
		v.addProperty("primaryContactEmail", Data.str(dealer, "email"));
		v.addProperty("phone", Data.str(dealer, "phone"));
		v.addProperty("street1", Data.str(dealer, "street1"));
		v.addProperty("city", Data.str(dealer, "city"));
		v.addProperty("state", Data.str(dealer, "state"));
		v.addProperty("postalCode", Data.str(dealer, "postalCode"));
		v.addProperty("distance", String.format("%.1f", distance(place, c.data().find("postalCodes", "postal", Data.str(dealer, "postalCode")))));
		JsonArray perks = new JsonArray();
		if (Data.str(dealer, "perk") != null) {
			perks.add(object("perkId", Data.str(dealer, "dealerId") + "p", "shortDescription", Data.str(dealer, "perk")));
		}
		v.add("dealershipPerkList", perks);
		JsonArray specs = new JsonArray();
		specs.add(object("specificationType", "Engine", "specificationValue", Data.str(trim, "engine")));
		specs.add(object("specificationType", "Transmission", "specificationValue", Data.str(trim, "transmission")));
		v.add("specifications", specs);
		return v;
	}

	/** The member's loan and insurance links for a trim or a used car (VehicleInformation_USAAVehicleInfoDO). */
	private static JsonObject usaaInfo(Call c, JsonObject trim) {
		JsonObject member = autoMember(c);
		return object("activeautopolicy", Data.str(member, "activeAutoPolicy") != null ? Data.str(member, "activeAutoPolicy") : "false",
				"autoLoanPreapproval", Data.str(member, "autoLoanPreapproval") != null ? Data.str(member, "autoLoanPreapproval") : "false",
				"vehicleMake", Data.str(trim, "make"), "vehicleModel", Data.str(trim, "model"), "vehicleYear", Data.str(trim, "year"),
				"zagTrimId", Data.str(trim, "zagTrimId"), "chromeTrimId", Data.str(trim, "chromeTrimId"),
				"quoteUrl", "/inet/ent_utils/McLogon?key=auto_insurance_quote", "loanUrl", "/inet/ent_utils/McLogon?key=auto_loan_application_member");
	}

	/** The trim's options (the data's vehicleOptions of the trim), in one category. */
	private static JsonObject options(Call c, JsonObject trim) {
		JsonArray options = trim.has("options") ? trim.getAsJsonArray("options") : new JsonArray();
		JsonArray categories = new JsonArray();
		if (options.size() > 0) {
			JsonObject category = new JsonObject();
			category.addProperty("name", "Packages");
			category.add("options", options);
			categories.add(category);
		}
		JsonObject data = new JsonObject();
		data.add("categories", categories);
		JsonObject meta = new JsonObject();
		meta.addProperty("categoryCount", categories.size());
		meta.addProperty("optionCount", options.size());
		JsonObject vehicleOptions = new JsonObject();
		vehicleOptions.add("data", data);
		vehicleOptions.add("meta", meta);
		return vehicleOptions;
	}

	/** ZAGGetCurrentUSAAInterestRates: the data's autoLoanRates. */
	private Reply rates(Call c) {
		JsonObject data = new JsonObject();
		data.add("NewAutoAaFixedRates", c.data().root().get("autoLoanRates"));
		return Reply.ok(wrap(object("data", data)));
	}

	/** GetBestValueVehicles / GetPreferredVehiclesForCategory: the flagged trims grouped by model, in order (orderId from 0). */
	private static JsonArray groupedVehicles(Call c, String flag, String category) {
		Map<String, JsonObject> models = new LinkedHashMap<String, JsonObject>();
		for (JsonElement each : c.data().list("newVehicles")) {
			JsonObject v = each.getAsJsonObject();
			if (!v.get(flag).getAsBoolean() || category != null && !category.equals(Data.str(v, "category"))) {
				continue;
			}
			JsonObject model = models.get(Data.str(v, "chromeModelId"));
			if (model == null) {
				model = object("preferredVehicleCategory", Data.str(v, "category"), "orderId", String.valueOf(models.size()),
						"make", Data.str(v, "make"), "model", Data.str(v, "model"), "url", "/inet/ent_utils/McLogon?key=auto_preferred_vehicles");
				model.addProperty("year", Integer.parseInt(Data.str(v, "year")));
				model.add("consolidatedStyleForBestValueList", new JsonArray());
				model.add("consolidatedStyleForPreferredList", new JsonArray());
				models.put(Data.str(v, "chromeModelId"), model);
			}
			JsonObject style = object("chromeStyleID", Data.str(v, "chromeTrimId"), "style", Data.str(v, "trim"));
			style.addProperty("bvIndicator", v.get("bestValue").getAsBoolean());
			model.getAsJsonArray("bestValue".equals(flag) ? "consolidatedStyleForBestValueList" : "consolidatedStyleForPreferredList").add(style);
		}
		return Call.array(new ArrayList<JsonObject>(models.values()));
	}

	/** GetPreferredVehicleCategories: the categories that hold a preferred vehicle. */
	private Reply categories(Call c) {
		JsonArray names = new JsonArray();
		for (JsonElement each : c.data().list("newVehicles")) {
			JsonObject v = each.getAsJsonObject();
			if (v.get("preferred").getAsBoolean() && !names.contains(new JsonPrimitive(Data.str(v, "category")))) {
				names.add(Data.str(v, "category"));
			}
		}
		return Reply.ok(names);
	}

	/** GetPriceForVehicleStyles: the prices of the styles the app names in chromeTrimIdList (all when none). */
	private Reply stylePrices(Call c) {
		List<JsonObject> trims = c.param("chromeTrimIdList") != null ? byTrimIds(c, c.param("chromeTrimIdList")) : all(c, "newVehicles");
		return Reply.ok(trimList(trims));
	}

	// ---- Dealers and leads

	/** ZagGetDealerList: the dealers of the trim's make nearest to postalCode, with their prices, and the member's contact. */
	private Reply dealerList(Call c) {
		String trimId = c.param("chromeTrimId");
		JsonObject trim = c.data().find("newVehicles", "zagTrimId", trimId);
		if (trim == null) {
			trim = c.data().find("newVehicles", "chromeTrimId", trimId);
		}
		JsonObject place = c.data().find("postalCodes", "postal", c.param("postalCode"));
		JsonArray list = new JsonArray();
		if (trim != null && place != null) {
			for (JsonObject dealer : dealersFor(c, Data.str(trim, "make"), place)) {
				list.add(dealerOffer(c, trim, dealer, place));
			}
		}
		JsonObject member = c.member();
		JsonObject data = new JsonObject();
		data.add("list", list);
		data.add("usaa", object("memberemail", Data.str(member, "email"), "memberhomephone", Data.str(member, "primaryHomePhone")));
		return Reply.ok(wrap(object("data", data)));
	}

	/** ZagDealerLeadSubmission: one saved lead per chosen dealer (dealerid is a comma list). */
	private Reply newCarLead(Call c) {
		String dealerIds = c.param("dealerid");
		if (dealerIds == null || dealerIds.isEmpty()) {
			return Reply.fail("Please select at least one dealer.");
		}
		JsonObject trim = null;
		for (JsonObject v : c.data().all("newVehicles", "model", c.param("model"))) {
			if (v.get("trim").getAsString().equals(c.param("trim")) && v.get("year").getAsString().equals(c.param("year"))) {
				trim = v;
			}
		}
		if (trim == null) {
			return Reply.fail("The vehicle you chose is no longer offered.");
		}
		JsonObject place = c.data().find("postalCodes", "postal", c.param("zipcode"));
		for (String dealerId : dealerIds.split(",")) {
			JsonObject dealer = c.data().find("dealers", "dealerId", dealerId);
			if (dealer == null) {
				return Reply.fail("Unknown dealer " + dealerId + ".");
			}
			JsonObject offer = dealerOffer(c, trim, dealer, place != null ? place : c.data().find("postalCodes", "postal", Data.str(dealer, "postalCode")));
			JsonObject lead = newLead(c, "New", dealer, place);
			lead.addProperty("trimId", Data.str(trim, "chromeTrimId"));
			lead.addProperty("yourPrice", Data.str(offer, "yourPrice"));
			lead.addProperty("priceType", "E");
			lead.addProperty("exteriorColor", Data.str(c.data().find("vehicleColors", "exteriorColorId", c.param("exteriorcolorid")), "exteriorColor"));
			lead.addProperty("interiorColor", c.param("interiorcolorid"));
			lead.addProperty("memberPreferredContactMethod", c.param("contactmethod"));
			lead.addProperty("memberPurchaseTimeFrame", c.param("purchasetimeframe"));
			lead.add("vehicle", object("chromeTrimId", Data.str(trim, "chromeTrimId"), "makeName", Data.str(trim, "make"),
					"modelName", Data.str(trim, "model"), "trimName", Data.str(trim, "trim"), "modelYear", Data.str(trim, "year"),
					"zagTrimId", Data.str(trim, "zagTrimId"), "make", Data.str(trim, "make"), "model", Data.str(trim, "model"),
					"trim", Data.str(trim, "trim"), "year", Data.str(trim, "year"), "price", Data.str(offer, "yourPrice")));
			c.data().add("carLeads", lead);
		}
		return Reply.ok(new JsonObject());
	}

	/** MobileUsedCarLeadSubmit: a lead on a used car, answered with the selling dealer's details. */
	private Reply usedCarLead(Call c) {
		JsonObject car = c.data().find("usedCars", "id", c.param("id"));
		if (car == null) {
			return Reply.fail("This vehicle is no longer available.");
		}
		JsonObject dealer = c.data().find("dealers", "dealerId", Data.str(car, "dealerId"));
		JsonObject lead = newLead(c, "Used", dealer, c.data().find("postalCodes", "postal", Data.str(car, "postal")));
		lead.addProperty("vin", Data.str(car, "vin"));
		lead.addProperty("yourPrice", Data.str(car, "price"));
		lead.addProperty("priceType", "T");
		JsonObject vehicle = usedCar(c, car);
		vehicle.addProperty("makeName", Data.str(car, "make"));
		vehicle.addProperty("modelName", Data.str(car, "model"));
		vehicle.addProperty("trimName", Data.str(car, "trim"));
		vehicle.addProperty("modelYear", Data.str(car, "year"));
		lead.add("vehicle", vehicle);
		c.data().add("carLeads", lead);
		JsonObject data = new JsonObject();
		JsonArray dealerships = new JsonArray();
		if (dealer != null) {
			JsonObject perks = new JsonObject();
			JsonArray perkList = new JsonArray();
			perkList.add(object("perkId", Data.str(dealer, "dealerId") + "p", "shortDescription", Data.str(dealer, "perk")));
			perks.add("dealershipPerk", perkList);
			JsonArray perkLists = new JsonArray();
			perkLists.add(perks);
			JsonObject details = object("dealershipName", Data.str(dealer, "name"), "primaryContactName", Data.str(dealer, "contact"),
					"primaryContactPhone", Data.str(dealer, "phone"), "primaryContactEmail", Data.str(dealer, "email"),
					"addressLine1", Data.str(dealer, "street1"), "city", Data.str(dealer, "city"), "state", Data.str(dealer, "state"),
					"postalCode", Data.str(dealer, "postalCode"));
			details.add("dealershipPerkList", perkLists);
			dealerships.add(object("dealership_details", details));
			data.add("dealerships", dealerships);
		} else {
			data.addProperty("sellerMessage", "The seller will contact you at " + c.param("email") + ".");
		}
		return Reply.ok(wrap(object("data", data)));
	}

	/** A lead of the member on the dealer; the dealership's distance is from the place of the search (a used car's, where it stands). */
	private static JsonObject newLead(Call c, String newOrUsed, JsonObject dealer, JsonObject from) {
		JsonObject lead = new JsonObject();
		lead.addProperty("memberId", c.memberId());
		lead.addProperty("reportedLeadId", c.data().nextId("lead"));
		lead.addProperty("vehicleLeadId", lead.get("reportedLeadId").getAsString());
		lead.addProperty("leadDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		lead.addProperty("newOrUsed", newOrUsed);
		lead.addProperty("memberComments", c.param("email") + " " + c.param("phone"));
		if (dealer != null) {
			lead.addProperty("dealershipId", Data.str(dealer, "dealerId"));
			lead.add("dealership", object("name", Data.str(dealer, "contact"), "vendorName", Data.str(dealer, "name"),
					"addressLine1", Data.str(dealer, "street1"), "city", Data.str(dealer, "city"), "state", Data.str(dealer, "state"),
					"postalCode", Data.str(dealer, "postalCode"), "telephone", Data.str(dealer, "phone"), "emailAddress", Data.str(dealer, "email")));
			lead.getAsJsonObject("dealership").addProperty("distance",
					String.format("%.1f", distance(from, c.data().find("postalCodes", "postal", Data.str(dealer, "postalCode")))));
			JsonArray perks = new JsonArray();
			if (Data.str(dealer, "perk") != null) {
				perks.add(object("perkId", Data.str(dealer, "dealerId") + "p", "shortDescription", Data.str(dealer, "perk")));
			}
			lead.add("dealershipPerkList", perks);
		}
		return lead;
	}

	/** MobileSavedLeadsList: the member's leads with the member's loan details and the current rates. */
	private Reply savedLeads(Call c) {
		JsonArray list = new JsonArray();
		for (JsonObject lead : c.mine("carLeads")) {
			JsonObject copy = lead.deepCopy();
			copy.remove("memberId");
			list.add(copy);
		}
		JsonObject data = new JsonObject();
		data.add("list", list);
		JsonObject member = autoMember(c);
		data.add("usaa", object("activeautopolicy", Data.str(member, "activeAutoPolicy"), "autoLoanPreapproval", Data.str(member, "autoLoanPreapproval")));
		data.add("newAutoAaFixedRates", c.data().root().get("autoLoanRates"));
		return Reply.ok(wrap(object("data", data)));
	}

	// ---- Used vehicles

	/**
	 * The search filters and their choices; each list starts with its "any" entry (id = title), as the search screen clears a
	 * filter with item 0, except the distances, whose first entry is the distance the screen sends when none is chosen.
	 */
	static final String[][] RANGES = { { "100", "Within 100 miles" }, { "250", "Within 250 miles" }, { "500", "Within 500 miles" } };
	static final String[][] PRICES = { { "0-15000", "Under $15,000" }, { "15000-25000", "$15,000 - $25,000" }, { "25000-999999", "Over $25,000" } };
	static final String[][] MILEAGES = { { "0-25000", "Under 25,000 miles" }, { "25000-50000", "25,000 - 50,000 miles" }, { "50000-999999", "Over 50,000 miles" } };
	static final String[][] SELLERS = { { "Dealer", "Dealers" }, { "PrivateParty", "Private sellers" } };
	/** Search filter title to the used car field it filters on. */
	static final String[][] FIELDS = { { "year", "year" }, { "exterior-color", "exterior_color" }, { "body-style", "body_style" },
			{ "fuel", "fuel" }, { "transmission", "transmission" }, { "drivetype", "drive_type" }, { "engine", "engine" } };

	/** MobileUsedCarAttributeList: the filters for the cars that match make, model and trim so far (model after a make, trim after a model). */
	private Reply usedAttributes(Call c) {
		List<JsonObject> cars = new ArrayList<JsonObject>();
		for (JsonObject car : all(c, "usedCars")) {
			if (matches(car, "make", c.param("make")) && matches(car, "model", c.param("model")) && matches(car, "trim", c.param("trim"))) {
				cars.add(car);
			}
		}
		JsonArray lists = new JsonArray();
		lists.add(fixedList("range", null, RANGES));
		if (c.param("make") == null) {
			lists.add(valueList("make", "All Makes", cars, "make"));
		} else if (c.param("model") == null) {
			lists.add(valueList("model", "All Models", cars, "model"));
		} else if (c.param("trim") == null) {
			lists.add(valueList("trim", "All Styles", cars, "trim"));
		}
		for (String[] field : FIELDS) {
			lists.add(valueList(field[0], "Any", cars, field[1]));
		}
		lists.add(fixedList("price", "Any price", PRICES));
		lists.add(fixedList("mileage", "Any mileage", MILEAGES));
		lists.add(fixedList("fsbo", "Both", SELLERS));
		JsonArray features = new JsonArray();
		for (JsonObject car : cars) {
			for (String feature : Data.str(car, "details").split("\\|")) {
				JsonObject attribute = object("id", feature, "value", feature);
				if (!features.contains(attribute)) {
					features.add(attribute);
				}
			}
		}
		lists.add(object("title", "details", "selectionType", "multiple"));
		lists.get(lists.size() - 1).getAsJsonObject().add("attribute", features);
		JsonObject body = new JsonObject();
		body.add("data", object("list", lists));
		return Reply.ok(wrap(body));
	}

	/**
	 * MobileUsedCarSearch: the cars within range miles of tlocation that pass every filter sent, nearest first, one page from
	 * start_index (1-based); with the member's contact and the current rates.
	 */
	private Reply usedSearch(Call c) {
		JsonObject from = c.data().find("postalCodes", "postal", c.param("tlocation"));
		if (from == null) {
			return Reply.fail("Please enter a valid ZIP code.");
		}
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject car : all(c, "usedCars")) {
			double miles = distance(from, c.data().find("postalCodes", "postal", Data.str(car, "postal")));
			boolean pass = c.param("range") == null || !c.param("range").matches("[0-9.]+") || miles <= Double.parseDouble(c.param("range"));
			pass &= matches(car, "make", c.param("make")) && matches(car, "model", c.param("model")) && matches(car, "trim", c.param("trim"));
			for (String[] field : FIELDS) {
				pass &= matches(car, field[1], c.param(field[0]));
			}
			pass &= within(car, "price", c.param("price")) && within(car, "mileage", c.param("mileage"));
			String seller = c.param("fsbo", "Both");
			pass &= "Both".equals(seller) || seller.equals(car.has("sellerMemberId") ? "PrivateParty" : "Dealer");
			if (c.param("details") != null) {
				for (String feature : c.param("details").split(",")) {
					pass &= Arrays.asList(Data.str(car, "details").split("\\|")).contains(feature);
				}
			}
			if (pass) {
				JsonObject shown = usedCar(c, car);
				shown.addProperty("search_range", String.format("%.0f", miles));
				found.add(shown);
			}
		}
		found.sort(Comparator.comparingDouble(car -> Double.parseDouble(Data.str(car, "search_range"))));
		int start = Math.max(1, Integer.parseInt(c.param("start_index", "1")));
		JsonObject header = object("totalResults", String.valueOf(found.size()), "itemsPerPage", String.valueOf(PAGE));
		if (found.size() > PAGE) {
			header.addProperty("maxItemsReachedMsg", "Narrow your search to see fewer vehicles.");
		}
		return Reply.ok(usedAnswer(c, header, found.subList(Math.min(start - 1, found.size()), Math.min(start - 1 + PAGE, found.size())), null));
	}

	/** MobileUsedCarInfo: one car with its details and the member's loan and insurance links for it. */
	private Reply usedInfo(Call c) {
		JsonObject car = c.data().find("usedCars", "id", c.param("id"));
		if (car == null) {
			return Reply.fail("This vehicle is no longer available.");
		}
		List<JsonObject> one = new ArrayList<JsonObject>();
		one.add(usedCar(c, car));
		return Reply.ok(usedAnswer(c, object("totalResults", "1", "itemsPerPage", "1"), one, usaaInfo(c, car)));
	}

	private static JsonObject usedAnswer(Call c, JsonObject header, List<JsonObject> cars, JsonObject usaa) {
		JsonObject member = c.member();
		JsonObject data = new JsonObject();
		data.add("header", header);
		data.add("list", Call.array(cars));
		data.add("memberData", object("emailAddress", Data.str(member, "email"), "phoneNumber", Data.str(member, "primaryFormattedHomePhone")));
		data.add("newAutoAaFixedRates", c.data().root().get("autoLoanRates"));
		data.add("usaa", usaa);
		JsonObject body = new JsonObject();
		body.add("errs", errs("0", null, null));
		body.add("data", data);
		return wrap(body);
	}

	/** A used car as GetUsedVehicle_VehicleInfoDO: its data with item id, title, location and seller. */
	private static JsonObject usedCar(Call c, JsonObject car) {
		JsonObject shown = car.deepCopy();
		shown.remove("sellerMemberId");
		shown.addProperty("item_id", Data.str(car, "id"));
		shown.addProperty("days_available", String.valueOf(ChronoUnit.DAYS.between(LocalDate.parse(Data.str(car, "listed")), LocalDate.now())));
		shown.addProperty("title", Data.str(car, "year") + " " + Data.str(car, "make") + " " + Data.str(car, "model") + " " + Data.str(car, "trim"));
		JsonObject place = c.data().find("postalCodes", "postal", Data.str(car, "postal"));
		shown.add("location", object("city", Data.str(place, "city"), "state", Data.str(place, "state"), "zip", Data.str(car, "postal")));
		JsonObject dealer = c.data().find("dealers", "dealerId", Data.str(car, "dealerId"));
		shown.addProperty("seller_type", dealer != null ? "Dealer" : "PrivateParty");
		shown.add("dealer", object("id", dealer != null ? Data.str(dealer, "dealerId") : "", "name", Data.str(dealer, "name")));
		if (dealer != null) {
			shown.addProperty("ecl_dealerid", Data.str(dealer, "dealerId"));
			shown.addProperty("ecl_dealername", Data.str(dealer, "name"));
			shown.addProperty("ecl_phone", Data.str(dealer, "phone"));
		}
		shown.add("detailArray", array(Data.str(car, "details").split("\\|")));
		shown.addProperty("currency", "USD");
		shown.addProperty("hasimage", "0");
		shown.addProperty("image_count", "0");
		return shown;
	}

	// ---- Selling a vehicle

	/** MobileUsedCarAllListingsOwner: the member's listings with their summary lines. */
	private Reply ownerListings(Call c) {
		JsonArray listings = new JsonArray();
		for (JsonObject listing : c.mine("carListings")) {
			JsonObject data = listing.getAsJsonObject("listingData");
			JsonObject summary = object("uuid", Data.str(listing, "uuid"), "status", Data.str(listing, "status"),
					"line1Text", statusText(Data.str(listing, "status")),
					"line2Text", Data.str(data, "mileage") != null ? Data.str(data, "mileage") + " miles" : "VIN " + Data.str(data, "vin"));
			summary.add("listingData", data);
			listings.add(summary);
		}
		return Reply.ok(object("listings", listings));
	}

	static String statusText(String status) {
		switch (status) {
			case DRAFT: return "Not finished: continue your listing";
			case SUBMITTED: return "Submitted for review";
			default: return "Listed for sale";
		}
	}

	/** MobileUSAAKnownVehicles: the member's insured vehicles that have no listing yet. */
	private Reply knownVehicles(Call c) {
		List<JsonObject> vehicles = new ArrayList<JsonObject>();
		for (JsonObject vehicle : c.mine("knownVehicles")) {
			if (listingOf(c, Data.str(vehicle, "vin")) == null) {
				JsonObject copy = vehicle.deepCopy();
				copy.remove("memberId");
				vehicles.add(copy);
			}
		}
		JsonObject member = c.member();
		JsonObject answer = new JsonObject();
		answer.add("list", Call.array(vehicles));
		answer.add("memberData", object("email", Data.str(member, "email")));
		return Reply.ok(answer);
	}

	/**
	 * MobileUsedCarVinDecodingService: a 17-character VIN (no I, O or Q) decoded by its first eight characters (the catalogue's
	 * vinPrefix) and its model-year character; with checkVinExists "true" a VIN that the member already lists is refused.
	 */
	private Reply decodeVin(Call c) {
		String vin = c.param("vin", "").trim().toUpperCase();
		if (!vin.matches("[A-HJ-NPR-Z0-9]{17}")) {
			return Reply.ok(new JsonObject()).message("Please enter a valid 17-character VIN.", "error", null);
		}
		if ("true".equalsIgnoreCase(c.param("checkVinExists")) && listingOf(c, vin) != null) {
			return Reply.ok(new JsonObject()).message("You already have a listing for this VIN.", "error", null);
		}
		int yearAt = VIN_YEARS.indexOf(vin.charAt(9));
		List<JsonObject> trims = c.data().all("newVehicles", "vinPrefix", vin.substring(0, 8));
		if (yearAt < 0 || trims.isEmpty()) {
			return Reply.ok(new JsonObject()).message("We could not find a vehicle for this VIN. Please check your entry.", "error", null);
		}
		JsonArray models = new JsonArray();
		for (JsonObject model : distinct(trims, "chromeModelId")) {
			JsonArray modelTrims = new JsonArray();
			for (JsonObject trim : trims) {
				if (Data.str(trim, "chromeModelId").equals(Data.str(model, "chromeModelId"))) {
					modelTrims.add(object("Trim", Data.str(trim, "trim"), "chromeTrimId", Data.str(trim, "chromeTrimId")));
				}
			}
			JsonObject decoded = object("Model", Data.str(model, "model"), "chromeModelId", Data.str(model, "chromeModelId"));
			decoded.add("trims", modelTrims);
			models.add(decoded);
		}
		JsonObject list = object("year", String.valueOf(FIRST_VIN_YEAR + yearAt), "make", Data.str(trims.get(0), "make"));
		list.add("models", models);
		return Reply.ok(object("list", list));
	}

	/** MobileUsedCarSellAttributeList: the choices for a listing; the trim's own engine and transmission come first. */
	private Reply sellAttributes(Call c) {
		JsonObject choices = c.data().root().getAsJsonObject("carSellAttributes");
		JsonObject trim = c.data().find("newVehicles", "chromeTrimId", c.param("trim"));
		JsonArray lists = new JsonArray();
		for (String field : new String[] { "engine", "transmission" }) {
			List<String> values = new ArrayList<String>();
			if (trim != null) {
				values.add(Data.str(trim, field));
			}
			for (JsonObject v : all(c, "newVehicles")) {
				if (!values.contains(Data.str(v, field))) {
					values.add(Data.str(v, field));
				}
			}
			lists.add(choiceList(field, values));
		}
		for (Map.Entry<String, JsonElement> entry : choices.entrySet()) {
			if (!"condition".equals(entry.getKey())) {
				lists.add(choiceList(entry.getKey(), strings(entry.getValue().getAsJsonArray())));
			}
		}
		for (JsonElement title : c.data().list("carSellConditions")) {
			lists.add(choiceList(title.getAsString(), strings(choices.getAsJsonArray("condition"))));
		}
		return Reply.ok(object("list", lists));
	}

	/** MobileUsedCarSaveVehicleListing: a new listing in progress, answered with its uuid (status 200). */
	private Reply saveListing(Call c) {
		JsonObject sent = c.params().has("listingData") ? c.params().getAsJsonObject("listingData") : new JsonObject();
		String vin = Data.str(sent, "vin");
		if (vin == null || vin.isEmpty()) {
			return Reply.fail("A listing needs the vehicle's VIN.");
		}
		if (listingOf(c, vin) != null) {
			return Reply.fail("You already have a listing for this VIN.");
		}
		JsonObject listing = object("memberId", c.memberId(), "uuid", c.data().nextId("listing"), "status", DRAFT);
		listing.add("listingData", listingData(c, sent, new JsonObject()));
		c.data().add("carListings", listing);
		JsonObject answer = new JsonObject();
		answer.addProperty("status", 200);
		answer.add("result", object("uuid", Data.str(listing, "uuid")));
		return Reply.ok(answer);
	}

	/**
	 * MobileUsedCarUpdateVehicleListing / MobileUsedCarSubmitVehicleListing: the member's listing takes the sent listingData; a
	 * submit needs the price and mileage and puts the listing up for review. Answers status 200.
	 */
	private Reply updateListing(Call c, boolean submit) {
		JsonObject listing = c.mine("carListings", "uuid", c.param("listingUuid"));
		if (listing == null) {
			return Reply.fail("This listing no longer exists.");
		}
		if (c.params().has("listingData") && c.params().get("listingData").isJsonObject()) {
			listing.add("listingData", listingData(c, c.params().getAsJsonObject("listingData"), listing.getAsJsonObject("listingData")));
		}
		if (submit) {
			JsonObject data = listing.getAsJsonObject("listingData");
			if (Data.str(data, "price") == null || Data.str(data, "mileage") == null) {
				return Reply.fail("Please enter the price and mileage before you submit your listing.");
			}
			listing.addProperty("status", SUBMITTED);
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("status", 200);
		return Reply.ok(answer);
	}

	/** The sent flat listingData merged into the stored one, shaped as ListingData with its Condition parts. */
	private static JsonObject listingData(Call c, JsonObject sent, JsonObject stored) {
		JsonObject data = stored.deepCopy();
		JsonObject condition = data.has("condition") ? data.getAsJsonObject("condition") : new JsonObject();
		for (Map.Entry<String, JsonElement> entry : sent.entrySet()) {
			String key = entry.getKey();
			JsonElement value = LISTS.contains(key) ? asList(entry.getValue()) : asText(entry.getValue());
			if (value == null) {
				continue;
			}
			if (LISTING.contains(key)) {
				data.add(key, value);
			}
			for (Map.Entry<String, List<String>> part : CONDITION.entrySet()) {
				if (part.getValue().contains(key)) {
					if (!condition.has(part.getKey())) {
						condition.add(part.getKey(), new JsonObject());
					}
					condition.getAsJsonObject(part.getKey()).add(key, value);
				}
			}
		}
		data.add("condition", condition);
		if (Data.str(data, "email") == null) {
			data.addProperty("email", Data.str(c.member(), "email"));
		}
		return data;
	}

	/** MobileUsedCarPhotoUpload (multipart imageBinaryData): the photo is kept with the listing and answered as {id, url}. */
	private Reply uploadPhoto(Call c) {
		JsonObject listing = c.mine("carListings", "uuid", c.param("listingUuid"));
		byte[] photo = c.parts.get("imageBinaryData");
		if (listing == null) {
			return Reply.fail("This listing no longer exists.");
		}
		if (photo == null || photo.length == 0) {
			return Reply.fail("No photo was received.");
		}
		String id = c.data().nextId("photo");
		JsonObject image = object("id", id, "value", photo.length + " bytes", "url", c.base().replaceFirst("^https:", "") + PHOTOS + id + ".jpg");
		c.data().add("carPhotos", object("id", id, "jpeg", Base64.getEncoder().encodeToString(photo)));
		JsonObject data = listing.getAsJsonObject("listingData");
		if (!data.has("images")) {
			data.add("images", new JsonArray());
		}
		data.getAsJsonArray("images").add(image);
		return Reply.ok(object("map", image));
	}

	/** A listing's photo (/mcontent/carphotos/<id>.jpg, the app adds the image host's "=s<size>"), as it was uploaded. */
	private Reply photo(Call c) {
		String name = c.path.substring(PHOTOS.length());
		JsonObject photo = c.data().find("carPhotos", "id", name.substring(0, Math.max(0, name.indexOf(".jpg"))));
		if (photo == null) {
			return Reply.raw(404, "text/plain", "Not found: " + c.path);
		}
		return Reply.raw(200, "image/jpeg", Base64.getDecoder().decode(Data.str(photo, "jpeg")));
	}

	/** MobileUsedCarDeleteVehicleListing: removes the member's listing; the reason must be one the server offers. */
	private Reply deleteListing(Call c) {
		if (c.data().find("carDeleteReasons", "id", c.param("reasonId")) == null) {
			return Reply.ok(new JsonObject()).message("Please choose why you are removing this listing.", "error", null);
		}
		JsonObject listing = c.mine("carListings", "uuid", c.param("listingUuid"));
		if (listing == null) {
			return Reply.ok(new JsonObject()).message("This listing no longer exists.", "error", null);
		}
		c.data().list("carListings").remove(listing);
		listing.addProperty("removedFor", c.param("reasonText"));
		c.data().add("removedCarListings", listing);
		return Reply.ok(object("responseObject", "deleted"));
	}

	private static JsonObject listingOf(Call c, String vin) {
		for (JsonObject listing : c.mine("carListings")) {
			if (vin != null && vin.equalsIgnoreCase(Data.str(listing.getAsJsonObject("listingData"), "vin"))) {
				return listing;
			}
		}
		return null;
	}

	// ---- helpers

	private static JsonObject autoMember(Call c) {
		return c.data().find("autoCircleMembers", "memberId", c.memberId());
	}

	/** The dealers that sell the make, nearest to the place first. */
	private static List<JsonObject> dealersFor(Call c, String make, JsonObject place) {
		List<JsonObject> dealers = new ArrayList<JsonObject>();
		for (JsonObject dealer : all(c, "dealers")) {
			if (dealer.getAsJsonArray("makes").contains(new JsonPrimitive(make))) {
				dealers.add(dealer);
			}
		}
		dealers.sort(Comparator.comparingDouble(d -> distance(place, c.data().find("postalCodes", "postal", Data.str(d, "postalCode")))));
		return dealers;
	}

	/** Miles between two postalCodes entries (great circle); far away when one is unknown. */
	static double distance(JsonObject a, JsonObject b) {
		if (a == null || b == null) {
			return 99999;
		}
		double lat1 = Math.toRadians(a.get("latitude").getAsDouble()), lat2 = Math.toRadians(b.get("latitude").getAsDouble());
		double dLon = Math.toRadians(b.get("longitude").getAsDouble() - a.get("longitude").getAsDouble());
		double cos = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLon);
		return 3958.8 * Math.acos(Math.min(1, cos));
	}

	private static List<JsonObject> byTrimIds(Call c, String ids) {
		List<JsonObject> trims = new ArrayList<JsonObject>();
		for (String id : ids.split(",")) {
			JsonObject trim = c.data().find("newVehicles", "chromeTrimId", id.trim());
			if (trim != null) {
				trims.add(trim);
			}
		}
		return trims;
	}

	private static List<JsonObject> all(Call c, String list) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonElement each : c.data().list(list)) {
			items.add(each.getAsJsonObject());
		}
		return items;
	}

	private static List<JsonObject> distinct(Iterable<?> items, String field) {
		Map<String, JsonObject> first = new LinkedHashMap<String, JsonObject>();
		for (Object each : items) {
			JsonObject item = each instanceof JsonObject ? (JsonObject) each : ((JsonElement) each).getAsJsonObject();
			first.putIfAbsent(Data.str(item, field), item);
		}
		return new ArrayList<JsonObject>(first.values());
	}

	private static boolean matches(JsonObject item, String field, String wanted) {
		return wanted == null || wanted.isEmpty() || wanted.equalsIgnoreCase(Data.str(item, field));
	}

	/** Whether the item's number lies in the "low-high" range sent. */
	private static boolean within(JsonObject item, String field, String range) {
		if (range == null || !range.contains("-")) {
			return true;
		}
		double value = Double.parseDouble(Data.str(item, field));
		String[] bounds = range.split("-");
		return value >= Double.parseDouble(bounds[0]) && value < Double.parseDouble(bounds[1]);
	}

	private static JsonObject fixedList(String title, String any, String[][] choices) {
		JsonArray attributes = new JsonArray();
		if (any != null) {
			attributes.add(object("id", title, "value", any));
		}
		for (String[] choice : choices) {
			attributes.add(object("id", choice[0], "value", choice[1]));
		}
		JsonObject list = object("title", title, "selectionType", "single");
		list.add("attribute", attributes);
		return list;
	}

	private static JsonObject valueList(String title, String any, List<JsonObject> cars, String field) {
		List<String[]> choices = new ArrayList<String[]>();
		List<String> seen = new ArrayList<String>();
		for (JsonObject car : cars) {
			String value = Data.str(car, field);
			if (value != null && !seen.contains(value)) {
				seen.add(value);
				choices.add(new String[] { value, value });
			}
		}
		return fixedList(title, any, choices.toArray(new String[0][]));
	}

	private static JsonObject choiceList(String title, List<String> values) {
		JsonArray attributes = new JsonArray();
		for (String value : values) {
			attributes.add(object("id", value.toLowerCase().replaceAll("[^a-z0-9]+", "_"), "value", value));
		}
		JsonObject list = object("title", title, "selectionType", "single");
		list.add("attribute", attributes);
		return list;
	}

	/** A data list of {id, value} as one attribute list (GetUsedVehicleSearchList_ListsDO, the delete reasons). */
	private static JsonObject attributeList(String title, JsonArray items) {
		JsonObject list = object("title", title, "selectionType", "single");
		list.add("attribute", items.deepCopy());
		return list;
	}

	private static List<String> strings(JsonArray array) {
		List<String> values = new ArrayList<String>();
		for (JsonElement each : array) {
			values.add(each.getAsString());
		}
		return values;
	}

	private static JsonArray array(String[] values) {
		JsonArray array = new JsonArray();
		for (String value : values) {
			array.add(value);
		}
		return array;
	}

	private static JsonElement asList(JsonElement value) {
		if (value == null || value.isJsonNull()) {
			return null;
		}
		if (value.isJsonArray()) {
			return value;
		}
		JsonArray array = new JsonArray();
		array.add(value);
		return array;
	}

	private static JsonElement asText(JsonElement value) {
		if (value == null || value.isJsonNull()) {
			return null;
		}
		if (value.isJsonArray()) {
			return value.getAsJsonArray().size() > 0 ? asText(value.getAsJsonArray().get(0)) : null;
		}
		return value.isJsonPrimitive() ? new JsonPrimitive(value.getAsString()) : null;
	}

	private static String yn(JsonObject item, String flag) {
		return item.has(flag) && item.get(flag).getAsBoolean() ? "Y" : "N";
	}

	/** {body: {errs: [{rc: "0"}], data: {list}}} */
	private static JsonObject zag(JsonElement listOrData) {
		JsonObject body = new JsonObject();
		body.add("errs", errs("0", null, null));
		body.add("data", listOrData.isJsonArray() ? object("list", listOrData) : listOrData);
		return wrap(body);
	}

	private static JsonObject wrap(JsonObject body) {
		JsonObject answer = new JsonObject();
		answer.add("body", body);
		return answer;
	}

	private static JsonArray errs(String rc, String sysmsg, String displaymsg) {
		JsonArray errs = new JsonArray();
		errs.add(object("rc", rc, "sysmsg", sysmsg, "displaymsg", displaymsg));
		return errs;
	}

	/** An object of name/value pairs (Strings, or JsonElements); null values are left out. */
	static JsonObject object(Object... pairs) {
		JsonObject object = new JsonObject();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			Object value = pairs[i + 1];
			if (value instanceof JsonElement) {
				object.add((String) pairs[i], (JsonElement) value);
			} else if (value != null) {
				object.addProperty((String) pairs[i], value.toString());
			}
		}
		return object;
	}
}
