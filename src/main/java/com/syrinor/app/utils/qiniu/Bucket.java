/*
 * Picks a storage bucket name at class load time and defines folder prefixes to choose from. Each
 * prefix is a constant that ends with a slash.
 */
package com.syrinor.app.utils.qiniu;

import com.syrinor.app.MyApplication;

/**
 * 功能描述：首先从BUCKET这里面选择一个你要查询的容器，在下面的常量里面选择一个文件夹
 */
public class Bucket {
    //调试包使用测试容器，正式包使用正式容器
    public static String BUCKET;
    static {
        // The debug check runs once, when the class is first loaded, so BUCKET is fixed per build
        // type. The field is not final, so other code may still reassign it.
        if(MyApplication.isApkInDebug()){
            BUCKET = "suyue_test";
        }else{
            BUCKET = "suyue";
        }
    }
    //头像
    public final static String AVATAR = "avatar/";
    //相册
    public final static String ALBUM = "album/";
    //语音
    public final static String VOICE = "voices/";
    //视频
    public final static String VIDEO = "videos/";
    //图片
    public final static String IMAGE = "images/";
    //文件
    public final static String FILE = "files/";
    //评价
    public final static String EVALUATE= "evaluate/";
    //问问
    public final static String QUESTION = "question/";
    //实名认证
    public final static String REAL = "real/";
    //问问评论
    public final static String QUESTIONCOMMENT = "questioncomment/";
    //印迹
    public final static String TRACE = "trace/";
    //广场
    public final static String SQUARE = "square/";
}
