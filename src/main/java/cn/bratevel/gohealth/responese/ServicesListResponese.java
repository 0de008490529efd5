/*
 * Serializable holder of one page of Service objects from the data package; the list stays null
 * until set.
 */
package cn.bratevel.gohealth.responese;

import cn.bratevel.gohealth.data.Service;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of services.
 */
public class ServicesListResponese implements Serializable {
	private static final long serialVersionUID = 727989570054168911L;
	private ArrayList<Service> services;

	public ArrayList<Service> getServices() {
		return services;
	}

	public void setServices(ArrayList<Service> services) {
		this.services = services;
	}
}
