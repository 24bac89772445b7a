// Part of the stand-in for the company's servers: Home Circle (home search, saved homes and searches, tours, photos, agent).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * MobileVastServices is one operation with sub-actions: "action" searchRealEstate, getTour, submitRentals,
 * getFavoriteSearches, or dynamicRequest with an "append_uri" (and "append_params") naming the call, e.g.
 * /light/search/rentals, /light/get-ma-status, or a bookmark, modify or delete URI that an earlier answer gave.
 * Answers are {response: {body: {err: {rc}, data}}}; rc "0" is success. Computed from the data's homes,
 * homeBroker and the members' homeCircleMembers, homeFavorites, homeSavedSearches, homeTours and homePhotos.
 */
final class HomeCircleOperations implements Server.Area {

	/** The most homes a member may save, and keep in a tour. */
	static final int MAX_FAVORITES = 20, MAX_TOUR = 5;
	/** Miles in a degree of latitude. */
	static final double MILES_PER_DEGREE = 69.05;
	/** The miles a location search covers when the app sends no range. */
	static final double DEFAULT_RANGE = 5;
	/** Save-search statuses the app knows: 951 the same search is saved already, 500 the name is taken. */
	static final String DUPLICATE_SEARCH = "951", DUPLICATE_NAME = "500";
	/** The search parameters a saved search keeps, in the order they go into its bookmark. */
	static final String[] SEARCH_KEYS = { "tlocation", "range", "price_from", "price_to", "bedrooms_from", "bathrooms_from", "sqft_from",
			"sqft_to", "group", "year_from", "year_to", "floors", "box_center", "box_height", "box_width", "category" };

	@Override
	public void register(Server s) {
		s.member("VastMobileAdapter", "MobileVastServices", this::vast);
		s.member("VastMobileImageAdapter", "MobileVastImage", this::uploadPhoto);
		s.member("VastMobileReplaceHomeTourAdapter", "MobileVastReplaceHomeTour", this::replaceInTour);
		s.member("VastMobileAdapter", "findNeighborhood", this::neighborhood);
		s.member("VastMobileAdapter", "logNeighborhoodMAAC", c -> Reply.ok("logged " + c.param("procStatus")));
	}

	/** MobileVastServices: dispatches on action and append_uri. */
	private Reply vast(Call c) throws Exception {
		Map<String, String> p = params(c);
		String action = c.param("action", "");
		String uri = p.get("append_uri");
		if ("searchRealEstate".equals(action)) {
			return search(c, p, "sale");
		}
		if ("getTour".equals(action)) {
			return tour(c);
		}
		if ("submitRentals".equals(action)) {
			return submitRental(c, p.get("id"));
		}
		if ("getFavoriteSearches".equals(action) || "/light/get-favorite-searches".equals(uri)) {
			return savedSearches(c);
		}
		if (uri == null && p.containsKey("drivingDirectionsURL")) {
			return directions(c, p.get("drivingDirectionsURL"));
		}
		switch (uri == null ? "" : uri) {
			case "/light/search/rentals": return search(c, p, "rent");
			case "/light/search/real_estate": return search(c, p, "sale");
			case "/light/get-ma-status": return maStatus(c);
			case "/light/get-photos": return photos(c, p.get("record_id"));
			case "/light/delete-photo": return deletePhoto(c, p.get("id"));
			case "/light/get-favorite-records": return favorites(c);
			case "/light/save-record": return saveHome(c, p);
			case "/light/delete-record": return unsaveHome(c, p.get("id"));
			case "/light/modify-record": return alert(c, "homeFavorites", p);
			case "/light/save-search": return saveSearch(c, p);
			case "/light/modify-search": return alert(c, "homeSavedSearches", p);
			case "/light/delete-search": return deleteSearch(c, p.get("id"));
			case "/light/append-to-tour": return tourStatus(addToTour(c, p.get("id")));
			case "/light/remove-from-tour": // id: the listing id of the home in the tour
				return tourStatus(c.data().remove("homeTours", "key", c.memberId() + "/" + p.get("id")) ? 200 : 404);
			default: return vastReply(error("1", "Unknown request " + uri), null);
		}
	}

