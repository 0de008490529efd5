package cn.bratevel.gohealth.contants;

/**
 * Paths of the doctor and inquiry requests, relative to the server base (used with
 * module.network.HttpRequest), and the IM socket address.
 */
public class ApiConstants {

	/** Doctors by department, area or name: page, limit, office, address, q. */
	public static final String SEARCH_DOCTORS = "/v3/search_doctors";
	/** Doctors by keyword. */
	public static final String SEARCH_DOCTOR = "/v3/search_doctor";
	public static final String FIRST_DIAGNOSIS = "/v3/first_diagnosis";
	public static final String DIAGNOSIS_LIST = "/v3/diagnosis_list";
	/** Whether an inquiry fee is due to a doctor: doctorId. */
	public static final String API_INQUIRY_FEE = "/v3/inquiry_fee";
	/** Invite a doctor as a contact: doctorId, confirm. */
	public static final String API_INVITE_CONTACT = "/v3/invite_contact";

	/** The IM socket, on the host of the server setting (AppConfig). */
	public static final String WS_BASE_URL = AppConfig.getSocketBase() + "/im";
}
