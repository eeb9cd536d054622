/*
 * Shows one category of comments as a paged pull-to-refresh list. The category comes from the
 * fragment arguments and goes to the presenter with every list request. pageIndex and mMaxPage are
 * shared by the refresh listener, the load-more listener and the presenter callbacks:
 * notifyAdapter and showMessage use pageIndex == 1 to tell a first-page load from a load-more.
 * Each row picks whose profile to show from the category, draws a five-star score, lays out a
 * photo grid that opens a full-size viewer, and offers an appeal button.
 */
package com.syrinor.app.view.comment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrinor.app.MyApplication;
import com.syrinor.app.R;
import com.syrinor.app.adapter.AbsAdapter;
import com.syrinor.app.adapter.GridItemSize;
import com.syrinor.app.bean.CommentBean;
import com.syrinor.app.mvp.MVPBaseFragment;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.GlideLoad;
import com.syrinor.app.utils.XRecycleveiw.LoadingUtils;
import com.syrinor.app.utils.XRecycleveiw.XRefreshView;
import com.syrinor.app.view.MyGridView;
import com.syrinor.app.view.photobag.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 评价
 */
public class CommentFragment extends MVPBaseFragment<CommentContract.View, CommentPresenter> implements CommentContract.View {
    private XRefreshView xRefreshView;
    /**
     * The 1-based page last requested; set back to 1 by pull-to-refresh, the empty-view tap and
     * Success.
     */
    private int pageIndex = 1;
    /**
     * Updated from the server's totalPages before each page is applied; starting at 1 means a
     * load-more before the first response asks for nothing.
     */
    private int mMaxPage = 1;

    private AbsAdapter<CommentBean> adapter;
    /**
     * The rows backing adapter: a page-1 response replaces it, and later pages are appended.
     */
    private List<CommentBean> datas;
    /**
     * Set only by showDialog, so dissDialog must be called after showDialog.
     */
    private Dialog dialog;

    /**
     * These values are sent as the type query parameter of the list request.
     */
    public static final String COMMENT_TYPE_ALL = "0";
    public static final String COMMENT_TYPE_I_COMMENT = "1";
    public static final String COMMENT_TYPE_COMMENT_ME = "2";

    /**
     * 评价的类型，全部 我评价的 评价我的
     */
    private String type = COMMENT_TYPE_ALL;

