package cn.bratevel.gohealth.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Check of a mainland China resident ID number (15 or 18 characters).
 */
public class IdCardUtils {

    /** Province codes, the first two digits. */
    private static final String PROVINCES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,"
            + "44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,91,";
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /**
     * Returns "" for a valid number, otherwise the reason it is not valid.
     *
     * @throws ParseException declared for callers; a birthday that is no real date is reported
     *                        as a reason instead
     */
    public static String IDCardValidate(String idCard) throws ParseException {
        if (idCard == null || (idCard.length() != 15 && idCard.length() != 18)) {
            return "身份证号码长度应该为15位或18位。";
        }
        String upper = idCard.toUpperCase(Locale.US);
        // A 15-digit number has a 2-digit year of the 1900s and no check digit.
        String body = upper.length() == 18 ? upper.substring(0, 17)
                : upper.substring(0, 6) + "19" + upper.substring(6);
        if (!body.matches("\\d{17}")) {
            return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字。";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        Date birthday;
        try {
            birthday = format.parse(body.substring(6, 14));
        } catch (ParseException e) {
            return "身份证生日无效。";
        }
        if (birthday.after(new Date()) || Integer.parseInt(body.substring(6, 10)) < 1900) {
            return "身份证生日不在有效范围。";
        }
        if (!PROVINCES.contains("," + body.substring(0, 2) + ",")) {
            return "身份证地区编码错误。";
        }
        if (upper.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (body.charAt(i) - '0') * WEIGHTS[i];
            }
            if (CHECK_CODES.charAt(sum % 11) != upper.charAt(17)) {
                return "身份证无效，不是合法的身份证号码";
            }
        }
        return "";
    }
}
