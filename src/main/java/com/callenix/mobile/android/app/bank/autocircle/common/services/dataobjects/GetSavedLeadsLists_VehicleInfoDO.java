package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

/**
 * Serializable holder for one saved vehicle lead. Every field starts null and stays null until its
 * setter runs, so callers must null-check each getter. Nothing here validates, parses or converts
 * a value.
 */
public class GetSavedLeadsLists_VehicleInfoDO implements Serializable
{
	
   /**
    * No other member reads or writes this field; only its own getter and setter touch it.
    */
   private String disclosure = null;

	/**
	 * Changing this value makes streams written under the old value fail to deserialize with
	 * InvalidClassException. The same literal appears in other data objects, but each class's
	 * value is checked on its own, so sharing it links nothing.
	 */
	private static final long serialVersionUID = 5876652349056458419L;
	
	/**
	 * These eight fields are independent of make, model, trim and year further down. Setting one
	 * set never fills the other, so a caller may find one set filled and the other null.
	 */
	private String chromeTrimId = null;
	private String makeName = null;
	private String modelName = null;
	private String trimName = null;
	/**
	 * Year is held as text, for example "2014". Parse it before comparing or doing arithmetic, and
	 * expect null. It is separate from the year field below.
	 */
	private String modelYear = null;
	private String zagMakeId = null;
	private String zagModelId = null;
	private String zagTrimId = null;
	
	private String id = null;
	private String updated = null;
	private String published = null;
	/**
	 * The author type must also implement Serializable. Otherwise serializing this object throws
	 * NotSerializableException whenever author is non-null.
	 */
	private GetUsedVehicle_AuthorInfoDO author = null; 
	private String title = null;
	private String vertical = null;
	private String item_id = null;
	private String domain_name = null;
	/**
	 * As with author, location must be Serializable for serialization to succeed while it is
	 * non-null.
	 */
	private GetUsedVehicle_LocationInfo location = null;
	private String search_range = null;
	private String make = null;
	private String model = null;
	private String trim = null;
	/**
	 * Mileage, price, counts, mpg figures, medians and percentiles are all stored as text.
	 * Arithmetic needs a parse that handles null and non-numeric input; for example, "45,000"
	 * fails Integer.parseInt because of the comma.
	 */
	private String mileage = null;
	private String year = null;
	private String vehicle_condition = null;
	private String vin = null;
	private String body_style = null;
	private String impressions = null;
	private String acode = null;
	private String myid = null;
	private String price = null;
	private String currency = null;
	private String image_url = null;
	private String large_image_url = null;
	private String tiny_image_url = null;
	private String image_count = null;
	/**
	 * This and the other flag-like fields below are strings, not booleans. Compare their text, and
	 * treat null as never set.
	 */
	private String hasimage = null;
	private String hosted = null;
	private String hosted_type = null;
	/**
	 * As with author, dealer must be Serializable for serialization to succeed while it is
	 * non-null.
	 */
	private GetUsedVehicle_DealerInfoDO dealer = null;
	private String auction  = null;  
	private String sale_type  = null;  
	private String one_owner  = null;  
	private String free_carfax_report  = null;  
	private String mpg_city  = null;  
	private String mpg_highway  = null;  
	private String mpg_combined  = null;  
	private String mpg  = null;  
	private String exterior_color  = null;  
	private String interior_color  = null;  
	private String engine  = null;  
	private String transmission  = null;  
	private String fuel  = null;  
	private String drive_type  = null;  
	private String details  = null;  
	/**
	 * Independent of details. Setting either one leaves the other unchanged, so the two can
	 * disagree.
	 */
	private String[] detailArray = null;
	private String doors  = null;  
	private String vehix_inventory_id  = null;  
	private String seller_comments  = null;  
	private String seller_type  = null;  
	/**
	 * rank1 through rank5 are five separate fields, not an array. Adding a rank means adding a
	 * field and its own getter and setter.
	 */
	private String rank1  = null;  
	private String rank2  = null;  
	private String rank3  = null;  
	private String rank4  = null;  
	private String rank5  = null;  
	private String has_video  = null;  
	private String paid_only  = null;  
	private String usaa_certified  = null;  
	private String gooddeal  = null;  
	private String newlylisted  = null;  
	private String pricelowered  = null;  
	private String price_median  = null;  
	private String price_percentile  = null;  
	private String mileage_median  = null;  
	private String mileage_percentile  = null;  
	private String market_price_difference  = null;  
	private String market_price_difference_percentile  = null;  
	private String comparison_set  = null; 
	private String days_available  = null;  
	private String days_available_median  = null;  
	private String days_available_percentile  = null;  
	private String dealer_benefits  = null;  
	private String zagonly  = null;  
	/**
	 * These price thresholds and market figures are unparsed strings like the other numbers. No
	 * ordering between low, average and high is enforced here.
	 */
	private String cb_price_value  = null;  
	private String market_low  = null;  
	private String market_average  = null;  
	private String market_high  = null;  
	private String great_max_price  = null;  
	private String good_max_price  = null;  
	/**
	 * Separate from chromeTrimId and zagTrimId; no code here keeps them in step.
	 */
	private String trimid  = null;  
	private String ecl_dealerid  = null;  
	private String ecl_dealername  = null;  
	private String ecl_phone  = null;  
	private String dup_domainname  = null;  
	/**
	 * tc_member_discount, discount_note and discountExpirationDate are three independent strings.
	 * No setter updates the others.
	 */
	private String tc_member_discount  = null;  
	private String discount_note  = null;  
	private String fsbo_condition  = null;  
	private String cpo  = null;  
	private String carfax_url  = null;
	/**
	 * Set on its own, apart from image_url, large_image_url and tiny_image_url; none is derived
	 * from another.
	 */
	private String original_image_url = null;
	
