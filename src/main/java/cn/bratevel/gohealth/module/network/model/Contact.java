package cn.bratevel.gohealth.module.network.model;

/**
 * A contact person of a booking: name, phone, gender (1 male, 2 female); typeName and
 * isFirst head a group of contacts in a list.
 */
public class Contact extends BasicData {
	private static final long serialVersionUID = 1134213606452469431L;
	private String name;
	private String phone;
	private int gender;
	private String typeName;
	private boolean isFirst;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public boolean isIsFirst() {
		return isFirst;
	}

	public void setIsFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}
}
