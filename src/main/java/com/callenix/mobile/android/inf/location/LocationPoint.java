/*
 * Holds one location's address parts, name, phone, distance and coordinates as a serializable
 * value object, and formats them for display. Distance is kept as text that setDistance has
 * already parsed and cut to at most two decimals, and the display methods render it in miles with
 * a kilometre conversion. getCurrentNameForPopup joins the non-empty address parts with commas,
 * and getGeoPoint turns the degree coordinates into the integer microdegrees that the maps
 * GeoPoint takes. clean resets the fields so the object can be reused.
 */
package com.callenix.mobile.android.inf.location;

import com.google.android.maps.GeoPoint;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.io.Serializable;

/**
 * A convenience class that displays all the pertinent information regarding location points, such as 
 * street, city, state etc.
 */
public class LocationPoint implements Serializable
{

    private static final long serialVersionUID = 7847160985145870252L;


    private String _street = null;


    private String _city = null;


    private String _state = null;


    private String _zipcode = null;


    private String _locationCode = null;


    private String _name = null;


    private String _phone = null;


    /**
     * Held as text; when set through setDistance it is always a parsed and truncated decimal
     * string.
     */
    private String _distance = null;


    /**
     * In degrees; getGeoPoint scales it to microdegrees.
     */
    private double _latitude = 0;


    private double _longitude = 0;


    /**
     * This method will clean the location point data
     */
    public void clean()
    {
        _street = null;
        _city = null;
        _state = null;
        _zipcode = null;
        _name = null;
        _phone = null;
        _distance = null;
        _locationCode = null;
        // The coordinates are reset to these fixed values rather than zero, so a cleaned point
        // still maps to that position.
        _latitude = 41.23;
        _longitude = -88.20;
    }


    /**
     * This method will return the distance along with its unit
     * 
     * @return the distance prefixed with a label
     */
    public String getLongDistance()
    {
        String longDistance = "Distance : ";

        // When no distance is set, only the label is returned.
        if (!StringFunctions.isNullOrEmpty(_distance))
        {
            longDistance = longDistance + getDistanceToStringMiKm();
        }

        return longDistance;
    }


    /**
     * This method will return the distance in miles and kilometers
     * 
     * @return the distance in miles and kilometers
     */
    public String getDistanceMiKm()
    {
        String longDistance = "";

        // Same as getLongDistance without the label, so an unset distance gives an empty string.
        if (!StringFunctions.isNullOrEmpty(_distance))
        {
            longDistance = longDistance + getDistanceToStringMiKm();
        }

        return longDistance;
    }


    private String getDistanceToStringMiKm()
    {
        // Converts miles to kilometres: _distance "10.0" gives 16.09344, which is formatted as
        // "10.0 mi (16.09 km)". Callers invoke this only when _distance is non-empty.
        double Mikm = Double.parseDouble(_distance) * 1.609344;
        String ret = _distance + " mi (" + formattedDouble(Mikm) + " km)";
        return ret;
    }


    // Truncates the value to at most two decimal places.
    public String formattedDouble(double d)
    {
        String s = String.valueOf(d);
        int i = s.indexOf(".");
        // Cuts only when a point exists after the first character and more than two digits follow
        // it: "3.14159" has its point at 1 and length 7, so it becomes "3.14", while "2.5" is left
        // as is.
        if (i < s.length() - 3 && i > 0)
        {
            s = s.substring(0, i + 3);
        }
        return s;
    }


    /**
     * Logs each field at info level, with the coordinates in a single call.
     */
    public void print()
    {
        Logger.i("LocationPoint", " Location point, name = ", _name);
        Logger.i("LocationPoint", " LP LDBMnemonic = ", _locationCode);
        Logger.i("LocationPoint", " LP street = ", _street);
        Logger.i("LocationPoint", " LP city = ", _city);
        Logger.i("LocationPoint", " LP zip = ", _zipcode);
        Logger.i("LocationPoint", " LP state = ", _state);
        Logger.i("LocationPoint", " LP phone = ", _phone);
        Logger.i("LocationPoint", " LP distance = ", _distance);
        Logger.i("LocationPoint", " LP XY = {}, {}", _latitude, _longitude);
    }


    public GeoPoint getGeoPoint()
    {
        // GeoPoint takes integer microdegrees; the int cast drops any fraction, truncating toward
        // zero.
        return new GeoPoint((int) (_latitude * 1000000.0), (int) (_longitude * 1000000.0));
    }


    /**
     *  This method constructs the string for the current location
     *  
     *  @return the comma separated address, or "Current Location" when no part is set
     */
    public String getCurrentNameForPopup()
    {
        String address = "";
        // The fixed label is used only when all five display parts are null or empty; phone,
        // distance and location code never appear in this text.
        if (StringFunctions.isNullOrEmpty(_name) && StringFunctions.isNullOrEmpty(_street) && 
            StringFunctions.isNullOrEmpty(_city) && StringFunctions.isNullOrEmpty(_state) && StringFunctions.isNullOrEmpty(_zipcode)  )
        {
            address = "Current Location";
        }
        else
        {
        // Parts are added in the order name, street, city, state, zip. For example, with the name
        // unset, street "1 Main" and state "TX", the result is "1 Main,TX".
        address = addAddressAtr(address, _name);
        address = addAddressAtr(address, _street);
        address = addAddressAtr(address, _city);
        address = addAddressAtr(address, _state);
        address = addAddressAtr(address, _zipcode);
        
        }
        
        return address;
    }


    /**
     * While the accumulated text is still null or empty, the new part replaces it (possibly with
     * null), so no leading comma appears. After that, empty parts are skipped and each added part
     * follows a comma with no space.
     */
    private String addAddressAtr(String original, String add)
    {
        String ret = original;
        if (!StringFunctions.isNullOrEmpty(ret))
        {
            if (!StringFunctions.isNullOrEmpty(add))
            {
                ret = ret + "," + add;
            }
        }
        else
        {
            ret = add;
        }
        return ret;
    }


    public String getStreet()
    {
        return _street;
    }


    public void setStreet(String street)
    {
        _street = street;
    }


    public String getCity()
    {
        return _city;
    }


    public void setCity(String city)
    {
        _city = city;
    }


    public String getState()
    {
        return _state;
    }


    public void setState(String state)
    {
        _state = state;
    }


    public String getZipcode()
    {
        return _zipcode;
    }


    public void setZipcode(String zipcode)
    {
        _zipcode = zipcode;
    }


    public String getLocationCode()
    {
        return _locationCode;
    }


    public void setLocationCode(String locationCode)
    {
        _locationCode = locationCode;
    }


    public String getName()
    {
        return _name;
    }


    public void setName(String name)
    {
        _name = name;
    }


    public String getPhone()
    {
        return _phone;
    }


    public void setPhone(String phone)
    {
        _phone = phone;
    }


    public String getDistance()
    {
        return _distance;
    }


    public void setDistance(String distance)
    {
        // Double.parseDouble throws when the text is null or not numeric, and the old distance is
        // then kept. "12.3456" is stored as "12.34" and "5" as "5.0".
        double doub = Double.parseDouble(distance);
        _distance = formattedDouble(doub);
    }


    public double getLatitude()
    {
        return _latitude;
    }


    public void setLatitude(double pLatitude)
    {
        _latitude = pLatitude;
    }


    public double getLongitude()
    {
        return _longitude;
    }


    public void setLongitude(double pLongitude)
    {
        _longitude = pLongitude;
    }

}
