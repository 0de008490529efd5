package cn.bratevel.gohealth.utils;

import java.io.UnsupportedEncodingException;

/**
 * Pinyin initials of Chinese text, used as a sort key for names.
 */
public class PinyinUtils {

    /** First GB2312 area-position code of each initial below (level-1 characters only). */
    private static final int[] SECTION_STARTS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594,
            2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925,
            5249, 5590};
    private static final char[] INITIALS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l',
            'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

    /**
     * Each Chinese character becomes the initial of its pinyin ("张三" gives "zs"); ASCII is kept
     * as it is and other characters become '#'. Null gives "".
     */
    public static String getCharacter(String text) {
        StringBuilder sb = new StringBuilder();
        if (text == null) {
            return "";
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            sb.append(c < 128 ? c : initialOf(c));
        }
        return sb.toString();
    }

    private static char initialOf(char c) {
        try {
            byte[] bytes = String.valueOf(c).getBytes("GB2312");
            if (bytes.length == 2) {
                int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
                for (int i = 0; i < INITIALS.length; i++) {
                    if (code >= SECTION_STARTS[i] && code < SECTION_STARTS[i + 1]) {
                        return INITIALS[i];
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return '#';
    }
}
