package cn.bratevel.gohealth.data;

import com.alibaba.fastjson.annotation.JSONField;
import java.util.ArrayList;
import cn.bratevel.gohealth.module.network.model.BasicData;

/**
 * A group of products on the mall page; template is how it is shown.
 */
public class ProductionPackage extends BasicData {
	private static final long serialVersionUID = 665403262813004006L;
	private String name;
	private int template;
	private ArrayList<Production> productions;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTemplate() {
		return template;
	}

	public void setTemplate(int template) {
		this.template = template;
	}

	public ArrayList<Production> getProductions() {
		return productions;
	}

	public void setProductions(ArrayList<Production> productions) {
		this.productions = productions;
	}

	/** The row type the mall list gives it. */
	@JSONField(serialize = false)
	public transient int type;
}