	/**
	 * The date is kept as the raw string it was given and is never parsed here, so its format is
	 * whatever was stored.
	 */
	private String discountExpirationDate = null;
	
	/**
	 * Holds an array that may be null or empty. The same reference is stored and returned without
	 * a copy.
	 */
	private String[] imageIds = null;
	
	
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

    public String[] getImageIds()
	{
		return imageIds;
	}

	/**
	 * Stores the caller's array itself, so later changes to that array show through getImageIds,
	 * and changes made through the getter's result alter this object.
	 */
	public void setImageIds(String[] imageIds)
	{
		this.imageIds = imageIds;
	}

	/**
	 * @return the discountExpirationDate
	 */
	public String getDiscountExpirationDate()
	{
		return discountExpirationDate;
	}

	public void setDiscountExpirationDate(String discountExpirationDate)
	{
		this.discountExpirationDate = discountExpirationDate;
	}

	/**
	 * @return chromeTrimId
	 */
	public String getChromeTrimId()
	{
		return chromeTrimId;
	}

	public String getOriginal_image_url()
	{
		return original_image_url;
	}

	public void setOriginal_image_url(String original_image_url)
	{
		this.original_image_url = original_image_url;
	}

	public void setChromeTrimId(String chromeTrimId)
	{
		this.chromeTrimId = chromeTrimId;
	}

	public String getMakeName()
	{
		return makeName;
	}

	public void setMakeName(String makeName)
	{
		this.makeName = makeName;
	}

	public String getModelName()
	{
		return modelName;
	}

	public void setModelName(String modelName)
	{
		this.modelName = modelName;
	}

	public String getTrimName()
	{
		return trimName;
	}

	public void setTrimName(String trimName)
	{
		this.trimName = trimName;
	}

	public String getModelYear()
	{
		return modelYear;
	}

	public void setModelYear(String modelYear)
	{
		this.modelYear = modelYear;
	}

	public String getZagMakeId()
	{
		return zagMakeId;
	}

	public void setZagMakeId(String zagMakeId)
	{
		this.zagMakeId = zagMakeId;
	}

	public String getZagModelId()
	{
		return zagModelId;
	}

