/*
 * Describes one purchased service package as a BasicData-based bean whose fields are read from
 * JSON through fastjson or Gson names and exposed through getters. Besides plain accessor pairs it
 * keeps two counters, testeeNum and testeeSubNum, that setTesteeNum writes together, a public
 * IsShow flag that starts true, and state and type codes drawn from the constants at the end.
 * toString lists every field, with the id from getId first.
 */
package cn.bratevel.gohealth.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import cn.bratevel.gohealth.module.network.model.BasicData;
import cn.bratevel.gohealth.module.network.model.Picture;
import cn.bratevel.gohealth.module.network.model.Station;
import cn.bratevel.gohealth.module.network.model.TestItem;

public class Goods extends BasicData{
	private static final long serialVersionUID = 6929077423467366823L;
	/**
	 * Selection flag, false by default, read through isIsSelect and written through setIsSelect.
	 */
	private boolean IsSelect;
	private String serviceId;
	private String purchaseDate;
	private int state;
	// 服务类型：1=套餐；2=个人定制套餐
	private int serviceType;
	private boolean serviceCharge;
	private String name;
	private int testeeNum;
	// 可检测人数，默认为服务的检测人数
	public int  testeeSubNum = testeeNum;
	public boolean IsShow = true;//控制是否显示
	
	/**
	 * Both annotations bind this field to the JSON key isFasting, one for fastjson and one for
	 * Gson, so either parser fills it although the field name differs.
	 */
	@JSONField(name = "isFasting")
	@SerializedName("isFasting")
	private boolean fasting;//是否需要空腹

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

    private ArrayList<TestItem> items;
	private ArrayList<String> availableCities;
	private ArrayList<Picture> pictures;
	private Production production;
	private ArrayList<Station> stations;
	public String getPurchaseDate() {
		return purchaseDate;
	}
	
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /*
     * TYPE_PRODUCTIUON=1;
     * TYPE_COSTOM_ITEM=2;
     * TYPE_PRODUCTION_AND_ITEM=3;
     */
    private int type;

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
	    // Writes testeeSubNum first and then copies it into testeeNum, so both end equal to the
	    // argument; setTesteeNum(3) leaves testeeNum 3 and testeeSubNum 3.
	    this.testeeSubNum=testeeNum;
		this.testeeNum = testeeSubNum;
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
	/**
	 * Concatenates fields in declaration order after getId; items, pictures and stations print
	 * through their own toString, and null fields print as null.
	 */
	@Override
	public String toString() {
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

	
	/**
	 * Values for the state field; setState does not check them, so any int is kept.
	 */
	public static final int STATE_NO_PAYMENT=0;//"待支付"
	public static final int STATE_PAID=1;//"待消费"
	public static final int STATE_USE=2;//"使用中"
	public static final int STATE_USED=3;//"已使用"
	public static final int STATE_REFUND=4;//"退款中"
	public static final int STATE_REFUNDED=5;//"已退款"
	public static final int STATE_DELETED=6;//"已删除"
	/**
	 * Values for the type field, matching the list in the comment above that field.
	 */
	public static final int TYPE_PRODUCTIUON=1;//"1产品/套餐";
    public static final int TYPE_COSTOM_ITEM=2;//"2定制个性化";
    public static final int TYPE_PRODUCTION_AND_ITEM=3;//套餐+个性化 
}
