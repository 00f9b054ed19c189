/*
 * Regex checks for phone numbers and email addresses, plus a comma joiner for string lists.
 */
package cn.fenbero.yjp.utils;

import java.util.List;
import java.util.regex.Pattern;

public class StringUtils {
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    // 手机号：11位，1开头，第二位3-9
    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    // 用逗号连接
    public static String ListToStringOne(List<String> list) {
        StringBuilder sb = new StringBuilder();
        // A null or empty list gives an empty string, and null elements are appended as the text
        // null; for example, [a, b] gives a,b.
        for (int i = 0; i < (list != null ? list.size() : 0); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }
}
