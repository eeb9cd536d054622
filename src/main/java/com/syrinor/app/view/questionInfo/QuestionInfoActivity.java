/*
 * Shows one question's detail screen. The screen has the asker's header, photo grid and text, a
 * card for the user the question is about, and a paged list of answers with comment previews, plus
 * a reply box and a share/report popup. onCreate reads the question id and measures the screen,
 * initView builds the header and list, and initData asks the presenter for the question. The first
 * answer page is requested only when onInfoGot fires. Presenter results come back through the
 * contract callbacks, which refill mTraceCommentDatas, the list the adapter draws from. pageIndex
 * and answerId are shared state: pageIndex 1 means replace the list, and a blank answerId means a
 * reply answers the question rather than comments on an answer.
 */
package com.syrinor.app.view.questionInfo;

import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrinor.app.MyApplication;
import com.syrinor.app.R;
import com.syrinor.app.adapter.AbsAdapter;
import com.syrinor.app.adapter.GridItemSize;
import com.syrinor.app.bean.QuestionAnswerBean;
import com.syrinor.app.bean.QuestionInfoBean;
import com.syrinor.app.bean.TraceCommentBean;
import com.syrinor.app.mvp.MVPBaseActivity;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.DateUtil;
import com.syrinor.app.utils.GlideLoad;
import com.syrinor.app.utils.IpGetUtil;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.ShareUtil;
import com.syrinor.app.utils.XRecycleveiw.XRefreshView;
import com.syrinor.app.view.MyGridView;
import com.syrinor.app.view.answerInfo.AnswerInfoActivity;
import com.syrinor.app.view.answerQuestion.AnswerQuestionActivity;
import com.syrinor.app.view.homeuserinfo.HomeUserInfoActivity;
import com.syrinor.app.view.photobag.ImagePagerActivity;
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
 * Serves as both the MVP view for its presenter and the click listener for the top bar, reply
 * controls and about card; onClick tells them apart by view id.
 */
