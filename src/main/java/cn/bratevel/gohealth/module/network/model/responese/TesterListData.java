/*
 * Serializable wrapper for a list of Tester entries named testees; with no explicit
 * serialVersionUID, its stream version changes whenever the class structure does.
 */
package cn.bratevel.gohealth.module.network.model.responese;

import cn.bratevel.gohealth.module.network.model.Tester;

import java.io.Serializable;
import java.util.List;

public class TesterListData implements Serializable {

    private List<Tester> testees;

    public List<Tester> getTestees() {
        return testees;
    }

    public void setTestees(List<Tester> testees) {
        this.testees = testees;
    }
}
