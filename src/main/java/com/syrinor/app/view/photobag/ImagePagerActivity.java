/*
 * A full-screen pager over image paths passed in the launching intent, with one
 * ImageDetailFragment per page. It also shows a title, a page indicator and an optional delete
 * button. onCreate reads the start index, paths, photo ids, title and tag from the intent. The ids
 * list is read in the same order as urls, so one position picks the same photo in both.
 * pagerPosition follows the selected page and tells the delete button which id to send. A
 * confirmed delete removes that entry from both lists and makes the adapter rebuild its pages; if
 * only one photo was left, the screen closes instead.
 */
package com.syrinor.app.view.photobag;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.syrinor.app.R;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.OkHttpUtil;
import com.syrinor.app.utils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ImagePagerActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Bundle key for the page saved across recreation. When present, it takes priority over
     * EXTRA_IMAGE_INDEX.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_ID = "image_id";
    public static final String EXTRA_IMAGE_TITLE = "image_title";
    public static final String EXTRA_IMAGE_TAG = "tag";
    /**
     * Photo ids aligned by index with urls. Deletion relies on the same index naming the same
     * image in both lists.
     */
    private ArrayList<String> ids;

    private ImagePagerAdapter pagerAdapter;

    private HackyViewPager imgDetailsViewpager;

    /**
     * Selected page: starts from the intent index (default 0) and is updated by onPageSelected.
     * The delete button reads it.
     */
    private int pagerPosition;

    private TextView imgDetailsPagerIndicator; //指示器
    private TextView imgDetailsPagerTvContext;  //标题
    private ImageView imgDetailsPagerImgLeft;  //返回按钮
    private ArrayList<String> urls;
    private TextView imgDetailsPagertvRight; //删除按钮
    private String tag = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager); // 加载视图

        // 初始化控件
        imgDetailsPagerIndicator = findViewById(R.id.img_details_pager_indicator);
        imgDetailsPagerTvContext = findViewById(R.id.img_details_pager_tv_context); //标题显示
        imgDetailsPagerTvContext.setText(getIntent().getStringExtra(EXTRA_IMAGE_TITLE));
        imgDetailsViewpager = findViewById(R.id.img_details_viewpager);
        imgDetailsPagerImgLeft = findViewById(R.id.img_details_pager_img_left);
        imgDetailsPagertvRight = findViewById(R.id.img_details_pager_img_right);
        imgDetailsPagerImgLeft.setOnClickListener(this);
        imgDetailsPagertvRight.setOnClickListener(this);

        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        ids = getIntent().getStringArrayListExtra(EXTRA_IMAGE_ID);
        tag = getIntent().getStringExtra(EXTRA_IMAGE_TAG);
        // 只有tag为"0"时显示删除按钮
        if ("0".equals(tag)) {
            imgDetailsPagertvRight.setVisibility(View.VISIBLE);
        } else {
            imgDetailsPagertvRight.setVisibility(View.GONE);
        }
        pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);

        imgDetailsViewpager.setAdapter(pagerAdapter);
        // The indicator first shows page 1 of the count, for example 1 and 5 with five paths. For
        // a non-zero start index, the listener set below fires on setCurrentItem and rewrites it.
        String text = getString(R.string.viewpager_indicator, 1, imgDetailsViewpager.getAdapter().getCount());
        imgDetailsPagerIndicator.setText(text);
        imgDetailsViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                pagerPosition = position;
                //更新indicator
                String text = getString(R.string.viewpager_indicator, position + 1, imgDetailsViewpager.getAdapter()
                        .getCount());
                imgDetailsPagerIndicator.setText(text);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // A saved position overrides the intent index, so recreation returns to the page that was
        // showing.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        imgDetailsViewpager.setCurrentItem(pagerPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pager's own current item, which equals pagerPosition once onPageSelected has
        // run.
        outState.putInt(STATE_POSITION, imgDetailsViewpager.getCurrentItem());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_details_pager_img_left: //返回键
                finish();
                break;
            case R.id.img_details_pager_img_right: //删除按钮
                Logger.e("leonDel", "pos =============== " + ids.get(pagerPosition));
                Logger.e("leonDel", "size =============== " + ids.size());
                // Only the id is sent here. The lists and pages change only after the server
                // replies with success.
                http_delete(ids.get(pagerPosition));


                break;
        }

    }

    private void http_delete(String pos) {
        // The id is appended directly as the photoIds query parameter.
        String url = AppUrls.url + "user/deleteUserPhotoInfo?photoIds=" + pos;
        Logger.e("删除传参", "=======" + url);
        // A new OkHttpUtil is created for each delete request.
        OkHttpUtil http = new OkHttpUtil(this);
        http.get(url, new OkHttpUtil.HttpCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                Logger.e("删除照片返回", "========" + response);
                JSONObject jo = new JSONObject(response);
                String errorCode = jo.getString("errorCode");
                // On any other errorCode, and in onError, the lists and pages stay as they were
                // and the user is not told.
                if (errorCode.equals("0")) {
                    ToastUtils.show(ImagePagerActivity.this, "删除成功");
                    // 删除最后一张时直接关闭页面，否则移除当前图片并刷新
                    if (ids.size() <= 1) {
                        finish();
                    } else {
                        // The index is looked up by id, so the removed entry is the one whose id
                        // was sent. For example, with 3 ids and the second one deleted, index is 1
                        // and getCount drops to 2, because urls is the list the adapter holds.
                        int index = ids.indexOf(pos);
                        ids.remove(index);
                        urls.remove(index);
                        // The indicator is rebuilt from the pager's current item and the already
                        // reduced count before notifyDataSetChanged refreshes the pages.
                        String text = getString(R.string.viewpager_indicator, imgDetailsViewpager.getCurrentItem() + 1,
                                imgDetailsViewpager.getAdapter()
                                        .getCount());
                        imgDetailsPagerIndicator.setText(text);
                        pagerAdapter.notifyDataSetChanged();
                    }

                }
            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * 用来左右切换图片的适配器
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The same list object as the activity's urls, so removals made there are seen here
         * without passing the list again.
         */
        public ArrayList<String> fileList; //图片地址列表

        public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            // A missing urls extra gives zero pages instead of a null dereference.
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a new fragment for its path. FragmentStatePagerAdapter may destroy
            // and rebuild fragments as the user swipes.
            String url = fileList.get(position);
            return ImageDetailFragment.newInstance(url);
        }

        // 始终重建页面，删除图片后能刷新
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    }
}