	/** The request parameters, with those of append_uri's own query and append_params (both URL-encoded) added. */
	private static Map<String, String> params(Call c) throws UnsupportedEncodingException {
		Map<String, String> p = new LinkedHashMap<String, String>();
		for (Map.Entry<String, JsonElement> each : c.params().entrySet()) {
			if (!each.getValue().isJsonNull()) {
				p.put(each.getKey(), each.getValue().getAsString());
			}
		}
		String uri = p.get("append_uri");
		if (uri != null && uri.contains("?")) {
			p.put("append_uri", uri.substring(0, uri.indexOf('?')));
			p.putAll(Call.decodeForm(uri.substring(uri.indexOf('?') + 1)));
		}
		if (p.containsKey("append_params")) {
			p.putAll(Call.decodeForm(p.get("append_params")));
		}
		if (p.containsKey("tlocation")) {
			p.put("tlocation", URLDecoder.decode(p.get("tlocation"), "UTF-8"));
		}
		return p;
	}

	// ---- search

	/**
	 * A search: one home by id or mls_id keyword, else the homes of the category inside the map box (box_center
	 * "lat,lon", box_height and box_width in miles), in the ZIP (range "zip"), or within range miles of tlocation
	 * (a ZIP or a city of the data's postalCodes); then the price, bedroom, bathroom, size, type, year and floor
	 * filters. Nearest first, one page from start-index (1-based) of limit homes.
	 */
	private Reply search(Call c, Map<String, String> p, String category) {
		List<JsonObject> homes = new ArrayList<JsonObject>();
		JsonObject center = null;
		String keywords = p.get("keywords");
		if (p.get("id") != null || keywords != null && keywords.startsWith("mls_id:")) {
			JsonObject home = p.get("id") != null ? c.data().find("homes", "id", p.get("id"))
					: c.data().find("homes", "mls_id", keywords.substring("mls_id:".length()).trim());
			if (home != null) {
				homes.add(home);
			}
		} else {
			if (p.get("box_center") != null && p.get("box_center").contains(",")) {
				String[] latLon = p.get("box_center").split(",");
				center = AutoCircleOperations.object("latitude", latLon[0].trim(), "longitude", latLon[1].trim());
			} else {
				center = place(c, p.get("tlocation"));
				if (center == null) {
					return vastReply(error("1", "We could not find " + p.get("tlocation") + "."), null);
				}
			}
			for (JsonElement each : c.data().list("homes")) {
				JsonObject home = each.getAsJsonObject();
				if (category.equals(Data.str(home, "category")) && where(home, center, p) && filters(home, p)) {
					homes.add(home);
				}
			}
			JsonObject from = center;
			homes.sort(Comparator.comparingDouble(home -> AutoCircleOperations.distance(from, position(home))));
			if ("newlylisted".equals(p.get("sort"))) {
				homes.sort(Comparator.comparing(home -> !"true".equals(Data.str(home, "newlylisted"))));
			}
		}
		int start = Math.max(1, number(p.get("start-index"), 1));
		int limit = Math.max(1, number(p.get("limit"), 20));
		JsonArray listings = new JsonArray();
		for (int i = start - 1; i < homes.size() && i < start - 1 + limit; i++) {
			listings.add(listing(c, homes.get(i)));
		}
		JsonObject data = ok("");
		data.add("listings", listings);
		data.addProperty("result_count", homes.size());
		data.addProperty("start_index", start);
		data.addProperty("listings_count", listings.size());
		data.add("broker", c.data().root().get("homeBroker"));
		data.addProperty("disclaimer", "<p>Listings courtesy of " + Data.str(c.data().root().getAsJsonObject("homeBroker"), "broker_name")
				+ ". Information is deemed reliable but not guaranteed.</p>");
		if (center != null) {
			data.add("location", AutoCircleOperations.object("lat", Data.str(center, "latitude"), "lon", Data.str(center, "longitude"),
					"city", Data.str(center, "city"), "state", Data.str(center, "state"), "zip", Data.str(center, "postal")));
		}
		JsonObject sent = new JsonObject();
		StringBuilder bookmark = new StringBuilder("/light/save-search?category=" + category);
		for (String key : SEARCH_KEYS) {
			if (p.get(key) != null && !"category".equals(key)) {
				sent.addProperty(key, p.get(key));
				bookmark.append('&').append(key).append('=').append(encode(p.get(key)));
			}
		}
		data.add("params", sent);
		// the app appends the name the member gives the search
		data.addProperty("bookmark", bookmark.append("&title=").toString());
		return vastReply(error("0", null), data);
	}

