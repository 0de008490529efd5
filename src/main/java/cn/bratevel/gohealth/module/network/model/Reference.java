/*
 * Reference range for one test item, with gender and age limits and nested bounds: critical low,
 * reference low, reference high, critical high. It holds values only and does no comparison
 * itself.
 */
package cn.bratevel.gohealth.module.network.model;

import java.io.Serializable;

public class Reference implements Serializable {
	private static final long serialVersionUID = -5059767554176855772L;
	/**数据项名称**/
	private String name;
	/** 性别 1为男性 2为女性 0为无限。后台保存时以整数形式保存。 **/         
	private int gender;         
	 /**开始年龄**/ 
	private int age;         
	/**结束年龄**/         
	private int ageEnd;         
	/** 年龄单位自定义。如：岁，周等。 **/         
	private String ageUnit;         
	 /** 危机值的下限 **/    
	private Float criticalLow;        
	 /** 参考值的下限 **/    
	private Float referenceLow;         
	 /** 参考值的上限 **/    
	private Float referenceHigh;         
	 /** 危机值的上限 **/    
	private Float criticalHigh;         
	 /**自定义文本显示（用于标签以及单位显示）**/
	private String text;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Defaults to 0 when never set, which the field comment defines as no gender restriction.
	 */
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	/**
	 * Lower age limit; ageEnd gives the upper one, both in ageUnit, and nothing enforces age <=
	 * ageEnd.
	 */
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public int getAgeEnd() {
		return ageEnd;
	}
	public void setAgeEnd(int ageEnd) {
		this.ageEnd = ageEnd;
	}
	public String getAgeUnit() {
		return ageUnit;
	}
	public void setAgeUnit(String ageUnit) {
		this.ageUnit = ageUnit;
	}
	/**
	 * The four bounds are boxed Float values, so a missing bound stays null rather than 0;
	 * unboxing a null into a float throws NullPointerException.
	 */
	public Float getCriticalLow() {
		return criticalLow;
	}
	public void setCriticalLow(Float criticalLow) {
		this.criticalLow = criticalLow;
	}
	public Float getReferenceLow() {
		return referenceLow;
	}
	public void setReferenceLow(Float referenceLow) {
		this.referenceLow = referenceLow;
	}
	public Float getReferenceHigh() {
		return referenceHigh;
	}
	public void setReferenceHigh(Float referenceHigh) {
		this.referenceHigh = referenceHigh;
	}
	public Float getCriticalHigh() {
		return criticalHigh;
	}
	public void setCriticalHigh(Float criticalHigh) {
		this.criticalHigh = criticalHigh;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	
}
