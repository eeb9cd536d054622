/*
 * Shows one trace with its author header, photo grid and paged comment list, and lets the user
 * like it, reply, share it, block its author, or delete it if it is their own. onCreate reads the
 * trace id from the intent and asks the presenter for the trace. The presenter answers through
 * onInfoGot, which fills the header and requests the first comment page, and later through
 * notifyData, showMaxPage, showLikedCount and showCommentedCount. The refresh listener and
 * notifyData share pageIndex and mMaxPage, and pageIndex decides whether a result replaces or
 * extends the list. Whether the trace belongs to the logged-in user (isMine) controls the reply
 * bar and the delete button.
 */
package com.syrinor.app.view.traceInfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.syrinor.app.MyApplication;
import com.syrinor.app.R;
import com.syrinor.app.adapter.AbsAdapter;
import com.syrinor.app.adapter.GridItemSize;
import com.syrinor.app.bean.TraceCommentBean;
import com.syrinor.app.bean.TraceCommentItemsBean;
import com.syrinor.app.bean.TraceListBean;
import com.syrinor.app.mvp.MVPBaseActivity;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.GlideLoad;
import com.syrinor.app.utils.IpGetUtil;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.ShareUtil;
import com.syrinor.app.utils.XRecycleveiw.XRefreshView;
import com.syrinor.app.view.homeuserinfo.HomeUserInfoActivity;
import com.syrinor.app.view.topupmember.TopupmemberActivity;
import com.syrinor.app.view.traceList.TraceListFragment;
import com.syrinor.app.widgets.CardPopWindow;
import com.syrinor.app.widgets.Grid6View;
import com.syrinor.app.widgets.SharePopWindow;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Acts as its own click listener for the back, more and send buttons; onClick dispatches them by
 * view id.
 */
