package cn.bratevel.gohealth.contants;

public class HttpStatusCodes {
	
	
	/**
	 * 200-OK  
		201-Created  
		400-Bad Request  
		401-Unauthorized  
		500-Internal Server Error
	 *
	 */
	
	public static final int HTTP_OK = 200;
	
    /**
     * Only these five codes are named; other response codes need their own handling.
     */
    public static final int HTTP_CREATED = 201;
	
	/**
	 * 错误的请求
	 */
	public static final int HTTP_BAD_REQUEST = 400;
	
	/**
	 * 未经授权
	 */
	public static final int HTTP_UNAUTHORIZED = 401;
	
	/**
	 * 服务器内部错误
	 */
	public static final int HTTP_SERVER_ERROR = 500;

}
