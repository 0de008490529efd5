/*
 * Holds status codes as public static final String constants, each written as "0x" followed by
 * digits. They are text rather than numbers, so callers must compare them with equals against the
 * code string. As compile-time constants they are inlined into callers, so every class using them
 * must be recompiled after a value changes.
 */
package cn.bratevel.gohealth.v2;

/**
 * 服务器返回状态码
 *
 */
public class StatusCodes {

    /**
     * The digits in each constant name follow the digits of its value; for example, CODE_201 holds
     * "0x201".
     */
    public static final String CODE_001 = "0x001";

    public static final String CODE_201 = "0x201";

    public static final String CODE_202 = "0x202";

    public static final String CODE_R203 = "0x203";

    public static final String CODE_R204 = "0x204";

    public static final String CODE_301 = "0x301";

    public static final String CODE_302 = "0x302";

    public static final String CODE_303 = "0x303";

    public static final String CODE_401 = "0x401";

    public static final String CODE_501 = "0x501";

    public static final String CODE_601 = "0x601";

    public static final String CODE_701 = "0x701";

    public static final String CODE_801 = "0x801";

    public static final String CODE_901 = "0x901";

    public static final String CODE_901_B = "0x901";

    public static final String CODE_1001 = "0x1001";

    public static final String CODE_1101 = "0x1101";

    public static final String CODE_1201 = "0x1201";

    public static final String CODE_1301 = "0x1301";

    public static final String CODE_1401 = "0x1401";

    public static final String CODE_1501 = "0x1501";

    public static final String CODE_1502 = "0x1502";

    public static final String CODE_1601 = "0x1601";

    public static final String CODE_1701 = "0x1701";

    public static final String CODE_1702 = "0x1702";

    public static final String CODE_1801 = "0x1801";

    public static final String CODE_1802 = "0x1802";

    public static final String CODE_1803 = "0x1803";

    public static final String CODE_1804 = "0x1804";

    public static final String CODE_1900 = "0x1900";

    public static final String CODE_2000 = "0x2000";
}
