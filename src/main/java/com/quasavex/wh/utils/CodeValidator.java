/*
 * Each method returns an empty string for input that holds non-whitespace text, and a fixed
 * message otherwise.
 */
package com.quasavex.wh.utils;

/**
 * Same contract as ValidationUtils: "" when valid, otherwise the message to show. Whitespace-only
 * input counts as empty. Only emptiness is checked: the one caller (IDAuthActivity) passes a real
 * name and an ID card number through these.
 */
public class CodeValidator {

    public static String validate(String code) {
        // trim strips only leading and trailing whitespace, so "  " fails while " a " passes; null
        // fails without an exception.
        if (code != null && code.trim().length() > 0) {
            return "";
        } else {
            return "验证码不能为空。";
        }
    }

    public static String validatePassword(String pwd) {
        if (pwd != null && pwd.trim().length() > 0) {
            return "";
        } else {
            return "密码不能为空。";
        }
    }
}
