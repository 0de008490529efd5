/*
 * One home sampling service order as exchanged over the network: who booked it, the testees, the
 * address, the nurse, the delivery target and its progress code. The STATE_ constants give meaning
 * to the state field, and Gson maps the JSON key isMark to the field mark.
 */
package cn.bratevel.gohealth.module.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Service extends BasicData {
	/**
	 * Codes 1 to 11 follow one visit in order, from booking through nurse travel, sampling,
	 * specimen transport and lab testing to a published report; 12 to 15 are cancellations and 16
	 * to 17 are specimen losses.
	 */
	public static final int STATE_NO_RECEIVING = 1;// 1 客户下单 待护士接单
	public static final int STATE_RECEIVING = 2;// 2 推送待接单 待护士接单
	public static final int STATE_START = 3;// 3 服务出发 上门中
	public static final int STATE_ARRIVE = 4;// 4 服务到达 等待采样
	public static final int STATE_START_SERVICE = 5;// 5 开始采样 采样中
	public static final int STATE_COMPLETE_SERVICE = 6;// 6 采样完毕
	public static final int STATE_SPECIMEN_TRANSPORT = 7;// 7 取样完成 标本面取
	public static final int STATE_SPECIMEN_DELIVERY = 8;// 8 取样完成 标本送检
	public static final int STATE_SPECIMEN_DETECTION = 9;// 9 实验室 标本检测
	public static final int STATE_COMPLETE_DETECTION = 10;// 10 检测完成
	public static final int STATE_REPORTED = 11;// 11 报告已出
	public static final int STATE_USERCANCEL_SERVICE_NONURSE = 12;// 12 客户取消服务 客户已取消（无护士）
	public static final int STATE_USERCANCEL_SERVICE_NURSE = 13;// 13 客户取消服务 客户已取消（护士已分派）
	public static final int STATE_NURSE_CANCEL_SERVICE = 14;// 14 护士取消服务 护士主动取消
	public static final int STATE_ADMIN_CANCEL_SERVICE = 15;// 15
															// 后台人工处理(护士已分派) 后台管理员把服务转成取消状态
	public static final int STATE_SPECIMEN_LOSE_NURSE = 16;// 16 标本丢失（面取） 标本运送中丢失（护士运送过程中）
	public static final int STATE_SPECIMEN_LOSE_LOGISTICS = 17;// 17 标本丢失（送检）
																// 标本运送中丢失（物流运送过程中）

	private String createdAt;// 创建时间
	/**
	 * Declared among the fields, but static, so it is not part of the object's data.
	 */
	private static final long serialVersionUID = -2402406222530243884L;
	private String serviceId;// 唯一标识
	private int state;// 服务状态
	private int serviceType;// 服务类型
	private Contact contact;// 联系人信息
	private ArrayList<Tester> testees;// 受检人信息
	private Address address;// 地址信息
	private String bookTime;// 预约时间
	private Nurse nurse;// 护士信息
	private SendDelivery sendDelivery;// 送检机构
	private String name;//服务名称
	/**
	 * Gson uses the JSON key isMark for this field, which lets the accessors be named isMark and
	 * setMark without a doubled prefix.
	 */
	@SerializedName("isMark")
	private boolean mark;    //是否是常用服务  

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	/**
	 * Returns the raw code; nothing here checks that it is one of the STATE_ constants, so an
	 * unknown code from the server passes through unchanged.
	 */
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

	public Contact getContact() {
		return contact;
	}

	public void setContact(Contact contact) {
		this.contact = contact;
	}

	/**
	 * The stored list itself, not a copy, so callers share it with this service.
	 */
	public ArrayList<Tester> getTestees() {
		return testees;
	}

	public void setTestees(ArrayList<Tester> testees) {
		this.testees = testees;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public String getBookTime() {
		return bookTime;
	}

	public void setBookTime(String bookTime) {
		this.bookTime = bookTime;
	}

	public Nurse getNurse() {
		return nurse;
	}

	public void setNurse(Nurse nurse) {
		this.nurse = nurse;
	}

	public SendDelivery getSendDelivery() {
		return sendDelivery;
	}

	public void setSendDelivery(SendDelivery sendDelivery) {
		this.sendDelivery = sendDelivery;
	}
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isMark() {
		return mark;
	}

	public void setMark(boolean mark) {
		this.mark = mark;
	}
}