	/** Whether the home lies in the searched area. */
	private static boolean where(JsonObject home, JsonObject center, Map<String, String> p) {
		JsonObject at = position(home);
		if (p.get("box_center") != null && p.get("box_height") != null && p.get("box_width") != null) {
			double lat = center.get("latitude").getAsDouble();
			return Math.abs(at.get("latitude").getAsDouble() - lat) * MILES_PER_DEGREE <= Double.parseDouble(p.get("box_height")) / 2
					&& Math.abs(at.get("longitude").getAsDouble() - center.get("longitude").getAsDouble()) * MILES_PER_DEGREE
							* Math.cos(Math.toRadians(lat)) <= Double.parseDouble(p.get("box_width")) / 2;
		}
		if ("zip".equals(p.get("range"))) {
			return Data.str(home.getAsJsonObject("location"), "zip").equals(Data.str(center, "postal"));
		}
		double range = p.get("range") != null && p.get("range").matches("[0-9.]+") ? Double.parseDouble(p.get("range")) : DEFAULT_RANGE;
		return AutoCircleOperations.distance(center, at) <= range;
	}

	/** The price, size, room, type, year, floor and flag filters the app sent. */
	private static boolean filters(JsonObject home, Map<String, String> p) {
		return between(home, "price", p.get("price_from"), p.get("price_to")) && between(home, "sq_ft", p.get("sqft_from"), p.get("sqft_to"))
				&& between(home, "year", p.get("year_from"), p.get("year_to")) && between(home, "bedrooms", p.get("bedrooms_from"), null)
				&& between(home, "bathrooms", p.get("bathrooms_from"), null) && between(home, "floors", p.get("floors"), null)
				&& (p.get("group") == null || p.get("group").equals(Data.str(home, "group")))
				&& (!"yes".equals(p.get("foreclosure")) || "yes".equals(Data.str(home, "foreclosure")))
				&& (!"yes".equals(p.get("new_construction")) || "yes".equals(Data.str(home, "new_construction")))
				&& (!"true".equals(p.get("newlylisted")) || "true".equals(Data.str(home, "newlylisted")));
	}

	/** Whether the home's number lies within the bounds; a bound that holds no digits ("Any", "No Max") does not count. */
	private static boolean between(JsonObject home, String field, String from, String to) {
		double value = Double.parseDouble(Data.str(home, field));
		Double low = amount(from), high = amount(to);
		return (low == null || value >= low) && (high == null || value <= high);
	}

	/** "$250,000", "2+", "1,500 sq ft" as a number; null when it holds no digits. */
	static Double amount(String text) {
		if (text == null) {
			return null;
		}
		String digits = text.replaceAll("[^0-9.]", "");
		return digits.isEmpty() ? null : Double.valueOf(digits);
	}

