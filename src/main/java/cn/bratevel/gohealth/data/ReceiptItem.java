package cn.bratevel.gohealth.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A line of a receipt being made: a product and/or test items, count and price.
 */
public class ReceiptItem implements Serializable {
	private static final long serialVersionUID = 768207046143773037L;
	private String productionId;
	private Production production;
	private String name;
	private double price;
	private String priceDesc;
	private int count;
	private ArrayList<TestItem> items;
	private String itemCodes;
	private int serviceType;

	public String getProductionId() {
		return productionId;
	}

	public void setProductionId(String productionId) {
		this.productionId = productionId;
	}

	public Production getProduction() {
		return production;
	}

	public void setProduction(Production production) {
		this.production = production;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getPriceDesc() {
		return priceDesc;
	}

	public void setPriceDesc(String priceDesc) {
		this.priceDesc = priceDesc;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ArrayList<TestItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<TestItem> items) {
		this.items = items;
	}

	public String getItemCodes() {
		return itemCodes;
	}

	public void setItemCodes(String itemCodes) {
		this.itemCodes = itemCodes;
	}

	public int getServiceType() {
		return serviceType;
	}

	public void setServiceType(int serviceType) {
		this.serviceType = serviceType;
	}
}
