package cn.bratevel.gohealth.data;

/**
 * A report in a list (the module bean).
 */
public class ReportItem extends cn.bratevel.gohealth.module.network.model.ReportItem {
	private static final long serialVersionUID = 307863444349919895L;
}