    /**
     * The type goes into the arguments bundle because the framework restores arguments when it
     * recreates the fragment, and onCreate reads it from there.
     */
    public static CommentFragment getInstance(String type) {
        CommentFragment f = new CommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("comment_type", type);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireNonNull throws if the fragment was created without getInstance, because it then
        // has no arguments.
        type = Objects.requireNonNull(getArguments()).getString("comment_type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the base class returns a view, the existing rootView is returned and initView is
        // skipped, so listeners and the first request are not set up twice.
        if (super.onCreateView(inflater, container, savedInstanceState) != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.listview_layout, null);
        initView(rootView);
        return rootView;
    }

    private void initView(View view) {
        datas = new ArrayList<>();
        // Tapping the empty view reloads from page 1.
        view.findViewById(R.id.no_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 1;
                mPresenter.getList(okHttpUtil, pageIndex, type);
            }
        });
        xRefreshView = view.findViewById(R.id.xrefresh);
        MyApplication.setXRefreshview(xRefreshView);
        ListView listView = view.findViewById(R.id.list_view);
        initAdapter();
        listView.setAdapter(adapter);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // The zero delay runs the request on a later pass of this thread's message loop
                // instead of inside the refresh callback.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        pageIndex = 1;
                        mPresenter.getList(okHttpUtil, pageIndex, type);
                    }
                }, 0);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // pageIndex is raised before the check. Example: with mMaxPage = 3 and pageIndex =
                // 3, it becomes 4, which exceeds 3, so load-more is marked complete and no request
                // is sent.
                pageIndex++;
                if (pageIndex > mMaxPage) {
                    xRefreshView.setLoadComplete(true);
                } else {
                    mPresenter.getList(okHttpUtil, pageIndex, type);
                }
            }
        });
        // The first load, for page 1, runs as soon as the view is built.
        mPresenter.getList(okHttpUtil, pageIndex, type);
    }

    private void initAdapter() {
        // Builds each comment row; datas is shared by reference, so changing it and calling
        // notifyDataSetChanged refreshes the list.
        adapter = new AbsAdapter<CommentBean>(getActivity(), datas, R.layout.item_comment_new) {
            @Override
            public void showData(ViewHolder holder, final CommentBean data, int position) {
                ImageView icon = holder.getView(R.id.icon);
                ImageView vipIcon = holder.getView(R.id.vip_icon);

                TextView nickname = holder.getView(R.id.nickname);
                TextView appeal = holder.getView(R.id.appeal);
                MyGridView gridview = holder.getView(R.id.gridview);
                TextView time = holder.getView(R.id.time);
                TextView tv_comment_content = holder.getView(R.id.comment_content);
                ImageView img_1 = holder.getView(R.id.xx_1);
                ImageView img_2 = holder.getView(R.id.xx_2);
                ImageView img_3 = holder.getView(R.id.xx_3);
                ImageView img_4 = holder.getView(R.id.xx_4);
                ImageView img_5 = holder.getView(R.id.xx_5);
                time.setText(data.getCreatime());
                int errorResId;
                String fabu_user_icon;
                String fabu_user_sex;
                String fabu_user_memberType;
                String fabu_user_nickname;
                // For comments about me the row shows the fabu_user fields of the bean; for the
                // other two categories it shows the bean's own user fields.
                if (type.equals(COMMENT_TYPE_COMMENT_ME)) {
                    //根据类型获取用户信息
                    fabu_user_icon = data.getFabu_user_icon();
                    fabu_user_sex = data.getFabu_user_sex();
                    fabu_user_memberType = data.getFabu_user_memberType();
                    fabu_user_nickname = data.getFabu_user_nickname();
                } else {
                    fabu_user_icon = data.getPhoto();
                    fabu_user_sex = data.getSex();
                    fabu_user_memberType = data.getMemberType();
                    fabu_user_nickname = data.getNickName();
                }
                // Member types "0" and "3" hide the VIP badge; any other value shows it.
                if (fabu_user_memberType.equals("0") || fabu_user_memberType.equals("3")) {
                    vipIcon.setVisibility(View.GONE);
                } else {
                    vipIcon.setVisibility(View.VISIBLE);
                }
                // The appeal button is hidden when the comment's fabu_user id is the signed-in
                // user's id.
                if (data.getFabu_user_id().equals(AppUser.getInstance().user.getId())) {
                    appeal.setVisibility(View.GONE);
                } else {
                    appeal.setVisibility(View.VISIBLE);
                }

                // Sex "1" gets the coffee name colour and the men's default avatar; any other
                // value gets pink and the women's avatar.
                if (fabu_user_sex.equals("1")) {
                    nickname.setTextColor(getResources().getColor(R.color.color_accent_coffee));
                    errorResId = R.drawable.avatar_default_men;
                } else {
                    nickname.setTextColor(getResources().getColor(R.color.color_accent_pink));
                    errorResId = R.drawable.avatar_default_women;
                }
                nickname.setText(fabu_user_nickname);
                // errorResId is passed as the avatar used when the image cannot be loaded.
                GlideLoad.CircleImage(getActivity(), fabu_user_icon, icon, errorResId);
                setStar(data.getScore(), img_1, img_2, img_3, img_4, img_5);
                tv_comment_content.setText(data.getContent());
                initGridAdapter(data, gridview);
                //照片大图
                gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
                        intent.putExtra("image_index", position);
                        intent.putStringArrayListExtra("image_urls", data.getPhotos());
                        intent.putStringArrayListExtra("image_id", data.getImgIds());
                        intent.putExtra("tag", "1");
                        intent.putExtra("image_title", "照片");
                        startActivity(intent);
                    }
                });
                //申诉
                appeal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An appeal reports the comment's id; the outcome arrives through
                        // showMessage.
                        mPresenter.shensu(okHttpUtil, data.getId());
                    }
                });
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }

            // Rows are recycled, so every star is reset to the empty image before the score is
            // drawn, or stars from an earlier row would stay filled.
            private void initStar(ImageView img_1, ImageView img_2, ImageView img_3, ImageView img_4, ImageView img_5) {
                img_1.setImageResource(R.drawable.wujiaoxing);
                img_2.setImageResource(R.drawable.wujiaoxing);
                img_3.setImageResource(R.drawable.wujiaoxing);
                img_4.setImageResource(R.drawable.wujiaoxing);
                img_5.setImageResource(R.drawable.wujiaoxing);
            }

            private void setStar(String score, ImageView img_1, ImageView img_2, ImageView img_3, ImageView img_4, ImageView img_5) {
                // Scores "1" to "5" fill that many stars from the left. For example, "3" fills
                // img_1 to img_3 and leaves img_4 and img_5 empty. Any other value matches no case
                // and changes no star image.
                switch (score) {
                    case "1":
                        initStar(img_1, img_2, img_3, img_4, img_5);
                        img_1.setImageResource(R.drawable.wujiaoxing_xuanzhong);
                        break;
                    case "2":
                        initStar(img_1, img_2, img_3, img_4, img_5);
                        img_1.setImageResource(R.drawable.wujiaoxing_xuanzhong);
                        img_2.setImageResource(R.drawable.wujiaoxing_xuanzhong);
                        break;
                    case "3":
                        initStar(img_1, img_2, img_3, img_4, img_5);
                        img_1.setImageResource(R.drawable.wujiaoxing_xuanzhong);
                        img_2.setImageResource(R.drawable.wujiaoxing_xuanzhong);
                        img_3.setImageResource(R.drawable.wujiaoxing_xuanzhong);
                        break;
                    case "4":
                        initStar(img_1, img_2, img_3, img_4, img_5);
                        img_1.setImageResource(R.drawable.wujiaoxing_xuanzhong);
                        img_2.setImageResource(R.drawable.wujiaoxing_xuanzhong);
                        img_3.setImageResource(R.drawable.wujiaoxing_xuanzhong);
                        img_4.setImageResource(R.drawable.wujiaoxing_xuanzhong);
                        break;
                    case "5":
                        initStar(img_1, img_2, img_3, img_4, img_5);
                        img_1.setImageResource(R.drawable.wujiaoxing_xuanzhong);
                        img_2.setImageResource(R.drawable.wujiaoxing_xuanzhong);
                        img_3.setImageResource(R.drawable.wujiaoxing_xuanzhong);
                        img_4.setImageResource(R.drawable.wujiaoxing_xuanzhong);
                        img_5.setImageResource(R.drawable.wujiaoxing_xuanzhong);
                        break;
                }
            }

            private void initGridAdapter(CommentBean bean, MyGridView gridview) {
                int width, height;
                // The cell width and height come from GridItemSize for this photo list and the
                // six-grid type, and they are applied to every photo in the grid.
                GridItemSize gridItemSize = new GridItemSize(getActivity(), gridview, GridItemSize.GRID_TYPE_SIX, bean.getPhotos()).invoke();
                width = gridItemSize.getPicWidth();
                height = gridItemSize.getPicHeight();
                gridview.setAdapter(new AbsAdapter<String>(getActivity(), bean.getPhotos(), R.layout.item_photo) {
                    @Override
                    public void showData(ViewHolder holder, String data, int position) {
                        ImageView photo = holder.getView(R.id.photo);
                        ViewGroup.LayoutParams params = photo.getLayoutParams();
                        params.height = height;
                        params.width = width;
                        photo.setLayoutParams(params);
                        // Each stored photo path is prefixed with AppUrls.img to form the URL that
                        // is loaded.
                        GlideLoad.SetSquareImage(getActivity(), AppUrls.img + data, photo, width, height);
                    }
                });
            }
        };
    }


    @Override
    public void showDialog() {
        // Each call creates a new loading dialog and stores it for dissDialog.
        dialog = LoadingUtils.createLoadingDialog(getActivity(), "正在获取...");
    }

    @Override
    public void dissDialog() {
        dialog.dismiss();
    }

    @Override
    public void showMessage(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        // Errors and the appeal outcome both arrive here. On page 1 the pull-to-refresh is
        // stopped; otherwise load-more is marked complete, so an appeal also ends whichever state
        // applies.
        if (pageIndex == 1) {
            xRefreshView.stopRefresh(false);
        } else {
            xRefreshView.setLoadComplete(true);
        }
    }

    @Override
    public void notifyAdapter(List<CommentBean> list) {
        // A first-page response replaces the list: old rows are cleared, the refresh is stopped,
        // and load-more is turned back on.
        if (pageIndex == 1) {
            datas.clear();
            xRefreshView.stopRefresh();
            xRefreshView.setLoadComplete(false);
        }
        // An empty page marks load-more as complete; a non-empty page only ends the current
        // load-more.
        if (list.size() == 0) {
            xRefreshView.setLoadComplete(true);
        } else {
            xRefreshView.stopLoadMore();
        }
        datas.addAll(list);
        // When no rows remain, the refresh view is hidden; notifyDataSetChanged is called only
        // when rows exist.
        if (datas.size() == 0) {
            xRefreshView.setVisibility(View.GONE);
        } else {
            xRefreshView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showMaxpage(int maxpage) {
        // Called by the presenter before notifyAdapter, so the next load-more checks the new page
        // count.
        mMaxPage = maxpage;

    }

    @Override
    public void Success() {
        // After the anonymity update succeeds, the list is cleared and reloaded from page 1.
        pageIndex = 1;
        datas.clear();
        mPresenter.getList(okHttpUtil, pageIndex, type);
    }
}
