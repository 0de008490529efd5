/*
 * Extends BasicResponse with one BookDate payload. setData keeps the given object as is, without
 * copying it, and getData hands that same object back.
 */
package cn.bratevel.gohealth.responese;

import cn.bratevel.gohealth.data.BookDate;
import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;

public class BookDateResponse extends BasicResponse {
	private static final long serialVersionUID = -7565600758428092994L;
	private BookDate data;

	public BookDate getData() {
		return data;
	}

	public void setData(BookDate data) {
		this.data = data;
	}

}