	/** A home as a listing (HomeEventListingDO) for this member: its price as shown ("$285,000"), saved or not, with its save, alert and delete URIs. */
	private static JsonObject listing(Call c, JsonObject home) {
		JsonObject listing = home.deepCopy();
		String id = Data.str(home, "id");
		listing.addProperty("item_id", "-1");
		listing.addProperty("bookmark", "/light/save-record?id=" + id);
		listing.add("alerts", AutoCircleOperations.object("push_alert", "false", "email_alert", "false"));
		JsonObject saved = c.data().find("homeFavorites", "key", c.memberId() + "/" + id);
		if (saved != null) {
			listing.addProperty("item_id", Data.str(saved, "id"));
			listing.addProperty("modify", "/light/modify-record?id=" + Data.str(saved, "id"));
			listing.addProperty("delete", "/light/delete-record?id=" + Data.str(saved, "id"));
			listing.add("alerts", AutoCircleOperations.object("push_alert", Data.str(saved, "push_alert"), "email_alert", "false"));
		}
		double price = Double.parseDouble(Data.str(home, "price"));
		listing.addProperty("price", String.format("$%,d", Math.round(price)));
		listing.addProperty("map_price", price >= 1000 ? "$" + Math.round(price / 1000) + "K" : "$" + Math.round(price));
		listing.addProperty("href", c.base() + "/inet/ent_utils/McLogon?key=home_circle_listing&id=" + id);
		listing.addProperty("web_url", listing.get("href").getAsString());
		listing.addProperty("img_count", 0);
		listing.add("images", new JsonArray());
		return listing;
	}

	/** A ZIP or a city ("San Antonio", "San Antonio, TX") of the data's postalCodes. */
	private static JsonObject place(Call c, String location) {
		if (location == null) {
			return null;
		}
		String text = location.trim();
		for (JsonElement each : c.data().list("postalCodes")) {
			JsonObject place = each.getAsJsonObject();
			String city = Data.str(place, "city");
			if (text.equals(Data.str(place, "postal")) || text.equalsIgnoreCase(city) || text.toLowerCase().startsWith(city.toLowerCase() + ",")) {
				return place;
			}
		}
		return null;
	}

	private static JsonObject position(JsonObject home) {
		JsonObject location = home.getAsJsonObject("location");
		return AutoCircleOperations.object("latitude", Data.str(location, "lat"), "longitude", Data.str(location, "lon"));
	}

	/** submitRentals: the member's inquiry about a rental goes to its manager. */
	private Reply submitRental(Call c, String id) {
		JsonObject home = c.data().find("homes", "id", id);
		if (home == null || !"rent".equals(Data.str(home, "category"))) {
			return vastReply(error("1", "This rental is no longer available."), null);
		}
		JsonObject member = c.member();
		c.data().add("homeRentalInquiries", AutoCircleOperations.object("memberId", c.memberId(), "homeId", id, "email", Data.str(member, "email")));
		JsonObject data = new JsonObject();
		data.add("message", message("ok", "Your request was sent. The property manager will contact you at " + Data.str(member, "email") + "."));
		return vastReply(error("0", null), data);
	}

	// ---- Movers Advantage

	/** get-ma-status: the member's Movers Advantage enrolment, its agents (brokers by service: HF buy, LST sell) and the member's coordinator (REC). */
	private Reply maStatus(Call c) {
		JsonObject member = c.data().find("homeCircleMembers", "memberId", c.memberId());
		String status = member != null && Data.str(member, "ma_status") != null ? Data.str(member, "ma_status") : "not_enrolled";
		JsonObject data = ok("");
		data.addProperty("ma_status", status);
		data.add("brokers", member != null && member.has("brokers") ? member.get("brokers") : new JsonArray());
		data.addProperty("CashBack", Data.str(member, "CashBack"));
		JsonObject coordinator = member != null && member.has("coordinator") ? member.getAsJsonObject("coordinator") : null;
		data.addProperty("REC", coordinator != null);
		if (coordinator != null) {
			for (Map.Entry<String, JsonElement> field : coordinator.entrySet()) {
				data.add(field.getKey(), field.getValue());
			}
		}
		return vastReply(error("0", null), data);
	}

	// ---- saved homes and searches

