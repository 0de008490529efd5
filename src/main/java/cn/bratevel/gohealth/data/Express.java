package cn.bratevel.gohealth.data;

import java.io.Serializable;

/**
 * Plain serializable bean for one delivery: agent name, package number and tracking URL, each a
 * string with its own getter and setter, all null until set.
 */
public class Express implements Serializable{
    /**
     * Kept fixed so serialized instances still match this class while its fields stay the same.
     */
    private static final long serialVersionUID = 4057908351044535573L;
    private String agent;//配送代理名称
    
    private String packageNumber;//包裹号码
    
    private String trackUrl;//快递网址

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public String getPackageNumber() {
        return packageNumber;
    }

    public void setPackageNumber(String packageNumber) {
        this.packageNumber = packageNumber;
    }

    public String getTrackUrl() {
        return trackUrl;
    }

    public void setTrackUrl(String trackUrl) {
        this.trackUrl = trackUrl;
    }
    
}
