package cn.bratevel.gohealth.contants;

/**
 * Fixed values shared by screens.
 */
public class AppConstants {

	/** Index of a letter list: A to Z, then "#" for names that start with no letter. */
	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	/** Index of the city list, by the first letter of the city's pinyin. */
	public static final String[] CITY_LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	/**
	 * Preference files of the older version whose data this version keeps elsewhere: the mall
	 * page cache and the paid-order list.
	 */
	public static final String[] OLD_PREF_FILES = { "production_data", "orders" };
}
