package cn.bratevel.gohealth.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The result of a report item: type 1 positive/negative, 3 a number against references.
 */
public class ReportDetailItemResult implements Serializable {
	private static final long serialVersionUID = 350466083335373364L;
	private int type;
	private String value;
	private String unit;
	private ArrayList<Reference> references;
	private String referenceDesc;
	private String suggestion;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public ArrayList<Reference> getReferences() {
		return references;
	}

	public void setReferences(ArrayList<Reference> references) {
		this.references = references;
	}

	public String getReferenceDesc() {
		return referenceDesc;
	}

	public void setReferenceDesc(String referenceDesc) {
		this.referenceDesc = referenceDesc;
	}

	public String getSuggestion() {
		return suggestion;
	}

	public void setSuggestion(String suggestion) {
		this.suggestion = suggestion;
	}
}