	public void setZagModelId(String zagModelId)
	{
		this.zagModelId = zagModelId;
	}

	public String getZagTrimId()
	{
		return zagTrimId;
	}

	public void setZagTrimId(String zagTrimId)
	{
		this.zagTrimId = zagTrimId;
	}

	/**
	 * @return the id
	 */
	public String getId()
	{
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id)
	{
		this.id = id;
	}
	
	/**
	 * @return the updated
	 */
	public String getUpdated()
	{
		return updated;
	}

	/**
	 * @param updated the updated to set
	 */
	public void setUpdated(String updated)
	{
		this.updated = updated;
	}

	/**
	 * @return the published
	 */
	public String getPublished()
	{
		return published;
	}

	/**
	 * @param published the published to set
	 */
	public void setPublished(String published)
	{
		this.published = published;
	}

	/**
	 * @return the author
	 */
	public GetUsedVehicle_AuthorInfoDO getAuthor()
	{
		return author;
	}

	/**
	 * @param author the author to set
	 */
	public void setAuthor(GetUsedVehicle_AuthorInfoDO author)
	{
		this.author = author;
	}

	/**
	 * @return the title
	 */
	public String getTitle()
	{
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title)
	{
		this.title = title;
	}

	/**
	 * @return the vertical
	 */
	public String getVertical()
	{
		return vertical;
	}

	/**
	 * @param vertical the vertical to set
	 */
	public void setVertical(String vertical)
	{
		this.vertical = vertical;
	}

	/**
	 * @return the item_id
	 */
	public String getItem_id()
	{
		return item_id;
	}

	/**
	 * @param item_id the item_id to set
	 */
	public void setItem_id(String item_id)
	{
		this.item_id = item_id;
	}

	/**
	 * @return the domain_name
	 */
	public String getDomain_name()
	{
		return domain_name;
	}

	/**
	 * @param domain_name the domain_name to set
	 */
	public void setDomain_name(String domain_name)
	{
		this.domain_name = domain_name;
	}

	/**
	 * @return the location
	 */
	public GetUsedVehicle_LocationInfo getLocation()
	{
		return location;
	}

	/**
	 * @param location the location to set
	 */
	public void setLocation(GetUsedVehicle_LocationInfo location)
	{
		this.location = location;
	}

	/**
	 * @return the search_range
	 */
	public String getSearch_range()
	{
		return search_range;
	}

	/**
	 * @param search_range the search_range to set
	 */
	public void setSearch_range(String search_range)
	{
		this.search_range = search_range;
	}

	/**
	 * @return the make
	 */
	public String getMake()
	{
		return make;
	}

	/**
	 * @param make the make to set
	 */
	public void setMake(String make)
	{
		this.make = make;
	}

	/**
	 * @return the model
	 */
	public String getModel()
	{
		return model;
	}

	/**
	 * @param model the model to set
	 */
	public void setModel(String model)
	{
		this.model = model;
	}

	/**
	 * @return the trim
	 */
	public String getTrim()
	{
		return trim;
	}

	/**
	 * @param trim the trim to set
	 */
	public void setTrim(String trim)
	{
		this.trim = trim;
	}

	/**
	 * @return the mileage
	 */
	public String getMileage()
	{
		return mileage;
	}

	/**
	 * @param mileage the mileage to set
	 */
	public void setMileage(String mileage)
	{
		this.mileage = mileage;
	}

	/**
	 * @return the year
	 */
	public String getYear()
	{
		return year;
	}

	/**
	 * @param year the year to set
	 */
	public void setYear(String year)
	{
		this.year = year;
	}

	/**
	 * @return the vehicle_condition
	 */
	public String getVehicle_condition()
	{
		return vehicle_condition;
	}

	/**
	 * @param vehicle_condition the vehicle_condition to set
	 */
	public void setVehicle_condition(String vehicle_condition)
	{
		this.vehicle_condition = vehicle_condition;
	}

	/**
	 * @return the vin
	 */
	public String getVin()
	{
		return vin;
	}

