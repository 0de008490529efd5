package cn.bratevel.gohealth.data;

/**
 * A day that can be booked and its free hours (the module bean).
 */
public class BookDateData extends cn.bratevel.gohealth.module.network.model.BookDateData {
	private static final long serialVersionUID = 479408742814124011L;
}
