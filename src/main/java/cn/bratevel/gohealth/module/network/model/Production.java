/*
 * Plain data holder for one purchasable product as exchanged over the network, built on BasicData
 * and made of paired getters and setters with no logic of its own. Scalar fields are copied in and
 * out, while list fields (pictures, items, tubes, availableCities) are stored and returned as the
 * same list object, so any change a caller makes to a returned list is seen by every other holder
 * of this product. No setter checks ranges or nulls.
 */
package cn.bratevel.gohealth.module.network.model;

import java.util.ArrayList;

public class Production extends BasicData {
	/**
	 * Has no comment or constant giving its meaning; it defaults to 0 when never set.
	 */
	private int badge;
	private String forPeople;// 适用人群
	private boolean isSpecial;// 是否活动
	private String specialEndTime;// 限时结束时间
	private String marketPrice;// 产品市价
	private ArrayList<Picture> pictures;// 图片预览
	private int count;// 购买数量
	private int serviceType;// 服务类型
	private String name;// 产品名称
	private int testeeNum;// 体检人数
	private double price;// 市价
	private float discountPrice;// 优惠价格
	private int isFasting;// 是否空腹
	private ArrayList<TestItem> items;// 检测项
	private ArrayList<Tube> tubes;// 管型
	private String summary;// 简要描述
	private int purchasedNum;// 已售数量
	private String description;// 详细描述
	private String duration;// 产品首次买需要的时间
	private String durationStr;// 产品首次买需要的时间的扩展字串,由显示层解析
	private ArrayList<String> availableCities;// 可用
	private String shareUrl;// 分享弹出框url
	/**
	 * Only the codes 1, 2 and 3 are described for this field, and nothing here rejects other
	 * values, so a display layer reading discountPrice must handle an unknown code itself.
	 */
	private int discountType;//1:打折，2：减免，3：满减 [discountPrice 根据type去判断显示/打XX折,type为2时，即减免时，显示原价，type为3， 显示满多少减多少]

	public int getBadge() {
		return badge;
	}
	public void setBadge(int badge) {
		this.badge = badge;
	}
	public String getForPeople() {
		return forPeople;
	}
	public void setForPeople(String forPeople) {
		this.forPeople = forPeople;
	}
	/**
	 * The field keeps the is prefix while this getter and the setter below drop it, so code that
	 * maps by field name sees isSpecial and not special.
	 */
	public boolean isSpecial() {
		return isSpecial;
	}
	public void setSpecial(boolean isSpecial) {
		this.isSpecial = isSpecial;
	}
	public String getSpecialEndTime() {
		return specialEndTime;
	}
	public void setSpecialEndTime(String specialEndTime) {
		this.specialEndTime = specialEndTime;
	}
	public String getDurationStr() {
		return durationStr;
	}
	public void setDurationStr(String durationStr) {
		this.durationStr = durationStr;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	public int getCount() {
		return count;
	}
	/**
	 * Stores any int, including zero or negative counts; callers that total prices must check the
	 * quantity themselves.
	 */
	public void setCount(int count) {
		this.count = count;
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
	public int getTesteeNum() {
		return testeeNum;
	}
	public void setTesteeNum(int testeeNum) {
		this.testeeNum = testeeNum;
	}
	public double getPrice() {
		return price;
	}
	/**
	 * Kept as double while discountPrice is a float, so arithmetic mixing the two widens the float
	 * to double and may show small rounding digits.
	 */
	public void setPrice(double price) {
		this.price = price;
	}
	
	public float getDiscountPrice() {
		return discountPrice;
	}
	public void setDiscountPrice(float discountPrice) {
		this.discountPrice = discountPrice;
	}
	public int getIsFasting() {
		return isFasting;
	}
	/**
	 * An int flag, not a boolean; an unset product reads as 0.
	 */
	public void setIsFasting(int isFasting) {
		this.isFasting = isFasting;
	}
	public ArrayList<TestItem> getItems() {
		return items;
	}
	/**
	 * Keeps the caller's list rather than a copy, so later edits to that list change this product.
	 */
	public void setItems(ArrayList<TestItem> items) {
		this.items = items;
	}
	public ArrayList<Tube> getTubes() {
		return tubes;
	}
	public void setTubes(ArrayList<Tube> tubes) {
		this.tubes = tubes;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public int getPurchasedNum() {
		return purchasedNum;
	}
	public void setPurchasedNum(int purchasedNum) {
		this.purchasedNum = purchasedNum;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public ArrayList<String> getAvailableCities() {
		return availableCities;
	}
	public void setAvailableCities(ArrayList<String> availableCities) {
		this.availableCities = availableCities;
	}
	public String getMarketPrice() {
		return marketPrice;
	}
	/**
	 * A String, unlike the numeric price, so it can carry preformatted text and is never parsed
	 * here.
	 */
	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}

	public ArrayList<Picture> getPictures() {
		return pictures;
	}
	public void setPictures(ArrayList<Picture> pictures) {
		this.pictures = pictures;
	}
	public int getDiscountType() {
		return discountType;
	}
	public void setDiscountType(int discountType) {
		this.discountType = discountType;
	}


}
