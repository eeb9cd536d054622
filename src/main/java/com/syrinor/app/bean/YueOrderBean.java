package com.syrinor.app.bean;

/**
 * @Description 表单--约单
 */
public class YueOrderBean {
}
