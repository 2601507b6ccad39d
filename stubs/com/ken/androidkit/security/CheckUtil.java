package com.ken.androidkit.security;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for com.ken.androidkit.security.CheckUtil (ken androidkit): the input checks the app
 * calls — empty text, mainland mobile numbers, http(s) links and resident ID numbers (GB 11643).
 */
public class CheckUtil {

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CHARS = "10X98765432";
    private static final String ID_PROVINCES =
            " 11 12 13 14 15 21 22 23 31 32 33 34 35 36 37 41 42 43 44 45 46 50 51 52 53 54 61 62 63 64 65 71 81 82 91 ";

    /** True for null, empty or blank text. */
    public static boolean isNull(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** True for a mainland mobile number: 11 digits starting 13..19. */
    public static boolean isPhoneNum(String s) {
        return s != null && s.matches("1[3-9]\\d{9}");
    }

    /** True for an http:// or https:// link with a host. */
    public static boolean isHttpUrl(String s) {
        return s != null && s.matches("(?i)https?://[\\w.-]+(:\\d+)?([/?#].*)?");
    }

    /**
     * Checks an 18-character resident ID number: digits, province code, birth date (not in the
     * future) and check character. Returns "" when valid, otherwise the reason.
     */
    public static String IDCardValidate(String id) {
        if (id == null || id.length() != 18) {
            return "身份证号码长度应该为18位";
        }
        String body = id.substring(0, 17);
        if (!body.matches("\\d{17}")) {
            return "身份证号码前17位应都为数字";
        }
        if (!ID_PROVINCES.contains(" " + id.substring(0, 2) + " ")) {
            return "身份证地区编码错误";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        try {
            Date birth = format.parse(id.substring(6, 14));
            if (birth.after(new Date()) || Integer.parseInt(id.substring(6, 10)) < 1900) {
                return "身份证生日不在有效范围";
            }
        } catch (ParseException e) {
            return "身份证生日无效";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        if (Character.toUpperCase(id.charAt(17)) != ID_CHECK_CHARS.charAt(sum % 11)) {
            return "身份证校验码错误";
        }
        return "";
    }
}
