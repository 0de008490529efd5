package cn.bratevel.gohealth.data;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A province, city or district: state 1 means the service is open there. father is the geo
 * above, set by the app and never saved.
 */
public class Geo implements Serializable {
	private static final long serialVersionUID = 978388625320637836L;
	private int id;
	private String name;
	private int state;
	private ArrayList<Geo> geos;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public ArrayList<Geo> getGeos() {
		return geos;
	}

	public void setGeos(ArrayList<Geo> geos) {
		this.geos = geos;
	}

	@JSONField(serialize = false, deserialize = false)
	private transient Geo father;

	public Geo getFather() {
		return father;
	}

	public void setFather(Geo father) {
		this.father = father;
	}
}
