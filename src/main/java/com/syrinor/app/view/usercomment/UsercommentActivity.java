/*
 * Shows one user's comments in pages, with a grid of tag counts above them and three filter tabs.
 * The user id comes from the "id" extra, and type holds the selected tab ("1", "2" or "3", one per
 * tab view), which is sent with every request. changeData resets pageIndex to 1 and asks the
 * presenter for that page; load-more asks for the next page until pageIndex passes maxpage. The
 * presenter answers through showMaxpage and then notifyAdapter, or through showMessage on a server
 * error code, and both read pageIndex to tell a first page from an appended one.
 */
package com.syrinor.app.view.usercomment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrinor.app.MyApplication;
import com.syrinor.app.R;
import com.syrinor.app.adapter.AbsAdapter;
import com.syrinor.app.adapter.GridItemSize;
import com.syrinor.app.bean.CommentBean;
import com.syrinor.app.bean.CommentbiaoqianBean;
import com.syrinor.app.mvp.MVPBaseActivity;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.utils.GlideLoad;
import com.syrinor.app.utils.XRecycleveiw.XRefreshView;
import com.syrinor.app.view.InnerListview;
import com.syrinor.app.view.MyGridView;
import com.syrinor.app.view.photobag.ImagePagerActivity;
import com.syrinor.app.view.sendcomment.SendCommentActivity;

import java.util.ArrayList;
import java.util.List;