	/**
	 * @param vin the vin to set
	 */
	public void setVin(String vin)
	{
		this.vin = vin;
	}

	/**
	 * @return the body_style
	 */
	public String getBody_style()
	{
		return body_style;
	}

	/**
	 * @param body_style the body_style to set
	 */
	public void setBody_style(String body_style)
	{
		this.body_style = body_style;
	}

	/**
	 * @return the impressions
	 */
	public String getImpressions()
	{
		return impressions;
	}

	/**
	 * @param impressions the impressions to set
	 */
	public void setImpressions(String impressions)
	{
		this.impressions = impressions;
	}

	/**
	 * @return the acode
	 */
	public String getAcode()
	{
		return acode;
	}

	/**
	 * @param acode the acode to set
	 */
	public void setAcode(String acode)
	{
		this.acode = acode;
	}

	/**
	 * @return the myid
	 */
	public String getMyid()
	{
		return myid;
	}

	/**
	 * @param myid the myid to set
	 */
	public void setMyid(String myid)
	{
		this.myid = myid;
	}

	/**
	 * @return the price
	 */
	public String getPrice()
	{
		return price;
	}

	/**
	 * @param price the price to set
	 */
	public void setPrice(String price)
	{
		this.price = price;
	}

	/**
	 * @return the currency
	 */
	public String getCurrency()
	{
		return currency;
	}

	/**
	 * @param currency the currency to set
	 */
	public void setCurrency(String currency)
	{
		this.currency = currency;
	}

	/**
	 * @return the image_url
	 */
	public String getImage_url()
	{
		return image_url;
	}

	/**
	 * @param image_url the image_url to set
	 */
	public void setImage_url(String image_url)
	{
		this.image_url = image_url;
	}

	/**
	 * @return the large_image_url
	 */
	public String getLarge_image_url()
	{
		return large_image_url;
	}

	/**
	 * @param large_image_url the large_image_url to set
	 */
	public void setLarge_image_url(String large_image_url)
	{
		this.large_image_url = large_image_url;
	}

	/**
	 * @return the tiny_image_url
	 */
	public String getTiny_image_url()
	{
		return tiny_image_url;
	}

	/**
	 * @param tiny_image_url the tiny_image_url to set
	 */
	public void setTiny_image_url(String tiny_image_url)
	{
		this.tiny_image_url = tiny_image_url;
	}

	/**
	 * @return the image_count
	 */
	public String getImage_count()
	{
		return image_count;
	}

	/**
	 * @param image_count the image_count to set
	 */
	public void setImage_count(String image_count)
	{
		this.image_count = image_count;
	}

	/**
	 * @return the hasimage
	 */
	public String getHasimage()
	{
		return hasimage;
	}

	/**
	 * @param hasimage the hasimage to set
	 */
	public void setHasimage(String hasimage)
	{
		this.hasimage = hasimage;
	}

	/**
	 * @return the hosted
	 */
	public String getHosted()
	{
		return hosted;
	}

	/**
	 * @param hosted the hosted to set
	 */
	public void setHosted(String hosted)
	{
		this.hosted = hosted;
	}

	/**
	 * @return the hosted_type
	 */
	public String getHosted_type()
	{
		return hosted_type;
	}

	/**
	 * @param hosted_type the hosted_type to set
	 */
	public void setHosted_type(String hosted_type)
	{
		this.hosted_type = hosted_type;
	}

	/**
	 * @return the dealer
	 */
	public GetUsedVehicle_DealerInfoDO getDealer()
	{
		return dealer;
	}

	/**
	 * @param dealer the dealer to set
	 */
	public void setDealer(GetUsedVehicle_DealerInfoDO dealer)
	{
		this.dealer = dealer;
	}

	/**
	 * @return the auction
	 */
	public String getAuction()
	{
		return auction;
	}

	/**
	 * @param auction the auction to set
	 */
	public void setAuction(String auction)
	{
		this.auction = auction;
	}

	/**
	 * @return the sale_type
	 */
	public String getSale_type()
	{
		return sale_type;
	}

