/*
 * Checks form input and returns an empty string when it is valid, or a user-facing message
 * otherwise; isPhoneOrEmailValid turns two of the checks into a boolean.
 */
package com.quasavex.wh.utils;

/**
 * 验证码，手机号，邮箱，密码等规则工具
 */
public class ValidationUtils {
    /**
     * Blank input gets the empty-input message. Otherwise the whole string must be digits, so "
     * 12" fails, because only the blank test trims.
     */
    public static String checkNumeric(String input) {
        if (input != null && input.trim().length() > 0) {
            if (input.matches("[0-9]*")) {
                return "";
            } else {
                return "输入的不是数字。";
            }
        } else {
            return "数字不能为空。";
        }
    }

    /**
     * 验证码规则
     */
    public static String checkCode(String code) {
        return CodeValidator.validate(code);
    }

    /**
     * 密码规则
     */
    public static String checkPassword(String pwd) {
        return CodeValidator.validatePassword(pwd);
    }

    /**
     * 手机号码规则
     */
    public static String checkPhone(String input) {
        if (input != null && input.trim().length() > 0) {
            // Eleven digits, starting with 1 and then one of 3, 4, 5, 7 or 8: 13812345678 passes,
            // 16812345678 fails.
            if (input.matches("[1][34578]\\d{9}")) {
                return "";
            } else {
                return "手机号码输入非法。";
            }
        } else {
            return "手机号码不能为空。";
        }
    }

    /**
     * 邮箱格式规则
     */
    public static String checkEmail(String input) {
        if (input != null && input.trim().length() > 0) {
            if (input.matches("^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w{2,3}){1,3})$")) {
                return "";
            } else {
                return "邮箱格式不正确。";
            }
        } else {
            return "邮箱不能为空。";
        }
    }

    /**
     * 手机号或者邮箱合法性判断
     */
    public static boolean isPhoneOrEmailValid(String input) {
        // True when either check returns the empty string.
        return "".equals(ValidationUtils.checkPhone(input)) || "".equals(ValidationUtils.checkEmail(input));
    }
}
