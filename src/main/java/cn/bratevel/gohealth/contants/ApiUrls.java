package cn.bratevel.gohealth.contants;

/**
 * Request addresses of the server. The named addresses are full URLs on the server base of
 * AppConfig (one setting that points at this machine by default); "%s" stands for the id the
 * caller formats in. url0..url48 are filled by UrlManager.initAllUrls().
 */
public class ApiUrls {

	/**
	 * These numbered fields are null until they are assigned; nothing in this class derives them
	 * from BASE.
	 */
	public static String url0;
	public static String url1;
	public static String url2;
	public static String url3;
	public static String url4;
	public static String url5;
	public static String url6;
	public static String url7;
	public static String url8;
	public static String url9;
	public static String url10;
	public static String url11;
	public static String url12;
	public static String url13;
	public static String url14;
	public static String url15;
	public static String url16;
	public static String url17;
	public static String url18;
	public static String url19;
	public static String url20;
	public static String url21;
	public static String url22;
	public static String url23;
	public static String url24;
	public static String url25;
	public static String url26;
	public static String url27;
	public static String url28;
	public static String url29;
	public static String url30;
	public static String url31;
	public static String url32;
	public static String url33;
	public static String url34;
	public static String url35;
	public static String url36;
	public static String url37;
	public static String url38;
	public static String url39;
	public static String url40;
	public static String url41;
	public static String url42;
	public static String url43;
	public static String url44;
	public static String url45;
	public static String url46;
	public static String url47;
	public static String url48;

	/**
	 * Read once, when the class is initialized, so a change to the server property after that
	 * reaches none of the addresses below. It must stay above the fields that use it, because
	 * static initializers run in declaration order.
	 */
	private static final String BASE = AppConfig.getServerBase();

	// account
	public static String LOGIN_URL = BASE + "/v2/sessions";
	/**
	 * LOGIN_URL, loginUrl and URL_LOGOUT hold the same string; the fields are not final, so
	 * assigning one changes only that field.
	 */
	public static String loginUrl = BASE + "/v2/sessions";
	public static String URL_LOGOUT = BASE + "/v2/sessions";
	public static String UPDATE_SESSION_TOKEN_URL = BASE + "/v2/session_tokens";
	public static String REGISTER = BASE + "/v2/users";
	public static String GET_CODE_URL = BASE + "/v2/validation_codes";
	/**
	 * Addresses with "%s" are templates: the caller fills in the id with String.format, as
	 * ReceiptRequests does with PAYMENT_RECEIPT. Used unformatted, an address keeps the literal
	 * "%s" in its path.
	 */
	public static String RESET_PASSWORD_URL = BASE + "/v2/users/%s/password";
	public static String URL_USER_INFO = BASE + "/v2/users/%s";
	public static String URL_UPLOAD_FILE = BASE + "/v2/files";
	public static String URL_PUSH_TOKEN = BASE + "/v2/push_tokens";
	public static String USER_TAG_LIST = BASE + "/v2/tags";
	public static String GEO_ITEMS_URL = BASE + "/v2/geos";

	// addresses and testers
	public static String USER_ADDRESS_LIST_URL = BASE + "/v2/user_addresses";
	/**
	 * Listing and adding addresses use one path, and update and delete use one "%s" template; the
	 * testee fields below follow the same pattern.
	 */
	public static String ADD_ADDRESS_URL = BASE + "/v2/user_addresses";
	public static String DELETE_ADDRESS_URL = BASE + "/v2/user_addresses/%s";
	public static String UPDATE_ADDRESS_URL = BASE + "/v2/user_addresses/%s";
	public static String TESTEE_LIST_URL = BASE + "/v2/testees";
	public static String ADD_FAVORITE_TESTER_URL = BASE + "/v2/testees";
	public static String TESTEE_DELETE_URL = BASE + "/v2/testees/%s";
	public static String TESTEE_UPDATE_URL = BASE + "/v2/testees/%s";
	public static String ADD_TESTER_URL = BASE + "/v2/testees";

