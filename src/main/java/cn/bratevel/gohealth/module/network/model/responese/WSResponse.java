/*
 * Extends BasicResponse with a cmd string and a WSItem payload in d, each a plain field with
 * getter and setter; nothing here checks cmd or ties it to d.
 */
package cn.bratevel.gohealth.module.network.model.responese;

import cn.bratevel.gohealth.module.network.model.WSItem;

public class WSResponse extends BasicResponse {

    private static final long serialVersionUID = -1413662444969864350L;

    private String cmd;
    private WSItem d;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public WSItem getD() {
        return d;
    }

    public void setD(WSItem d) {
        this.d = d;
    }
}