	/** save-record: the home goes into the member's saved listings (20 at most). */
	private Reply saveHome(Call c, Map<String, String> p) {
		String homeId = p.get("id");
		JsonObject home = c.data().find("homes", "id", homeId);
		if (home == null) {
			return vastReply(error("1", "This listing is no longer available."), ok(""));
		}
		JsonObject saved = c.data().find("homeFavorites", "key", c.memberId() + "/" + homeId);
		if (saved == null) {
			if (c.mine("homeFavorites").size() >= MAX_FAVORITES) {
				return vastReply(error("1", "You have reached limit of 20 saved properties."), ok(""));
			}
			saved = c.data().add("homeFavorites", AutoCircleOperations.object("memberId", c.memberId(), "key", c.memberId() + "/" + homeId,
					"id", c.data().nextId("fav"), "homeId", homeId, "push_alert", "false"));
		}
		if (p.containsKey("push_alert")) {
			saved.addProperty("push_alert", p.get("push_alert"));
		}
		JsonObject data = ok("Added to Favorites");
		data.add("item", listing(c, home));
		return vastReply(error("0", null), data);
	}

	/** delete-record: the saved home leaves the member's saved listings. */
	private Reply unsaveHome(Call c, String favoriteId) {
		JsonObject saved = c.mine("homeFavorites", "id", favoriteId);
		if (saved == null) {
			return vastReply(error("1", "This listing is not in your saved listings."), ok(""));
		}
		c.data().list("homeFavorites").remove(saved);
		JsonObject data = ok("Removed from Favorites");
		data.add("item", listing(c, c.data().find("homes", "id", Data.str(saved, "homeId"))));
		return vastReply(error("0", null), data);
	}

	/** modify-record / modify-search: turns the saved item's push alerts on or off. */
	private Reply alert(Call c, String list, Map<String, String> p) {
		JsonObject saved = c.mine(list, "id", p.get("id"));
		if (saved == null) {
			return vastReply(error("1", "This item is not saved."), ok(""));
		}
		saved.addProperty("push_alert", "true".equals(p.get("push_alert")) ? "true" : "false");
		JsonObject data = ok("true".equals(p.get("push_alert")) ? "Notifications set" : "Notifications removed");
		if ("homeFavorites".equals(list)) {
			data.add("item", listing(c, c.data().find("homes", "id", Data.str(saved, "homeId"))));
		}
		return vastReply(error("0", null), data);
	}

	/** get-favorite-records: the member's saved homes. */
	private Reply favorites(Call c) {
		JsonArray listings = new JsonArray();
		for (JsonObject saved : c.mine("homeFavorites")) {
			listings.add(listing(c, c.data().find("homes", "id", Data.str(saved, "homeId"))));
		}
		JsonObject data = ok("");
		data.add("listings", listings);
		data.addProperty("result_count", listings.size());
		data.addProperty("start_index", 0);
		data.addProperty("listings_count", listings.size());
		return vastReply(error("0", null), data);
	}

	/** save-search: the search of the bookmark under the given title; the same search or title twice is refused (951, 500). */
	private Reply saveSearch(Call c, Map<String, String> p) {
		JsonObject params = new JsonObject();
		for (String key : SEARCH_KEYS) {
			if (p.get(key) != null) {
				params.addProperty(key, p.get(key));
			}
		}
		String title = p.get("title") != null ? p.get("title") : "Search of " + p.get("tlocation");
		for (JsonObject saved : c.mine("homeSavedSearches")) {
			if (saved.get("search").equals(params)) {
				return vastReply(error("0", null), status(DUPLICATE_SEARCH, "This search is already saved."));
			}
			if (title.equalsIgnoreCase(Data.str(saved, "title"))) {
				return vastReply(error("0", null), status(DUPLICATE_NAME, "This name is already used."));
			}
		}
		JsonObject saved = AutoCircleOperations.object("memberId", c.memberId(), "id", c.data().nextId("search"), "title", title, "push_alert", "false");
		saved.add("search", params);
		c.data().add("homeSavedSearches", saved);
		return vastReply(error("0", null), ok("Search saved"));
	}

