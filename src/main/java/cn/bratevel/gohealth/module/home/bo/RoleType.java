/*
 * Two account roles, each with a fixed integer code: USER is 0 and DOCTOR is 1.
 */
package cn.bratevel.gohealth.module.home.bo;

public enum RoleType {
    /**用户*/
    USER(0),
    /**医生*/
    DOCTOR(1);

    private int value;

    RoleType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
