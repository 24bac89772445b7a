/*
 * Holds one used-vehicle listing, mostly as string fields, along with nested location, dealer and
 * condition-report objects and two string arrays, and has a getter and setter per field. Every
 * field starts as null. Nothing is validated or parsed, so numeric-looking values such as price,
 * mileage and year stay as text. setValues copies 25 fields from the vehicle of a
 * GetSavedLeadsList_ResponseListDO, so a saved-lead entry can be carried in this type. Every other
 * field keeps whatever it held before that call.
 */
package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

/**
 * <code>GetUsedVehicle_VehicleInfoDO</code>. This is the parent level class of the JSON response objects for the autocircle
 * Detailed Used Car request.
 */
public class GetUsedVehicle_VehicleInfoDO implements Serializable
{
    /**
     * Fixes the stream version for Java serialization. Changing this value makes instances written
     * under the old value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 5876652349056458419L;
    
    /**
     * Every field defaults to null, so a value the source never supplied reads back as null rather
     * than an empty string, and callers must null-check before use. Renaming a field changes its
     * Java-serialized form, and a value stored under the old name in an older stream is then
     * dropped on reading.
     */
    private String id = null;
    private String updated = null;
    private String published = null;
    private String title = null;
    private String vertical = null;
    private String item_id = null;
    private String domain_name = null;
    /**
     * location, dealer and condition are the three fields that hold nested objects rather than
     * strings or arrays. When any of them is non-null, the referenced object must itself be
     * serializable, or writing this object fails with NotSerializableException.
     */
    private GetUsedVehicle_LocationInfo location = null;
    private String search_range = null;
    private String make = null;
    private String model = null;
    private String trim = null;
    /**
     * mileage, year and price are kept as text exactly as received. Nothing in this class converts
     * them, so callers must parse them and handle null, empty or non-numeric text themselves.
     */
    private String mileage = null;
    private String year = null;
    private String vehicle_condition = null;
    private String vin = null;
    private String body_style = null;
    private String acode = null;
    private String myid = null;
    private String price = null;
    private String currency = null;
	private String image_url = null;
	private String large_image_url = null;
	private String tiny_image_url = null;
	private String image_count = null;
	private String hasimage = null;
	private String hosted = null;
	private String hosted_type = null;
	private GetUsedVehicle_DealerInfoDO dealer = null;
	private String auction = null;
	private String sale_type = null;
	private String one_owner = null;
	private String free_carfax_report = null;
	private String mpg_city = null;
	/**
	 * The accessors getMpg_hoghway and setMpg_hoghway use this same spelling, so any code that
	 * matches on the field or property name must use it exactly as written.
	 */
	private String mpg_hoghway = null;
	private String mpg_combined = null;
	private String mpg = null;
	private String exterior_color = null;
	private String interior_color = null;
	private String engine = null;
	private String transmission = null;
	private String fuel = null;
	private String drive_type = null;
	private String details = null;
	/**
	 * detailArray and details are independent fields, and setting one does not update the other.
	 * setValues fills only detailArray, so details keeps its previous value after that copy.
	 */
	private String [] detailArray = null;
	private String doors = null;
	private String vehix_inventory_id = null;
	private String seller_comments = null;
	/**
	 * The five rank fields are separate slots. Nothing in this class links them, orders them or
	 * checks them against each other.
	 */
	private String rank1 = null;
	private String rank2 = null;
	private String rank3 = null;
	private String rank4 = null;
	private String rank5 = null;
	private String has_video = null;
	private String paid_only = null;
	private String usaa_certified = null;
	private String gooddeal = null;
	private String newlylisted = null;
	private String pricelowered = null;
	/**
	 * This block of market and pricing statistics, from price_median through good_max_price, is
	 * never touched by setValues. These values are present only when set directly through their
	 * own setters.
	 */
	private String price_median = null;
	private String mileage_percentile = null;
	private String market_price_difference = null;
	private String market_price_difference_percentile = null;
	private String comparison_set = null;
	private String days_available = null;
	private String days_available_median = null;
	private String days_available_percentile = null;
	private String dealer_benefits = null;
	private String zagonly = null;
	private String cb_price_value = null;
	private String market_low = null;
	private String market_average = null;
	private String market_high = null;
	private String great_max_price = null;
	private String good_max_price = null;
	private String trimid = null;
	private String ecl_dealerid = null;
	private String ecl_dealername = null;
	private String ecl_phone = null;
	private String dup_domainname = null;
	private String tc_member_discount = null;
	private String discount_note = null;
	private String fsbo_condition = null;
	private String carfax_url = null;
	private String original_image_url = null;
	private String cpo = null;
	private String discountExpirationDate = null;
    /**
     * Only the array reference is stored here, exactly as with detailArray.
     */
    private String[] imageIds = null;
	private String seller_type = null;
	private String disclosure = null;
    private String militaryBase = null; 
    private String clearbookchart_url = null;
	/**
	 * Reached through getConditionReport and setConditionReport. Its bean property name is
	 * therefore conditionReport while the field name is condition, so field-based and
	 * accessor-based tools see different names for the same value.
	 */
	private GetUsedVehicle_ConditionReportDO condition = null;
	
	
	/**
	 * Value Setter for GetUsedVehicle_VehicleInfoDO object
	 * @param model
	 */
	public void setValues(GetSavedLeadsList_ResponseListDO model)
	{
	    // Dereferences model and the vehicle it returns without any check. A null model throws
	    // NullPointerException here, and a null vehicle throws on the next line. In both cases
	    // this happens before any field of this object changes.
	    GetSavedLeadsLists_VehicleInfoDO usedVehicleData =  model.getVehicle();
        
        // The calls below overwrite their target fields even when the source value is null, so
        // running setValues on a populated object can clear values. Fields not listed, such as id,
        // dealer, condition, currency and image_url, keep their current contents.
        setSeller_comments(usedVehicleData.getSeller_comments());
        setTitle(usedVehicleData.getTitle());
        // The price is read through a second model.getVehicle() call rather than through
        // usedVehicleData, so it matches the other copied fields only while getVehicle keeps
        // returning the same object.
        setPrice(model.getVehicle().getPrice());
        setExterior_color(usedVehicleData.getExterior_color());
        setMileage(usedVehicleData.getMileage());        
        setEngine(usedVehicleData.getEngine());
        setTransmission(usedVehicleData.getTransmission());
        setFuel(usedVehicleData.getFuel());
        setVin(usedVehicleData.getVin());
        setDays_available(usedVehicleData.getDays_available());
        // setLocation stores the reference it receives without copying it. If the source getter
        // hands back its own object, this instance and the source then point to one location.
        setLocation(usedVehicleData.getLocation());
        setCarfax_url(usedVehicleData.getCarfax_url());
        setMake(usedVehicleData.getMake());
        setBody_style(usedVehicleData.getBody_style());
        // Inside this method, model names the parameter, which hides the field of the same name.
        // That is why the field is written only through setModel here.
        setModel(usedVehicleData.getModel());
        setYear(usedVehicleData.getYear());
        // The source's image_url is stored in large_image_url. This object's own image_url and
        // tiny_image_url are left as they were.
        setLarge_image_url(usedVehicleData.getImage_url());
        // Because their setters keep the given array as is, imageIds here and detailArray below
        // end up sharing arrays with whatever the source getters return.
        setImageIds(usedVehicleData.getImageIds());	
        setCpo(usedVehicleData.getCpo());
        setUsaa_certified(usedVehicleData.getUsaa_certified());
        setDetailArray(usedVehicleData.getDetailArray());
        setTc_member_discount(usedVehicleData.getTc_member_discount());
        setDiscount_note(usedVehicleData.getDiscount_note());
        setFree_carfax_report(usedVehicleData.getFree_carfax_report());
        setDisclosure(usedVehicleData.getDisclosure());
	}
    
