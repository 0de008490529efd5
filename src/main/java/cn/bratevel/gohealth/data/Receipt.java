package cn.bratevel.gohealth.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A receipt (order): state 3 is paid; type, the money, its items, goods and coupons.
 */
public class Receipt implements Serializable {
	private static final long serialVersionUID = 947243018268680772L;
	private String receiptId;
	private int state;
	private int type;
	private double totalMoney;
	private double paidMoney;
	private PaymentInfo paymentInfo;
	private ArrayList<ReceiptItem> receiptItems;
	private ArrayList<Goods> goods;
	private ArrayList<Coupon> coupons;
	private String createdAt;

	public String getReceiptId() {
		return receiptId;
	}

	public void setReceiptId(String receiptId) {
		this.receiptId = receiptId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public double getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(double totalMoney) {
		this.totalMoney = totalMoney;
	}

	public double getPaidMoney() {
		return paidMoney;
	}

	public void setPaidMoney(double paidMoney) {
		this.paidMoney = paidMoney;
	}

	public PaymentInfo getPaymentInfo() {
		return paymentInfo;
	}

	public void setPaymentInfo(PaymentInfo paymentInfo) {
		this.paymentInfo = paymentInfo;
	}

	public ArrayList<ReceiptItem> getReceiptItems() {
		return receiptItems;
	}

	public void setReceiptItems(ArrayList<ReceiptItem> receiptItems) {
		this.receiptItems = receiptItems;
	}

	public ArrayList<Goods> getGoods() {
		return goods;
	}

	public void setGoods(ArrayList<Goods> goods) {
		this.goods = goods;
	}

	public ArrayList<Coupon> getCoupons() {
		return coupons;
	}

	public void setCoupons(ArrayList<Coupon> coupons) {
		this.coupons = coupons;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}
}