public class UsercommentActivity extends MVPBaseActivity<UsercommentContract.View, UsercommentPresenter>
        implements UsercommentContract.View,View.OnClickListener{

    private ImageView back;
    private TextView title;
    private XRefreshView xRefreshView;
    private InnerListview listView;
    private AbsAdapter<CommentBean> adapter;
    private List<CommentBean> datas;
    private MyGridView gridview;
    private AbsAdapter<CommentbiaoqianBean> gridview_adapter;
    private List<CommentbiaoqianBean> list_g;
    private TextView all;
    private TextView now_new;
    private TextView photo_comment;
    /**
     * Page last requested; at 1 the next result replaces the list, and at higher values it is
     * appended.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Total pages reported by the server; it stays 1 until the first response, so an early
     * load-more only marks loading complete.
     */
    private int maxpage = 1;
    /**
     * Tab filter sent to the server; it starts at "1", which matches the tab changeTag highlights
     * in initView.
     */
    private String type = "1";
    /**
     * Opens the comment form, but only when the check in onClick passes.
     */
    private View comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_comment);
        setTranslucentStatusBarPaddingAndTextColorDark(true);
        initView();
    }

    private void initView() {
        comment = findViewById(R.id.comment);
        comment.setOnClickListener(this);


        // Shared with gridview_adapter; notifyAdapter replaces its contents in place, so the
        // adapter keeps the same list object.
        list_g = new ArrayList<>();
        // Tapping the empty-state view reloads page 1.
        findViewById(R.id.no_data).setOnClickListener(this);
        gridview = findViewById(R.id.gridview);
        gridview_adapter = new AbsAdapter<CommentbiaoqianBean>(this, list_g, R.layout.item_comment_biaoqian) {
            @Override
            public void showData(ViewHolder viewHolder, CommentbiaoqianBean data, int position) {
                TextView content = viewHolder.getView(R.id.content);
                // Each chip shows the tag text and its count separated by a space, so a tag with
                // count 3 reads "<text> 3".
                content.setText(data.getContent()+" "+data.getNum());
                content.setBackgroundResource(R.drawable.bg_stroke);
                content.setTextColor(getResources().getColor(R.color.color_edit_hint60));
            }
        };
        gridview.setAdapter(gridview_adapter);
        all = findViewById(R.id.quanbu);
        now_new = findViewById(R.id.zuixin);
        photo_comment = findViewById(R.id.shaitu);
        all.setOnClickListener(this);
        now_new.setOnClickListener(this);
        photo_comment.setOnClickListener(this);

        // Backing list for the comment adapter; notifyAdapter clears it on page 1 and appends
        // later pages.
        datas = new ArrayList<>();
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        title = findViewById(R.id.title);
        title.setText("评价列表");
        xRefreshView = findViewById(R.id.user_comment_xrefresh);
        MyApplication.setXRefreshview(xRefreshView);
        listView = findViewById(R.id.comment_list_view);
        adapter = new AbsAdapter<CommentBean>(this, datas, R.layout.item_user_comment) {
            @Override
            public void showData(ViewHolder helper, final CommentBean data, int position) {

                ImageView icon = helper.getView(R.id.user_icon);
                ImageView vip_icon = helper.getView(R.id.vip_icon);
                TextView user_name = helper.getView(R.id.user_name);
                TextView time = helper.getView(R.id.time);
                ImageView xx_1 = helper.getView(R.id.xx_1);
                ImageView xx_2 = helper.getView(R.id.xx_2);
                ImageView xx_3 = helper.getView(R.id.xx_3);
                ImageView xx_4 = helper.getView(R.id.xx_4);
                ImageView xx_5 = helper.getView(R.id.xx_5);
                TextView content = helper.getView(R.id.content);
                MyGridView gridView = helper.getView(R.id.gridview);
                // A fresh photo adapter is built on every bind, because the row view may be reused
                // for a different comment.
                AbsAdapter<String> gvAdapter = initPhotosAdapter(gridView, data);
                setStar(data, xx_1, xx_2, xx_3, xx_4, xx_5);
                time.setText(data.getCreatime());
                gridView.setAdapter(gvAdapter);
                // Opens the image pager at the tapped position with this comment's full photo list
                // and the matching ids, which the presenter fills index by index.
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(UsercommentActivity.this,
                                ImagePagerActivity.class);
                        intent.putExtra("image_index", position);
                        intent.putStringArrayListExtra("image_urls", data.getPhotos());
                        intent.putStringArrayListExtra("image_id", data.getImgIds());
                        intent.putExtra("tag","1");
                        intent.putExtra("image_title", "照片");
                        startActivity(intent);
                    }
                });
                content.setText(data.getContent());
                // Member types "0" and "3" get no VIP badge and the coffee name color; any other
                // value shows the badge and the pink color.
                if (data.getMemberType().equals("0") || data.getMemberType().equals("3")) {
                    vip_icon.setVisibility(View.GONE);
                    user_name.setTextColor(getResources().getColor(R.color.color_accent_coffee));
                } else {
                    vip_icon.setVisibility(View.VISIBLE);
                    user_name.setTextColor(getResources().getColor(R.color.color_accent_pink));
                }
                // 性别
                int defultResource = data.getSex().equals("1")?R.drawable.avatar_default_men:R.drawable.avatar_default_women;
                user_name.setText(data.getFabu_user_nickname());
                // The presenter stores this exact label for anonymous comments, so such rows get
                // the plain default avatar. Other rows load the poster's photo as a circle,
                // falling back to the default chosen above: men for sex "1", women for anything
                // else.
                if (data.getNickName().equals("匿名用户")){
                    GlideLoad.SetResourceImage(UsercommentActivity.this.getContext(), R.drawable.avatar_default, icon);
                }else {
                    GlideLoad.CircleImage(UsercommentActivity.this.getContext(), data.getFabu_user_icon(), icon, defultResource);
                }
            }
        };
        listView.setAdapter(adapter);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // A zero delay still runs the reload on a later pass of the current thread's
                // message loop, not inside the refresh callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changeData();
                    }
                }, 0);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // pageIndex is raised before the check and keeps that value once it passes
                // maxpage; the next pull-down or tab change resets it. With maxpage 3, the first
                // two load-mores fetch pages 2 and 3, and the third sees 4 and only marks loading
                // complete.
                pageIndex++;
                if (pageIndex > maxpage) {
                    xRefreshView.setLoadComplete(true);
                } else {
                    mPresenter.getList(okHttpUtil, pageIndex, type, getIntent().getStringExtra("id"));
                }
            }
        });


        // Sets the highlight for the initial type "1"; no data is requested here, because the
        // first load comes from onResume.
        changeTag();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the screen returns to the foreground, reloading from page 1.
        changeData();
    }



    /**
     * Sizes every photo cell with GridItemSize, computed once per comment from the grid and its
     * photo list, then loads each path prefixed with AppUrls.img at that size.
     */
    private AbsAdapter<String> initPhotosAdapter(MyGridView gridView, CommentBean data) {
        GridItemSize gridItemSize = new GridItemSize(UsercommentActivity.this, gridView, GridItemSize.GRID_TYPE_SIX, data.getPhotos()).invoke();
        final int picWidth = gridItemSize.getPicWidth();
        final int picHeight = gridItemSize.getPicHeight();
        AbsAdapter<String> adapter = new AbsAdapter<String>(UsercommentActivity.this, data.getPhotos(), R.layout.item_photo) {
            @Override
            public void showData(ViewHolder helper, String t, int position) {
                ImageView iv = helper.getView(R.id.photo);
                // Width and height are written on every bind, so a recycled cell takes this
                // comment's size.
                ViewGroup.LayoutParams params = iv.getLayoutParams();
                params.height = picHeight;
                params.width = picWidth;
                iv.setLayoutParams(params);
                GlideLoad.SetSquareImage(UsercommentActivity.this.getContext(), AppUrls.img + t, iv, picWidth, picHeight);
            }
        };
        return adapter;
    }


    /**
     * Fills as many stars from the left as the score string names, so "3" fills xx_1 to xx_3.
     * initStar first clears all five, so a reused row keeps no stars from an earlier comment; a
     * score outside "1" to "5" leaves all five empty.
     */
    private void setStar(CommentBean data, ImageView xx_1, ImageView xx_2, ImageView xx_3, ImageView xx_4, ImageView xx_5) {
        initStar(xx_1, xx_2, xx_3, xx_4, xx_5);
        switch (data.getScore()) {
            case "1":
                xx_1.setImageResource(R.drawable.wujiaoxing_xuanzhong);
                break;
            case "2":
                xx_1.setImageResource(R.drawable.wujiaoxing_xuanzhong);
                xx_2.setImageResource(R.drawable.wujiaoxing_xuanzhong);
                break;
            case "3":
                xx_1.setImageResource(R.drawable.wujiaoxing_xuanzhong);
                xx_2.setImageResource(R.drawable.wujiaoxing_xuanzhong);
                xx_3.setImageResource(R.drawable.wujiaoxing_xuanzhong);
                break;
            case "4":
                xx_1.setImageResource(R.drawable.wujiaoxing_xuanzhong);
                xx_2.setImageResource(R.drawable.wujiaoxing_xuanzhong);
                xx_3.setImageResource(R.drawable.wujiaoxing_xuanzhong);
                xx_4.setImageResource(R.drawable.wujiaoxing_xuanzhong);
                break;
            case "5":
                xx_1.setImageResource(R.drawable.wujiaoxing_xuanzhong);
                xx_2.setImageResource(R.drawable.wujiaoxing_xuanzhong);
                xx_3.setImageResource(R.drawable.wujiaoxing_xuanzhong);
                xx_4.setImageResource(R.drawable.wujiaoxing_xuanzhong);
                xx_5.setImageResource(R.drawable.wujiaoxing_xuanzhong);
                break;
        }
    }

    private void initStar(ImageView xx_1, ImageView xx_2, ImageView xx_3, ImageView xx_4, ImageView xx_5) {
        xx_1.setImageResource(R.drawable.wujiaoxing);
        xx_2.setImageResource(R.drawable.wujiaoxing);
        xx_3.setImageResource(R.drawable.wujiaoxing);
        xx_4.setImageResource(R.drawable.wujiaoxing);
        xx_5.setImageResource(R.drawable.wujiaoxing);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.no_data:
                changeData();
                break;
            case R.id.quanbu:
                // Each tab sets its filter, repaints the highlight and reloads from page 1.
                type = "1";
                changeTag();
                changeData();
                break;
            case R.id.zuixin:
                type = "2";
                changeTag();
                changeData();
                break;
            case R.id.shaitu:
                type = "3";
                changeTag();
                changeData();
                break;
            case R.id.comment:
                // The form opens only when the launching screen passed "1" in this extra; a
                // missing extra or any other value shows the notice instead. The caller's icon,
                // name, sex and userId extras are passed on unchanged.
                String ContactPermission = getIntent().getStringExtra("ContactPermission");
                if (ContactPermission != null && ContactPermission.equals("1")) {
                    Intent intent = new Intent(UsercommentActivity.this, SendCommentActivity.class);
                    intent.putExtra("icon", getIntent().getStringExtra("icon"));
                    intent.putExtra("name", getIntent().getStringExtra("name"));
                    intent.putExtra("sex", getIntent().getStringExtra("sex"));
                    intent.putExtra("userId", getIntent().getStringExtra("userId"));
                    startActivity(intent);
                }else {

                    showToast("您必须联系过对方后才可以发起评价");
                }
                break;
        }
    }

    /**
     * Resets paging and requests page 1 for the current tab and the user from the "id" extra;
     * notifyAdapter then clears the list because pageIndex is 1.
     */
    private void changeData() {
        pageIndex = 1;
        mPresenter.getList(okHttpUtil, pageIndex, type, getIntent().getStringExtra("id"));
    }

    /**
     * The selected tab gets the white rounded background and pink text, and the other two get a
     * transparent background (color 0) and hint-colored text. Any type other than "1" to "3"
     * leaves the tabs as they were.
     */
    private void changeTag() {
        switch (type) {
            case "1":
                all.setBackground(getResources().getDrawable(R.drawable.bg_corner_white));
                now_new.setBackgroundColor(0);
                photo_comment.setBackgroundColor(0);
                all.setTextColor(getResources().getColor(R.color.color_accent_pink));
                now_new.setTextColor(getResources().getColor(R.color.color_edit_hint));
                photo_comment.setTextColor(getResources().getColor(R.color.color_edit_hint));
                break;
            case "2":
                all.setBackgroundColor(0);
                now_new.setBackground(getResources().getDrawable(R.drawable.bg_corner_white));
                photo_comment.setBackgroundColor(0);
                all.setTextColor(getResources().getColor(R.color.color_edit_hint));
                now_new.setTextColor(getResources().getColor(R.color.color_accent_pink));
                photo_comment.setTextColor(getResources().getColor(R.color.color_edit_hint));
                break;
            case "3":
                all.setBackgroundColor(0);
                now_new.setBackgroundColor(0);
                photo_comment.setBackground(getResources().getDrawable(R.drawable.bg_corner_white));
                all.setTextColor(getResources().getColor(R.color.color_edit_hint));
                now_new.setTextColor(getResources().getColor(R.color.color_edit_hint));
                photo_comment.setTextColor(getResources().getColor(R.color.color_accent_pink));
                break;
        }
    }

    /**
     * Called when the server returns a non-zero errorCode. On page 1 it ends the pull-down as
     * failed; on later pages it marks loading complete.
     */
    @Override
    public void showMessage(String message) {
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
        if(pageIndex==1){
            xRefreshView.stopRefresh(false);
        }else{
            xRefreshView.setLoadComplete(true);
        }
    }

    @Override
    public void notifyAdapter(List<CommentBean> list,List<CommentbiaoqianBean> tagBeans) {
        // Page 1 replaces the list: it clears the old rows, ends the pull-down and turns load-more
        // back on.
        if (pageIndex == 1) {
            datas.clear();
            xRefreshView.stopRefresh();
            xRefreshView.setLoadComplete(false);
        }
        // An empty page marks loading complete; a non-empty one only ends the load-more spinner.
        if(list.size()==0){
            xRefreshView.setLoadComplete(true);
        }else{
            xRefreshView.stopLoadMore();
        }
        // On every page, the tags are replaced with those of the latest response rather than
        // appended.
        list_g.clear();
        list_g.addAll(tagBeans);
        gridview_adapter.notifyDataSetChanged();
        datas.addAll(list);
        // With no rows at all, the refresh view is hidden and the method returns before notifying
        // the comment adapter.
        if(datas.size()==0){
            xRefreshView.setVisibility(View.GONE);
            return;
        }else{
            xRefreshView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The presenter calls this before notifyAdapter, so the load-more check uses the page count
     * from the latest response.
     */
    @Override
    public void showMaxpage(int max) {
        maxpage = max;
    }

    /**
     * Left empty; the presenter calls showDialog and dissDialog around each request.
     */
    @Override
    public void showDialog() {

    }

    @Override
    public void dissDialog() {

    }

}
