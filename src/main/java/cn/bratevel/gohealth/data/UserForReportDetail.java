package cn.bratevel.gohealth.data;

/**
 * The person a report is for (the module bean).
 */
public class UserForReportDetail extends cn.bratevel.gohealth.module.network.model.UserForReportDetail {
	private static final long serialVersionUID = 299366002416251827L;
}