public class TraceInfoActivity extends MVPBaseActivity<TraceInfoContract.View, TraceInfoPresenter> implements TraceInfoContract.View, View.OnClickListener {
    /**
     * Backing list handed to the adapter; notifyData clears and appends to this same instance, so
     * reassigning it after initView would detach the adapter.
     */
    private List<TraceCommentItemsBean> mTraceCommentDatas;
    private View editGroup;
    private EditText mReplyEdit;
    private TextView mReplyText;
    private ListView mCommentListView;
    private SharePopWindow mSharePopWindow;
    private XRefreshView xRefreshView;
    private CardPopWindow mCardPopWindow;
    /**
     * Page of comments last requested; 1 means the next notifyData result replaces the list
     * instead of appending to it.
     */
    private int pageIndex = 1;
    /**
     * Page count reported by showMaxPage; it stays 1 until then, so load-more stops after the
     * first page.
     */
    private int mMaxPage = 1;
    private AbsAdapter<TraceCommentItemsBean> mAdapter;
    private ImageView icon;
    private TextView nickname;
    private TextView sexAndAge;
    private TextView heightView;
    private TextView weightView;
    private TextView contentText;
    private TextView dateCreateTime;
    private TextView likeView;
    private TextView commentView;
    /**
     * Read from the intent's "trace_id" extra and used for every presenter request and for the
     * share link.
     */
    private String traceId;
    /**
     * Target user for the next reply: set to empty in onInfoGot and to a commenter's id when that
     * comment's reply button is tapped; sending does not clear it.
     */
    private String replyUserId;
    private String createUserId;
    /**
     * Current like state; it changes only when showLikedCount reports the server's answer, not on
     * the tap itself.
     */
    private boolean isLiked;
    private boolean isCommented;
    /**
     * Trimmed trace text; it stays null until onInfoGot, and share treats null as "trace not
     * loaded yet".
     */
    private String traceContent;
    private TextView distance;
    private View vipIcon;
    private String replyUserName;
    /**
     * True when the trace's creator is the logged-in user; the reply bar is then hidden except
     * while a reply is being typed.
     */
    private boolean isMine = false;
    private Grid6View grid6View;
    private TextView deleteTrace;
    private String traceUserName;
    /**
     * Photo grid size in pixels, computed in onCreate before initView applies it to the grid.
     */
    private int width;
    private int height;
    private View secret;
    private String shareUrl;
    /**
     * One randomly chosen trace photo, appended to AppUrls.img as the share thumbnail; null when
     * the trace has no photos.
     */
    private String photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trace_info);
        setTranslucentStatusBarPaddingAndTextColorDark(true);

        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Example: on a 1080px-wide screen where dp2px returns 96 for 32dp, the grid is 984px wide
        // and (int)(984*0.8+0.5)=787px tall; the +0.5 rounds to the nearest pixel.
        width = dm.widthPixels - GridItemSize.dp2px(getContext(), 32f);
        height = (int) (width * 0.8f + 0.5f);

        // Read before the share URL is built and before initData runs, because both use it; it is
        // null if the extra is missing.
        traceId = getIntent().getStringExtra("trace_id");
        shareUrl = String.format("http://app.example/share/trace.php?userId=%s&traceId=%s", AppUser.getInstance().user.getId(), traceId);
        // initView runs first so the header views exist before onInfoGot writes to them.
        initView();
        initData();
    }

    private void initData() {
        // Only the trace is fetched here; the comment list is requested from onInfoGot once the
        // trace has loaded.
        mPresenter.getInfo(okHttpUtil, traceId);
    }

    private void getData() {
        // Requests whatever page pageIndex holds, so callers set pageIndex first; the items come
        // back through notifyData.
        mPresenter.getCommentList(okHttpUtil, traceId, pageIndex);
    }

    private void initView() {
        mTraceCommentDatas = new ArrayList<>();

        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText("动态详情");
        TextView right = findViewById(R.id.right);
        right.setText("更多");
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(this);

        editGroup = findViewById(R.id.reply_group);
        //回复栏
        mReplyEdit = findViewById(R.id.reply_edit);
        mReplyText = findViewById(R.id.reply);
        mReplyText.setOnClickListener(this);

        //评论列表
        mCommentListView = findViewById(R.id.list_view);

        //添加头
        View commentHeader = LayoutInflater.from(this).inflate(R.layout.trace_comment_header, null);
        icon = commentHeader.findViewById(R.id.icon);
        nickname = commentHeader.findViewById(R.id.nickname);
        sexAndAge = commentHeader.findViewById(R.id.sex_age);
        heightView = commentHeader.findViewById(R.id.height);
        weightView = commentHeader.findViewById(R.id.weight);
        contentText = commentHeader.findViewById(R.id.content_text);
        dateCreateTime = commentHeader.findViewById(R.id.date_create_time);
        likeView = commentHeader.findViewById(R.id.like_view);
        commentView = commentHeader.findViewById(R.id.comment_view);
        distance = commentHeader.findViewById(R.id.distance);
        vipIcon = commentHeader.findViewById(R.id.vip_icon);
        secret = commentHeader.findViewById(R.id.secret);
        deleteTrace = commentHeader.findViewById(R.id.delete_trace);
        grid6View = commentHeader.findViewById(R.id.grid6);
        // Applies the size from onCreate; the cast requires grid6's parent in the header layout to
        // be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) grid6View.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        grid6View.setLayoutParams(layoutParams);

        mCommentListView.addHeaderView(commentHeader);

        xRefreshView = findViewById(R.id.xrefresh);
        MyApplication.setXRefreshview(xRefreshView);

        // 初始化adapter
        initAdapter(mCommentListView);

        mCommentListView.setOnItemClickListener((parent, view, position, id) -> {
        });


        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onRefresh(boolean isPullDown) {
                // A zero-delay post runs the reload on a later pass of the main message loop
                // instead of inside the refresh callback.
                new Handler().postDelayed(() -> {
                    pageIndex = 1;
                    getData();
                }, 0);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The page is incremented before the check: with mMaxPage 3, a pull at page 3
                // makes pageIndex 4, which only stops the footer, and pageIndex stays 4 until a
                // refresh resets it.
                pageIndex++;
                if (pageIndex > mMaxPage)
                    xRefreshView.stopLoadMore();
                else
                    getData();
            }

        });
    }

    private void showSharePop(View v) {
        // The popup and its listener are built on the first tap and reused on later taps.
        if (mSharePopWindow == null) {
            mSharePopWindow = new SharePopWindow(this, v);
            mSharePopWindow.btReport.setVisibility(View.VISIBLE);
            mSharePopWindow.setShareListener(new SharePopWindow.ShareListener() {
                @Override
                public void onWechatShared() {
                    share(SHARE_MEDIA.WEIXIN);
                }

                @Override
                public void onWechatCircleShared() {
                    share(SHARE_MEDIA.WEIXIN_CIRCLE);
                }

                @Override
                public void onQQShared() {
                    share(SHARE_MEDIA.QQ);
                }

                @Override
                public void onQZoneShared() {
                    share(SHARE_MEDIA.QZONE);
                }

                @Override
                public void onBlack() {
                    // Blocks the trace's creator; createUserId is set only in onInfoGot, so it is
                    // null if this is tapped before the trace loads.
                    mPresenter.addBlackList(okHttpUtil, createUserId);
                }

                @Override
                public void onReport() {
                    // Only shows a confirmation toast half a second later; no presenter call is
                    // made.
                    new Handler().postDelayed(() -> showToast("举报成功"), 500);
                }

                @Override
                public void onLink() {
                    // Copies the share link, and the toast appears only when ShareUtil.copy
                    // reports success.
                    boolean isCopy = ShareUtil.copy(getContext(), shareUrl);
                    if (isCopy)
                        showToast("复制成功");
                }

                @Override
                public void onPoster() {

                }
            });

        }
        mSharePopWindow.showPopWindow();

    }

    private void share(SHARE_MEDIA platform) {
        // Nothing is shared until onInfoGot has set the content and name.
        if (traceContent == null)
            return;
        // Empty text is replaced by a default prompt so the shared card has a description; the
        // field itself is overwritten, so later shares reuse the prompt.
        if (traceContent.equals(""))
            traceContent = "点击查看动态";
        // The title is the author's nickname plus a fixed suffix, and the image URL is AppUrls.img
        // joined with the chosen photo.
        ShareUtil.umengShareNoView(this, platform, shareUrl, String.format("%s 的动态详情", traceUserName), traceContent, AppUrls.img + photo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right:
                showSharePop(v);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.reply:
                doReply();
                break;
        }
    }

    private void showCardWindow() {
        if (mCardPopWindow == null) {
            mCardPopWindow = new CardPopWindow(this, R.layout.popwindow_buy_vip);
            mCardPopWindow.setClickListener(() -> {
                startActivity(new Intent(TraceInfoActivity.this, TopupmemberActivity.class));
            });
        }
        mCardPopWindow.showPopWindow();
    }

    private void doReply() {
        String replyContent = mReplyEdit.getText().toString();
        // Whitespace-only input is rejected, but the untrimmed text is what gets sent.
        if (replyContent.trim().equals("")) {
            showToast("请输入要回复的内容");
            return;
        }
        // The keyboard is hidden before the request so the owner's reply bar collapses at once;
        // the field is cleared later, in showCommentedCount.
        hintKeyBoard();
        // If no comment's reply button has been tapped, this passes the empty replyUserId set in
        // onInfoGot.
        mPresenter.reply(okHttpUtil, replyUserId, traceId, replyContent);
    }

    /**
     * 隐藏输入法键盘
     */
    public void hintKeyBoard() {
        //拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //如果window上view获取焦点 && view不为空
        if (imm.isActive() && getCurrentFocus() != null) {
            //拿到view的token 不为空
            if (getCurrentFocus().getWindowToken() != null) {
                //隐藏软键盘
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        // The owner's reply bar exists only while replying, so it is hidden together with the
        // keyboard.
        if (isMine)
            editGroup.setVisibility(View.GONE);
    }

    public void showInput(EditText toFocusView) {
        // Counterpart of hintKeyBoard: the owner normally has no reply bar, so it is shown just
        // for this reply.
        if (isMine)
            editGroup.setVisibility(View.VISIBLE);
        toFocusView.requestFocus();
        //调用系统输入法
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Flag 1 is InputMethodManager.SHOW_IMPLICIT, a non-forced request to show the keyboard.
        inputManager.showSoftInput(toFocusView, 1);
    }

    private void initAdapter(ListView listView) {
        // Binds each comment row; rows are recycled, so every branch sets both visibility states
        // and listeners are attached again on each bind.
        mAdapter = new AbsAdapter<TraceCommentItemsBean>(this, mTraceCommentDatas, R.layout.item_trace_comment) {
            @Override
            public void showData(ViewHolder holder, TraceCommentItemsBean data, int position) {
                ImageView icon = holder.getView(R.id.icon);
                TextView nickname = holder.getView(R.id.nickname);
                TextView sexAge = holder.getView(R.id.sex_age);
                TextView contentText = holder.getView(R.id.content_text);
                TextView distance = holder.getView(R.id.distance);
                TextView replyText = holder.getView(R.id.reply);
                View vipIcon = holder.getView(R.id.vip_icon);
                View parentView = holder.getView(R.id.parent_view);

                // A tap anywhere on the row opens the commenter's profile.
                parentView.setOnClickListener(v -> {
                    Intent intent = new Intent(TraceInfoActivity.this, HomeUserInfoActivity.class);
                    intent.putExtra("id", data.getFromUserInfo().getId());
                    startActivity(intent);
                });

                // The reply button is hidden on the current user's own comments, so they cannot
                // reply to themselves.
                if (data.getFromUserInfo().getId().equals(AppUser.getInstance().user.getId())) {
                    replyText.setVisibility(View.GONE);
                } else {
                    replyText.setVisibility(View.VISIBLE);
                }
                // Retargets the shared reply field: the commenter becomes replyUserId and is named
                // in the hint.
                replyText.setOnClickListener(v -> {
                    replyUserId = data.getFromUserInfo().getId();
                    replyUserName = data.getFromUserInfo().getNickName();
                    mReplyEdit.setHint("回复 " + replyUserName + " :");
                    showInput(mReplyEdit);
                });

                if (!data.getFromUserInfo().isVip()) {
                    vipIcon.setVisibility(View.GONE);
                    nickname.setTextColor(getResources().getColor(R.color.color_accent_coffee));
                } else {
                    vipIcon.setVisibility(View.VISIBLE);
                    nickname.setTextColor(getResources().getColor(R.color.color_accent_pink));
                }

                String commentText = data.getCommentText();
                // isLord 0 marks a top-level comment shown as plain text; any other value is a
                // reply, rendered as HTML with the target's nickname in blue after a prefix.
                if (data.getIsLord() == 0) {
                    // 动态评论
                    contentText.setText(commentText);
                } else {
                    // 回复
                    contentText.setText(Html.fromHtml("<font color = '#5C4247'>回复</font><font color = '#149EFF'>" + data.getToUserInfo().getNickName() + "</font><font color = '#5C4247'>: " + commentText + "</font>"));
                }
                String s = data.getCreateTime();
                // A new formatter is built for each row; if parsing fails, the catch leaves s as
                // the raw server string, so the row still shows a time.
                SimpleDateFormat simpleDateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date date = simpleDateformat.parse(s);
                    // The formatter that did the parsing is reused with a shorter pattern, which
                    // drops the year and the seconds.
                    simpleDateformat.applyPattern("MM-dd HH:mm");
                    s = simpleDateformat.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                distance.setText(IpGetUtil.formatDistance(data.getFromUserInfo().getDis()) + " · " + s);

                int resId;
                // Only "1" selects the male style; any other value, including empty, gets the
                // female style and avatar.
                if (data.getFromUserInfo().getSex().equals("1")) { // 男
                    sexAge.setText(String.format("♂%s", data.getFromUserInfo().getAge()));
                    sexAge.setBackgroundResource(R.drawable.circular_sex);
                    sexAge.setTextColor(getResources().getColor(R.color.boy_text));
                    resId = R.drawable.avatar_default_men;
                } else {
                    sexAge.setText(String.format("♀%s", data.getFromUserInfo().getAge()));
                    sexAge.setBackgroundResource(R.drawable.circular_sex_woman);
                    sexAge.setTextColor(getResources().getColor(R.color.color_accent_pink));
                    resId = R.drawable.avatar_default_women;
                }

                nickname.setText(data.getFromUserInfo().getNickName());
                // resId is passed to GlideLoad as the gender-matched default avatar.
                GlideLoad.CircleImage(TraceInfoActivity.this, data.getFromUserInfo().getPhoto(), icon, resId);
            }
        };

        listView.setAdapter(mAdapter);
    }

    @Override
    public void onInfoGot(TraceListBean data) {
        // The first comment page is loaded here, not in onCreate, so it follows a successful trace
        // fetch.
        pageIndex = 1;
        getData();

        this.isLiked = data.getIsLiked();
        this.isCommented = data.getIsCommented();
        createUserId = data.getCreateUserInfo().getId();
        // Resets the reply target, so a reply sent without picking a comment goes out with an
        // empty user id.
        replyUserId = "";

        // isMine is set here because hintKeyBoard and showInput read it to decide on the reply
        // bar.
        if (data.getCreateUserInfo().getId().equals(AppUser.getInstance().user.getId())) {
            isMine = true;
            editGroup.setVisibility(View.GONE);
        } else {
            isMine = false;
            editGroup.setVisibility(View.VISIBLE);
        }

        if (!data.getCreateUserInfo().isVip()) {
            vipIcon.setVisibility(View.GONE);
            nickname.setTextColor(getResources().getColor(R.color.color_accent_coffee));
        } else {
            vipIcon.setVisibility(View.VISIBLE);
            nickname.setTextColor(getResources().getColor(R.color.color_accent_pink));
        }

        secret.setVisibility(View.VISIBLE);
        distance.setText(IpGetUtil.formatDistance(data.getCreateUserInfo().getDis()));

        int resId;
        if (data.getCreateUserInfo().getSex().equals("1")) { // 男
            sexAndAge.setText(String.format("♂%s", data.getCreateUserInfo().getAge()));
            sexAndAge.setBackgroundResource(R.drawable.circular_sex);
            sexAndAge.setTextColor(getResources().getColor(R.color.boy_text));
            resId = R.drawable.avatar_default_men;
        } else {
            sexAndAge.setText(String.format("♀%s", data.getCreateUserInfo().getAge()));
            sexAndAge.setBackgroundResource(R.drawable.circular_sex_woman);
            sexAndAge.setTextColor(getResources().getColor(R.color.color_accent_pink));
            resId = R.drawable.avatar_default_women;
        }

        // Same ownership test as above: only the creator sees the delete button.
        if (data.getCreateUserInfo().getId().equals(AppUser.getInstance().user.getId())) {
            deleteTrace.setVisibility(View.VISIBLE);
        } else {
            deleteTrace.setVisibility(View.GONE);
        }
        // Deletion needs confirmation in a dialog, and the presenter gets the bean's own id rather
        // than the intent's traceId.
        deleteTrace.setOnClickListener(v -> {
            new AlertDialog.Builder(getContext())
                    .setTitle("警告")
                    .setMessage("删除操作无法撤回，你是要否删除这条动态？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("删除", (dialog, which) -> {
                        mPresenter.deleteTrace(okHttpUtil, data.getId());
                    }).create().show();

        });

        ArrayList<String> photoUrls = data.getPhotoUrls();
        ArrayList<String> photoIds = data.getPhotoIds();
        grid6View.setData(photoUrls, photoIds);

        // The share thumbnail is picked at random from the trace's photos; photo keeps its old
        // value when the list is null or empty.
        if (photoUrls != null && photoUrls.size() > 0) {
            Random random = new Random();
            photo = photoUrls.get(random.nextInt(photoUrls.size()));
        }

        // The trimmed copy decides visibility and is used for sharing, while the untrimmed text is
        // what is displayed.
        traceContent = data.getContentText().trim();
        if (traceContent.equals("")) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(data.getContentText());
        }
        // Height and weight are each shown with a unit only when non-blank; for example "175"
        // becomes "175CM".
        String heightText = data.getCreateUserInfo().getHeight().trim();
        String weightText = data.getCreateUserInfo().getWeight().trim();

        if (!heightText.equals("")) {
            heightView.setVisibility(View.VISIBLE);
            heightView.setText(String.format("%sCM", heightText));
        } else {
            heightView.setVisibility(View.GONE);
        }
        if (!weightText.equals("")) {
            weightView.setVisibility(View.VISIBLE);
            weightView.setText(String.format("%sKG", weightText));
        } else {
            weightView.setVisibility(View.GONE);
        }

        dateCreateTime.setText(data.getCreateTime());
        commentView.setText(TraceListFragment.getCountString(data.getCommentCount()));
        likeView.setText(TraceListFragment.getCountString(data.getLikedCount()));
        // Sends the opposite of the current state, 0 when liked and 1 when not; the icon and count
        // change only when showLikedCount answers.
        likeView.setOnClickListener(v -> {
            int isLiked = this.isLiked ? 0 : 1;
            mPresenter.likeThisTrace(okHttpUtil, traceId, isLiked);
        });
        if (isCommented)
            commentView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.trace_commented), null, null, null);
        else
            commentView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.trace_uncommented), null, null, null);
        if (isLiked)
            likeView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.trace_liked), null, null, null);
        else
            likeView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.trace_disliked), null, null, null);

        traceUserName = data.getCreateUserInfo().getNickName();
        replyUserName = "";
        nickname.setText(traceUserName);
        GlideLoad.CircleImage(this, data.getCreateUserInfo().getPhoto(), icon, resId);
        // The avatar opens the creator's profile, as comment rows do for commenters.
        icon.setOnClickListener(v -> {
            Intent intent = new Intent(TraceInfoActivity.this, HomeUserInfoActivity.class);
            intent.putExtra("id", data.getCreateUserInfo().getId());
            startActivity(intent);
        });

    }

    @Override
    public void showMaxPage(int maxPage) {
        // Upper bound that onLoadMore checks before requesting another page.
        mMaxPage = maxPage;
    }

    @Override
    public void showLikedCount(int likedCount, boolean isLiked) {
        // Stores the server's state so the next like tap sends the correct toggle value.
        this.isLiked = isLiked;
        likeView.setText(TraceListFragment.getCountString(likedCount));
        if (isLiked)
            likeView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.trace_liked), null, null, null);
        else
            likeView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.trace_disliked), null, null, null);
    }

    @Override
    public void showCommentedCount(int commentedCount, boolean isCommented) {
        // Runs after a reply succeeds: the input is cleared and page 1 is reloaded, so the new
        // comment appears and paging restarts.
        mReplyEdit.setText("");
        this.isCommented = isCommented;
        commentView.setText(TraceListFragment.getCountString(commentedCount));
        if (isCommented)
            commentView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.trace_commented), null, null, null);
        else
            commentView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.trace_uncommented), null, null, null);
        pageIndex = 1;
        getData();
    }

    @Override
    public void deleteSuccess() {
        finish();
    }

    @Override
    public void showDelete() {
        finish();
        // Like deleteSuccess, this closes the screen, and it also shows a deletion toast.
        showToast("动态已删除");
    }

    @Override
    public void notifyAdapter(List<TraceCommentBean> commentBeans) {

    }

    @Override
    public void notifyData(List<TraceCommentItemsBean> commentItemsBeans) {
        // Page 1 means a first load or refresh: old comments are dropped and the footer's finished
        // state is reset before new items are added.
        if (pageIndex == 1) {
            mTraceCommentDatas.clear();
            xRefreshView.stopRefresh();
            xRefreshView.setLoadComplete(false);
        }

        // An empty page marks loading as complete so the footer stops asking; a non-empty page
        // just ends the current load-more.
        if (commentItemsBeans.size() == 0)
            xRefreshView.setLoadComplete(true);
        else
            xRefreshView.stopLoadMore();
        mTraceCommentDatas.addAll(commentItemsBeans);
        Logger.e("TAG", "notifyAdapter: " + mTraceCommentDatas.size());
        // Refreshes the rows from the same list instance the adapter was built with.
        mAdapter.notifyDataSetChanged();

    }
}
