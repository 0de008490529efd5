/*
 * Extends BasicResponse with one TestItemData payload in data; the getter returns null until
 * setData is called.
 */
package cn.bratevel.gohealth.module.network.model.responese;

public class TestItemResponse extends BasicResponse {

    private static final long serialVersionUID = 910561445713260479L;
    private TestItemData data;

    public TestItemData getData() {
        return data;
    }

    public void setData(TestItemData data) {
        this.data = data;
    }
}
