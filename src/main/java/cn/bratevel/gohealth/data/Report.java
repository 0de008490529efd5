package cn.bratevel.gohealth.data;

import cn.bratevel.gohealth.module.network.model.BasicData;

/**
 * Report summary; beyond the BasicData fields it carries only the user.
 */
public class Report extends BasicData {
	private static final long serialVersionUID = 8041321915575370027L;

    private UserForReport user;

    public UserForReport getUser() {
        return user;
    }

    public void setUser(UserForReport user) {
        this.user = user;
    }

}
