/*
 * Shows one image in a fragment, with pinch zoom added by a PhotoViewAttacher on the ImageView.
 * newInstance stores the path in the arguments and onCreate reads it back. onCreateView builds the
 * view and the attacher. onActivityCreated then starts the Glide load, so the load depends on both
 * earlier steps having run. The progress bar is visible while loading and is hidden on success or
 * failure.
 */
package com.syrinor.app.view.photobag;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.syrinor.app.R;
import com.syrinor.app.net.AppUrls;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailFragment extends Fragment {
    /**
     * Relative path from the arguments, appended to AppUrls.img. If the argument is missing, Java
     * string concatenation puts the text "null" at the end of the request URL.
     */
    private String mImageUrl;
    private ImageView mImageView;
    private ProgressBar progressBar;

    /**
     * Adds zoom and pan to mImageView. It is created before any image exists, so it must be told
     * when the real drawable arrives.
     */
    private PhotoViewAttacher mAttacher;

    /**
     * 创建fragment的实例
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        // This key must match the one onCreate reads back.
        args.putString("url", imageUrl);
        f.setArguments(args);

        return f;
    }
    /**
     * 读取传入的图片地址
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
    }

    /**
     * 加载布局，并为图片控件绑定缩放功能
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment,
                container, false);
        mImageView = v.findViewById(R.id.image);
        mAttacher = new PhotoViewAttacher(mImageView);
        progressBar = v.findViewById(R.id.loading);
        return v;
    }

    /**
     * 用Glide加载图片，加载期间显示进度条
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // DiskCacheStrategy.ALL caches both the source and the resized image. The same mipmap
        // serves as placeholder and error image. The custom target wraps the default ImageView
        // behaviour to toggle the progress bar.
        Glide.with(this).load(AppUrls.img+mImageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.jiazai).error(R.mipmap.jiazai).crossFade().into(new GlideDrawableImageViewTarget(mImageView) {

            /**
             * 开始加载时显示进度条
             *
             * @param placeholder 资源加载期间将使用的占位符可绘制对象
             */
            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            /**
             * 加载成功时隐藏进度条并刷新缩放控件
             *
             * @param resource   被加载的资源
             * @param glideAnimation 显示资源时可用的动画
             */
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                super.onResourceReady(resource, glideAnimation);
                progressBar.setVisibility(View.GONE);
                // Lets the attacher recompute its bounds for the loaded image's size. Without
                // this, zoom would keep working on the placeholder's dimensions.
                mAttacher.update();
            }

            /**
             * 加载失败时隐藏进度条
             *
             * @param e           包含加载失败相关信息的异常
             * @param errorDrawable 占位符图片
             */
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                progressBar.setVisibility(View.GONE);
            }
        });

    }
}