	/** get-favorite-searches / getFavoriteSearches: the member's saved searches as entries with their modify and delete URIs. */
	private Reply savedSearches(Call c) {
		JsonArray entries = new JsonArray();
		for (JsonObject saved : c.mine("homeSavedSearches")) {
			JsonObject search = saved.getAsJsonObject("search");
			JsonObject params = AutoCircleOperations.object("tlocation", Data.str(search, "tlocation"),
					"range", "zip".equals(Data.str(search, "range")) ? "0" : Data.str(search, "range"),
					"price", range(search, "price_from", "price_to"), "sq_ft", range(search, "sqft_from", "sqft_to"),
					"year", range(search, "year_from", "year_to"), "bedrooms", Data.str(search, "bedrooms_from"),
					"bathrooms", Data.str(search, "bathrooms_from"), "floors", Data.str(search, "floors"), "group", Data.str(search, "group"),
					"category", Data.str(search, "category"), "box_center", Data.str(search, "box_center"),
					"box_height", Data.str(search, "box_height"), "box_width", Data.str(search, "box_width"));
			JsonObject entry = AutoCircleOperations.object("title", Data.str(saved, "title"),
					"modify", "/light/modify-search?id=" + Data.str(saved, "id"), "delete", "/light/delete-search?id=" + Data.str(saved, "id"));
			entry.add("alerts", AutoCircleOperations.object("push_alert", Data.str(saved, "push_alert"), "email_alert", "false"));
			entry.add("params", params);
			entries.add(entry);
		}
		JsonObject data = ok("");
		data.add("entries", entries);
		data.addProperty("result_count", entries.size());
		data.addProperty("start_index", 0);
		return vastReply(error("0", null), data);
	}

	/** A saved range as the app reads it: "low-high" with "min" or "max" for an open end; null when neither end was set. */
	private static String range(JsonObject search, String from, String to) {
		Double low = amount(Data.str(search, from)), high = amount(Data.str(search, to));
		if (low == null && high == null) {
			return null;
		}
		return (low == null ? "min" : String.valueOf(low.longValue())) + "-" + (high == null ? "max" : String.valueOf(high.longValue()));
	}

	private Reply deleteSearch(Call c, String id) {
		JsonObject saved = c.mine("homeSavedSearches", "id", id);
		if (saved == null) {
			return vastReply(error("1", "This search is not saved."), ok(""));
		}
		c.data().list("homeSavedSearches").remove(saved);
		return vastReply(error("0", null), ok("Search deleted"));
	}

	// ---- home tours

	/** getTour: the homes of the member's tour, in the order they were added. */
	private Reply tour(Call c) {
		JsonArray homes = new JsonArray();
		for (JsonObject stop : c.mine("homeTours")) {
			homes.add(listing(c, c.data().find("homes", "id", Data.str(stop, "homeId"))));
		}
		JsonObject data = ok("");
		data.add("tour", homes);
		data.addProperty("property_count", homes.size());
		data.addProperty("startIndex", 0);
		data.addProperty("disclaimer", "<p>Drive times are estimates.</p>");
		return vastReply(error("0", null), data);
	}

	/** A saved home joins the tour (id: the saved listing's item id): 200 added, 940 already in the tour, 941 the tour is full, 404 not saved. */
	private static int addToTour(Call c, String itemId) {
		JsonObject saved = c.mine("homeFavorites", "id", itemId);
		if (saved == null) {
			return 404;
		}
		String homeId = Data.str(saved, "homeId");
		if (c.data().find("homeTours", "key", c.memberId() + "/" + homeId) != null) {
			return 940;
		}
		if (c.mine("homeTours").size() >= MAX_TOUR) {
			return 941;
		}
		c.data().add("homeTours", AutoCircleOperations.object("memberId", c.memberId(), "key", c.memberId() + "/" + homeId, "homeId", homeId));
		return 200;
	}

	/** MobileVastReplaceHomeTour: one home (RemoveTourId, its listing id) leaves the tour and a saved one (AppendTourId, its item id) takes its place. */
	private Reply replaceInTour(Call c) {
		String key = c.memberId() + "/" + c.param("RemoveTourId");
		if (c.data().find("homeTours", "key", key) == null) {
			return Reply.fail("This home is not in your tour.");
		}
		c.data().remove("homeTours", "key", key);
		int status = addToTour(c, c.param("AppendTourId"));
		return status == 200 ? tourStatus(status) : Reply.fail("The home could not be added to your tour.");
	}

