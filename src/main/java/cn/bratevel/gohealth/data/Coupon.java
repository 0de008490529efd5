/*
 * Carries one coupon as a plain bean on top of BasicData: name and remark text, a type and a state
 * coded by the public constants, amount and minimum-price numbers, and two arrays of product IDs.
 * No method checks or combines these values; each accessor reads or writes one field, and the
 * static getters only expose constants.
 */
package cn.bratevel.gohealth.data;

import cn.bratevel.gohealth.module.network.model.BasicData;

public class Coupon extends BasicData{
    private static final long serialVersionUID = 2601998153667488764L;
    
    /**
     * State codes for the state field; setState accepts any int, so a value outside 1 to 3 is
     * stored unchanged.
     */
    public static final int COUPON_STATE_NON_USE=1;
    public static final int COUPON_STATE_USING=2;
    public static final int COUPON_STATE_USED=3;

    /**
     * Type codes for the type field, the same 1 and 2 listed beside that field.
     */
    public static final int COUPON_TYPE_PRICE=1;
    public static final int COUPON_TYPE_DISCOUNT=2;
    
    private String name;//名称
    
    private int type;//1=满额减 2=折扣
       
    /**
     * Both ID arrays are stored and returned by reference, so a caller that edits an element
     * changes this coupon's data too.
     */
    private String[] excludeProductionIds;//不能使用的产品ID
    
    private  String[] includeProductionIds;//可以使用的产品ID
    
    private String remark;//备注
    
    private String expireTime;//有效期
    
    private boolean isExclusive;

    public String getRemark() {
        return remark;
    }
    
    public boolean isExclusive() {
        return isExclusive;
    }

    public void setExclusive(boolean isExclusive) {
        this.isExclusive = isExclusive;
    }

    public boolean isSolo() {
        return isSolo;
    }

    public void setSolo(boolean isSolo) {
        this.isSolo = isSolo;
    }

    /**
     * Declared after its accessors; field order has no effect on behaviour here.
     */
    private boolean isSolo;

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    private int state;//状态
    
    private float money;//金额或者折扣
    
    private float minPrice;//最低限额
    
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public String[] getIncludeProductionIds() {
        return includeProductionIds;
    }

    public String[] getExcludeProductionIds() {
        return excludeProductionIds;
    }

    public void setExcludeProductionIds(String[] excludeProductionIds) {
        this.excludeProductionIds = excludeProductionIds;
    }

    public void setIncludeProductionIds(String[] includeProductionIds) {
        this.includeProductionIds = includeProductionIds;
    }

    public float getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(float minPrice) {
        this.minPrice = minPrice;
    }

    /**
     * Static, so it needs no instance; it only returns the serialVersionUID constant.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Returns COUPON_TYPE_PRICE, that is 1, for callers that use a method rather than the
     * constant.
     */
    public static int getCouponTypePrice() {
        return COUPON_TYPE_PRICE;
    }

    public static int getCouponTypeDiscount() {
        return COUPON_TYPE_DISCOUNT;
    }
    
}
