/*
 * Each check compiles its pattern once, matches it against the whole string, and returns false for
 * null.
 */
package tj.proj.org.aprojectenterprise.utils;

import java.util.regex.Pattern;

/**
 * 输入校验规则：每个方法返回输入是否满足该规则
 */
public class TextRegular {

    /**
     * Exactly 11 digits: 1, then 3 to 9, then nine more, so "13812345678" matches and
     * "12812345678" does not.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Any 6 to 20 characters that are not whitespace, with no other requirement.
     */
    private static final Pattern PWD = Pattern.compile("^\\S{6,20}$");
    /**
     * The lookaheads demand at least one digit and one ASCII letter, and only letters and digits
     * are allowed, so "abcd1234" passes while "abcdefgh" and "abcd_1234" fail.
     */
    private static final Pattern PWD_NEW = Pattern.compile("^(?=.*\\d)(?=.*[A-Za-z])[A-Za-z0-9]{8,20}$");

    /**
     * 非空校验：输入不为空（去掉空白后）时满足规则
     */
    public static boolean isNotEmpty(String text) {
        return text != null && text.trim().length() > 0;
    }

    /** 手机号 */
    public static boolean isPhoneNO(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    /** 长度为6~20位的密码 */
    public static boolean isValidPwd(String text) {
        return text != null && PWD.matcher(text).matches();
    }

    /** 8~20位数字和字母组成的密码 */
    public static boolean isValidPwdNew(String text) {
        return text != null && PWD_NEW.matcher(text).matches();
    }
}
