package cn.bratevel.gohealth.module.network.model;

import java.io.Serializable;

/**
 * Version check result with the latest version string, a repository string, a remark and a force
 * flag read through isForceUpdate.
 */
public class VersionInfo implements Serializable {
	private static final long serialVersionUID = 4381557290347415993L;

	public static final int VERSION_UNFORCE_UPDATE = 0;
	public static final int VERSION_FORCE_UPDATE = 1;
	private int forceUpdate;
	private String version;
	private String repository;
	private String remark;
	
	/**
	 * True only for forceUpdate == 1; for example 0, 2 or -1 all return false, so any new server
	 * code other than 1 is treated as optional.
	 */
	public boolean isForceUpdate(){
		return forceUpdate == VERSION_FORCE_UPDATE;
	}
	
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getRepository() {
		return repository;
	}

	public void setRepository(String repository) {
		this.repository = repository;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * The raw int, kept separate from isForceUpdate so callers can see codes other than the two
	 * constants.
	 */
	public int getForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(int forceUpdate) {
		this.forceUpdate = forceUpdate;
	}
}
