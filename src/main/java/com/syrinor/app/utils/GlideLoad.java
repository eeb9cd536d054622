package com.syrinor.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.syrinor.app.R;
import com.syrinor.app.net.AppUrls;

/**
 * 图片加载。服务器返回的图片可能是完整地址，也可能只是存储的 key，key 前面补 AppUrls.img。
 */
public class GlideLoad {

    private static String fullUrl(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http") || url.startsWith("file:")) return url;
        return AppUrls.img + url;
    }

    /**
     * 圆形头像，加载中和失败时显示 defaultRes
     */
    public static void CircleImage(Context context, String url, ImageView imageView, int defaultRes) {
        circle(context, Glide.with(context).load(fullUrl(url)).asBitmap().centerCrop()
                .placeholder(defaultRes).error(defaultRes), imageView);
    }

    public static void setCircleImage(Context context, String url, ImageView imageView) {
        circle(context, Glide.with(context).load(fullUrl(url)).asBitmap().centerCrop(), imageView);
    }

    public static void setCircleImage(Context context, String url, ImageView imageView, int width, int height) {
        circle(context, Glide.with(context).load(fullUrl(url)).asBitmap().override(width, height).centerCrop(), imageView);
    }

    public static void SetAvatarView(Context context, String url, ImageView imageView) {
        CircleImage(context, url, imageView, R.drawable.avatar_default);
    }

    public static void SetAlbumImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(fullUrl(url)).centerCrop().into(imageView);
    }

    public static void SetAlbumImage(Context context, String url, ImageView imageView, int width, int height) {
        Glide.with(context).load(fullUrl(url)).override(width, height).centerCrop().into(imageView);
    }

    public static void SetSquareImage(Context context, String url, ImageView imageView, int width, int height) {
        Glide.with(context).load(fullUrl(url)).override(width, height).centerCrop().into(imageView);
    }

    public static void SetLocalImage(Context context, String url, ImageView imageView, int width, int height) {
        Glide.with(context).load(url).override(width, height).centerCrop().into(imageView);
    }

    public static void SetImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(fullUrl(url)).into(imageView);
    }

    public static void SetResourceImage(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    private static void circle(final Context context, BitmapRequestBuilder<String, Bitmap> request, final ImageView imageView) {
        request.into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circular = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circular.setCircular(true);
                imageView.setImageDrawable(circular);
            }
        });
    }
}
