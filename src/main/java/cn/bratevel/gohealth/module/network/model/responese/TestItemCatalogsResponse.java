/*
 * Extends BasicResponse with a single TestItemCatalogs payload in data, set and read through plain
 * accessors.
 */
package cn.bratevel.gohealth.module.network.model.responese;

public class TestItemCatalogsResponse extends BasicResponse {

    private static final long serialVersionUID = 910561445713260479L;
    private TestItemCatalogs data;

    public TestItemCatalogs getData() {
        return data;
    }

    public void setData(TestItemCatalogs data) {
        this.data = data;
    }
}