public class QuestionInfoActivity extends MVPBaseActivity<QuestionInfoContract.View, QuestionInfoPresenter> implements QuestionInfoContract.View, View.OnClickListener {
    private SharePopWindow mSharePopWindow;
    /**
     * Stays null until onInfoGot sets it, and share uses that as its ready check.
     */
    private String traceContent;
    private String traceUserName;
    private String replyUserId;
    private String replyUserName;
    private EditText mReplyEdit;
    /**
     * Read once from the launching intent in onCreate; every presenter request on this screen
     * carries it.
     */
    private String questionId;
    private TextView likeView, commentView;
    private boolean isLiked, isCommented;
    private TextView deleteTrace;
    private TextView mReplyText;
    private String shareUrl;
    private boolean isMine = false;
    private View editGroup;
    private TextView mReplyView;
    private ListView mCommentListView;
    private XRefreshView xRefreshView;
    /**
     * One-based page of answers to fetch next; resetting it to 1 before getData makes notifyData
     * clear the list instead of appending.
     */
    private int pageIndex = 1;
    private AbsAdapter<QuestionAnswerBean> mAdapter;
    private View secret;
    /**
     * Both user ids are filled only by onInfoGot, so blacklisting or opening the about card before
     * the question loads passes null.
     */
    private String createUserId;
    private String aboutUserId;
    private TextView nickname;
    private TextView contentText;
    private TextView sexAndAge;
    private TextView dateCreateTime;
    private TextView heightView, weightView;
    private ImageView icon;
    private View vipIcon;
    private TextView distance;
    private Grid6View grid6View;
    private ImageView icon_about;
    private TextView nickname_about;
    private ImageView real_tag_about;
    private TextView height_about, weight_about;
    private TextView distance_about;
    private TextView sex_age_about;
    private TextView user_state_about;
    /**
     * Pixel size of the header photo grid, computed in onCreate before initView applies it; the
     * answer rows derive their grid sizes from width too.
     */
    private int height;
    private int width;
    /**
     * One of the question's photo paths, picked at random in onInfoGot and appended to the image
     * base URL as the share thumbnail; stays null if the question has no photos.
     */
    private String photo;
    private List<QuestionAnswerBean> mTraceCommentDatas;
    /**
     * Blank means a submitted reply answers the question; doComment sets it to an answer id so the
     * next reply comments on that answer instead.
     */
    private String answerId = "";
    private CardPopWindow mCardPopWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_info);
        setTranslucentStatusBarPaddingAndTextColorDark(true);
        WindowManager wm = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Grid width is the screen width less a 32dp margin, and height is 80% of it rounded: at
        // 1080px with dp2px(32) giving 96, width is 984 and height is (int)(787.2 + 0.5) = 787.
        width = dm.widthPixels - GridItemSize.dp2px(getContext(), 32);
        height = (int) (0.8f * width + 0.5f);

        questionId = getIntent().getStringExtra("question_id");
        // Built from the signed-in user's id and the question id, so AppUser's user must already
        // be set when this screen opens.
        shareUrl = String.format("http://share.example/share/trace.php?userId=%s&traceId=%s", AppUser.getInstance().user.getId2(), questionId);
        // initView must run before initData, since the presenter's callbacks write into the views
        // and adapter that initView creates.
        initView();
        initData();
    }

    /**
     * Launch helper; the id is stored under the same extra key onCreate reads, with no check, so a
     * null id reaches the presenter unchanged.
     */
    public static void start(Context context, String trace_id) {
        Intent starter = new Intent();
        starter.putExtra("question_id", trace_id);
        starter.setClass(context, QuestionInfoActivity.class);
        context.startActivity(starter);
    }

    /**
     * Page count reported by the presenter through showMaxPage; onLoadMore stops fetching once
     * pageIndex passes it. Before any report it is 1, so the first load-more just stops.
     */
    private int mMaxPage = 1;

    /**
     * Fetches only the question itself; the answer list waits for onInfoGot, which calls getData.
     */
    private void initData() {
        mPresenter.getInfo(okHttpUtil, questionId);
    }

    /**
     * Requests whatever page pageIndex holds; the answers arrive through notifyData and the page
     * count through showMaxPage.
     */
    private void getData() {
        mPresenter.getAnswerList(okHttpUtil, questionId, pageIndex);
    }

    private void initView() {
        mTraceCommentDatas = new ArrayList<>();
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.right).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText("提问详情");
        editGroup = findViewById(R.id.reply_group);
        mReplyEdit = findViewById(R.id.reply_edit);
        mReplyView = findViewById(R.id.reply_view);
        mReplyText = findViewById(R.id.reply);
        mReplyText.setOnClickListener(this);
        mReplyView.setOnClickListener(this);

        mCommentListView = findViewById(R.id.list_view);
        // The question's own content is inflated as a list header so it scrolls with the answers;
        // it has no parent, so it is sized by hand below.
        View view = LayoutInflater.from(this).inflate(R.layout.question_answer_header, null);
        icon = view.findViewById(R.id.icon);
        nickname = view.findViewById(R.id.nickname);
        sexAndAge = view.findViewById(R.id.sex_age);
        heightView = view.findViewById(R.id.height);
        weightView = view.findViewById(R.id.weight);
        contentText = view.findViewById(R.id.content_text);
        dateCreateTime = view.findViewById(R.id.date_create_time);
        likeView = view.findViewById(R.id.like_view);
        distance = view.findViewById(R.id.distance);

        vipIcon = view.findViewById(R.id.vip_icon);
        secret = view.findViewById(R.id.secret);
        deleteTrace = view.findViewById(R.id.delete_trace);
        grid6View = view.findViewById(R.id.grid6);
        // The cast requires the grid's parent in the header layout to be a LinearLayout; the size
        // computed in onCreate replaces whatever the layout declared.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) grid6View.getLayoutParams();
        params.width = width;
        params.height = height;
        grid6View.setLayoutParams(params);

        // The header is added before initAdapter sets the adapter; below API 19 ListView rejects
        // headers added after setAdapter.
        mCommentListView.addHeaderView(view);


        xRefreshView = findViewById(R.id.xrefresh);
        MyApplication.setXRefreshview(xRefreshView);
        initAdapter(mCommentListView);
        // Row clicks do nothing; answers open through their own comment and preview controls.
        mCommentListView.setOnItemClickListener((parent, clickedView, position, id) -> {
        });
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // A zero-delay post on a Handler tied to this thread's looper runs the reset and
                // reload after the refresh callback returns rather than inside it.
                new Handler().postDelayed(() -> {
                    pageIndex = 1;
                    getData();
                }, 0);

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // pageIndex advances before the check, so once it passes mMaxPage each further
                // pull adds one more and only stops the footer; a pull-down refresh sets it back
                // to 1.
                pageIndex++;
                if (pageIndex > mMaxPage) {
                    QuestionInfoActivity.this.xRefreshView.stopLoadMore();
                } else {
                    getData();
                }
            }
        });

        // The about card sits in the activity layout rather than the list header, so its views are
        // found on the activity and not on the inflated header.
        findViewById(R.id.about_view).setOnClickListener(this);
        icon_about = findViewById(R.id.icon_about);
        nickname_about = findViewById(R.id.nickname_about);
        real_tag_about = findViewById(R.id.real_tag_about);
        distance_about = findViewById(R.id.distance_about);
        sex_age_about = findViewById(R.id.sex_age_about);
        height_about = findViewById(R.id.height_about);
        weight_about = findViewById(R.id.weight_about);
        user_state_about = findViewById(R.id.user_state_about);
        // Answer-count label; onInfoGot writes it with a prefix and showCommentedCount(int,
        // boolean) sets it to the formatted count alone.
        commentView = findViewById(R.id.comment_count);

    }

    /**
     * 显示ShareView
     *
     * @param v
     */
    private void showSharePop(View v) {
        // The popup and its listener are built once and reused; later calls only show it again.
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
                    // Blacklists the question's author; createUserId is null if the question
                    // hasn't loaded yet.
                    mPresenter.addBlackList(okHttpUtil, createUserId);
                }

                @Override
                public void onReport() {
                    // Only shows a confirmation toast after 500 ms; no presenter call is made.
                    new Handler().postDelayed(() -> showToast("举报成功"), 500);
                }

                @Override
                public void onLink() {
                    // The toast appears only when ShareUtil.copy reports success; a failed copy
                    // shows nothing.
                    boolean isCopy = ShareUtil.copy(getContext(), shareUrl);
                    if (isCopy) {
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

    /**
     * Shares nothing until onInfoGot has run, since traceContent, traceUserName and photo are all
     * set there. The fallback text is written back into traceContent, so later shares reuse it.
     */
    private void share(SHARE_MEDIA media) {
        if (traceContent == null) {
            return;
        }
        if (traceContent.equals("")) {
            traceContent = "点击查看提问";
        }
        ShareUtil.umengShareNoView(this, media, shareUrl, String.format("%s 的提问详情", traceUserName), traceContent, AppUrls.img + photo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the profile of the user the question is about, using the id from onInfoGot.
            case R.id.about_view:
                Intent intent = new Intent(this, HomeUserInfoActivity.class);
                intent.putExtra("id", aboutUserId);
                startActivity(intent);
                break;
            case R.id.back:
                finish();
                break;
            // reply submits the typed text, while reply_view opens the separate answer screen
            // instead.
            case R.id.reply:
                doReply();
                break;
            case R.id.reply_view:
                jumpReply();
                break;
            case R.id.right:
                showSharePop(v);
                break;
        }
    }

    private void jumpReply() {
        // Passes the current answerId: after doComment the answer screen receives that answer's
        // id, otherwise a blank one.
        AnswerQuestionActivity.start(this, questionId, answerId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On request code 257, whatever the result code, the reply target is cleared and the list
        // reloads from page 1.
        if (requestCode == 257) {
            answerId = "";
            pageIndex = 1;
            getData();

        }
    }

    private void showCardWindow() {
        if (mCardPopWindow == null) {
            mCardPopWindow = new CardPopWindow(this, R.layout.popwindow_buy_vip);
            mCardPopWindow.setClickListener(() -> {
                startActivity(new Intent(this, TopupmemberActivity.class));
            });
        }
        mCardPopWindow.showPopWindow();
    }

    private void doReply() {
        String content = mReplyEdit.getText().toString();
        // Whitespace-only input is rejected with a toast and nothing is sent.
        if (content.trim().equals("")) {
            showToast("请输入要回复的内容");
            return;
        }
        // The answer is sent with an empty photo list; nothing on this screen attaches files.
        ArrayList<String> filenames = new ArrayList<>();
        // The keyboard is hidden before the request goes out; the text stays in the box until a
        // showCommentedCount callback clears it.
        hintKeyBoard();
        // A blank answerId answers the question; otherwise the text goes as a comment on that
        // answer. Example: after doComment on answer A, answerId holds A's id, so commentAnswer
        // runs.
        if (answerId.trim().equals("")) {
            mPresenter.answerQuestion(okHttpUtil, questionId, content, filenames);
        } else {
            mPresenter.commentAnswer(okHttpUtil, questionId, answerId, content);

        }
    }

    public void hintKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when an input method is active and a focused view has a window
        // token; otherwise nothing is hidden.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // The reply bar collapses only when isMine is true; otherwise it stays as it is.
        if (isMine)
            editGroup.setVisibility(View.GONE);
    }

    /**
     * Mirror of hintKeyBoard: reveals the reply bar when isMine, focuses the field and asks for
     * the keyboard with an implicit request, which the system may decline.
     */
    public void showInput(EditText et) {
        if (isMine)
            editGroup.setVisibility(View.VISIBLE);
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
    }

    private void initAdapter(ListView list) {
        // The adapter is handed mTraceCommentDatas itself, so notifyData only changes that list
        // and notifies; the field must keep pointing at the same list object.
        mAdapter = new AbsAdapter<QuestionAnswerBean>(this, mTraceCommentDatas, R.layout.item_question_answer) {
            @Override
            public void showData(ViewHolder holder, QuestionAnswerBean bean, int pos) {
                ImageView icon = holder.getView(R.id.icon);
                View vipIcon = holder.getView(R.id.vip_icon);
                TextView nickname = holder.getView(R.id.nickname);
                TextView contentText = holder.getView(R.id.content_text);
                TextView time = holder.getView(R.id.time);
                TextView sexAndAge = holder.getView(R.id.sex_age);
                ImageView comment = holder.getView(R.id.comment);
                MyGridView answer_grid6 = holder.getView(R.id.answer_grid6);
                TextView like_view = holder.getView(R.id.like_view);
                View comment_show = holder.getView(R.id.comment_show);
                TextView like_comment1 = holder.getView(R.id.comment1);
                TextView like_comment2 = holder.getView(R.id.comment2);
                TextView like_comment3 = holder.getView(R.id.comment3);
                TextView comment_more = holder.getView(R.id.comment_more);
                List<QuestionAnswerBean.AnswerCommentMinListBean> answerCommentMinList = bean.getAnswerCommentMinList();

                setCommentText(comment_show, like_comment1, like_comment2, like_comment3, comment_more, answerCommentMinList);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) answer_grid6.getLayoutParams();
                // Answer grids are 50dp narrower than the header grid and again 80% tall: with
                // width 984 and dp2px(50) giving 150, width1 is 834 and height is (int)(667.2 +
                // 0.5) = 667.
                int width1 = (QuestionInfoActivity.this.width - GridItemSize.dp2px(QuestionInfoActivity.this.getContext(), 50));
                params.width = width1;
                params.height = (int) (0.8f * width1 + 0.5f);
                answer_grid6.setLayoutParams(params);

                ArrayList<String> items = bean.getPhotoUrls();
                ArrayList<String> photoIds = bean.getPhotoIds();

                // A new photo adapter is made on each bind, so a recycled row shows this answer's
                // pictures rather than the previous ones.
                answer_grid6.setAdapter(new AbsAdapter<String>(QuestionInfoActivity.this, items, R.layout.item_pho) {
                    @Override
                    public void showData(ViewHolder holder, String item, int pos) {
                        Logger.d("leonAlbum", pos + " " + item);
                        ImageView photoIv = holder.getView(R.id.photo);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) photoIv.getLayoutParams();
                        int width1 = (QuestionInfoActivity.this.width - GridItemSize.dp2px(QuestionInfoActivity.this.getContext(), 50));
                        // Three cells per row share width1 less 12dp of gaps: with width1 834 and
                        // dp2px(12) giving 36, each cell is 798 / 3 = 266 px square.
                        int widthItem = (width1 - GridItemSize.dp2px(QuestionInfoActivity.this, 12)) / 3;
                        int heightItem = (width1 - GridItemSize.dp2px(QuestionInfoActivity.this, 12)) / 3;
                        params.width = widthItem;
                        params.height = heightItem;
                        photoIv.setLayoutParams(params);
                        // The old listener is dropped first so a recycled cell can't open the
                        // previous answer's gallery while the new image loads.
                        photoIv.setOnClickListener(null);
                        GlideLoad.SetAlbumImage(QuestionInfoActivity.this.getContext(), AppUrls.img + items.get(pos), photoIv, widthItem, heightItem);
                        // Opens the full-screen pager at the tapped index with this answer's url
                        // and id lists.
                        photoIv.setOnClickListener(v -> {
                            Intent intent = new Intent(QuestionInfoActivity.this, ImagePagerActivity.class);
                            intent.putExtra("image_index", pos);
                            intent.putStringArrayListExtra("image_urls", items);
                            intent.putStringArrayListExtra("image_id", photoIds);
                            intent.putExtra("tag", "1");
                            intent.putExtra("image_title", "照片");
                            QuestionInfoActivity.this.startActivity(intent);
                        });

                    }
                });

                comment_show.setOnClickListener(v -> jumpComment(bean));
                comment.setOnClickListener(v -> doComment(bean));
                like_view.setOnClickListener(v -> doLike(like_view, bean));
                comment.setVisibility(View.VISIBLE);
                // Like state comes from the bean: any positive isLiked draws the filled icon, zero
                // or less the empty one.
                if (bean.getIsLiked() > 0) {
                    like_view.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.trace_liked), null, null, null);
                } else {
                    like_view.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.trace_disliked), null, null, null);
                }
                if (!bean.getCreateUserInfo().isVip()) {
                    vipIcon.setVisibility(View.GONE);
                    nickname.setTextColor(getResources().getColor(R.color.color_accent_coffee));
                } else {
                    vipIcon.setVisibility(View.VISIBLE);
                    nickname.setTextColor(getResources().getColor(R.color.color_accent_pink));
                }
                contentText.setText(bean.getAnswerContent());
                String dateString = bean.getCreateTime();
                // The server time is parsed with the full pattern and re-emitted as month, day,
                // hour and minute only; on a ParseException the raw string is shown unchanged.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date date = format.parse(dateString);
                    format.applyPattern("MM-dd HH:mm");
                    dateString = format.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                time.setText(dateString);
                int defaultIconId = 0;
                // Only sex "1" takes the male styling; every other value, including an empty one,
                // gets the female styling and default avatar.
                if (bean.getCreateUserInfo().getSex().equals("1")) {
                    sexAndAge.setText(String.format("♂%s", bean.getCreateUserInfo().getAge()));
                    sexAndAge.setBackgroundResource(R.drawable.circular_sex);
                    sexAndAge.setTextColor(getResources().getColor(R.color.boy_text));
                    defaultIconId = R.drawable.avatar_default_men;
                } else {
                    sexAndAge.setText(String.format("♀%s", bean.getCreateUserInfo().getAge()));
                    sexAndAge.setBackgroundResource(R.drawable.circular_sex_woman);
                    sexAndAge.setTextColor(getResources().getColor(R.color.color_accent_pink));
                    defaultIconId = R.drawable.avatar_default_women;
                }
                nickname.setText(bean.getCreateUserInfo().getNickName());
                GlideLoad.CircleImage(QuestionInfoActivity.this, bean.getCreateUserInfo().getPhoto(), icon, defaultIconId);
                // The initial label uses the raw count, while doLike formats the incremented count
                // through getCountString.
                like_view.setText(bean.getLikeCount() + "");
            }

            // Shows at most three previews in fixed slots, and null or empty hides the whole
            // block. Slot visibility is reset before the switch because the row is recycled.
            // Example: 5 comments shows slots 1 to 3 plus a more link counting all 5; exactly 2
            // shows slots 1 and 2 only.
            private void setCommentText(View comment_show, TextView like_comment1, TextView like_comment2, TextView like_comment3, TextView comment_more, List<QuestionAnswerBean.AnswerCommentMinListBean> answerCommentMinList) {
                if (answerCommentMinList == null || answerCommentMinList.size() == 0) {
                    comment_show.setVisibility(View.GONE);
                } else {
                    comment_show.setVisibility(View.VISIBLE);
                    like_comment1.setVisibility(View.VISIBLE);
                    like_comment2.setVisibility(View.GONE);
                    like_comment3.setVisibility(View.GONE);
                    comment_more.setVisibility(View.GONE);

                    int commentSize = answerCommentMinList.size();
                    // The first slot is filled whenever the list is non-empty; the nickname and
                    // the text are wrapped in font tags so they render in two colours.
                    like_comment1.setText(Html.fromHtml("<font color = '#149EFF'>" + answerCommentMinList.get(0).getFromUserNickName() + "</font><font color = '#5C4247'>: " + answerCommentMinList.get(0).getCommentContent() + "</font>"));
                    switch (commentSize) {
                        case 1:
                            break;
                        case 2:
                            like_comment2.setVisibility(View.VISIBLE);
                            like_comment2.setText(Html.fromHtml("<font color = '#149EFF'>" + answerCommentMinList.get(1).getFromUserNickName() + "</font><font color = '#5C4247'>: " + answerCommentMinList.get(1).getCommentContent() + "</font>"));
                            break;
                        case 3:
                            like_comment2.setVisibility(View.VISIBLE);
                            like_comment3.setVisibility(View.VISIBLE);
                            like_comment2.setText(Html.fromHtml("<font color = '#149EFF'>" + answerCommentMinList.get(1).getFromUserNickName() + "</font><font color = '#5C4247'>: " + answerCommentMinList.get(1).getCommentContent() + "</font>"));
                            like_comment3.setText(Html.fromHtml("<font color = '#149EFF'>" + answerCommentMinList.get(2).getFromUserNickName() + "</font><font color = '#5C4247'>: " + answerCommentMinList.get(2).getCommentContent() + "</font>"));
                            break;
                        default:
                            like_comment2.setVisibility(View.VISIBLE);
                            like_comment3.setVisibility(View.VISIBLE);
                            comment_more.setVisibility(View.VISIBLE);
                            like_comment2.setText(Html.fromHtml("<font color = '#149EFF'>" + answerCommentMinList.get(1).getFromUserNickName() + "</font><font color = '#5C4247'>: " + answerCommentMinList.get(1).getCommentContent() + "</font>"));
                            like_comment3.setText(Html.fromHtml("<font color = '#149EFF'>" + answerCommentMinList.get(2).getFromUserNickName() + "</font><font color = '#5C4247'>: " + answerCommentMinList.get(2).getCommentContent() + "</font>"));
                            // The more link shows the whole comment count, not just the number
                            // beyond the three previews.
                            comment_more.setText(String.format("查看%d条回复", commentSize - 0));
                            break;

                    }


                }
            }

            // Returns at once if the bean already says liked; otherwise it updates the icon and
            // count on screen immediately and sends a like request for this answer with value 1.
            private void doLike(TextView like_view, QuestionAnswerBean bean) {
                if (bean.getIsLiked() > 0) {
                    return;
                }
                showToast("点赞" + bean.getCreateUserInfo().getNickName());
                like_view.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.trace_liked), null, null, null);
                like_view.setText(TraceListFragment.getCountString(bean.getLikeCount() + 1));
                mPresenter.likeThisAnswer(okHttpUtil, questionId, bean.getId(), 1);
            }

            // Opens the answer's own screen and leaves answerId unchanged.
            private void jumpComment(QuestionAnswerBean bean) {
                AnswerInfoActivity.start(QuestionInfoActivity.this, questionId, bean.getId());
            }

            // Records the answer as the reply target before opening it, so a later reply from this
            // screen's box goes through commentAnswer. It stays set until showCommentedCount() or
            // onActivityResult clears it.
            private void doComment(QuestionAnswerBean bean) {
                answerId = bean.getId();
                AnswerInfoActivity.start(QuestionInfoActivity.this, questionId, bean.getId());
            }
        };
        list.setAdapter(mAdapter);
    }

    /**
     * Presenter callback with the loaded question; it first requests answer page 1, then fills the
     * header and the about card. It is the only place traceContent, traceUserName, photo and both
     * user ids are set.
     */
    @Override
    public void onInfoGot(QuestionInfoBean bean) {
        pageIndex = 1;
        aboutUserId = bean.getAboutUserInfo().getId();
        getData();

        createUserId = bean.getCreateUserInfo().getId();

        replyUserId = "";
        // The reply bar is shown as soon as the question arrives, whatever isMine holds.
        editGroup.setVisibility(View.VISIBLE);
        if (!bean.getCreateUserInfo().isVip()) {
            vipIcon.setVisibility(View.GONE);
            nickname.setTextColor(getResources().getColor(R.color.color_accent_coffee));
        } else {
            vipIcon.setVisibility(View.VISIBLE);
            nickname.setTextColor(getResources().getColor(R.color.color_accent_pink));
        }
        distance_about.setText(IpGetUtil.formatDistance(bean.getAboutUserInfo().getDis()));
        int defaultIconId = 0;
        if (bean.getCreateUserInfo().getSex().equals("1")) {
            sexAndAge.setText(String.format("♂%s", bean.getCreateUserInfo().getAge()));
            sexAndAge.setBackgroundResource(R.drawable.circular_sex);
            sexAndAge.setTextColor(getResources().getColor(R.color.boy_text));
            defaultIconId = R.drawable.avatar_default_men;
        } else {
            sexAndAge.setText(String.format("♀%s", bean.getCreateUserInfo().getAge()));
            sexAndAge.setBackgroundResource(R.drawable.circular_sex_woman);
            sexAndAge.setTextColor(getResources().getColor(R.color.color_accent_pink));
            defaultIconId = R.drawable.avatar_default_women;
        }

        ArrayList<String> photoUrls = bean.getPhotoUrls();
        ArrayList<String> photoIds = bean.getPhotoIds();
        grid6View.setData(photoUrls, photoIds);

        if (photoUrls != null && photoUrls.size() > 0) {
            // A random photo is chosen on each load, so shares after a reload may use a different
            // thumbnail.
            photo = photoUrls.get(new Random().nextInt(photoUrls.size()));
        }

        // The trimmed text decides visibility and feeds sharing, but the header shows the
        // untrimmed original.
        traceContent = bean.getQuestionContent().trim();
        if (traceContent.equals("")) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(bean.getQuestionContent());
        }
        // Height and weight get unit suffixes and are shown only when non-blank after trimming;
        // blank values hide the view.
        String height = bean.getCreateUserInfo().getHeight().trim();
        String weight = bean.getCreateUserInfo().getWeight().trim();
        if (!height.equals("")) {
            heightView.setVisibility(View.VISIBLE);
            heightView.setText(String.format("%sCM", height));
        } else {
            heightView.setVisibility(View.GONE);
        }
        if (!weight.equals("")) {
            weightView.setVisibility(View.VISIBLE);
            weightView.setText(String.format("%sKG", weight));
        } else {
            weightView.setVisibility(View.GONE);
        }
        dateCreateTime.setText(bean.getCreateTime());
        commentView.setText(String.format("回答: (%s)", TraceListFragment.getCountString(bean.getAnswerCount())));
        traceUserName = bean.getCreateUserInfo().getNickName();
        replyUserName = "";
        nickname.setText(traceUserName);
        GlideLoad.CircleImage(this, bean.getCreateUserInfo().getPhoto(), icon, defaultIconId);

        int auoutIconId = 0;
        if (bean.getAboutUserInfo().getSex().equals("1")) {
            sex_age_about.setText(String.format("♂%s", bean.getAboutUserInfo().getAge()));
            sex_age_about.setBackgroundResource(R.drawable.circular_sex);
            sex_age_about.setTextColor(getResources().getColor(R.color.boy_text));
            auoutIconId = R.drawable.avatar_default_men;
        } else {
            sex_age_about.setText(String.format("♀%s", bean.getAboutUserInfo().getAge()));
            sex_age_about.setBackgroundResource(R.drawable.circular_sex_woman);
            sex_age_about.setTextColor(getResources().getColor(R.color.color_accent_pink));
            auoutIconId = R.drawable.avatar_default_women;
        }
        GlideLoad.CircleImage(this, bean.getAboutUserInfo().getPhoto(), icon_about, auoutIconId);

        String height_about_string = bean.getAboutUserInfo().getHeight().trim();
        String weight_about_string = bean.getAboutUserInfo().getWeight().trim();
        if (!height_about_string.equals("")) {
            height_about.setVisibility(View.VISIBLE);
            height_about.setText(String.format("%sCM", height_about_string));
        } else {
            height_about.setVisibility(View.GONE);
        }
        if (!weight_about_string.equals("")) {
            weight_about.setVisibility(View.VISIBLE);
            weight_about.setText(String.format("%sKG", weight_about_string));
        } else {
            weight_about.setVisibility(View.GONE);
        }
        nickname_about.setText(bean.getAboutUserInfo().getNickName());
        // The real-name tag shows only for certification state 2; every other value hides it.
        if (bean.getAboutUserInfo().getCertificationState() == 2) {
            real_tag_about.setVisibility(View.VISIBLE);
        } else {
            real_tag_about.setVisibility(View.GONE);
        }

        String updateTime = bean.getUpdateTime();
        String state = bean.getAboutUserInfo().getState();
        int state_int = -1;
        // Maps the state string to 0 to 3. Any other value leaves -1, which matches no case below
        // and keeps the default online text. A null state makes the string switch throw
        // NullPointerException.
        switch (state) {
            case "0"://直接获取lastUpdateTime
                state_int = 0;
                break;
            case "1"://离线
                state_int = 1;
                break;
            case "2"://正在寻找活动
                state_int = 2;
                break;
            case "3"://活动中
                state_int = 3;
                break;

        }
        String online_status = "在线";
        switch (state_int) {
            case 0:
                // State 0 turns the minutes since updateTime into a relative label. Up to 10
                // minutes gives the just-now text and up to 60 gives the minutes. Up to a day
                // gives whole hours (95 gives 1), and up to 15 days gives whole days (3000 gives
                // 2). Negative intervals, more than 15 days, blank times or parse errors keep the
                // default online text.
                if (updateTime != null && !updateTime.trim().equals("")) {
                    try {
                        long minutes = DateUtil.getIntervalMinutes(DateUtil.getNow(), updateTime);
                        if (minutes >= 0) {
                            if (minutes <= 10) {
                                online_status = "刚刚来过";
                            } else if (minutes <= 60) {
                                online_status = minutes + "分钟前";
                            } else if (minutes <= 24 * 60) {
                                online_status = (minutes / 60) + "小时前";
                            } else if (minutes <= 60 * 24 * 15) {
                                online_status = (minutes / (60 * 24)) + "天前";
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1:
                online_status = "离线";
                break;
            case 2:
                online_status = "正在寻找活动";
                break;
            case 3:
                online_status = "活动中";
                break;
        }

        user_state_about.setText(online_status);
    }

    @Override
    public void showMaxPage(int maxPage) {
        // Stored for onLoadMore's stop check; nothing is fetched here.
        mMaxPage = maxPage;
    }

    @Override
    public void showCommentedCount(int commentedCount, boolean isCommented) {
        mReplyEdit.setText("");
        QuestionInfoActivity.this.isCommented = isCommented;
        commentView.setText(TraceListFragment.getCountString(commentedCount));
        if (isCommented) {
            commentView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.trace_commented), null, null, null);
        } else {
            commentView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.trace_uncommented), null, null, null);
        }
        pageIndex = 1;
        getData();
    }

    @Override
    public void showCommentedCount() {
        answerId = "";
        mReplyEdit.setText("");
        mReplyEdit.setHint("我来回答...");
        pageIndex = 1;
        getData();
    }

    @Override
    public void showLikedCount(int likedCount, boolean isLiked) {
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
    public void notifyData(List<QuestionAnswerBean> arr) {
        // Page 1 means a fresh load: the list is cleared, the pull-down spinner stopped and the
        // load-complete flag reset so more pages can be pulled again.
        if (pageIndex == 1) {
            mTraceCommentDatas.clear();
            xRefreshView.stopRefresh();
            xRefreshView.setLoadComplete(false);
        }
        // An empty page marks the end of the list; a non-empty one only ends the load-more
        // spinner. The arrived page is appended either way.
        if (arr.size() == 0) {
            xRefreshView.setLoadComplete(true);
        } else {
            xRefreshView.stopLoadMore();
        }
        mTraceCommentDatas.addAll(arr);
        Logger.e("TAG", "notifyAdapter: " + mTraceCommentDatas.size());

        // The adapter reads mTraceCommentDatas directly, so this notify is enough to redraw the
        // rows.
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void notifyAdapter(List<TraceCommentBean> arr) {

    }
}
