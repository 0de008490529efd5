/*
 * Models one home-visit service order as a BasicData-based bean: an order number, a state code
 * from the constants, the service type, contact and testee list, visit address and time, the
 * assigned nurse and delivery data. Accessors only read and write fields; no method moves the
 * order between state codes or checks them.
 */
package cn.bratevel.gohealth.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import cn.bratevel.gohealth.module.network.model.Address;
import cn.bratevel.gohealth.module.network.model.BasicData;
import cn.bratevel.gohealth.module.network.model.Contact;
import cn.bratevel.gohealth.module.network.model.Nurse;
import cn.bratevel.gohealth.module.network.model.SendDelivery;
import cn.bratevel.gohealth.module.network.model.Tester;

public class Service extends BasicData {
	private static final long serialVersionUID = -2402406222530243884L;

	/**
	 * Codes 1 to 11 follow the order forward to completion, 12 to 15 are cancellations by
	 * different parties and 16 and 17 are specimen losses; nothing in this class restricts which
	 * code may follow which.
	 */
	public static final int STATE_NO_RECEIVING=1;// 等待接诊
	public static final int STATE_RECEIVING=2;// 护士接单中
	public static final int STATE_START=3;// 等待上门
	public static final int STATE_ARRIVE=4;// 护士等待
	public static final int STATE_START_SERVICE=5;// 正在上门
	public static final int STATE_COMPLETE_SERVICE=6;// 完成服务
	public static final int STATE_SPECIMEN_TRANSPORT=7;// 标本运输中
	public static final int STATE_SPECIMEN_DELIVERY=8;// 交运
	public static final int STATE_SPECIMEN_DETECTION=9;// 标本检测中
	public static final int STATE_COMPLETE_DETECTION=10;// 完成检测
	public static final int STATE_REPORTED=11;// 已完成
	public static final int STATE_USERCANCEL_SERVICE_NONURSE=12;// 用户取消（未安排）
	public static final int STATE_USERCANCEL_SERVICE_NURSE=13;// 用户取消（已安排）
	public static final int STATE_NURSE_CANCEL_SERVICE=14;// 护士取消
	public static final int STATE_ADMIN_CANCEL_SERVICE=15;// 管理员取消
	public static final int STATE_SPECIMEN_LOSE_NURSE=16;// 护士丢失
	public static final int STATE_SPECIMEN_LOSE_LOGISTICS=17;// 物流丢失
	private String serviceId;// 订单流水号
	/**
	 * Holds one of the STATE_ codes; setState stores any int, and an order never set reads 0,
	 * which matches no constant.
	 */
	private int state;// 状态
	private int serviceType;// 服务类型：1=套餐；2=个人定制套餐
	private Contact contact;// 被检人信息
	/**
	 * Stored and returned by reference, so edits to the list obtained from getTestees change this
	 * order.
	 */
	private ArrayList<Tester> testees; // 被检人列表
	private Address address;// 上门地址
	private String bookTime; // 上门时间
	private Nurse nurse;// 护士
	private SendDelivery sendDelivery;// 物流信息
	private String name;//联系人名字
	/**
	 * Both annotations bind this field to the JSON key isMark for fastjson and Gson, so the key
	 * and the getter isMark share a name while the field is mark.
	 */
	@JSONField(name = "isMark")
	@SerializedName("isMark")
	private boolean mark;
	
	
	public boolean isMark() {
        return mark;
    }

    public void setMark(boolean mark) {
        this.mark = mark;
    }

    public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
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

	public Contact getContact() {
		return contact;
	}

	public void setContact(Contact contact) {
		this.contact = contact;
	}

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

}