	// products, goods, coupons
	public static String MALL_LIST_URL = BASE + "/v2/mall";
	/**
	 * Unlike the other addresses in this class, this one is under "/v3".
	 */
	public static String CATEGORY_PRODUCTS_URL = BASE + "/v3/production_categories/%s";
	public static String PRODUCT_LIST_URL = BASE + "/v2/production_categories/%s/productions";
	public static String PRODUCTION_DETAIL_URL = BASE + "/v2/productions/%s";
	public static String URL_PRODUCTION_DETAIL = BASE + "/v2/productions/%s";
	/**
	 * The ids go into the query string just as the caller formats them; this class neither joins
	 * nor URL-encodes them. PRODUCTIONS_BY_IDS holds the same template.
	 */
	public static String PRODUCTION_DETAILS_URL = BASE + "/v2/productions?ids=%s";
	public static String PRODUCTIONS_BY_IDS = BASE + "/v2/productions?ids=%s";
	public static String TEST_ITEM_CATALOGS_URL = BASE + "/v2/test_item_catalogs";
	public static String ITEM_PRICE_URL = BASE + "/v2/item_prices";
	public static String GET_SERVICE_FEE = BASE + "/v2/service_fees";
	public static String GOODS_LIST_URL = BASE + "/v2/goods";
	public static String GOODS_DETAIL_URL = BASE + "/v2/goods/%s";
	public static String URL_GOODS_RECEIVE = BASE + "/v2/goods/%s";
	public static String COUPON_LIST_URL = BASE + "/v2/coupons";
	public static String URL_COUPON_RECEIVE = BASE + "/v2/coupons/%s";
	public static String URL_SCAN_INFO = BASE + "/v2/scan_codes/%s";

	// receipts and payment
	public static String CREATE_RECEIPT = BASE + "/v2/receipts";
	public static String RECEIPT_LIST_URL = BASE + "/v2/receipts";
	public static String RECEIPT_URL_FORMAT = BASE + "/v2/receipts/%s";
	/**
	 * PAY_ORDER and RECEIPT_URL_FORMAT are the same template, for one receipt by id;
	 * PAYMENT_RECEIPT instead nests receipts under a service id.
	 */
	public static String PAY_ORDER = BASE + "/v2/receipts/%s";
	public static String PAYMENT_RECEIPT = BASE + "/v2/services/%s/receipts";
	public static String PAY_CONFIRM = BASE + "/v2/pay_confirm";

	// booking, services, nurses, reports
	public static String BOOK_DATE_URL = BASE + "/v2/book_dates";
	public static String BOOK_NURSE_URL = BASE + "/v2/blood_services";
	public static String BOOK_MAIL_URL = BASE + "/v2/postal_services";
	public static String ORDER_LIST_URL = BASE + "/v2/services";
	public static String ORDER_DETAIL_URL = BASE + "/v2/services/%s";
	/**
	 * cancelServiceUrl puts the id on the blood service path of BOOK_NURSE_URL, and
	 * cancelNurseServiceUrl puts it on the postal path of BOOK_MAIL_URL.
	 */
	public static String cancelServiceUrl = BASE + "/v2/blood_services/%s";
	public static String cancelNurseServiceUrl = BASE + "/v2/postal_services/%s";
	/**
	 * RATE_NURSE and scoreRecordsUrl share one template, filled in with the nurse id.
	 */
	public static String RATE_NURSE = BASE + "/v2/nurses/%s/scores";
	public static String scoreRecordsUrl = BASE + "/v2/nurses/%s/scores";
	public static String REPORT_LIST_URL = BASE + "/v2/reports";

	/** Socket of the service messages (nurse on the way, state changes). */
	public static String WEBSOCKET_URL = AppConfig.getSocketBase() + "/ws";

	/**
	 * The signing key, from the native library.
	 */
	public static String getAndroidSign() {
		return UrlManager.getAndroidSign();
	}
}
