package cn.bratevel.gohealth.data;

/**
 * The detail of a service.
 */
public class ServiceDetail extends Service {
	private static final long serialVersionUID = 137511233161623214L;
}
