/*
 * Holds one reference range for a result, either numeric bounds or a text value, as a serializable
 * bean of getters and setters with no checks between fields.
 */
package cn.bratevel.gohealth.data;

import java.io.Serializable;

/**
 * 参考值
 */
public class Reference implements Serializable{
	private static final long serialVersionUID = -5059767554176855772L;
	private String name;// 名称
	/**
	 * An int that is 0 when never set, which coincides with one of the listed codes rather than
	 * meaning unknown.
	 */
	private int gender; // 性别 1=男，0=女， -1=其它
	private int age; // 起始年龄
	/**
	 * Also 0 when never set, not the -1 that means no limit.
	 */
	private int ageEnd; // 结束年龄 -1=年龄无限制
	private String ageUnit; // 年龄单位(YEAR、DATE)
	/**
	 * The four bounds are boxed Float, so a text-only reference can leave them null instead of 0;
	 * unboxing a null one into float throws NullPointerException.
	 */
	private Float criticalLow; // 危机下限
	private Float referenceLow; // 参考下限
	private Float referenceHigh; // 参考上限
	private Float criticalHigh; // 危机上限
	private String text; // 文字参考
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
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
	
	 /*
	 * 固定参考值
	 * {
	 * "name":"血压",
	 * "criticalLow": 30, "referenceLow":60, "referenceHigh":90, "criticalHigh":120
	 * }
	 * 文本参考值
	 * {"text": "阴性"}
	 */
}
