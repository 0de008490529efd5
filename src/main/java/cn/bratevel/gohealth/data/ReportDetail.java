/*
 * Gathers the data of one report as a BasicData-based bean: whose it is, which package and
 * hospital it concerns, when and where the sample was handled, the result lists, suggestions and a
 * status code. Each field has one plain getter and setter, with no validation.
 */
package cn.bratevel.gohealth.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;
import cn.bratevel.gohealth.module.network.model.BasicData;
import cn.bratevel.gohealth.module.network.model.Hospital;
import cn.bratevel.gohealth.module.network.model.UserForReportDetail;

public class ReportDetail extends BasicData {
	private static final long serialVersionUID = 1176093316280282981L;
	private  String goodId;//套餐Id 
	private Production production;
	private UserForReportDetail user;
	/**
	 * The array is stored and returned by reference and is null until set.
	 */
	private String[] suggestion;
	private Hospital hospital;
	/**
	 * Both annotations bind this field to the JSON key result for fastjson and Gson, so the field
	 * name itself never has to match the JSON.
	 */
	@JSONField(name = "result")
	@SerializedName("result")
	private UesrReportResult uesrReportResult ;
	private String barcode;
	private String samplingAt;// 采样时间
	private String organization;//检测机构
	/**
	 * An unset status reads as 0, one of the listed codes, not as -1.
	 */
	private int status;//报告状态 -1=未生成报告，0=已完成检验报告制定，10=已递送
	/**
	 * Kept as an opaque string; nothing here interprets it.
	 */
	private String reportTpl; //报告样式
	
	public String getGoodId() {
        return goodId;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public Production getProduction() {
        return production;
    }

    public void setProduction(Production production) {
        this.production = production;
    }

    public UserForReportDetail getUser() {
        return user;
    }

    public void setUser(UserForReportDetail user) {
        this.user = user;
    }

    public String[] getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String[] suggestion) {
        this.suggestion = suggestion;
    }

    public Hospital getHospital() {
		return hospital;
	}

	public void setHospital(Hospital hospital) {
		this.hospital = hospital;
	}

	public UesrReportResult getUesrReportResult() {
		return uesrReportResult;
	}

	public void setUesrReportResult(UesrReportResult uesrReportResult) {
		this.uesrReportResult = uesrReportResult;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getSamplingAt() {
		return samplingAt;
	}

	public void setSamplingAt(String samplingAt) {
		this.samplingAt = samplingAt;
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getReportTpl() {
		return reportTpl;
	}

	public void setReportTpl(String reportTpl) {
		this.reportTpl = reportTpl;
	}

	
}
