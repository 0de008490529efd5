/*
 * Represents an order keyed by its own receiptId rather than a BasicData id. It bundles the
 * amounts, a nested PaymentInfo and several lists: receiptItems and subReceipts describe lines in
 * two shapes, while goods and coupons carry the rest. The getters hand out the stored lists
 * themselves, so edits made through them change this receipt.
 */
package cn.bratevel.gohealth.module.network.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A receipt (order): state 3 is paid; type, the money, how it is paid and its items.
 */
public class Receipt implements Serializable {
	private static final long serialVersionUID = 696796678883137484L;
	private String receiptId;
	/**
	 * state, type and payment are int codes stored as given, and the class defines no constants
	 * for them.
	 */
	private int state;
	private int type;
	/**
	 * Money is held as double, so sums of amounts can carry binary rounding error.
	 */
	private double totalMoney;
	private double paidMoney;
	private int payment;
	private PaymentInfo paymentInfo;
	private ArrayList<ReceiptItem> receiptItems;
	private List<SubReceipt> subReceipts;
	private ArrayList<Goods> goods;
	/**
	 * These are the same-package Coupon, which adds a selected flag to the shared coupon type.
	 */
	private ArrayList<Coupon> coupons;
	/**
	 * Stored as a raw string; no parsing happens here.
	 */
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

	public int getPayment() {
		return payment;
	}

	public void setPayment(int payment) {
		this.payment = payment;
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

	public List<SubReceipt> getSubReceipts() {
		return subReceipts;
	}

	public void setSubReceipts(List<SubReceipt> subReceipts) {
		this.subReceipts = subReceipts;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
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
}