	private static Reply tourStatus(int status) {
		JsonObject data = new JsonObject();
		data.addProperty("status", status);
		JsonObject body = new JsonObject();
		body.add("data", data);
		return Reply.ok(AutoCircleOperations.object("response", AutoCircleOperations.object("body", body)));
	}

	/**
	 * Driving directions for one stop (drivingDirectionsURL ?origin=...&destination=..., addresses with %20 for spaces): from
	 * the origin (a home's address or a place of postalCodes) to the home at the destination, with the straight-line miles.
	 */
	private Reply directions(Call c, String url) throws UnsupportedEncodingException {
		Map<String, String> query = Call.decodeForm(url.substring(url.indexOf('?') + 1));
		JsonObject to = homeAt(c, query.get("destination"));
		JsonObject from = homeAt(c, query.get("origin"));
		JsonObject start = from != null ? position(from) : placeIn(c, query.get("origin"));
		JsonObject data = new JsonObject();
		if (to == null || start == null) {
			data.addProperty("status", "NOT_FOUND");
			return vastReply(error("0", null), data);
		}
		JsonObject location = to.getAsJsonObject("location");
		double miles = AutoCircleOperations.distance(start, position(to));
		JsonArray steps = new JsonArray();
		JsonObject drive = AutoCircleOperations.object("htmlInstructions", "Drive to <b>" + Data.str(location, "city") + "</b>",
				"distanceText", String.format("%.1f mi", miles), "durationText", Math.max(1, Math.round(miles * 2)) + " mins");
		drive.addProperty("distanceInMeters", (int) Math.round(miles * 1609.344));
		drive.addProperty("durationInSeconds", (int) Math.max(60, Math.round(miles * 120)));
		steps.add(drive);
		JsonObject arrive = AutoCircleOperations.object("htmlInstructions", "Arrive at <b>" + Data.str(location, "address") + "</b>",
				"distanceText", "0.0 mi", "durationText", "0 mins");
		steps.add(arrive);
		JsonObject tour = AutoCircleOperations.object("summary", "To " + Data.str(location, "address") + ", " + Data.str(location, "city"));
		tour.add("drivingSteps", steps);
		data.addProperty("status", "OK");
		data.add("tour", tour);
		return vastReply(error("0", null), data);
	}

	/** The home whose street address the text starts with. */
	private static JsonObject homeAt(Call c, String text) {
		for (JsonElement each : c.data().list("homes")) {
			JsonObject home = each.getAsJsonObject();
			if (text != null && text.trim().toLowerCase().startsWith(Data.str(home.getAsJsonObject("location"), "address").toLowerCase())) {
				return home;
			}
		}
		return null;
	}

	/** The place of postalCodes whose ZIP or city the text holds. */
	private static JsonObject placeIn(Call c, String text) {
		for (JsonElement each : c.data().list("postalCodes")) {
			JsonObject place = each.getAsJsonObject();
			if (text != null && (text.contains(Data.str(place, "postal")) || text.toLowerCase().contains(Data.str(place, "city").toLowerCase()))) {
				return place;
			}
		}
		return null;
	}

	// ---- photos

	/** MobileVastImage (multipart imgname, caption, prop_id: the saved listing's item id): the member's own photo of a saved home. */
	private Reply uploadPhoto(Call c) {
		byte[] photo = c.parts.get("imgname");
		if (photo == null || photo.length == 0) {
			return vastReply(error("1", "No photo was received."), null);
		}
		JsonObject saved = c.mine("homeFavorites", "id", c.param("prop_id"));
		if (saved == null) {
			return vastReply(error("1", "Please save this listing before you add photos."), null);
		}
		c.data().add("homePhotos", AutoCircleOperations.object("memberId", c.memberId(), "id", c.data().nextId("photo"),
				"record_id", Data.str(saved, "homeId"), "caption", c.param("caption", ""), "size", String.valueOf(photo.length)));
		return vastReply(error("0", null), null);
	}

