// Stand-in for the Baidu location SDK result. The stand-in device is at the place the setting
// gohealth.location (system property, else environment variable GOHEALTH_LOCATION) names:
// "lat,lng,province,city,district[,street[,streetNumber[,cityCode]]]", e.g.
// "31.2304,121.4737,上海市,上海市,黄浦区,南京东路,100号,289". Without a usable setting there is no fix:
// the result has locType TypeCriteriaException (62) and no position.
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeNetWorkLocation = 161;

	/** The address parts of a result. */
	public static class Address {
		public final String country, countryCode, province, city, cityCode, district, street, streetNumber, address;

		Address(String[] parts) {
			country = "中国";
			countryCode = "0";
			province = part(parts, 2);
			city = part(parts, 3);
			district = part(parts, 4);
			street = part(parts, 5);
			streetNumber = part(parts, 6);
			cityCode = part(parts, 7);
			// As Baidu writes it: "中国上海市黄浦区南京东路100号", a city named as its province only once.
			StringBuilder sb = new StringBuilder(country);
			for (String s : new String[] {province, city == null || city.equals(province) ? null : city, district, street, streetNumber}) {
				if (s != null) {
					sb.append(s);
				}
			}
			address = sb.toString();
		}

		private static String part(String[] parts, int i) {
			return i < parts.length && !parts[i].trim().isEmpty() ? parts[i].trim() : null;
		}
	}

	private int locType = TypeCriteriaException;
	private double latitude = Double.MIN_VALUE;
	private double longitude = Double.MIN_VALUE;
	private Address address = new Address(new String[0]);
	private final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());

	/** The result the stand-in device answers now (see the class comment). */
	static BDLocation fromSetting(boolean needAddress) {
		BDLocation location = new BDLocation();
		String setting = System.getProperty("gohealth.location", System.getenv("GOHEALTH_LOCATION"));
		if (setting != null) {
			String[] parts = setting.split(",");
			try {
				location.latitude = Double.parseDouble(parts[0].trim());
				location.longitude = Double.parseDouble(parts[1].trim());
				location.locType = TypeNetWorkLocation;
				if (needAddress) {
					location.address = new Address(parts);
				}
			} catch (RuntimeException e) {
				location.locType = TypeCriteriaException;
			}
		}
		return location;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getTime() {
		return time;
	}

	public Address getAddress() {
		return address;
	}

	public String getAddrStr() {
		return address.province == null ? null : address.address;
	}

	public String getCountry() {
		return address.province == null ? null : address.country;
	}

	public String getCountryCode() {
		return address.province == null ? null : address.countryCode;
	}

	public String getProvince() {
		return address.province;
	}

	public String getCity() {
		return address.city;
	}

	public String getCityCode() {
		return address.cityCode;
	}

	public String getDistrict() {
		return address.district;
	}

	public String getStreet() {
		return address.street;
	}

	public String getStreetNumber() {
		return address.streetNumber;
	}
}
