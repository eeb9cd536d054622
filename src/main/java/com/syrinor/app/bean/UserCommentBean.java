package com.syrinor.app.bean;

/**
 * @Description 个人评论
 */
public class UserCommentBean {
}
