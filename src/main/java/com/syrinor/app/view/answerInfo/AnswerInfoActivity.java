/*
 * Shows one answer with its photos, likes and a paged comment list, and lets the user like the
 * answer or a comment, reply, and share. onCreate reads the extras and builds the views, then asks
 * the presenter for the answer; results come back through the AnswerInfoContract.View callbacks.
 * onInfoGot fills the list header and requests comment page 1, and notifyData merges each returned
 * page into mTraceCommentDatas. Paging depends on pageIndex and on mMaxPage, which showMaxPage
 * sets. commentId picks the reply target, and mAnswerInfo must be loaded before the answer can be
 * liked.
 */
package com.syrinor.app.view.answerInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrinor.app.MyApplication;
import com.syrinor.app.R;
import com.syrinor.app.adapter.AbsAdapter;
import com.syrinor.app.adapter.GridItemSize;
import com.syrinor.app.bean.AnswerCommentBean;
import com.syrinor.app.bean.AnswerInfoBean;
import com.syrinor.app.bean.TraceCommentBean;
import com.syrinor.app.mvp.MVPBaseActivity;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.GlideLoad;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.ShareUtil;
import com.syrinor.app.utils.XRecycleveiw.XRefreshView;
import com.syrinor.app.view.MyGridView;
import com.syrinor.app.view.photobag.ImagePagerActivity;
import com.syrinor.app.view.questionInfo.QuestionInfoActivity;
import com.syrinor.app.view.topupmember.TopupmemberActivity;
import com.syrinor.app.view.traceList.TraceListFragment;
import com.syrinor.app.widgets.CardPopWindow;
import com.syrinor.app.widgets.SharePopWindow;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class AnswerInfoActivity extends MVPBaseActivity<AnswerInfoContract.View, AnswerInfoPresenter>
        implements AnswerInfoContract.View, View.OnClickListener {


    private TextView mReplyText;
    private EditText mReplyEdit;
    private ListView mCommentListView;
    /**
     * Backing list of mAdapter, shared by reference; notifyData clears it when a page-1 result
     * arrives and appends every other page.
     */
    private List<AnswerCommentBean> mTraceCommentDatas;
    private AbsAdapter<AnswerCommentBean> mAdapter;
    /**
     * Only when true do hintKeyBoard and showInput hide or show the reply bar; otherwise the bar
     * keeps whatever visibility onInfoGot gave it.
     */
    private boolean isMine = false;
    private View editGroup;
    private String createUserId;
    private TextView nickname;
    private TextView contentText;
    private String traceUserName;
    private String traceContent;
    private String replyUserName;
    private TextView distance;
    private ImageView icon;

    private MyGridView grid6View;
    private AbsAdapter<String> mPhotoAdapter;
    private TextView dateCreateTime;
    private TextView deleteTrace;
    private TextView commentCountView;
    private View commentView;
    private CardPopWindow mCardPopWindow;
    /**
     * width is the content width in pixels that the photo grid cells are sized from.
     */
    private int width, height;
    private View vipIcon, secret;
    private TextView likeView;
    private SharePopWindow mSharePopWindow;
    /**
     * Set by doLike so a second tap is ignored even while mAnswerInfo still reports the answer as
     * not liked.
     */
    private boolean isLiked;
    private boolean isCommented;
    private String replyUserId;
    private String shareUrl;
    private String photo;
    private XRefreshView xRefreshView;
    /**
     * One-based comment page; onRefresh, onInfoGot and showCommentedCount set it back to 1, which
     * also makes notifyData replace the list instead of appending.
     */
    private int pageIndex = 1;
    /**
     * Starts at 1, so load-more stops after the first page until showMaxPage reports a larger
     * count.
     */
    private int mMaxPage = 1;
    private String answerId;
    private boolean isShowYellowBar = false;
    /**
     * mPhotoAdapter and ImagePagerActivity both use this same list, so onInfoGot refills it in
     * place rather than replacing it.
     */
    private ArrayList<String> photoUrls = new ArrayList<>();
    private ArrayList<String> photoIds = new ArrayList<>();
    private String questionId = "";
    /**
     * Empty means a reply goes to the answer itself; doComment sets it to a comment id so the
     * reply targets that comment.
     */
    private String commentId = "";
    private AnswerInfoBean mAnswerInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_info);
        setTranslucentStatusBarPaddingAndTextColorDark(true);

        WindowManager wm = getWindowManager();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        // Screen width minus a 32 dp margin; for example, if dp2px(32) gives 96 on a 1080 px
        // screen, width is 984.
        width = displayMetrics.widthPixels - GridItemSize.dp2px(getContext(), 32);
        // Adding 0.5 before the int cast rounds to the nearest pixel: 984 * 0.8 = 787.2, which
        // becomes 787.
        height = (int) (width * 0.8f + 0.5f);

        answerId = getIntent().getStringExtra("answer_id");
        questionId = getIntent().getStringExtra("question_id");

        isShowYellowBar = getIntent().getBooleanExtra("show_yellow_bar", false);

        // Built here from answerId and the current user's id, so answerId has to be read before
        // this line.
        shareUrl = String.format("http://share.example/share/trace.php?userId=%s&traceId=%s",
                AppUser.getInstance().user.getId(), answerId);

        // The views must exist before initData, because the presenter's callbacks write straight
        // into them.
        initView();

        initData();

    }

    /**
     * Opens the screen without the yellow bar; show_yellow_bar is left out, so onCreate falls back
     * to false.
     */
    public static void start(Context context, String questionId, String answerId) {
        Intent intent = new Intent();
        intent.putExtra("answer_id", answerId);
        intent.putExtra("question_id", questionId);
        intent.setClass(context, AnswerInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same extras as start plus show_yellow_bar, which makes initView show a bar that opens the
     * question.
     */
    public static void startWithYellowBar(Context context, String questionId, String answerId) {
        Intent intent = new Intent();
        intent.putExtra("answer_id", answerId);
        intent.putExtra("question_id", questionId);
        intent.putExtra("show_yellow_bar", true);
        intent.setClass(context, AnswerInfoActivity.class);
        context.startActivity(intent);
    }

    private void initData() {
        // Only the answer is requested here; the comment list is requested later, from onInfoGot.
        mPresenter.getInfo(okHttpUtil, answerId);
    }

    private void getData() {
        // Fetches whichever page pageIndex currently holds; callers set pageIndex first.
        mPresenter.getCommentList(okHttpUtil, answerId, pageIndex);
    }

    private void initView() {

        // Created before initAdapter, which hands this list to the adapter.
        mTraceCommentDatas = new ArrayList<>();
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.right).setOnClickListener(this);

        TextView title = findViewById(R.id.title);
        title.setText("回答详情");

        View yellowBar = findViewById(R.id.yellow_bar);

        // isShowYellowBar is read from the intent in onCreate before initView runs, so the flag is
        // already set here.
        if (isShowYellowBar) {
            yellowBar.setVisibility(View.VISIBLE);
            yellowBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QuestionInfoActivity.start(AnswerInfoActivity.this, questionId);
                }
            });
        } else {
            yellowBar.setVisibility(View.GONE);
        }

        editGroup = findViewById(R.id.reply_group);

        mReplyEdit = findViewById(R.id.reply_edit);
        mReplyText = findViewById(R.id.reply);
        mReplyText.setOnClickListener(this);

        mCommentListView = findViewById(R.id.list_view);

        // The answer's own content lives in a list header, so it scrolls together with the
        // comments.
        View headerView = LayoutInflater.from(this).inflate(R.layout.answer_comment_header, null);

        icon = headerView.findViewById(R.id.icon);
        nickname = headerView.findViewById(R.id.nickname);
        contentText = headerView.findViewById(R.id.content_text);
        dateCreateTime = headerView.findViewById(R.id.time);
        distance = headerView.findViewById(R.id.distance);
        vipIcon = headerView.findViewById(R.id.vip_icon);
        secret = headerView.findViewById(R.id.secret);
        deleteTrace = headerView.findViewById(R.id.delete_trace);

        likeView = headerView.findViewById(R.id.like_view);
        commentView = headerView.findViewById(R.id.comment);
        likeView.setOnClickListener(this);
        commentView.setOnClickListener(this);

        initGrid(headerView);

        // The header is added before initAdapter calls setAdapter, an order that older Android
        // versions require for ListView headers.
        mCommentListView.addHeaderView(headerView);

        xRefreshView = findViewById(R.id.xrefresh);
        MyApplication.setXRefreshview(xRefreshView);

        initAdapter(mCommentListView);

        mCommentListView.setOnItemClickListener((parent, view, position, id) -> {
        });
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // With a zero delay the reload still runs on a later pass of the message loop,
                // after this refresh callback has returned.
                new Handler().postDelayed(() -> {
                    pageIndex = 1;
                    getData();
                }, 0);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // pageIndex is advanced first and then checked; with mMaxPage 3 and pageIndex 3 it
                // becomes 4, so loading stops and no request is sent.
                pageIndex++;
                if (pageIndex > mMaxPage) {
                    xRefreshView.stopLoadMore();
                } else
                    getData();
            }
        });

        commentCountView = findViewById(R.id.comment_count);

    }

    private void initGrid(View header) {

        grid6View = header.findViewById(R.id.grid6);
        // The adapter reads photoUrls directly, so it only redraws after onInfoGot refills the
        // list and calls notifyDataSetChanged.
        mPhotoAdapter = new AbsAdapter<String>(this, photoUrls, R.layout.item_pho) {
            @Override
            public void showData(ViewHolder holder, final String item, final int position) {

                Logger.d("leonAlbum", position + " " + item);

                ImageView imageView = holder.getView(R.id.photo);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();

                // Each cell is a square of one third of the grid width after a 12 dp gap
                // allowance; with width 984, dp2px(50)=150 and dp2px(12)=36, each cell is (834 -
                // 36) / 3 = 266 px.
                int width = AnswerInfoActivity.this.width - GridItemSize.dp2px(AnswerInfoActivity.this.getContext(), 50);

                int imageWidth = (width - GridItemSize.dp2px(AnswerInfoActivity.this, 12)) / 3;
                int imageHeight = (width - GridItemSize.dp2px(AnswerInfoActivity.this, 12)) / 3;

                params.width = imageWidth;
                params.height = imageHeight;

                imageView.setLayoutParams(params);

                // Rows can be reused, so the old listener is dropped before the new one for this
                // position is set.
                imageView.setOnClickListener(null);

                GlideLoad.SetAlbumImage(AnswerInfoActivity.this.getContext(), AppUrls.img + photoUrls.get(position), imageView, imageWidth, imageHeight);

                // The pager gets the tapped index together with both full lists, so it can page
                // through all of the answer's photos.
                imageView.setOnClickListener(v -> {

                    Intent intent = new Intent(AnswerInfoActivity.this, ImagePagerActivity.class);
                    intent.putExtra("image_index", position);    //图片下标
                    intent.putStringArrayListExtra("image_urls", photoUrls);   //图片链接
                    intent.putStringArrayListExtra("image_id", photoIds);
                    intent.putExtra("tag", "1");
                    intent.putExtra("image_title", "照片");
                    startActivity(intent);

                });

            }
        };
        grid6View.setAdapter(mPhotoAdapter);
    }

    /**
     * The popup and its listener are created once, on first use, and reused after that.
     */
    private void showSharePop(View v) {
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
                    // createUserId stays null until onInfoGot has run.
                    mPresenter.addBlackList(okHttpUtil, createUserId);
                }

                @Override
                public void onReport() {
                    // This only shows a confirmation toast after 500 ms; no request is made here.
                    new Handler().postDelayed(() -> showToast("举报成功"), 500);
                }

                @Override
                public void onLink() {
                    // The toast only appears when ShareUtil.copy reports success.
                    if (ShareUtil.copy(getContext(), shareUrl)) {
                        showToast("复制成功");
                    }
                }

                @Override
                public void onPoster() {

                }
            });
        }
        mSharePopWindow.showPopWindow();
    }

    private void share(SHARE_MEDIA media) {
        // Empty content is replaced by a fallback so the share card never has a blank description.
        // traceContent is set in onInfoGot; nothing is shared before that.
        if (traceContent == null) {
            return;
        }
        if (traceContent.equals("")) {
            traceContent = "点击查看动态";
        }
        // The thumbnail is the random photo picked in onInfoGot.
        ShareUtil.umengShareNoView(this, media, shareUrl, String.format("%s 的动态详情", traceUserName), traceContent, AppUrls.img + photo);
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
            case R.id.like_view:
                showToast("like");
                doLike();
                break;
            case R.id.comment:
                // Clearing commentId makes the next doReply post to the answer instead of to a
                // comment chosen earlier.
                commentId = "";

                mReplyEdit.setHint("回复答主...");
                showInput(mReplyEdit);
                break;
        }
    }

    /**
     * The icon and count change immediately, before the request returns. The count comes from
     * mAnswerInfo, so nothing happens before onInfoGot has run, nor once the answer is liked. The
     * shown count is likeCount + 1.
     */
    private void doLike() {
        if (mAnswerInfo == null || isLiked || mAnswerInfo.getIsLiked() > 0) {
            return;
        }
        isLiked = true;

        showToast("点赞回答");
        likeView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.trace_liked), null, null, null);
        likeView.setText(TraceListFragment.getCountString(mAnswerInfo.getLikeCount() + 1));

        // Action 1 is passed for a like; the count shown on screen is not corrected from any
        // reply.
        mPresenter.likeThisAnswer(okHttpUtil, questionId, answerId, 1);
    }


    private void showCardWindow() {
        // Created on first use and reused; its button opens the member top-up screen.
        if (mCardPopWindow == null) {
            mCardPopWindow = new CardPopWindow(this, R.layout.popwindow_buy_vip);
            mCardPopWindow.setClickListener(() -> startActivity(new Intent(this, TopupmemberActivity.class)));
        }
        mCardPopWindow.showPopWindow();
    }


    private void doReply() {
        String content = mReplyEdit.getText().toString();
        // Content made only of whitespace is refused, but the untrimmed text is what gets sent.
        if (content.trim().equals("")) {
            showToast("请输入要回复的内容");
            return;
        }
        // The keyboard is hidden before sending, so the reply bar leaves the screen while the
        // request is pending.
        hintKeyBoard();

        // commentId is empty for an answer reply and holds a comment id after doComment; the edit
        // box is only cleared in showCommentedCount.
        mPresenter.commentAnswer(okHttpUtil, questionId, answerId, commentId, content);
    }


    public void hintKeyBoard() {
        //拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //如果window上view获取焦点 && view不为空
        if (imm.isActive() && getCurrentFocus() != null) {
            //拿到view的token 不为空
            if (getCurrentFocus().getWindowToken() != null) {
                //表示软键盘窗口总是隐藏，除非开始时以SHOW_FORCED显示。
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // Pairs with showInput: both toggle editGroup only when isMine is set.
        if (isMine)
            editGroup.setVisibility(View.GONE);
    }

    /*弹出键盘*/
    public void showInput(final EditText et) {
        // Focus is requested before showSoftInput, because SHOW_IMPLICIT only opens the keyboard
        // for the view that has focus.
        if (isMine)
            editGroup.setVisibility(View.VISIBLE);
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
    }


    private void initAdapter(ListView listView) {
        // Binds one comment per row from mTraceCommentDatas; the header added in initView sits
        // above these rows.
        mAdapter = new AbsAdapter<AnswerCommentBean>(this, mTraceCommentDatas, R.layout.item_question_answer) {
            @Override
            public void showData(ViewHolder holder, AnswerCommentBean item, int position) {
                ImageView icon = holder.getView(R.id.icon);
                View vipIcon = holder.getView(R.id.vip_icon);
                TextView nickname = holder.getView(R.id.nickname);
                TextView contentText = holder.getView(R.id.content_text);
                TextView time = holder.getView(R.id.time);
                ImageView commentView = holder.getView(R.id.comment);
                TextView likeView = holder.getView(R.id.like_view);

                View commentShow = holder.getView(R.id.comment_show);
                // The nested comment area is hidden on every bind, so reused rows never show it.
                commentShow.setVisibility(View.GONE);


                int userType = item.getUserType();
                String name = item.getFromUserInfo().getNickName();
                // User type 1 and 2 get a role suffix after the name; any other value shows the
                // plain nickname.
                switch(userType){
                    case 1:
                        name = name + "(题主)";
                        break;
                    case 2:
                        name = name + "(答主)";
                        break;
                }
                nickname.setText(name);
                // Listeners are set again on every bind, so a reused row always acts on its
                // current item.
                commentView.setOnClickListener(v -> doComment(item));

                likeView.setOnClickListener(v -> {
                    doLike(likeView, item);
                });

                commentView.setVisibility(View.VISIBLE);

                likeView.setText("" + item.getLikeCount());
                // The icon comes only from the item's isLiked value, so each reused row shows its
                // own state.
                if (item.getIsLiked() > 0) {
                    likeView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.trace_liked), null, null, null);
                } else {
                    likeView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.trace_disliked), null, null, null);
                }

                // Non-VIP users get the coffee color and no badge; VIP users get the pink color
                // and the badge.
                if (!item.getFromUserInfo().isVip()) {
                    vipIcon.setVisibility(View.GONE);
                    nickname.setTextColor(getResources().getColor(R.color.color_accent_coffee));
                } else {
                    vipIcon.setVisibility(View.VISIBLE);
                    nickname.setTextColor(getResources().getColor(R.color.color_accent_pink));
                }

                String content = item.getCommentContent();
                contentText.setText(content);

                // A comment with a non-blank target nickname is shown as a reply to that user;
                // otherwise only its text is shown.
                if (item.getToUserInfo() != null && item.getToUserInfo().getNickName() != null && !item.getToUserInfo().getNickName().trim().equals("")) {
                    // user text is escaped so it cannot inject markup into the HTML
                    contentText.setText(Html.fromHtml("<font color = '#5C4247'>回复</font><font color = '#149EFF'>" + TextUtils.htmlEncode(item.getToUserInfo().getNickName()) + "</font><font color = '#5C4247'>: " + TextUtils.htmlEncode(String.valueOf(content)) + "</font>"));
                } else {
                    contentText.setText(content);
                }


                String createTime = item.getCreateTime();

                // Turns a full timestamp into month-day hour:minute; if parsing fails, the raw
                // string from the server is shown unchanged.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = null;
                try {
                    date = format.parse(createTime);
                    format.applyPattern("MM-dd HH:mm");
                    createTime = format.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                time.setText(createTime);
                int avatar;
                // Sex "1" selects the male placeholder; every other value selects the female one,
                // which is shown until the photo loads.
                if (item.getFromUserInfo().getSex().equals("1")) {
                    avatar = R.drawable.avatar_default_men;
                } else {
                    avatar = R.drawable.avatar_default_women;
                }
                GlideLoad.CircleImage(AnswerInfoActivity.this, item.getFromUserInfo().getPhoto(), icon, avatar);

            }

            private void doComment(AnswerCommentBean item) {
                // Stores the comment id so the next doReply targets this comment, and puts the
                // commenter's name in the hint.
                commentId = item.getId();

                mReplyEdit.setHint("回复 " + item.getFromUserInfo().getNickName() + " :");
                showInput(mReplyEdit);
            }

            private void doLike(TextView likeView, AnswerCommentBean item) {
                // This guard only checks the item's isLiked value; the row is then updated on the
                // spot to likeCount + 1, and action 1 is sent for this comment id.
                if (item.getIsLiked() > 0) {
                    return;
                }
                showToast("点赞" + item.getFromUserInfo().getNickName());


                likeView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.trace_liked), null, null, null);
                likeView.setText(TraceListFragment.getCountString(item.getLikeCount() + 1));

                mPresenter.likeThisComment(okHttpUtil, questionId, answerId, item.getId(), 1);

            }
        };
        listView.setAdapter(mAdapter);

    }


    @Override
    public void onInfoGot(AnswerInfoBean answerInfo) {
        // pageIndex goes back to 1 before getData, so notifyData will replace any comments already
        // in the list.
        pageIndex = 1;

        mAnswerInfo = answerInfo;
        // The comment request is issued before the header is filled; mAnswerInfo is already set,
        // so doLike works from here on.
        getData();
        createUserId = answerInfo.getCreateUserInfo().getId();
        replyUserId = "";
        // The reply bar only appears once an answer has loaded.
        editGroup.setVisibility(View.VISIBLE);
        if (!answerInfo.getCreateUserInfo().isVip()) {
            vipIcon.setVisibility(View.GONE);
            nickname.setTextColor(getResources().getColor(R.color.color_accent_coffee));
        } else {
            vipIcon.setVisibility(View.VISIBLE);
            nickname.setTextColor(getResources().getColor(R.color.color_accent_pink));
        }

        likeView.setText("" + answerInfo.getLikeCount());
        if (answerInfo.getIsLiked() > 0) {
            likeView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.trace_liked), null, null, null);
        } else {
            likeView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.trace_disliked), null, null, null);
        }

        int avatar;
        if (answerInfo.getCreateUserInfo().getSex().equals("1")) {
            avatar = R.drawable.avatar_default_men;
        } else {
            avatar = R.drawable.avatar_default_women;
        }

        // Cleared and refilled in place, because the adapter and the image pager hold these same
        // list objects.
        photoUrls.clear();
        photoIds.clear();
        photoUrls.addAll(answerInfo.getPhotoUrls());
        photoIds.addAll(answerInfo.getPhotoIds());

        // a random photo is used as the share thumbnail
        if (photoUrls != null && photoUrls.size() > 0) {
            int pos = new Random().nextInt(photoUrls.size());
            photo = photoUrls.get(pos);
        }

        // The trimmed text decides whether the content is shown and what share uses; the view
        // itself shows the untrimmed text.
        traceContent = answerInfo.getAnswerContent().trim();
        if (traceContent.equals("")) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(answerInfo.getAnswerContent());
        }

        dateCreateTime.setText(answerInfo.getCreateTime());

        // The count comes from the answer info, not from the number of comments loaded so far.
        commentCountView.setText(String.format("评论: (%s)", TraceListFragment.getCountString(answerInfo.getCommentCount())));

        traceUserName = answerInfo.getCreateUserInfo().getNickName();
        replyUserName = "";
        nickname.setText(traceUserName);
        GlideLoad.CircleImage(this, answerInfo.getCreateUserInfo().getPhoto(), icon, avatar);


        // Redraws the grid after photoUrls has been refilled above.
        mPhotoAdapter.notifyDataSetChanged();
    }

    @Override
    public void showMaxPage(int maxPage) {
        // onLoadMore compares pageIndex against this value.
        mMaxPage = maxPage;
    }

    @Override
    public void showCommentedCount() {
        // After a successful comment the input is cleared and page 1 is loaded again, so the new
        // comment shows up.
        mReplyEdit.setText("");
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
        showToast("问题已删除");
    }

    @Override
    public void notifyAdapter(List<TraceCommentBean> list) {
    }

    @Override
    public void notifyData(List<AnswerCommentBean> list) {

        // A page-1 result ends the pull-down refresh and allows loading more again.
        if (pageIndex == 1) {
            mTraceCommentDatas.clear();
            xRefreshView.stopRefresh();
            xRefreshView.setLoadComplete(false);
        }

        // An empty page marks loading as complete; any other page just ends the current load-more.
        if (list.size() == 0) {
            xRefreshView.setLoadComplete(true);
        } else
            xRefreshView.stopLoadMore();

        mTraceCommentDatas.addAll(list);

        Logger.e("TAG", "notifyAdapter: " + mTraceCommentDatas.size());

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLikedCount(int count, boolean likeNext) {
    }


}
