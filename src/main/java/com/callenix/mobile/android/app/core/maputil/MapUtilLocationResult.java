package com.callenix.mobile.android.app.core.maputil;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One location of a MapUtil search: the searched address itself or a result. Filled from the
 * locator service's JSON; travels between the MapUtil activities as an Intent extra.
 */
public class MapUtilLocationResult implements Serializable {

	private static final long serialVersionUID = 3270546129465339751L;

	private String name;
	private String addr1;
	private String addr2;
	private String city;
	private String state;
	private String zip;
	private String ctry;
	private String phone;
	private String dist;
	private String mtrc;
	private double lat;
	private double lon;
	private int icon;
	private String ext;
	private HashMap<String, Object> addInfo;

	public String getName() {
		return name;
	}

	public String getAddr1() {
		return addr1;
	}

	public String getAddr2() {
		return addr2;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getZip() {
		return zip;
	}

	public String getCtry() {
		return ctry;
	}

	public String getPhone() {
		return phone;
	}

	/** Distance in miles, as the service formats it. */
	public String getDist() {
		return dist;
	}

	/** Distance in kilometres, as the service formats it. */
	public String getMtrc() {
		return mtrc;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	/** Marker type: 1 and 2 pick their own marker images, anything else the default one. */
	public int getIcon() {
		return icon;
	}

	/** The provider's external key, posted back with the selection. */
	public String getExt() {
		return ext;
	}

	/** Further named values of the location, posted back by name. */
	public HashMap<String, Object> getAddInfo() {
		return addInfo;
	}

	/** Same place: same coordinates, name and address. */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof MapUtilLocationResult)) {
			return false;
		}
		MapUtilLocationResult other = (MapUtilLocationResult) o;
		return lat == other.lat && lon == other.lon && same(name, other.name) && same(addr1, other.addr1) && same(city, other.city) && same(zip, other.zip);
	}

	@Override
	public int hashCode() {
		long bits = Double.doubleToLongBits(lat) * 31 + Double.doubleToLongBits(lon);
		return (int) (bits ^ (bits >>> 32)) * 31 + (name != null ? name.hashCode() : 0);
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