	/** get-photos: the member's photos of a home (of all homes when no record_id is sent). */
	private Reply photos(Call c, String recordId) {
		JsonArray photos = new JsonArray();
		for (JsonObject photo : c.mine("homePhotos")) {
			if (recordId == null || recordId.equals(Data.str(photo, "record_id"))) {
				JsonObject home = c.data().find("homes", "id", Data.str(photo, "record_id"));
				String url = c.base() + "/mcontent/homephotos/" + Data.str(photo, "id") + ".jpg";
				photos.add(AutoCircleOperations.object("record_id", Data.str(photo, "record_id"),
						"title", home == null ? "" : Data.str(home.getAsJsonObject("location"), "address"), "caption", Data.str(photo, "caption"),
						"thumbnail", url, "image", url, "delete", "/light/delete-photo?id=" + Data.str(photo, "id")));
			}
		}
		JsonObject data = ok("");
		data.add("listings", photos);
		data.addProperty("result_count", photos.size());
		data.addProperty("start_index", 0);
		data.addProperty("listings_count", photos.size());
		return vastReply(error("0", null), data);
	}

	private Reply deletePhoto(Call c, String id) {
		JsonObject photo = c.mine("homePhotos", "id", id);
		if (photo == null) {
			return vastReply(error("1", "This photo no longer exists."), ok(""));
		}
		c.data().list("homePhotos").remove(photo);
		return vastReply(error("0", null), ok("Photo deleted"));
	}

	// ---- neighborhoods

	/**
	 * findNeighborhood (url of the page's for-sale or for-rent link, page): the neighborhood's homes for sale or rent (its id ends
	 * the url), with the listing broker for homes for sale (the only ones whose list shows it).
	 */
	private Reply neighborhood(Call c) {
		String url = c.param("url", "");
		String hood = url.replaceAll("/+$", "");
		hood = hood.substring(hood.lastIndexOf('/') + 1);
		String category = url.contains("/for-rent/") ? "rent" : "sale";
		JsonArray listings = new JsonArray();
		for (JsonObject home : c.data().all("homes", "hood_id", hood)) {
			if (category.equals(Data.str(home, "category"))) {
				listings.add(listing(c, home));
			}
		}
		JsonObject data = ok("");
		data.add("listings", listings);
		data.addProperty("result_count", listings.size());
		data.addProperty("start_index", 1);
		data.addProperty("listings_count", listings.size());
		data.add("params", AutoCircleOperations.object("url", url, "page", c.param("page")));
		if ("sale".equals(category)) {
			data.add("broker", c.data().root().get("homeBroker"));
		}
		return vastReply(error("0", null), data);
	}

	// ---- helpers

	/** {response: {body: {err, data}}} */
	private static Reply vastReply(JsonObject err, JsonObject data) {
		JsonObject body = new JsonObject();
		body.add("err", err);
		if (data != null) {
			body.add("data", data);
		}
		return Reply.ok(AutoCircleOperations.object("response", AutoCircleOperations.object("body", body)));
	}

	private static JsonObject error(String rc, String message) {
		return AutoCircleOperations.object("rc", rc, "sysmsg", message, "displaymsg", message);
	}

	/** data with status 200 and an "ok" message. */
	private static JsonObject ok(String content) {
		JsonObject data = new JsonObject();
		data.addProperty("status", "200");
		data.add("message", message("ok", content));
		return data;
	}

	private static JsonObject status(String status, String content) {
		JsonObject data = new JsonObject();
		data.addProperty("status", status);
		data.add("message", message("error", content));
		return data;
	}

	private static JsonObject message(String type, String content) {
		return AutoCircleOperations.object("type", type, "content", content);
	}

	private static int number(String text, int otherwise) {
		Double value = amount(text);
		return value == null ? otherwise : value.intValue();
	}

	private static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