	/**
	 * @param sale_type the sale_type to set
	 */
	public void setSale_type(String sale_type)
	{
		this.sale_type = sale_type;
	}

	/**
	 * @return the one_owner
	 */
	public String getOne_owner()
	{
		return one_owner;
	}

	/**
	 * @param one_owner the one_owner to set
	 */
	public void setOne_owner(String one_owner)
	{
		this.one_owner = one_owner;
	}

	/**
	 * @return the free_carfax_report
	 */
	public String getFree_carfax_report()
	{
		return free_carfax_report;
	}

	/**
	 * @param free_carfax_report the free_carfax_report to set
	 */
	public void setFree_carfax_report(String free_carfax_report)
	{
		this.free_carfax_report = free_carfax_report;
	}

	/**
	 * @return the mpg_city
	 */
	public String getMpg_city()
	{
		return mpg_city;
	}

	/**
	 * @param mpg_city the mpg_city to set
	 */
	public void setMpg_city(String mpg_city)
	{
		this.mpg_city = mpg_city;
	}

	/**
	 * @return the mpg_highway
	 */
	public String getMpg_highway()
	{
		return mpg_highway;
	}

	/**
	 * @param mpg_highway the mpg_highway to set
	 */
	public void setMpg_highway(String mpg_highway)
	{
		this.mpg_highway = mpg_highway;
	}

	/**
	 * @return the mpg_combined
	 */
	public String getMpg_combined()
	{
		return mpg_combined;
	}

	/**
	 * @param mpg_combined the mpg_combined to set
	 */
	public void setMpg_combined(String mpg_combined)
	{
		this.mpg_combined = mpg_combined;
	}

	/**
	 * @return the mpg
	 */
	public String getMpg()
	{
		return mpg;
	}

	/**
	 * @param mpg the mpg to set
	 */
	public void setMpg(String mpg)
	{
		this.mpg = mpg;
	}

	/**
	 * @return the exterior_color
	 */
	public String getExterior_color()
	{
		return exterior_color;
	}

	/**
	 * @param exterior_color the exterior_color to set
	 */
	public void setExterior_color(String exterior_color)
	{
		this.exterior_color = exterior_color;
	}

	/**
	 * @return the interior_color
	 */
	public String getInterior_color()
	{
		return interior_color;
	}

	/**
	 * @param interior_color the interior_color to set
	 */
	public void setInterior_color(String interior_color)
	{
		this.interior_color = interior_color;
	}

	/**
	 * @return the engine
	 */
	public String getEngine()
	{
		return engine;
	}

	/**
	 * @param engine the engine to set
	 */
	public void setEngine(String engine)
	{
		this.engine = engine;
	}

	/**
	 * @return the transmission
	 */
	public String getTransmission()
	{
		return transmission;
	}

	/**
	 * @param transmission the transmission to set
	 */
	public void setTransmission(String transmission)
	{
		this.transmission = transmission;
	}

	/**
	 * @return the fuel
	 */
	public String getFuel()
	{
		return fuel;
	}

	/**
	 * @param fuel the fuel to set
	 */
	public void setFuel(String fuel)
	{
		this.fuel = fuel;
	}

	/**
	 * @return the drive_type
	 */
	public String getDrive_type()
	{
		return drive_type;
	}

	/**
	 * @param drive_type the drive_type to set
	 */
	public void setDrive_type(String drive_type)
	{
		this.drive_type = drive_type;
	}

	/**
	 * @return the details
	 */
	public String getDetails()
	{
		return details;
	}

	/**
	 * @param details the details to set
	 */
	public void setDetails(String details)
	{
		this.details = details;
	}

	
	/**
	 * Returns the stored array itself, not a copy, so edits by the caller change this object.
	 */
	public String[] getDetailArray()
    {
            return detailArray;
    }

    /**
     * Keeps the given reference; details is not updated to match.
     */
    public void setDetailArray(String[] detailArray)
    {
            this.detailArray = detailArray;
    }

    /**
	 * @return the doors
	 */
	public String getDoors()
	{
		return doors;
	}

