/*
 * Model for a purchased test service or package. It holds a state, a type, a name, tester counts,
 * a fasting flag, items, cities, pictures, a production, stations and the amount paid. State and
 * service-type codes are the int constants defined here. IsSelect tracks selection, and the public
 * IsShow flag marks whether a red dot is shown. Under Gson, the JSON key isFasting maps to the
 * field fasting, and all other fields keep their own names.
 */
package cn.bratevel.gohealth.module.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class Goods extends BasicData {
	/** 未交费 */
	public static final int STATE_NO_PAYMENT = 0;
	/** 已交费, 未使用 */
	public static final int STATE_PAID = 1;
	/** 使用中 */
	public static final int STATE_USE = 2;
	/** 已使用 */
	public static final int STATE_USED = 3;
	/** 已申请退款, 未退款 */
	public static final int STATE_REFUND = 4;
	/** 已退款 */
	public static final int STATE_REFUNDED = 5;
	/** 已删除 */
	public static final int STATE_DELETED = 6;

	/** 旧产品 TYPE 2 */
	public static final int TYPE_COSTOM_ITEM = 2;
	/** 新产品 TYPE */
	public static final int TYPE_PRODUCTIUON = 1;
	/** 套餐或者单品 */
	public static final int TYPE_PRODUCTION_AND_ITEM = 3;

	/**
	 * A fixed serial id keeps earlier serialized Goods readable for as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 6929077423467366823L;

	/** 是否已经选择 */
	private boolean IsSelect;
	/** 服务ID */
	private String serviceId;
	/** 购买时间 */
	private String purchaseDate;
	/** 状态 见 STATE_* 常量 */
	private int state;
	/** 服务类型 见 TYPE_* 常量 */
	private int serviceType;
	/** 是否收费 */
	private boolean serviceCharge;
	/** 检测项套餐的名称 */
	private String name;
	/** 检测人数 */
	private int testeeNum;
	/** 已检测人数 */
	public int testeeSubNum = testeeNum;
	/** 是否显示小红点 */
	public boolean IsShow = true;
	/** 是否空腹 */
	@SerializedName(value = "isFasting")
	private boolean fasting;
	/** 一个检测项列表 */
	private ArrayList<TestItem> items;
	/** 可用的城市列表 */
	private ArrayList<String> availableCities;
	/** 图片列表 */
	private ArrayList<Picture> pictures;
	/** 检测项对象 */
	private Production production;
	/** 检测项列表 */
	private ArrayList<Station> stations;
	/** 服务类型 */
	private int type;
	/** 服务状态 */
	private int serviceState;

	/** 获取实付金额 */
	private float totalMoney;

	/**
	 * Amount actually paid; it is stored as given and not adjusted by state or serviceCharge.
	 */
	public float getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(float totalMoney) {
		this.totalMoney = totalMoney;
	}

	public int getServiceState() {
		return serviceState;
	}

	public void setServiceState(int serviceState) {
		this.serviceState = serviceState;
	}

	public boolean isIsSelect() {
		return IsSelect;
	}

	public void setIsSelect(boolean isSelect) {
		IsSelect = isSelect;
	}

	public boolean isFasting() {
		return fasting;
	}

	public void setFasting(boolean fasting) {
		this.fasting = fasting;
	}

	public String getPurchaseDate() {
		return purchaseDate;
	}

	/**
	 * type and serviceType are separate fields with their own accessors; the TYPE_* constants are
	 * documented against serviceType.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setPurchaseDate(String purchaseDate) {
		this.purchaseDate = purchaseDate;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getServiceType() {
		return serviceType;
	}

	public void setServiceType(int serviceType) {
		this.serviceType = serviceType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<TestItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<TestItem> items) {
		this.items = items;
	}

	public ArrayList<Picture> getPictures() {
		return pictures;
	}

	public void setPictures(ArrayList<Picture> pictures) {
		this.pictures = pictures;
	}

	public int getTesteeNum() {
		return testeeNum;
	}

	public void setTesteeNum(int testeeNum) {
		// Resets testeeSubNum to the new total so that the two start equal. The field initializer
		// cannot do this, because testeeNum is still 0 when it runs. For example, setTesteeNum(3)
		// sets both fields to 3.
		this.testeeSubNum = testeeNum;
		this.testeeNum = testeeNum;
	}

	public ArrayList<String> getAvailableCities() {
		return availableCities;
	}

	public void setAvailableCities(ArrayList<String> availableCities) {
		this.availableCities = availableCities;
	}

	public boolean isServiceCharge() {
		return serviceCharge;
	}

	public void setServiceCharge(boolean serviceCharge) {
		this.serviceCharge = serviceCharge;
	}

	public Production getProduction() {
		return production;
	}

	public void setProduction(Production production) {
		this.production = production;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public ArrayList<Station> getStations() {
		return stations;
	}

	public void setStations(ArrayList<Station> stations) {
		this.stations = stations;
	}

	@Override
	public String toString() {
		// Starts with the id inherited from BasicData, then lists the fields; nested lists and
		// objects print through their own toString.
		return "id = " + getId() + " Goods [IsSelect=" + IsSelect
				+ ", serviceId=" + serviceId + ", purchaseDate=" + purchaseDate
				+ ", state=" + state + ", serviceType=" + serviceType
				+ ", serviceCharge=" + serviceCharge + ", name=" + name
				+ ", testeeNum=" + testeeNum + ", testeeSubNum=" + testeeSubNum
				+ ", IsShow=" + IsShow + ", fasting=" + fasting + ", items="
				+ items + ", availableCities=" + availableCities
				+ ", pictures=" + pictures + ", production=" + production
				+ ", stations=" + stations + ", type=" + type + "]";
	}
}
