package com.obsarix.im.bo;

import java.io.Serializable;

/**
 * Data of an INQUIRYFEE card: a doctor asks for the inquiry fee. The amount to pay comes from the
 * receipt made when the card is opened.
 */
public class ImAppInquiryFee implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name;
	public String desc;

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}
}
