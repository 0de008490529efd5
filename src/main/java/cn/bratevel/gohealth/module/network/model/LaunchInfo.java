/*
 * Serializable launch configuration holding a default product icon address, the about-us and
 * service manual addresses, a version string, badge icons and cover ads. Fields sit between their
 * accessors, and every accessor is a plain get or set with no default, so each value may be null
 * until it is set.
 */
package cn.bratevel.gohealth.module.network.model;

import java.io.Serializable;
import java.util.List;

public class LaunchInfo implements Serializable {

	/** 默认产品列表图标地址 */
	private String prdDefaultIcon;

	public String getPrdDefaultIcon() {
		return prdDefaultIcon;
	}

	public void setPrdDefaultIcon(String prdDefaultIcon) {
		this.prdDefaultIcon = prdDefaultIcon;
	}

	private String aboutUsUrl;

	public String getAboutUsUrl() {
		return aboutUsUrl;
	}

	public void setAboutUsUrl(String aboutUsUrl) {
		this.aboutUsUrl = aboutUsUrl;
	}

	private String serviceManualUrl;

	public String getServiceManualUrl() {
		return serviceManualUrl;
	}

	public void setServiceManualUrl(String serviceManualUrl) {
		this.serviceManualUrl = serviceManualUrl;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	private String version;

	public List<BadgeIcon> getBadgeIcons() {
		return badgeIcons;
	}

	public void setBadgeIcons(List<BadgeIcon> badgeIcons) {
		this.badgeIcons = badgeIcons;
	}

	private List<BadgeIcon> badgeIcons;

	private List<CoverAd> covers;

	public List<CoverAd> getCovers() {
		return covers;
	}

	public void setCovers(List<CoverAd> covers) {
		this.covers = covers;
	}
}