	/**
	 * @param doors the doors to set
	 */
	public void setDoors(String doors)
	{
		this.doors = doors;
	}

	/**
	 * @return the vehix_inventory_id
	 */
	public String getVehix_inventory_id()
	{
		return vehix_inventory_id;
	}

	/**
	 * @param vehix_inventory_id the vehix_inventory_id to set
	 */
	public void setVehix_inventory_id(String vehix_inventory_id)
	{
		this.vehix_inventory_id = vehix_inventory_id;
	}

	/**
	 * @return the seller_comments
	 */
	public String getSeller_comments()
	{
		return seller_comments;
	}

	/**
	 * @param seller_comments the seller_comments to set
	 */
	public void setSeller_comments(String seller_comments)
	{
		this.seller_comments = seller_comments;
	}

	/**
	 * @return the seller_type
	 */
	public String getSeller_type()
	{
		return seller_type;
	}

	/**
	 * @param seller_type the seller_type to set
	 */
	public void setSeller_type(String seller_type)
	{
		this.seller_type = seller_type;
	}

	/**
	 * @return the rank1
	 */
	public String getRank1()
	{
		return rank1;
	}

	/**
	 * @param rank1 the rank1 to set
	 */
	public void setRank1(String rank1)
	{
		this.rank1 = rank1;
	}

	/**
	 * @return the rank2
	 */
	public String getRank2()
	{
		return rank2;
	}

	/**
	 * @param rank2 the rank2 to set
	 */
	public void setRank2(String rank2)
	{
		this.rank2 = rank2;
	}

	/**
	 * @return the rank3
	 */
	public String getRank3()
	{
		return rank3;
	}

	/**
	 * @param rank3 the rank3 to set
	 */
	public void setRank3(String rank3)
	{
		this.rank3 = rank3;
	}

	/**
	 * @return the rank4
	 */
	public String getRank4()
	{
		return rank4;
	}

	/**
	 * @param rank4 the rank4 to set
	 */
	public void setRank4(String rank4)
	{
		this.rank4 = rank4;
	}

	/**
	 * @return the rank5
	 */
	public String getRank5()
	{
		return rank5;
	}

	/**
	 * @param rank5 the rank5 to set
	 */
	public void setRank5(String rank5)
	{
		this.rank5 = rank5;
	}

	/**
	 * @return the has_video
	 */
	public String getHas_video()
	{
		return has_video;
	}

	/**
	 * @param has_video the has_video to set
	 */
	public void setHas_video(String has_video)
	{
		this.has_video = has_video;
	}

	/**
	 * @return the paid_only
	 */
	public String getPaid_only()
	{
		return paid_only;
	}

	/**
	 * @param paid_only the paid_only to set
	 */
	public void setPaid_only(String paid_only)
	{
		this.paid_only = paid_only;
	}

	/**
	 * @return the usaa_certified
	 */
	public String getUsaa_certified()
	{
		return usaa_certified;
	}

	/**
	 * @param usaa_certified the usaa_certified to set
	 */
	public void setUsaa_certified(String usaa_certified)
	{
		this.usaa_certified = usaa_certified;
	}

	/**
	 * @return the gooddeal
	 */
	public String getGooddeal()
	{
		return gooddeal;
	}

	/**
	 * @param gooddeal the gooddeal to set
	 */
	public void setGooddeal(String gooddeal)
	{
		this.gooddeal = gooddeal;
	}

	/**
	 * @return the newlylisted
	 */
	public String getNewlylisted()
	{
		return newlylisted;
	}

	/**
	 * @param newlylisted the newlylisted to set
	 */
	public void setNewlylisted(String newlylisted)
	{
		this.newlylisted = newlylisted;
	}

	/**
	 * @return the pricelowered
	 */
	public String getPricelowered()
	{
		return pricelowered;
	}

	/**
	 * @param pricelowered the pricelowered to set
	 */
	public void setPricelowered(String pricelowered)
	{
		this.pricelowered = pricelowered;
	}