    public String getDisclosure()
    {
        return disclosure;
    }

    public void setDisclosure(String disclosure)
    {
        this.disclosure = disclosure;
    }

    public String getDiscount_note()
    {
        return discount_note;
    }

    public void setDiscount_note(String discount_note)
    {
        this.discount_note = discount_note;
    }

    /**
     * Never filled by setValues, so after that copy it still holds its earlier value, which is
     * null on a new object. The date text is stored unparsed.
     */
    public String getDiscountExpirationDate()
    {
        return discountExpirationDate;
    }

    public void setDiscountExpirationDate(String discountExpirationDate)
    {
        this.discountExpirationDate = discountExpirationDate;
    }

    public String getCpo()
    {
        return cpo;
    }

    public void setCpo(String cpo)
    {
        this.cpo = cpo;
    }

    /**
     * Not copied by setValues, so it remains null unless set directly.
     */
    public String getOriginal_image_url()
	{
		return original_image_url;
	}

	public void setOriginal_image_url(String original_image_url)
	{
		this.original_image_url = original_image_url;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUpdated() {
		return updated;
	}

	public void setUpdated(String updated) {
		this.updated = updated;
	}

	public String getPublished() {
		return published;
	}

	public void setPublished(String published) {
		this.published = published;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVertical() {
		return vertical;
	}

	public void setVertical(String vertical) {
		this.vertical = vertical;
	}

	public String getItem_id() {
		return item_id;
	}

	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}

	public String getDomain_name() {
		return domain_name;
	}

	public void setDomain_name(String domain_name) {
		this.domain_name = domain_name;
	}

	public String getSearch_range() {
		return search_range;
	}

	public void setSearch_range(String search_range) {
		this.search_range = search_range;
	}

	public String getMake() {
		return make;
	}

	public void setMake(String make) {
		this.make = make;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getTrim() {
		return trim;
	}

	public void setTrim(String trim) {
		this.trim = trim;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getVehicle_condition() {
		return vehicle_condition;
	}

	public void setVehicle_condition(String vehicle_condition) {
		this.vehicle_condition = vehicle_condition;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getBody_style() {
		return body_style;
	}

	public void setBody_style(String body_style) {
		this.body_style = body_style;
	}

	public String getAcode() {
		return acode;
	}

	public void setAcode(String acode) {
		this.acode = acode;
	}

	public String getMyid() {
		return myid;
	}

	public void setMyid(String myid) {
		this.myid = myid;
	}

	/**
	 * Returns the price text with no currency attached. The currency lives in its own field, which
	 * setValues does not fill.
	 */
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getLarge_image_url() {
		return large_image_url;
	}

	public void setLarge_image_url(String large_image_url) {
		this.large_image_url = large_image_url;
	}

	public String getTiny_image_url() {
		return tiny_image_url;
	}

	public void setTiny_image_url(String tiny_image_url) {
		this.tiny_image_url = tiny_image_url;
	}

	public String getImage_count() {
		return image_count;
	}

	public void setImage_count(String image_count) {
		this.image_count = image_count;
	}

	public String getHasimage() {
		return hasimage;
	}

	public void setHasimage(String hasimage) {
		this.hasimage = hasimage;
	}

	public String getHosted() {
		return hosted;
	}

	public void setHosted(String hosted) {
		this.hosted = hosted;
	}

	public String getHosted_type() {
		return hosted_type;
	}

	public void setHosted_type(String hosted_type) {
		this.hosted_type = hosted_type;
	}

	public String getAuction() {
		return auction;
	}

	public void setAuction(String auction) {
		this.auction = auction;
	}

	public String getSale_type() {
		return sale_type;
	}

	public void setSale_type(String sale_type) {
		this.sale_type = sale_type;
	}

	public String getOne_owner() {
		return one_owner;
	}

	public void setOne_owner(String one_owner) {
		this.one_owner = one_owner;
	}

	public String getFree_carfax_report() {
		return free_carfax_report;
	}

	public void setFree_carfax_report(String free_carfax_report) {
		this.free_carfax_report = free_carfax_report;
	}

	public String getCarfax_url()
	{
		return carfax_url;
	}

	public void setCarfax_url(String carfax_url)
	{
		this.carfax_url = carfax_url;
	}

	public String getMpg_city() {
		return mpg_city;
	}

	public void setMpg_city(String mpg_city) {
		this.mpg_city = mpg_city;
	}

	public String getMpg_hoghway() {
		return mpg_hoghway;
	}

	public void setMpg_hoghway(String mpg_hoghway) {
		this.mpg_hoghway = mpg_hoghway;
	}

	public String getMpg_combined() {
		return mpg_combined;
	}

	public void setMpg_combined(String mpg_combined) {
		this.mpg_combined = mpg_combined;
	}

	public String getMpg() {
		return mpg;
	}

	public void setMpg(String mpg) {
		this.mpg = mpg;
	}

	public String getExterior_color() {
		return exterior_color;
	}

	public void setExterior_color(String exterior_color) {
		this.exterior_color = exterior_color;
	}

	public String getInterior_color() {
		return interior_color;
	}

	public void setInterior_color(String interior_color) {
		this.interior_color = interior_color;
	}

	public String getEngine() {
		return engine;
	}

	public void setEngine(String engine) {
		this.engine = engine;
	}

	public String getTransmission() {
		return transmission;
	}

	public void setTransmission(String transmission) {
		this.transmission = transmission;
	}

	public String getFuel() {
		return fuel;
	}

	public void setFuel(String fuel) {
		this.fuel = fuel;
	}

	public String getDrive_type() {
		return drive_type;
	}

	public void setDrive_type(String drive_type) {
		this.drive_type = drive_type;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	/**
	 * Returns the stored array itself, not a copy. Writing to its elements changes this object's
	 * state, so copy the array first if it will be modified.
	 */
	public String[] getDetailArray() {
		return detailArray;
	}

	/**
	 * Keeps the caller's array reference. Later changes the caller makes to that array show up
	 * through getDetailArray.
	 */
	public void setDetailArray(String[] detailArray) {
		this.detailArray = detailArray;
	}

	public String getDoors() {
		return doors;
	}

	public void setDoors(String doors) {
		this.doors = doors;
	}

	public String getVehix_inventory_id() {
		return vehix_inventory_id;
	}

	public void setVehix_inventory_id(String vehix_inventory_id) {
		this.vehix_inventory_id = vehix_inventory_id;
	}

	public String getSeller_comments() {
		return seller_comments;
	}

	public void setSeller_comments(String seller_comments) {
		this.seller_comments = seller_comments;
	}

	public String getRank1() {
		return rank1;
	}

	public void setRank1(String rank1) {
		this.rank1 = rank1;
	}

	public String getRank2() {
		return rank2;
	}

	public void setRank2(String rank2) {
		this.rank2 = rank2;
	}

	public String getRank3() {
		return rank3;
	}

	public void setRank3(String rank3) {
		this.rank3 = rank3;
	}

	public String getRank4() {
		return rank4;
	}

	public void setRank4(String rank4) {
		this.rank4 = rank4;
	}

	public String getRank5() {
		return rank5;
	}

	public void setRank5(String rank5) {
		this.rank5 = rank5;
	}

	public String getHas_video() {
		return has_video;
	}

	public void setHas_video(String has_video) {
		this.has_video = has_video;
	}

	public String getPaid_only() {
		return paid_only;
	}

	public void setPaid_only(String paid_only) {
		this.paid_only = paid_only;
	}

	public String getUsaa_certified() {
		return usaa_certified;
	}

	public void setUsaa_certified(String usaa_certified) {
		this.usaa_certified = usaa_certified;
	}

	public String getGooddeal() {
		return gooddeal;
	}

	public void setGooddeal(String gooddeal) {
		this.gooddeal = gooddeal;
	}

	public String getNewlylisted() {
		return newlylisted;
	}

	public void setNewlylisted(String newlylisted) {
		this.newlylisted = newlylisted;
	}

	public String getPricelowered() {
		return pricelowered;
	}

	public void setPricelowered(String pricelowered) {
		this.pricelowered = pricelowered;
	}

	public String getPrice_median() {
		return price_median;
	}

	public void setPrice_median(String price_median) {
		this.price_median = price_median;
	}

	public String getMileage_percentile() {
		return mileage_percentile;
	}

	public void setMileage_percentile(String mileage_percentile) {
		this.mileage_percentile = mileage_percentile;
	}

	public String getMarket_price_difference() {
		return market_price_difference;
	}

	public void setMarket_price_difference(String market_price_difference) {
		this.market_price_difference = market_price_difference;
	}

	public String getMarket_price_difference_percentile() {
		return market_price_difference_percentile;
	}

	public void setMarket_price_difference_percentile(
			String market_price_difference_percentile) {
		this.market_price_difference_percentile = market_price_difference_percentile;
	}

	public String getComparison_set() {
		return comparison_set;
	}

	public void setComparison_set(String comparison_set) {
		this.comparison_set = comparison_set;
	}

	public String getDays_available() {
		return days_available;
	}

	public void setDays_available(String days_available) {
		this.days_available = days_available;
	}

	public String getDays_available_median() {
		return days_available_median;
	}

	public void setDays_available_median(String days_available_median) {
		this.days_available_median = days_available_median;
	}

	public String getDays_available_percentile() {
		return days_available_percentile;
	}

	public void setDays_available_percentile(String days_available_percentile) {
		this.days_available_percentile = days_available_percentile;
	}

	/**
	 * Returns the held location object itself, so changes made through it affect this instance.
	 */
	public GetUsedVehicle_LocationInfo getLocation() {
		return location;
	}

	public void setLocation(GetUsedVehicle_LocationInfo location) {
		this.location = location;
	}

	public GetUsedVehicle_DealerInfoDO getDealer() {
		return dealer;
	}

	public void setDealer(GetUsedVehicle_DealerInfoDO dealer) {
		this.dealer = dealer;
	}

	public String getDealer_benefits() {
		return dealer_benefits;
	}

	public void setDealer_benefits(String dealer_benefits) {
		this.dealer_benefits = dealer_benefits;
	}

	public String getZagonly() {
		return zagonly;
	}

	public void setZagonly(String zagonly) {
		this.zagonly = zagonly;
	}

	public String getCb_price_value() {
		return cb_price_value;
	}

	public void setCb_price_value(String cb_price_value) {
		this.cb_price_value = cb_price_value;
	}

	public String getMarket_low() {
		return market_low;
	}

	public void setMarket_low(String market_low) {
		this.market_low = market_low;
	}

	public String getMarket_average() {
		return market_average;
	}

	public void setMarket_average(String market_average) {
		this.market_average = market_average;
	}

	public String getMarket_high() {
		return market_high;
	}

	public void setMarket_high(String market_high) {
		this.market_high = market_high;
	}

	public String getGreat_max_price() {
		return great_max_price;
	}

	public void setGreat_max_price(String great_max_price) {
		this.great_max_price = great_max_price;
	}

	public String getGood_max_price() {
		return good_max_price;
	}

	public void setGood_max_price(String good_max_price) {
		this.good_max_price = good_max_price;
	}

	public String getTrimid() {
		return trimid;
	}

	public void setTrimid(String trimid) {
		this.trimid = trimid;
	}

	public String getEcl_dealerid() {
		return ecl_dealerid;
	}

	public void setEcl_dealerid(String ecl_dealerid) {
		this.ecl_dealerid = ecl_dealerid;
	}

	public String getEcl_dealername() {
		return ecl_dealername;
	}

	public void setEcl_dealername(String ecl_dealername) {
		this.ecl_dealername = ecl_dealername;
	}

	public String getEcl_phone() {
		return ecl_phone;
	}

	public void setEcl_phone(String ecl_phone) {
		this.ecl_phone = ecl_phone;
	}

	public String getDup_domainname() {
		return dup_domainname;
	}

	public void setDup_domainname(String dup_domainname) {
		this.dup_domainname = dup_domainname;
	}

	public String getTc_member_discount() {
		return tc_member_discount;
	}

	public void setTc_member_discount(String tc_member_discount) {
		this.tc_member_discount = tc_member_discount;
	}

	public String getFsbo_condition() {
		return fsbo_condition;
	}

	public void setFsbo_condition(String fsbo_condition) {
		this.fsbo_condition = fsbo_condition;
	}

    /**
     * Returns the stored array itself. Element changes made by the caller are visible to every
     * other holder of this object.
     */
    public String[] getImageIds()
    {
        return imageIds;
    }

    /**
     * Stores the given reference without copying it. Passing null clears the field.
     */
    public void setImageIds(String[] imageIds)
    {
        this.imageIds = imageIds;
    }

	public String getSeller_type() {
		return seller_type;
	}

	public void setSeller_type(String seller_type) {
		this.seller_type = seller_type;
	}

    public GetUsedVehicle_ConditionReportDO getConditionReport()
    {
        return condition;
    }

    /**
     * Writes the condition field even though the setter name says conditionReport. Passing null
     * removes any previously held report.
     */
    public void setConditionReport(GetUsedVehicle_ConditionReportDO conditionReportDO)
    {
        this.condition = conditionReportDO;
    }

    /**
     * Not copied by setValues, so it stays null on a new object until this is called.
     */
    public String getMilitaryBase()
    {
        return militaryBase;
    }

    public void setMilitaryBase(String militaryBase)
    {
        this.militaryBase = militaryBase;
    }

    /**
     * The accessors use clearbookChart_url with a capital C, while the field is
     * clearbookchart_url. Tools that derive property names from the accessors see the capitalised
     * form.
     */
    public String getClearbookChart_url()
    {
        return clearbookchart_url;
    }

    /**
     * Stores the given text as is. Passing null clears the stored value.
     */
    public void setClearbookChart_url(String clearbookChart_url)
    {
        this.clearbookchart_url = clearbookChart_url;
    }

}
