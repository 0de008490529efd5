/*
 * Serializable wrapper around a single Service object from the data package, read and written
 * through plain accessors.
 */
package cn.bratevel.gohealth.responese;

import cn.bratevel.gohealth.data.Service;
import java.io.Serializable;

/**
 * One service.
 */
public class ServiceResponese implements Serializable {
	private static final long serialVersionUID = 269556659067630947L;
	private Service service;

	public Service getService() {
		return service;
	}

	public void setService(Service service) {
		this.service = service;
	}
}
