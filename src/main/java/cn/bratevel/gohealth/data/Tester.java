package cn.bratevel.gohealth.data;

import java.util.ArrayList;

/**
 * A tester (testee) of the user: person, labels ("a,b"), goods for them.
 */
public class Tester extends BasicData {
	private static final long serialVersionUID = 255351664714290099L;
	private String name;
	private String phone;
	private int gender;
	private String birthday;
	private String email;
	private String idCard;
	private String labels;
	private ArrayList<Goods> goodes;
	private String goodsIds;
	private boolean addFav;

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

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getLabels() {
		return labels;
	}

	public void setLabels(String labels) {
		this.labels = labels;
	}

	public ArrayList<Goods> getGoodes() {
		return goodes;
	}

	public void setGoodes(ArrayList<Goods> goodes) {
		this.goodes = goodes;
	}

	public String getGoodsIds() {
		return goodsIds;
	}

	public void setGoodsIds(String goodsIds) {
		this.goodsIds = goodsIds;
	}

	public boolean isAddFav() {
		return addFav;
	}

	public void setAddFav(boolean addFav) {
		this.addFav = addFav;
	}
}
