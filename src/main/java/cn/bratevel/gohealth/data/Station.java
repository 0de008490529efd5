package cn.bratevel.gohealth.data;

import java.io.Serializable;

/**
 * A station where tests are taken.
 */
public class Station implements Serializable {
	private static final long serialVersionUID = 1140182615457464042L;
	private String name;
	private Address address;
	private String coordinates;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public String getCoordinates() {
		return coordinates;
	}

	public void setCoordinates(String coordinates) {
		this.coordinates = coordinates;
	}
}
