package cn.bratevel.gohealth.utils;

import java.util.regex.Pattern;

/**
 * E-mail address format check.
 */
public class EmailUtils {

    private static final Pattern EMAIL = Pattern
            .compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /** True when email looks like name@domain.tld. */
    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }
}