	/**
	 * @return the price_median
	 */
	public String getPrice_median()
	{
		return price_median;
	}

	/**
	 * @param price_median the price_median to set
	 */
	public void setPrice_median(String price_median)
	{
		this.price_median = price_median;
	}

	/**
	 * @return the price_percentile
	 */
	public String getPrice_percentile()
	{
		return price_percentile;
	}

	/**
	 * @param price_percentile the price_percentile to set
	 */
	public void setPrice_percentile(String price_percentile)
	{
		this.price_percentile = price_percentile;
	}

	/**
	 * @return the mileage_median
	 */
	public String getMileage_median()
	{
		return mileage_median;
	}

	/**
	 * @param mileage_median the mileage_median to set
	 */
	public void setMileage_median(String mileage_median)
	{
		this.mileage_median = mileage_median;
	}

	/**
	 * @return the mileage_percentile
	 */
	public String getMileage_percentile()
	{
		return mileage_percentile;
	}

	/**
	 * @param mileage_percentile the mileage_percentile to set
	 */
	public void setMileage_percentile(String mileage_percentile)
	{
		this.mileage_percentile = mileage_percentile;
	}

	/**
	 * @return the market_price_difference
	 */
	public String getMarket_price_difference()
	{
		return market_price_difference;
	}

	/**
	 * @param market_price_difference the market_price_difference to set
	 */
	public void setMarket_price_difference(String market_price_difference)
	{
		this.market_price_difference = market_price_difference;
	}

	/**
	 * @return the market_price_difference_percentile
	 */
	public String getMarket_price_difference_percentile()
	{
		return market_price_difference_percentile;
	}

	/**
	 * @param market_price_difference_percentile the market_price_difference_percentile to set
	 */
	public void setMarket_price_difference_percentile(
			String market_price_difference_percentile)
	{
		this.market_price_difference_percentile = market_price_difference_percentile;
	}

	/**
	 * @return the comparison_set
	 */
	public String getComparison_set()
	{
		return comparison_set;
	}

	/**
	 * @param comparison_set the comparison_set to set
	 */
	public void setComparison_set(String comparison_set)
	{
		this.comparison_set = comparison_set;
	}

	/**
	 * @return the days_available
	 */
	public String getDays_available()
	{
		return days_available;
	}

	/**
	 * @param days_available the days_available to set
	 */
	public void setDays_available(String days_available)
	{
		this.days_available = days_available;
	}

	/**
	 * @return the days_available_median
	 */
	public String getDays_available_median()
	{
		return days_available_median;
	}

	/**
	 * @param days_available_median the days_available_median to set
	 */
	public void setDays_available_median(String days_available_median)
	{
		this.days_available_median = days_available_median;
	}

	/**
	 * @return the days_available_percentile
	 */
	public String getDays_available_percentile()
	{
		return days_available_percentile;
	}

	/**
	 * @param days_available_percentile the days_available_percentile to set
	 */
	public void setDays_available_percentile(String days_available_percentile)
	{
		this.days_available_percentile = days_available_percentile;
	}

	/**
	 * @return the dealer_benefits
	 */
	public String getDealer_benefits()
	{
		return dealer_benefits;
	}

	/**
	 * @param dealer_benefits the dealer_benefits to set
	 */
	public void setDealer_benefits(String dealer_benefits)
	{
		this.dealer_benefits = dealer_benefits;
	}

	/**
	 * @return the zagonly
	 */
	public String getZagonly()
	{
		return zagonly;
	}

	/**
	 * @param zagonly the zagonly to set
	 */
	public void setZagonly(String zagonly)
	{
		this.zagonly = zagonly;
	}

	/**
	 * @return the cb_price_value
	 */
	public String getCb_price_value()
	{
		return cb_price_value;
	}

	/**
	 * @param cb_price_value the cb_price_value to set
	 */
	public void setCb_price_value(String cb_price_value)
	{
		this.cb_price_value = cb_price_value;
	}

	/**
	 * @return the market_low
	 */
	public String getMarket_low()
	{
		return market_low;
	}

