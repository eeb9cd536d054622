/*
 * Holds input-format patterns for phone, verification code, WeChat ID, QQ number, height, weight
 * and nickname, and checks a whole string against any one of them.
 */
package com.syrinor.app.utils;

import java.util.regex.Pattern;

public class RegExUtils {

    public static final String REGEX_PHONE = "^[0-9]{11}$";                      //手机号
    public static final String REGEX_RANDOM_CODE = "^[0-9]{6}$";                 //验证码
    public static final String REGEX_WECHAT = "^[A-Za-z0-9-_]{6,20}$";           //微信号
    public static final String REGEX_QQ = "^\\d{5,11}$";                         //qq号
    public static final String REGEX_HEIGHT = "^[1-2]\\d{2}$";                  //身高
    public static final String REGEX_WEIGHT = "^[1-2]?\\d{2}$";                  //体重
    public static final String REGEX_NICKNAME = "^\\w{1,10}$";                    //昵称


    /**
     * The pattern is compiled on each call, and matches() needs the entire string to fit, e.g.
     * "123456" passes REGEX_RANDOM_CODE but "1234567" fails.
     */
    public static boolean isMatched(String data, String regex){
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(data).matches();
    }

}