	/**
	 * @param market_low the market_low to set
	 */
	public void setMarket_low(String market_low)
	{
		this.market_low = market_low;
	}

	/**
	 * @return the market_average
	 */
	public String getMarket_average()
	{
		return market_average;
	}

	/**
	 * @param market_average the market_average to set
	 */
	public void setMarket_average(String market_average)
	{
		this.market_average = market_average;
	}

	/**
	 * @return the market_high
	 */
	public String getMarket_high()
	{
		return market_high;
	}

	/**
	 * @param market_high the market_high to set
	 */
	public void setMarket_high(String market_high)
	{
		this.market_high = market_high;
	}

	/**
	 * @return the great_max_price
	 */
	public String getGreat_max_price()
	{
		return great_max_price;
	}

	/**
	 * @param great_max_price the great_max_price to set
	 */
	public void setGreat_max_price(String great_max_price)
	{
		this.great_max_price = great_max_price;
	}

	/**
	 * @return the good_max_price
	 */
	public String getGood_max_price()
	{
		return good_max_price;
	}

	/**
	 * @param good_max_price the good_max_price to set
	 */
	public void setGood_max_price(String good_max_price)
	{
		this.good_max_price = good_max_price;
	}

	/**
	 * @return the trimid
	 */
	public String getTrimid()
	{
		return trimid;
	}

	/**
	 * @param trimid the trimid to set
	 */
	public void setTrimid(String trimid)
	{
		this.trimid = trimid;
	}

	/**
	 * @return the ecl_dealerid
	 */
	public String getEcl_dealerid()
	{
		return ecl_dealerid;
	}

	/**
	 * @param ecl_dealerid the ecl_dealerid to set
	 */
	public void setEcl_dealerid(String ecl_dealerid)
	{
		this.ecl_dealerid = ecl_dealerid;
	}

	/**
	 * @return the ecl_dealername
	 */
	public String getEcl_dealername()
	{
		return ecl_dealername;
	}

	/**
	 * @param ecl_dealername the ecl_dealername to set
	 */
	public void setEcl_dealername(String ecl_dealername)
	{
		this.ecl_dealername = ecl_dealername;
	}

	/**
	 * @return the ecl_phone
	 */
	public String getEcl_phone()
	{
		return ecl_phone;
	}

	/**
	 * @param ecl_phone the ecl_phone to set
	 */
	public void setEcl_phone(String ecl_phone)
	{
		this.ecl_phone = ecl_phone;
	}

	/**
	 * @return the dup_domainname
	 */
	public String getDup_domainname()
	{
		return dup_domainname;
	}

	/**
	 * @param dup_domainname the dup_domainname to set
	 */
	public void setDup_domainname(String dup_domainname)
	{
		this.dup_domainname = dup_domainname;
	}

	/**
	 * @return the tc_member_discount
	 */
	public String getTc_member_discount()
	{
		return tc_member_discount;
	}

	/**
	 * @param tc_member_discount the tc_member_discount to set
	 */
	public void setTc_member_discount(String tc_member_discount)
	{
		this.tc_member_discount = tc_member_discount;
	}

	

	/**
	 * @return the fsbo_condition
	 */
	public String getFsbo_condition()
	{
		return fsbo_condition;
	}

	/**
	 * @param fsbo_condition the fsbo_condition to set
	 */
	public void setFsbo_condition(String fsbo_condition)
	{
		this.fsbo_condition = fsbo_condition;
	}

	/**
	 * @return the cpo
	 */
	public String getCpo()
	{
		return cpo;
	}

	/**
	 * @param cpo the cpo to set
	 */
	public void setCpo(String cpo)
	{
		this.cpo = cpo;
	}

	/**
	 * @return the carfax_url
	 */
	public String getCarfax_url()
	{
		return carfax_url;
	}

	/**
	 * @param carfax_url the carfax_url to set
	 */
	public void setCarfax_url(String carfax_url)
	{
		this.carfax_url = carfax_url;
	}
	
	
	
}
