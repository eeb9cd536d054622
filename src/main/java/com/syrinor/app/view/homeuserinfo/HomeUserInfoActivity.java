/*
 * Shows another user's profile page and sells access to that user's contact details. On create it
 * reads the profile id from the intent and asks the presenter for three things: the profile, a day
 * string for the pay dialog, and the certification state. The presenter answers through the view
 * callbacks, and onGetInfo fills the photo pager, the two thumbnail strips, the tag grids, the
 * status line and the contact placeholders. Taps on chat, QQ or WeChat are routed by the
 * contact-permission string and the free-view count to a presenter request, a free-view confirm
 * dialog or a purchase prompt. A purchase fetches the price into a bottom pay dialog, turns the
 * chosen pay type into an order, and then pays by Alipay, by the WeChat SDK, or by balance or
 * bonus after a password keypad.
 */
package com.syrinor.app.view.homeuserinfo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.syrinor.app.R;
import com.syrinor.app.adapter.AbsAdapter;
import com.syrinor.app.adapter.GridItemSize;
import com.syrinor.app.alipay.PayResult;
import com.syrinor.app.bean.CertificationInfo;
import com.syrinor.app.bean.UserPriceBean;
import com.syrinor.app.bean.WxPayBean;
import com.syrinor.app.chat.DemoHelper;
import com.syrinor.app.chat.chatui.ChatActivity;
import com.syrinor.app.mvp.MVPBaseActivity;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.owner.UserBean;
import com.syrinor.app.paypassword.KeyBoardDialog;
import com.syrinor.app.paypassword.NotiDialog;
import com.syrinor.app.paypassword.PayPasswordView;
import com.syrinor.app.utils.DateUtil;
import com.syrinor.app.utils.GlideLoad;
import com.syrinor.app.utils.IpGetUtil;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.ShareUtil;
import com.syrinor.app.utils.UtilDialog;
import com.syrinor.app.utils.WebCommuntityActivity;
import com.syrinor.app.utils.XRecycleveiw.StatusBarCompat;
import com.syrinor.app.view.MyGridView;
import com.syrinor.app.view.dateOrder.DateOrderActivity;
import com.syrinor.app.view.me.NormalAdapter;
import com.syrinor.app.view.photobag.HackyViewPager;
import com.syrinor.app.view.photobag.ImagePagerActivity;
import com.syrinor.app.view.sendQuestionList.SendQuestionListActivity;
import com.syrinor.app.view.settingpaypassword.SettingpaypasswordActivity;
import com.syrinor.app.view.topupmember.TopupmemberActivity;
import com.syrinor.app.view.traceList.TraceListActivity;
import com.syrinor.app.view.usercomment.UsercommentActivity;
import com.syrinor.app.widgets.CardPopWindow;
import com.syrinor.app.widgets.SharePopWindow;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.message.inapp.InAppMessageManager;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeUserInfoActivity extends MVPBaseActivity<HomeUserInfoContract.View, HomeUserInfoPresenter> implements HomeUserInfoContract.View, View.OnClickListener{

    /**
     * Values the server sends as the contact permission, compared against the string from
     * bean.getContactPermission(). "1" means details may be shown at once. "0" and "4" both open
     * the pay-or-VIP dialog. "3" opens the single-purchase prompt, whose text says the daily
     * viewing quota is used up. Any other value, including the empty string set in onCreate,
     * matches no switch case, so the chat and contact buttons do nothing.
     */
    public static final String PERMISSION_CAN_SEE = "1";
    public static final String PERMISSION_NO_PAY = "0";
    public static final String PERMISSION_PAY_TIME_OUT = "4";
    public static final String PERMISSION_VIP_CANNOT_SEE = "3";

    /**
     * mRecyclerView holds the horizontal strip of trace photos and mQuestionRecyclerView the strip
     * of question images. Both use 45dp square items, and tapping either one opens the matching
     * list screen.
     */
    private RecyclerView mRecyclerView;
    private RecyclerView mQuestionRecyclerView;
    private NormalAdapter mAdapter;
    private NormalAdapter mQuestionAdapter;
    private String sex;//性别，1 男
    private String nickname;
    private String photo;
    private String isFollow;
    private String dateRecordShow;
    /**
     * Starts as the empty string in onCreate, is replaced from the profile in onGetInfo, and is
     * forced to PERMISSION_CAN_SEE after a successful payment, chat or contact reveal. Later taps
     * then go straight to the presenter.
     */
    private String mContactPermission;
    /**
     * Number of free contact views left, copied from the profile. A positive value combined with
     * any permission other than "1" makes the chat and contact checks show the free-view confirm
     * dialog instead of a purchase path.
     */
    private int freeContactTimes;
    private String shareUrl;

    private HackyViewPager imgDetailsViewpager;//查看头像显示
    private TextView imgDetailsPagerIndicator;
    private ImageView imgDetailsPagerImgLeft;
    private TextView imgDetailsPagertvRight;
    private TextView imgDetailsPagerTvContext;
    private ImagePagerAdapter pagerAdapter;
    /**
     * Page index last selected in the photo pager. It is only updated by the page-change listener
     * and is used to format the "n/total" indicator.
     */
    private int pagerPosition;
    private TextView right;
    private String id;
    /**
     * 收到消息后的处理，会发送到这个地方
     */
    private MyHandler mHandler = new MyHandler(this);
    /**
     * The Message.what value the Alipay worker thread posts with the raw result string.
     * doHandleMessage ignores messages with any other value.
     */
    private static final int SDK_PAY_FLAG = 1;
 
    /**
     * Handler bound to the main thread that receives the Alipay result. It keeps only a weak
     * reference so that a pending message does not keep a closed activity alive. It drops the
     * message when the activity has been collected or is finishing, so no Toast or presenter call
     * runs on a dead screen.
     */
    private static class MyHandler extends Handler {
 
        WeakReference<HomeUserInfoActivity> mWeakReference;
 
        MyHandler(HomeUserInfoActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HomeUserInfoActivity activity = mWeakReference.get();
            if (activity != null) {
                if (activity.isFinishing()) {
                    return;
 
                }
                doHandleMessage(msg, activity);
            }
        }
    }
 
    /**
     * Static so that it captures no activity reference of its own; the activity is passed in from
     * the weak reference. For status "9000" it requests the contact details and marks them as
     * visible. "8000" only shows a toast that the result is being confirmed, and any other status
     * is reported as cancelled without changing the permission.
     */
    private static void doHandleMessage(Message msg, HomeUserInfoActivity activity) {
 
 
 
        switch (msg.what) {
            case SDK_PAY_FLAG: {
                PayResult payResult = new PayResult((String) msg.obj);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                Logger.d("tom_doHandleMessage_117", "resultInfo is " + resultInfo);
                Logger.d("tom_doHandleMessage_118", "resultStatus is " + resultStatus);
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    activity.mPresenter.viewContactInfo(activity.okHttpUtil,activity.id);
                    activity.mContactPermission = PERMISSION_CAN_SEE;
                    Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    // "支付结果确认中"
                    Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                } else {
                    // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                    Toast.makeText(activity, "交易已取消", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Pager over the big-photo URL list, which is passed in as urls. getCount is 0 for a null
     * list, so an empty pager is valid before onGetInfo runs.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        public ArrayList<String> fileList;
        public Context mContext;

        public ImagePagerAdapter(Context mContext, ArrayList<String> fileList) {
            this.mContext = mContext;
            this.fileList = fileList;

        }

        @Override
        public int getCount() {
            return fileList == null ? 0 : fileList.size();
        }

        /**
         * Each page is a new ImageView that is loaded square at screen width and added to the
         * container. The view itself is returned as the page key, which is why isViewFromObject
         * only compares identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            String url = fileList.get(position);
            ImageView imageView = new ImageView(mContext);
            GlideLoad.SetAlbumImage(mContext, AppUrls.img + url, imageView, screenWidth, screenWidth);
            container.addView(imageView);
            // A tap opens the full-screen viewer at the tapped index. It sends the whole urls list
            // as both the URL extra and the id extra, with tag "1" and an album title.
            imageView.setOnClickListener(v -> {
                Intent intent = new Intent(HomeUserInfoActivity.this, ImagePagerActivity.class);
                intent.putExtra("image_index", position);
                intent.putStringArrayListExtra("image_urls", urls);
                intent.putStringArrayListExtra("image_id", urls);
                intent.putExtra("tag", "1");
                intent.putExtra("image_title", "相册");
                startActivity(intent);
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Returning POSITION_NONE makes the pager destroy and rebuild every page on
         * notifyDataSetChanged, so a reloaded urls list is always drawn fresh rather than reusing
         * stale image views.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    private WindowManager mWindowManager;
    /**
     * Screen width in pixels, read in onCreate before initView runs. initPhotoPager and every
     * pager page depend on it to size the square photo area.
     */
    private int screenWidth;
    private TextView photoPos;
    /**
     * urls holds the main photo first and then every album photo, and feeds the pager and the
     * full-screen viewer. imgUrlList and imgIdList receive the album URLs and their ids in the
     * same order.
     */
    private ArrayList<String> urls;//大图集合
    private ArrayList<String> imgUrlList = new ArrayList<>();//小图集合
    private ArrayList<String> imgIdList = new ArrayList<>();//小图id集合
    private List<String> imgTraceList = new ArrayList<>();

    private TextView weixin, qq, nickName, sexAgeView, renzheng, renzheng_biaoqian, shiming, state;
    private TextView overage, infoPrice, bonusOverage;
    /**
     * Contact values from the profile. Both start empty, and checkContactPermission returns
     * without doing anything while both QQ and WeChat are empty.
     */
    private String qq_value = "", weixin_value = "", phone_value = "";
    /**
     * Balance and bonus amounts copied from the cached current user in onGetInfo. setPrice shows
     * them with two decimals in the pay dialog.
     */
    private double yue = 0, bonus = 0;
    /**
     * Selected pay type code: "1" Alipay, "2" WeChat, "3" balance, "5" bonus, matching the cases
     * in setCheck. It starts at Alipay, is sent as payMode, and later decides which payment path
     * returnOrderId and the password keypad take.
     */
    private String pay_type  = "1";
    private TextView phone, attention;
    /**
     * Bottom sheet that holds the price, the pay method rows and the pay button. It is built once
     * in initView, and its child views are looked up into the fields around it.
     */
    private UtilDialog utilDialog;
    private ImageView bonus_xz, wx_xz, ali_xz, ye_xz;
    private RelativeLayout bonus_pay, wx_pay, ali_pay, yue_pay;
    private View line1, line2, line3;

    //属性标签
    //月惠内容
    private MyGridView mDateContentTags;
    //月惠条件
    private MyGridView mDateRequirementTags;
    //个人介绍
    private MyGridView mSelfIntroductionTags;
    //语言
    private MyGridView mLanguageTags;
    //情感状态
    private MyGridView mEmotionalStateTags;

    private TextView mTagDateContent;
    private TextView mTagDateCondition;
    private TextView mTagIntroduction;
    private TextView mTagLanguage;
    private TextView mTagEmotionState;
    private TextView distanceView;//距离
    private TextView tv_phone;

    /**
     * Chat-server user name taken from the profile. returnChat uses it as the contact key and as
     * the ChatActivity userId.
     */
    private String chatUserName; //环信 用户id
    private List<String> conditionList;
    private List<String> contentList;
    private List<String> mLanguageList;
    private List<String> emotionState;
    private List<String> styleList;
    private AbsAdapter<String> condition_adapter;
    private AbsAdapter<String> content_adapter;
    private AbsAdapter<String> style_adapter;
    private AbsAdapter<String> voice_adapter;
    private AbsAdapter<String> emotionState_adapter;
/**
 * The password keypad dialog currently open for a balance or bonus payment. The pay listener
 * dismisses it and sets it to null on confirm or cancel, and passworderror creates a new one for a
 * retry.
 */
private KeyBoardDialog keyboard;
    private UserBean thisUserBean;
    private List<String> photoInfoList;
    private SharePopWindow mSharePopWindow;

    /**
     * The share popup is built lazily on first use and then reused, so its listener is attached
     * only once. Its report button is forced visible. Block adds the profile id to the blacklist
     * through the presenter. Report only shows a toast after a 500 ms delay and sends no request.
     * Link copies the share URL and confirms only when the copy call returns true.
     */
    private void showSharePop(View view) {
        if (mSharePopWindow == null) {
            mSharePopWindow = new SharePopWindow(this, view);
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
                    mPresenter.addBlackList(okHttpUtil, id);
                }

                @Override
                public void onReport() {
                    new Handler().postDelayed(() ->showToast("举报成功"),500);
                }

                @Override
                public void onLink() {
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
    /**
     * Sends the profile share link to the chosen platform through the share helper. The title and
     * description are formatted with the nickname, and the profile photo is used as the thumbnail.
     * This relies on onGetInfo having set nickname and photo; before that both are null.
     */
    private void share(SHARE_MEDIA media) {
        ShareUtil.umengShareNoView(this, media, shareUrl,
                String.format("%s 的趣活动主页", nickname),
                String.format("很高兴与你相见，我是 %s，快来趣活动APP约我吧。", nickname),
                photo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_user_info);
        // The status bar is made translucent. initView therefore pushes the title bar down by the
        // status bar height so the title does not sit under it.
        setTranslucentStatusBarAndTextColorDark(true);
        // The WeChat API object must exist and be registered here because signWx later calls
        // sendReq on it when a WeChat payment order comes back.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("WX_APP_ID_PLACEHOLDER");
        //设置卡片消息将显示在该activity页面
        InAppMessageManager.getInstance(getContext()).showCardMessage(HomeUserInfoActivity.this, "user", () -> Logger.i("maxUmeng", "card message close"));
        // Defaults used until onGetInfo arrives. With isFollow "0" a tap on follow sends a follow
        // request. With dateRecordShow empty the date-order button only shows a toast. With an
        // empty permission and zero free views the chat and contact buttons do nothing.
        isFollow = "0";
        dateRecordShow = "";
        mContactPermission = "";
        freeContactTimes = 0;
        // The profile id comes from the intent extra "id". It is used in every presenter request
        // and in the share link. initView closes the screen if the id contains only whitespace.
        id = getIntent().getStringExtra("id");
        shareUrl = "http://ios.app-host.example/share/userinfo.php?id=" + id;
        // Screen width has to be measured before initView, because initPhotoPager sizes the square
        // pager and places the page indicator from screenWidth.
        mWindowManager = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        initView();
        // The three requests are independent. Results return through onGetInfo, returnDay and
        // onCerInfo, which update separate parts of the screen.
        mPresenter.getInfo(okHttpUtil,id);
        mPresenter.getDay(okHttpUtil);
        mPresenter.getCertificationInfo(okHttpUtil,id);
    }

    /**
     * Randomly chosen card background per tag, one array per tag grid. Each array is built by the
     * matching parse method in onGetInfo and read by position in the adapters, which fall back to
     * a fixed colour while an array is null or shorter than the list.
     */
    private int[] mSelfIntroductionCards;
    private int[] mDateContentCards;
    private int[] mDateRequirementCards;
    private int[] mLanguageCards;
    private int[] mEmotionalStateCards;
    /**
     * The four backgrounds the parse methods pick from with nextInt(4). The index therefore ranges
     * from 0 to 3 and always fits this array.
     */
    private int[] mCardBackgrounds = new int[]{R.drawable.cardbg_blue, R.drawable.cardbg_coffee, R.drawable.cardbg_red, R.drawable.cardbg_yellow};

    private void initView() {

        renzheng = findViewById(R.id.renzheng);
        renzheng_biaoqian = findViewById(R.id.certification);
        ViewGroup gViewGroup = findViewById(R.id.title_view);
        // The title bar's top margin is set to the status bar height, keeping its start and end
        // margins, so it sits just below the translucent status bar.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gViewGroup.getLayoutParams();
        params.setMargins(params.getMarginStart(), StatusBarCompat.getStatusBarHeight(this), params.getMarginEnd(), 0);
        gViewGroup.setLayoutParams(params);
        ViewGroup trace = findViewById(R.id.trace);
        trace.setOnClickListener(this);
        ViewGroup question = findViewById(R.id.question);
        question.setOnClickListener(this);
        initPhotoPager();
        mRecyclerView = findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Both thumbnail strips use 45dp square items. A tap on any item opens the full list
        // screen rather than a single item.
        mAdapter = new NormalAdapter(this, GridItemSize.dp2px(this, 45f),GridItemSize.dp2px(this, 45f));
        mAdapter.setOnItemClickListener(view1 -> jumpTraceActivity());
        mRecyclerView.setAdapter(mAdapter);

        mQuestionRecyclerView = findViewById(R.id.recycler_question);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mQuestionRecyclerView.setLayoutManager(layoutManager);
        mQuestionAdapter = new NormalAdapter(this, GridItemSize.dp2px(this, 45f), GridItemSize.dp2px(this, 45f), true);
        mQuestionAdapter.setOnItemClickListener(view1 -> jumpQuestionActivity());
        mQuestionRecyclerView.setAdapter(mQuestionAdapter);

        mTagDateContent = findViewById(R.id.tag_date_content);
        mTagDateCondition = findViewById(R.id.tag_date_condition);
        mTagIntroduction = findViewById(R.id.tag_introduction);
        mTagLanguage = findViewById(R.id.tag_language);
        mTagEmotionState = findViewById(R.id.tag_emotion_state);

        ViewGroup seeQQ = findViewById(R.id.seeQQ);
        ViewGroup seeWechat = findViewById(R.id.seeWechat);
        seeQQ.setOnClickListener(this);
        seeWechat.setOnClickListener(this);

        conditionList = new ArrayList<String>();
        contentList = new ArrayList<String>();
        mLanguageList = new ArrayList<String>();
        emotionState = new ArrayList<String>();
        styleList = new ArrayList<String>();
        photoInfoList = new ArrayList<String>();

        // The pay sheet is inflated once with dialog_pay and anchored to the bottom. Its method
        // rows share this activity's click handler, and setPrice later decides which rows are
        // visible.
        utilDialog = new UtilDialog(HomeUserInfoActivity.this, R.layout.dialog_pay, Gravity.BOTTOM);
        infoPrice = utilDialog.findViewById(R.id.price);
        overage = utilDialog.findViewById(R.id.overage);
        bonusOverage = utilDialog.findViewById(R.id.bonus_overage);
        bonus_pay = utilDialog.findViewById(R.id.bonus_pay);
        wx_pay = utilDialog.findViewById(R.id.wx_pay);
        ali_pay = utilDialog.findViewById(R.id.ali_pay);
        yue_pay = utilDialog.findViewById(R.id.yue_pay);
        line1 = utilDialog.findViewById(R.id.line1);
        line2 = utilDialog.findViewById(R.id.line2);
        line3 = utilDialog.findViewById(R.id.line3);
        bonus_pay.setOnClickListener(this);
        wx_pay.setOnClickListener(this);
        ali_pay.setOnClickListener(this);
        yue_pay.setOnClickListener(this);
        bonus_xz = utilDialog.findViewById(R.id.bonus_xz);
        wx_xz = utilDialog.findViewById(R.id.wx_xz);
        ali_xz = utilDialog.findViewById(R.id.ali_xz);
        ye_xz = utilDialog.findViewById(R.id.yue_xz);

        attention = findViewById(R.id.attention); //关注
        attention.setOnClickListener(this);
        findViewById(R.id.chat).setOnClickListener(this);

        //添加属性标签
        mDateContentTags = findViewById(R.id.yuehuineirong);
        mDateRequirementTags = findViewById(R.id.yuehuitiaojian);
        mSelfIntroductionTags = findViewById(R.id.gerenjieshao);
        mLanguageTags = findViewById(R.id.yuyan);
        mEmotionalStateTags = findViewById(R.id.ganqing);

        weixin = findViewById(R.id.weixin);
        qq = findViewById(R.id.qq);
        phone = findViewById(R.id.tv_phone);
        ViewGroup date = findViewById(R.id.tayueorder);
        ViewGroup comment = findViewById(R.id.tacomment);
        comment .setOnClickListener(this);
        date.setOnClickListener(this);

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(this);
        right = findViewById(R.id.right);
        right.setText("更多");
        right.setOnClickListener(this);

        //用户详情
        sexAgeView = findViewById(R.id.sex_age);
        distanceView = findViewById(R.id.distance);//距离
        nickName = findViewById(R.id.nick_name); //昵称
        state = findViewById(R.id.state); //状态


        // Each tag adapter binds one string into item_biaoqian. It paints the background chosen
        // for that position, or a fixed fallback when the background array is null or too short.
        // For example, with three tags and mDateContentCards still null, all three show the red
        // card.
        content_adapter = new AbsAdapter<String>(this, contentList, R.layout.item_biaoqian) {
            @Override
            public void showData(ViewHolder hodler, String s, int position) {
                TextView textView = hodler.getView(R.id.content);
                textView.setText(s);
                if (mDateContentCards != null && mDateContentCards.length > position) {

                    textView.setBackgroundResource(mDateContentCards[position]);
                } else {
                    textView.setBackgroundResource(R.drawable.cardbg_red);
                }


            }
        };
        mDateContentTags.setAdapter(content_adapter);
        condition_adapter = new AbsAdapter<String>(this, conditionList, R.layout.item_biaoqian) {

            @Override
            public void showData(ViewHolder hodler, String s, int position) {
                TextView textView = hodler.getView(R.id.content);
                textView.setText(s);
                if (mDateRequirementCards != null && mDateRequirementCards.length > position) {
                    textView.setBackgroundResource(mDateRequirementCards[position]);
                } else {
                    textView.setBackgroundResource(R.drawable.cardbg_blue);
                }
            }
        };
        mDateRequirementTags.setAdapter(condition_adapter);


        style_adapter = new AbsAdapter<String>(this, styleList, R.layout.item_biaoqian) {
            @Override
            public void showData(ViewHolder hodler, String s, int position) {
                TextView textView = hodler.getView(R.id.content);
                textView.setText(s);
                if (mSelfIntroductionCards != null && mSelfIntroductionCards.length > position) {
                    textView.setBackgroundResource(mSelfIntroductionCards[position]);
                } else {
                    textView.setBackgroundResource(R.drawable.cardbg_red);
                }
            }
        };
        mSelfIntroductionTags.setAdapter(style_adapter);
        voice_adapter = new AbsAdapter<String>(this, mLanguageList, R.layout.item_biaoqian) {
            @Override
            public void showData(ViewHolder hodler, String s, int position) {
                TextView textView = hodler.getView(R.id.content);
                textView.setText(s);
                if (mLanguageCards != null && mLanguageCards.length > position) {
                    textView.setBackgroundResource(mLanguageCards[position]);
                } else {
                    textView.setBackgroundResource(R.drawable.cardbg_yellow);
                }
            }
        };
        mLanguageTags.setAdapter(voice_adapter);
        emotionState_adapter = new AbsAdapter<String>(this, emotionState, R.layout.item_biaoqian) {
            @Override
            public void showData(ViewHolder hodler, String s, int position) {
                TextView textView = hodler.getView(R.id.content);
                textView.setText(s);
                if (mEmotionalStateCards != null && mEmotionalStateCards.length > position) {
                    textView.setBackgroundResource(mEmotionalStateCards[position]);
                } else {
                    textView.setBackgroundResource(R.drawable.cardbg_coffee);
                }
            }
        };
        mEmotionalStateTags.setAdapter(emotionState_adapter);

        TextView pay = utilDialog.findViewById(R.id.pay);
        pay.setOnClickListener(this);
        // Called once the selector icons exist, so the sheet opens with the default Alipay choice
        // already checked.
        setCheck();
        // Closes the screen when the id is non-empty but only whitespace. A null or empty id is
        // not caught here.
        if (!TextUtils.isEmpty(id) && id.trim().equals("")) {
            finish();
        }

        // The follow button stays visible when the id is empty or belongs to another user, and is
        // hidden on the user's own profile. onGetInfo refines this with the follow state.
        if (TextUtils.isEmpty(id) || !id.trim().equals(AppUser.getInstance().user.getId())) {
            attention.setVisibility(View.VISIBLE);
        } else {
            attention.setVisibility(View.GONE);
        }
    }

    /**
     * One handler serves the screen buttons and the pay-sheet rows. Pay method rows only change
     * pay_type and refresh the check icons, while the pay button turns the current choice into an
     * order request.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right:
                showSharePop(v);
                break;
            case R.id.attention:
                // The button is hidden immediately on tap and the follow request is sent.
                // attentionSuccess hides it again, and if isFollow is not "0" the tap just makes
                // it visible.
                if (isFollow.equals("0")) {
                    attention.setVisibility(View.GONE);
                    mPresenter.attention(okHttpUtil,id);
                }else {
                    attention.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tacomment:
                intent = new Intent(this, UsercommentActivity.class);
                intent.putExtra("userId", id);
                intent.putExtra("id", id);
                intent.putExtra("icon", photo);
                intent.putExtra("name", nickname);
                intent.putExtra("sex", sex);
                intent.putExtra("ContactPermission", mContactPermission);
                startActivity(intent);
                break;
            case R.id.pay:
                if(pay_type.equals("")){
                    showToast("请先选择支付方式！");
                    return;
                }
                // Order request for buying this user's contact details, sent as current user id,
                // target profile id and the chosen pay type code. Its result is expected back
                // through returnOrderId.
                Map<String, String> map = new HashMap<>();
                map.put("userId", AppUser.getInstance().user.getId());
                map.put("otherUserId", id);
                map.put("payMode", pay_type);
                mPresenter.payPhone(okHttpUtil, map);
                break;
            case R.id.bonus_pay:
                pay_type = "5";
                setCheck();
                break;
            case R.id.wx_pay:
                pay_type = "2";
                setCheck();
                break;
            case R.id.ali_pay:
                pay_type = "1";
                setCheck();
                break;
            case R.id.yue_pay:
                pay_type = "3";
                setCheck();
                break;
            case R.id.chat:
                checkChatPermission();
                break;
            case R.id.seeQQ:
                checkContactPermission();
                break;
            case R.id.seeWechat:
                checkContactPermission();
                break;
            case R.id.tayueorder:
                // The date-order list opens only when the profile allows it with "1". Before
                // onGetInfo, or with any other value, only a toast is shown.
                if (dateRecordShow.equals("1")) {
                    intent = new Intent(this, DateOrderActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                } else {
                    Toast.makeText(getContext(), "用户不对外展示", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.trace:
                jumpTraceActivity();
                break;
            case R.id.question:
                jumpQuestionActivity();

                break;
        }
    }

    /**
     * 跳转到趣问item 页面
     */
    private void jumpQuestionActivity() {
        // Does nothing for a null or blank id. The question list gets the whole profile bean, so
        // before onGetInfo it receives null.
        if (id != null && !"".equals(id.trim())) {
            SendQuestionListActivity.start(this, thisUserBean);
        }
    }

    /**
     * 跳转到相册页面
     */
    private void jumpTraceActivity() {
        // Opens the trace list by profile id only. Unlike the question list, it does not need the
        // profile to have loaded.
        if (id != null && !"".equals(id.trim())) {
            TraceListActivity.start(this, id);
        }
    }

    /**
     * 设置支付方式选择
     */
    private void setCheck() {
        // Marks only the icon for the current pay_type as checked. A code outside "1", "2", "3"
        // and "5" matches no case, so the icons are left unchanged.
        switch (pay_type) {
            case "1"://支付宝
                ali_xz.setImageResource(R.drawable.choose_checked);
                wx_xz.setImageResource(R.drawable.choose_uncheck);
                ye_xz.setImageResource(R.drawable.choose_uncheck);
                bonus_xz.setImageResource(R.drawable.choose_uncheck);
                break;
            case "2"://微信
                ali_xz.setImageResource(R.drawable.choose_uncheck);
                wx_xz.setImageResource(R.drawable.choose_checked);
                ye_xz.setImageResource(R.drawable.choose_uncheck);
                bonus_xz.setImageResource(R.drawable.choose_uncheck);
                break;
            case "3"://余额
                ali_xz.setImageResource(R.drawable.choose_uncheck);
                wx_xz.setImageResource(R.drawable.choose_uncheck);
                ye_xz.setImageResource(R.drawable.choose_checked);
                bonus_xz.setImageResource(R.drawable.choose_uncheck);
                break;
            case "5"://奖励
                ali_xz.setImageResource(R.drawable.choose_uncheck);
                wx_xz.setImageResource(R.drawable.choose_uncheck);
                ye_xz.setImageResource(R.drawable.choose_uncheck);
                bonus_xz.setImageResource(R.drawable.choose_checked);
                break;
        }
    }
    /**
     * 检查微聊权限
     */
    private void checkChatPermission() {
        // The switch runs when access is already granted or no free views remain. Otherwise a
        // confirm dialog offers one of the free views. For example, with freeContactTimes 2 and
        // permission "0", the dialog reads that 2 free views are left, and "立刻查看" calls chat
        // directly without payment. The server response decides the outcome through returnChat.
        if (mContactPermission.equals(PERMISSION_CAN_SEE) || freeContactTimes <= 0) {
            switch (mContactPermission) {
                case PERMISSION_CAN_SEE:
                    mPresenter.chat(okHttpUtil, id);
                    break;
                case PERMISSION_NO_PAY:
                case PERMISSION_PAY_TIME_OUT:
                    showPay4Dialog();
                    break;
                case PERMISSION_VIP_CANNOT_SEE:
                    // 尝试查看单独购买
                    showPay4ContactDialog();
                    break;
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = View.inflate(getContext(), R.layout.dialog_pay4contact, null);
            ImageView close = view.findViewById(R.id.close);
            TextView content = view.findViewById(R.id.content);
            TextView buyVip = view.findViewById(R.id.buy_vip);
            TextView buyContact = view.findViewById(R.id.buy_contact);
            buyContact.setText("立刻查看");
            builder.setView(view);
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            // %d fills in the free-view count, and the HTML font tag colours the message. The
            // dialog cannot be cancelled by back or outside taps, so the close, VIP and view
            // buttons are the only exits.
            content.setText(Html.fromHtml(String.format("<font color = '#5C4247'>您目前有%d次免费查看机会，是否确定使用？</font>", freeContactTimes)));
            close.setOnClickListener(v1 -> dialog.dismiss());
            buyVip.setOnClickListener(v1 -> {
                dialog.dismiss();
                startActivity(new Intent(this, TopupmemberActivity.class));
            });
            buyContact.setOnClickListener(v1 -> {
                dialog.dismiss();
                mPresenter.chat(okHttpUtil, id);
            });
            dialog.show();
        }

    }

    /**
     * Same routing as checkChatPermission, but the end request is viewContactInfo, whose answer
     * arrives in returnContactInfo. It returns at once when the profile has neither a WeChat nor a
     * QQ value, so nothing is sold that cannot be shown.
     */
    private void checkContactPermission() {
        if (weixin_value.equals("") && qq_value.equals("")) {
            return;
        }
        if (mContactPermission.equals(PERMISSION_CAN_SEE) || freeContactTimes <= 0) {
            switch (mContactPermission) {
                case PERMISSION_CAN_SEE:
                    mPresenter.viewContactInfo(okHttpUtil, id);
                    break;
                case PERMISSION_NO_PAY:
                case PERMISSION_PAY_TIME_OUT:
                    showPay4Dialog();
                    break;
                case PERMISSION_VIP_CANNOT_SEE:
                    // 尝试查看单独购买
                    showPay4ContactDialog();
                    break;
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = View.inflate(getContext(), R.layout.dialog_pay4contact, null);
            ImageView close = view.findViewById(R.id.close);
            TextView content = view.findViewById(R.id.content);
            TextView buyVip = view.findViewById(R.id.buy_vip);
            TextView buyContact = view.findViewById(R.id.buy_contact);
            buyContact.setText("立刻查看");
            builder.setView(view);
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            content.setText(Html.fromHtml(String.format("<font color = '#5C4247'>您目前有%d次免费查看机会，是否确定使用？</font>", freeContactTimes)));
            close.setOnClickListener(v1 -> dialog.dismiss());
            buyVip.setOnClickListener(v1 -> {
                dialog.dismiss();
                startActivity(new Intent(this, TopupmemberActivity.class));
            });
            buyContact.setOnClickListener(v1 -> {
                dialog.dismiss();
                mPresenter.viewContactInfo(okHttpUtil, id);
            });
            dialog.show();
        }
    }
    /**
     * 单独购买用户联系方式提示
     */
    private void showPay4ContactDialog() {
        // Shown for permission "3". The positive button asks for the single-purchase price, which
        // comes back in setPrice and opens the pay sheet. The negative button only logs.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("查看联系方式")
                .setMessage("您查看联系方式额度已用完，次日自动恢复查看额度。如需继续查看可选择单独购买")
                .setCancelable(false)
                .setNegativeButton("取消", (dialog, which) -> Logger.d("tomPay", "取消"))
                .setPositiveButton("单独购买", (dialog, which) -> {
                    Logger.d("tomPay", "单独购买");
                    mPresenter.getUserPrice(okHttpUtil);
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    private CardPopWindow mCardPopWindow;
    /**
     * The invite popup is built once and reused. Its click opens the in-app web page for the
     * reward explanation. It appears when the pay-or-VIP dialog is closed with its close icon.
     */
    private void showCardWindow() {
        if (mCardPopWindow == null) {
            mCardPopWindow = new CardPopWindow(this, R.layout.popwindow_invite);
            mCardPopWindow.setClickListener(() -> {
                Intent intent = new Intent(this, WebCommuntityActivity.class);
                intent.putExtra("TITLE", "奖励说明");
                intent.putExtra("INTENT_EXTRA_URL", "http://ios.app-host.example/inviter/fenxiao.html");
                startActivity(intent);
            });
        }
        mCardPopWindow.showPopWindow();
    }

    /**
     * 支付查看用户联系方式提示
     */
    private void showPay4Dialog() {
        // Shown for permissions "0" and "4". The dialog offers VIP top-up or a single purchase,
        // and the single purchase follows the same getUserPrice to setPrice path as the "3"
        // prompt.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(getContext(), R.layout.dialog_pay4contact, null);
        ImageView close = view.findViewById(R.id.close);
        TextView content = view.findViewById(R.id.content);
        TextView buyVip = view.findViewById(R.id.buy_vip);
        TextView buyContact = view.findViewById(R.id.buy_contact);
        builder.setView(view);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        // The two font tags give the explanation and the VIP hint different colours inside one
        // text view.
        content.setText(Html.fromHtml("<font color = '#5C4247'>您还不是VIP会员，本次查看联系方式需要单独购买。</font><font color = '#149EFF'>开通VIP会员后可免费查看联系方式</font>"));
        close.setOnClickListener(v1 -> {
            dialog.dismiss();
            showCardWindow();
        });
        buyVip.setOnClickListener(v1 -> {
            dialog.dismiss();
            startActivity(new Intent(this, TopupmemberActivity.class));
        });
        buyContact.setOnClickListener(v1 -> {
            dialog.dismiss();
            Logger.d("tomPay", "单独购买");
            mPresenter.getUserPrice(okHttpUtil);
        });
        dialog.show();
    }

    /**
     * Order id from returnOrderId. The password keypad sends it with balance and bonus payments,
     * so it must be set before the keypad is shown.
     */
    private String orderid = "";
    private IWXAPI msgApi;

    @Override
    public void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showDialog() {

    }

    @Override
    public void dissDialog() {

    }

    @Override
    public void showPayDialog() {

    }

    private ArrayList<String> imgQuestionList = new ArrayList<>();//趣问

    /**
     * Fills the whole profile from the parsed bean and from the raw JSON message. Everything runs
     * inside one try, so any exception, such as a missing JSON key, logs and skips every later
     * step. The labels, tags, pager and thumbnail strips are then left as they were.
     */
    @Override
    public void onGetInfo(UserBean bean,String message) {
        try {
            // The question-image list is cleared and refilled so the strip shows only this
            // response's images. A null or empty list leaves it empty.
            imgQuestionList.clear();
            List<String> contactUserUrls = bean.getContactUserUrls();
            if (contactUserUrls != null && contactUserUrls.size() > 0) {
                imgQuestionList.addAll(contactUserUrls);
            }
            thisUserBean = bean;
        chatUserName = bean.getUserName();
        nickname = bean.getNickName();
        photo = bean.getPhoto();
        String dis = bean.getDis();
        // An empty distance hides the distance label. Otherwise the raw value is formatted by the
        // distance helper.
        if(dis.equals("")){
            distanceView.setVisibility(View.GONE);
        }else{
            distanceView.setText(IpGetUtil.formatDistance(dis));
        }
        String s = bean.getAge();
        bean.getPhoto();
        sex = bean.getSex();
        // Sex "1" gets the male badge style and the ♂ prefix. Every other value, including an
        // empty one, gets the female style and ♀. Either way the age string follows the symbol.
        if (sex.equals("1")) {
            sexAgeView.setBackground(getResources().getDrawable(R.drawable.circular_sex));
            sexAgeView.setTextColor(getResources().getColor(R.color.boy_text));
            sexAgeView.setText(String.format("♂%s", s));
        } else {
            sexAgeView.setBackground(getResources().getDrawable(R.drawable.circular_sex_woman));
            sexAgeView.setTextColor(getResources().getColor(R.color.color_accent_pink));
            sexAgeView.setText(String.format("♀%s", s));
        }
        nickName.setText(bean.getNickName());
        String st = bean.getState();
        String updateTime = bean.getUpdateTime();
        String stateString = "在线";
        // State "0" is refined by how many minutes separate now and the last update time. For
        // example, 8 gives "刚刚来过", 45 gives "45分钟前", 130 gives 130/60 = "2小时前", and 3000 gives
        // 3000/1440 = "2天前". More than 21600 minutes, a negative value, or an empty update time
        // leaves the default "在线". Unknown states also keep "在线".
        switch (st) {
            case "0":
                // 在线
                if (updateTime != null && !updateTime.trim().equals("")) {
                    long minutes = DateUtil.getIntervalMinutes(DateUtil.getNow(), updateTime);
                    if(minutes >= 0){
                        if (minutes <= 10) {
                            stateString = "刚刚来过";
                        } else if (minutes <= 60) {
                            stateString =  minutes + "分钟前";
                        } else if (minutes <= 60 * 24) {
                            stateString =  minutes / 60 + "小时前";
                        } else if (minutes <= 60 * 24 * 15) {
                            stateString =  minutes / (60 * 24) + "天前";
                        }
                    }
                }
                break;
            case "1":
                // 不在线
                stateString = "离线";
                break;
            case "2":
                stateString = "正在寻找活动";
                break;
            case "3":
                stateString = "活动中";
                break;
        }
        state.setText(stateString);
        // Only state "1" gets the offline icon. Every other state, including unknown ones, shows
        // the online icon.
        if (st.equals("1")) {
            state.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_offline), null, null, null);
        } else {
            state.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_online), null, null, null);
        }
        TextView wight = findViewById(R.id.weight);
        TextView height = findViewById(R.id.height);

        String hi = "", wi = "";
        // Height and weight each get a unit suffix and are shown only when non-empty. The
        // empty-string defaults keep hidden labels blank.
        if (!bean.getHeight().equals("")) {
            hi = bean.getHeight() + "CM";
            height.setVisibility(View.VISIBLE);

        } else {
            height.setVisibility(View.GONE);

        }
        if (!bean.getWeight().equals("")) {
            wi = bean.getWeight() + "KG";
            wight.setVisibility(View.VISIBLE);

        } else {
            wight.setVisibility(View.GONE);

        }

        height.setText(hi);
        wight.setText(wi);

        TextView putong_member = findViewById(R.id.putong_member);
        TextView vip_member = findViewById(R.id.vip_member);
        TextView video = findViewById(R.id.video);
        tv_phone = findViewById(R.id.phone);
        shiming = findViewById(R.id.shiming);
        // Exactly one of the VIP and ordinary member badges is shown. The video badge appears only
        // for certification state 2.
        if (!bean.isVip()) {
            vip_member.setVisibility(View.GONE);
            putong_member.setVisibility(View.VISIBLE);
        } else {
            vip_member.setVisibility(View.VISIBLE);
            putong_member.setVisibility(View.GONE);
        }
            if(bean.getCertificationState() == 2){
                video.setVisibility(View.VISIBLE);
            }else{
                video.setVisibility(View.GONE);
            }
            bean.getIsSameSex();
            dateRecordShow = bean.getDateRecordShow();
            isFollow = bean.getIsFollow();
            // Follow visibility is only touched when the profile is not the current user's, which
            // keeps the button hidden on the user's own page.
            if (!id.trim().equals(AppUser.getInstance().user.getId())){
                if(isFollow.equals("0")){
                    attention.setVisibility(View.VISIBLE);
                }else{
                    attention.setVisibility(View.GONE);
                }
            }
            String isAuthStatus = bean.getIsAuthStatus();
            // The free-view count and permission set here drive every later chat and contact tap
            // until a payment or reveal changes the permission.
            freeContactTimes = bean.getFreeContactTimes();
            mContactPermission = bean.getContactPermission();
            qq_value = bean.getQq();
            weixin_value = bean.getWeixin();

            // Balance and bonus come from the locally cached user, not from this response, so they
            // reflect the user's amounts at the moment the profile loaded.
            yue = AppUser.getInstance().user.getMoney();
            bonus = AppUser.getInstance().user.getRefereeMoney();
            // The real-name badge is hidden unless the auth status is "1"; this code never makes
            // it visible again.
            if (!isAuthStatus.equals("1")) {
                shiming.setVisibility(View.GONE);
            }
        phone_value = bean.getPhone();
        if(phone_value.equals("")){
            tv_phone.setVisibility(View.GONE);
        }else{
            tv_phone.setVisibility(View.VISIBLE);
        }
        // The trace strip list is cleared and refilled with the profile's photo URLs. A null list
        // from the bean would throw here and end the method through the catch.
        imgTraceList.clear();
            List<String> thisPhotoUrls = bean.getPhotoUrls();
            imgTraceList.addAll(thisPhotoUrls);
            // The tag and album data are read from the raw JSON, not the bean. Each parse method
            // throws JSONException when its array key is missing, which ends the method through
            // the catch.
            JSONObject jsonObject = new JSONObject(message);
            dateConditionDetail(jsonObject);
            dateContentDetail(jsonObject);
            languageDetail(jsonObject);
            emotionStateDetail(jsonObject);
            selfIntroduceDetail(jsonObject);
            JSONArray photoInfoList = jsonObject.getJSONArray("photoInfoList");
            // The pager list always starts with the main photo, followed by each album entry's
            // photoUrl. For example, two album photos give three pages and the indicator "1/3".
            urls.clear();
            urls.add(bean.getPhotoTrue());
            for (int i = 0; i < photoInfoList.length(); i++) {
                JSONObject c = photoInfoList.getJSONObject(i);
                String photo = c.getString("photoUrl");
                this.photoInfoList.add(photo);
                imgUrlList.add(photo);
                imgIdList.add(c.getString("id"));
                urls.add(photo);
            }
            // A new adapter is set on every load, so the pager shows exactly the list just built.
            pagerAdapter = new ImagePagerAdapter(this, urls);
            imgDetailsViewpager.setAdapter(pagerAdapter);
            pagerAdapter.notifyDataSetChanged();
            photoPos.setText(String.format("%d/%d", 1, imgDetailsViewpager.getAdapter().getCount()));
            mAdapter.changeData(imgTraceList);
            mAdapter.notifyDataSetChanged();

            mQuestionAdapter.changeData(imgQuestionList);
            mQuestionAdapter.notifyDataSetChanged();

            // The tag adapters were built over these same list objects in initView, so notifying
            // them is enough to draw the newly parsed tags.
            condition_adapter.notifyDataSetChanged();
            content_adapter.notifyDataSetChanged();
            style_adapter.notifyDataSetChanged();
            emotionState_adapter.notifyDataSetChanged();
            voice_adapter.notifyDataSetChanged();
        // Both contact labels first show a tap-to-view prompt. An empty value replaces it with a
        // not-set message, which also makes checkContactPermission return early for that profile.
        weixin.setText("点击查看");
        qq.setText("点击查看");
            if(weixin_value.equals("")){
                weixin.setText("对方暂未设置微信号");
            }
            if(qq_value.equals("")){
                qq.setText("对方暂未设置QQ号");
            }
            // Text selection stays off while the labels hold prompts. returnContactInfo turns it
            // on once real values are shown, so they can be copied.
            weixin.setTextIsSelectable(false);
            qq.setTextIsSelectable(false);
        }catch (Exception e){
            // Failures are only logged, and fields set before the failing step keep their new
            // values.
            Log.e("HomeUserInfoActivity", "onGetInfo failed", e);
        }
    }

    /**
     * Called when the contact details have been granted. It records the permission so that later
     * taps go straight to viewContactInfo, puts the real WeChat and QQ values in place of the
     * prompts, and makes them selectable.
     */
    @Override
    public void returnContactInfo(String wx, String qq) {
        this.mContactPermission = PERMISSION_CAN_SEE;
        weixin_value = wx;
        qq_value = qq;
        weixin.setText(weixin_value);
        this.qq.setText(qq_value);
        weixin.setTextIsSelectable(true);
       this. qq.setTextIsSelectable(true);
    }

/**
 * A false result shows an error toast and closes the screen. A true result opens chat with the
 * profile's chat name, nickname and avatar.
 */
@Override
    public void returnChat(boolean state) {
        if (!state) {
            showToast("error");
            finish();
        } else {
            // When the chat name is not the logged-in chat user, the local contact entry is found,
            // or made from the robot list or from scratch. The profile photo and nickname are then
            // saved on it, so the chat screen has a name and avatar for this user.
            if (chatUserName == null || !chatUserName.equals(EMClient.getInstance().getCurrentUser())) {
                EaseUser user = DemoHelper.getInstance().getContactList().get(chatUserName);
                // the user is not in the contact list yet, still proceed chat and get the user info separately
                if (user == null && DemoHelper.getInstance().getRobotList() != null) {
                    user = DemoHelper.getInstance().getRobotList().get(chatUserName);
                }
                if (user == null) {
                    user = new EaseUser(chatUserName);
                }
                Log.e("sam","setavatar = " + photo);
                user.setAvatar(photo);
                user.setNickname(nickname);
                DemoHelper.getInstance().saveContact(user);
            }
            // A granted chat also grants contact access, so later taps skip the payment prompts.
            mContactPermission = PERMISSION_CAN_SEE;

            Log.e("sam","avatar = " + photo);
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("userId", chatUserName);
            intent.putExtra("nickname", nickname);
            intent.putExtra("avatar", photo);
            startActivity(intent);

        }
    }

    /**
     * Configures and opens the pay sheet. All method rows and dividers are hidden first, so only
     * the server's accepted types reappear.
     */
    @Override
    public void setPrice(UserPriceBean bean) {
        bonus_pay.setVisibility(View.GONE);
        wx_pay.setVisibility(View.GONE);
        ali_pay.setVisibility(View.GONE);
        yue_pay.setVisibility(View.GONE);
        line1.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        line3.setVisibility(View.GONE);
        // The accepted types list decides which rows appear. Each divider is shown only when both
        // rows next to it are present. For example, ["AliPay", "BalancePay"] shows the Alipay and
        // balance rows with line2 between them, and line1 and line3 stay hidden.
        List<String> acceptedPayTypes = bean.getAcceptedPayTypes();
        if (acceptedPayTypes.contains("WechatPay")) {
            wx_pay.setVisibility(View.VISIBLE);
        }
        if (acceptedPayTypes.contains("AliPay")) {
            ali_pay.setVisibility(View.VISIBLE);
        }
        if (acceptedPayTypes.contains("BalancePay")) {
            yue_pay.setVisibility(View.VISIBLE);
        }
        if (acceptedPayTypes.contains("BonusPay")) {
            bonus_pay.setVisibility(View.VISIBLE);
        }
        if (acceptedPayTypes.contains("AliPay") && acceptedPayTypes.contains("WechatPay")) {
            line1.setVisibility(View.VISIBLE);
        }
        if (acceptedPayTypes.contains("AliPay") && acceptedPayTypes.contains("BalancePay")) {
            line2.setVisibility(View.VISIBLE);
        }
        if (acceptedPayTypes.contains("BonusPay") && acceptedPayTypes.contains("BalancePay")) {
            line3.setVisibility(View.VISIBLE);
        }
        // The price is kept as a string because the password keypad and the Alipay or WeChat order
        // JSON both reuse it later. It is shown with two decimals. For example, a price of 12.5
        // displays "12.50（购买联系方式）".
        lianxiprice = String.valueOf(bean.getPrice());
        infoPrice.setText(String.format("%.2f（购买联系方式）", Double.parseDouble(lianxiprice)));

        overage.setText(String.format("%.2f", yue));
        bonusOverage.setText(String.format("%.2f", bonus));
        TextView info = utilDialog.findViewById(R.id.youxiaoqi);
        info.setVisibility(View.VISIBLE);
        // days is filled by returnDay from the getDay request in onCreate. If that answer has not
        // arrived yet, the empty string is formatted in.
        info.setText(String.format(getString(R.string.info), days));
        utilDialog.show();

    }

    /**
     * Adds the "value" field of every styleList entry to the self-introduction tags. It then draws
     * one random card background per tag and shows the title and grid only when at least one tag
     * exists.
     */
    private void selfIntroduceDetail(JSONObject jsonObject) throws JSONException {
        JSONArray style = jsonObject.getJSONArray("styleList");
        for (int i = 0; i < style.length(); i++) {
            JSONObject c = style.getJSONObject(i);
            String classify = c.getString("value");
            styleList.add(classify);
        }
        mSelfIntroductionCards = new int[styleList.size()];
        for (int i = 0; i < styleList.size(); i++) {
            // A new Random is made for each tag, and nextInt(4) picks one of the four card
            // backgrounds. For example, three tags give an array of three entries, each picked
            // independently.
            mSelfIntroductionCards[i] = mCardBackgrounds[new Random().nextInt(4)];
        }
        if (styleList.size() > 0) {
            mTagIntroduction.setVisibility(View.VISIBLE);
            mSelfIntroductionTags.setVisibility(View.VISIBLE);
        } else {
            mTagIntroduction.setVisibility(View.GONE);
            mSelfIntroductionTags.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern as the self-introduction parser, reading "emotionState" into the emotion tags
     * and their backgrounds. An empty array hides both the title and the grid.
     */
    private void emotionStateDetail(JSONObject jsonObject) throws JSONException {
        JSONArray emotionStateList = jsonObject.getJSONArray("emotionState");
        for (int i = 0; i < emotionStateList.length(); i++) {
            JSONObject c = emotionStateList.getJSONObject(i);
            String classify = c.getString("value");
            emotionState.add(classify);
        }
        mEmotionalStateCards = new int[emotionState.size()];
        for (int i = 0; i < emotionState.size(); i++) {
            mEmotionalStateCards[i] = mCardBackgrounds[new Random().nextInt(4)];
        }
        if (emotionState.size() > 0) {
            mTagEmotionState.setVisibility(View.VISIBLE);
            mEmotionalStateTags.setVisibility(View.VISIBLE);
        } else {
            mTagEmotionState.setVisibility(View.GONE);
            mEmotionalStateTags.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the "voiceList" array into the language tags, gives each tag a random card, and shows
     * the section only when the list is non-empty.
     */
    private void languageDetail(JSONObject jsonObject) throws JSONException {
        JSONArray voiceList = jsonObject.getJSONArray("voiceList");
        for (int i = 0; i < voiceList.length(); i++) {
            JSONObject c = voiceList.getJSONObject(i);
            String classify = c.getString("value");
            mLanguageList.add(classify);
        }
        mLanguageCards = new int[mLanguageList.size()];
        for (int i = 0; i < mLanguageList.size(); i++) {
            mLanguageCards[i] = mCardBackgrounds[new Random().nextInt(4)];
        }
        if (mLanguageList.size() > 0) {
            mTagLanguage.setVisibility(View.VISIBLE);
            mLanguageTags.setVisibility(View.VISIBLE);
        } else {
            mTagLanguage.setVisibility(View.GONE);
            mLanguageTags.setVisibility(View.GONE);
        }
    }

    /**
     * Reads "dateContentList" into the date-content tags and their random backgrounds. The title
     * and grid are hidden when there are no entries.
     */
    private void dateContentDetail(JSONObject jsonObject) throws JSONException {
        JSONArray dateContentList = jsonObject.getJSONArray("dateContentList");
        for (int i = 0; i < dateContentList.length(); i++) {
            JSONObject c = dateContentList.getJSONObject(i);
            String classify = c.getString("value");
            contentList.add(classify);
        }
        mDateContentCards = new int[contentList.size()];
        for (int i = 0; i < contentList.size(); i++) {
            mDateContentCards[i] = mCardBackgrounds[new Random().nextInt(4)];
        }
        if (contentList.size() > 0) {
            mTagDateContent.setVisibility(View.VISIBLE);
            mDateContentTags.setVisibility(View.VISIBLE);
        } else {
            mTagDateContent.setVisibility(View.GONE);
            mDateContentTags.setVisibility(View.GONE);
        }
    }

    /**
     * Reads "dateConditionList" into the date-condition tags. It runs first among the parsers in
     * onGetInfo, so a missing key here skips all the others.
     */
    private void dateConditionDetail(JSONObject jsonObject) throws JSONException {
        JSONArray dateConditionList = jsonObject.getJSONArray("dateConditionList");

        for (int i = 0; i < dateConditionList.length(); i++) {
            JSONObject c = dateConditionList.getJSONObject(i);
            String classify = c.getString("value");
            conditionList.add(classify);
        }
        mDateRequirementCards = new int[conditionList.size()];
        for (int i = 0; i < conditionList.size(); i++) {
            mDateRequirementCards[i] = mCardBackgrounds[new Random().nextInt(4)];
        }
        if (conditionList.size() > 0) {
            mTagDateCondition.setVisibility(View.VISIBLE);
            mDateRequirementTags.setVisibility(View.VISIBLE);
        } else {
            mTagDateCondition.setVisibility(View.GONE);
            mDateRequirementTags.setVisibility(View.GONE);
        }
    }
    /**
     * Sets up the square photo pager and its "n/total" indicator. urls is created here, before any
     * adapter exists, so onGetInfo can clear and fill it.
     */
    private void initPhotoPager() {
        urls = new ArrayList<>();
        imgDetailsViewpager = findViewById(R.id.img_details_viewpager);
        RelativeLayout.LayoutParams pagerParams = (RelativeLayout.LayoutParams) imgDetailsViewpager.getLayoutParams();
        // Width and height are both set to screenWidth, which makes the pager a square as wide as
        // the screen.
        pagerParams.width = pagerParams.height = screenWidth;
        imgDetailsViewpager.setLayoutParams(pagerParams);
        imgDetailsViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                pagerPosition = position;
                photoPos.setText(String.format("%d/%d", position + 1, imgDetailsViewpager.getAdapter().getCount()));
            }
            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        //设置传进来的参数
        imgDetailsViewpager.setCurrentItem(pagerPosition);
        // photoPos is looked up after the listener is added, which works because the listener only
        // reads it when a page is selected.
        photoPos = findViewById(R.id.photo_pos);
        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) photoPos.getLayoutParams();
        // The indicator's top margin is the pager height minus 36dp converted to pixels, which
        // places it near the bottom of the square photo, 16dp from the end edge.
        textParams.setMargins(textParams.getMarginStart(), screenWidth - GridItemSize.dp2px(this, 36f),
                GridItemSize.dp2px(this, 16f),0);
        photoPos.setLayoutParams(textParams);
        photoPos.setVisibility(View.VISIBLE);
    }

    /**
     * Confirms the follow request and keeps the follow button hidden.
     */
    @Override
    public void attentionSuccess() {
        Toast.makeText(this,"关注成功",Toast.LENGTH_SHORT).show();
        attention.setVisibility(View.GONE);
    }

    @Override
    public void laheiSuccess() {

    }

    /**
     * Shows the follow button again after an unfollow.
     */
    @Override
    public void delattentionSuccess() {
        attention.setVisibility(View.VISIBLE);
    }

    /**
     * Receives the signed Alipay order string and starts the Alipay payment on a worker thread.
     */
    @Override
    public void returnSign(String result) {
        pay(result);
    }

    /**
     * Copies the server-signed WeChat payment fields into a PayReq and hands it to the API
     * registered in onCreate. The result of this payment is not handled in this class.
     */
    @Override
    public void signWx(WxPayBean bean) {
        PayReq req = new PayReq();
        req.appId      = bean.getAppid();
        req.partnerId  = bean.getPartnerid();
        req.prepayId   = bean.getPrepayid();
        req.packageValue   = bean.getPackageX();
        req.nonceStr    = bean.getNoncestr();
        req.timeStamp   = bean.getTimestamp();
        req.sign       = bean.getSign();
        msgApi.sendReq(req);
    }

    /**
     * Certification state 2 turns the label into a "view certification" button that opens the
     * certification video. Any other state shows the not-certified style and removes the click
     * listener, so an earlier listener cannot stay attached.
     */
    @Override
    public void onCerInfo(CertificationInfo info) {
        if(info.getState() == 2){
            renzheng.setText("已认证");
            renzheng_biaoqian.setText("查看认证");
            renzheng_biaoqian.setTextColor(getResources().getColor(R.color.colorWhite));
            renzheng_biaoqian.setBackgroundResource(R.drawable.bg_fill_green);
            renzheng_biaoqian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent mIntent = new Intent(Intent.ACTION_VIEW);
                        mIntent.setDataAndType(Uri.parse(AppUrls.img + info.getUrl()), "video/*");
                        startActivity(mIntent);
                    } catch (Exception e) {
                        // Any failure to start the viewer, such as no app being able to handle the
                        // video, only shows an error toast.
                        Toast.makeText(getContext(),"发生错误",Toast.LENGTH_LONG).show();
                    }
                }
            });
        }else{
            renzheng.setText("未认证");
            renzheng_biaoqian.setText("暂未认证");
            renzheng_biaoqian.setTextColor(getResources().getColor(R.color.color_edit_hint));
            renzheng_biaoqian.setBackgroundResource(R.drawable.bg_stroke_coffee);
            renzheng_biaoqian.setOnClickListener(null);
        }
    }

    /**
     * Closes the pay sheet and continues with the method chosen there. Codes "1" and "2" go to the
     * Alipay or WeChat order call. Codes "3" and "5" open the password keypad, whose amount text
     * is the price string from setPrice. Any other code does nothing.
     */
    @Override
    public void returnOrderId(String orderid) {
        this.orderid = orderid;
        utilDialog.dismiss();

        switch (pay_type){
            case "1":
            case "2":
                payByThirdApp(this.orderid);
                break;
            case "3":
            case "5":
                keyboard = new KeyBoardDialog(this, getDecorViewDialog(lianxiprice));
                keyboard.show();
                break;
        }
    }

    /**
     * 使用支付宝/微信支付
     * @param orderId
     */
    private void payByThirdApp(String orderId) {
        // Builds the third-party pay request with the order id, pay type, price string and order
        // type "3". The pay type then decides between the Alipay and WeChat presenter calls. A
        // JSON error is only printed, and no request is sent.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderId", orderId);
            jsonObject.put("payResource", pay_type);
            jsonObject.put("price", lianxiprice);
            jsonObject.put("orderType", "3");
            if (pay_type.equals("1")) {
                mPresenter.payAliOrder(okHttpUtil, jsonObject.toString());
            } else if (pay_type.equals("2")) {
                mPresenter.payWxOrder(okHttpUtil, jsonObject.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Completion path for balance and bonus payments. Like the Alipay handler, it requests the
     * contact details and marks them as visible.
     */
    @Override
    public void paySuccess() {
        mPresenter.viewContactInfo(okHttpUtil, id);
        mContactPermission = PERMISSION_CAN_SEE;
    }
    /**
     * The day string from returnDay, inserted into the pay sheet's info text by setPrice.
     */
    private String days = "";
    @Override
    public void returnDay(String day) {
      days = day;
    }
    /**
     * Holds the last password entered on the keypad. It is written in onSurePay.
     */
    private String pwd = "";

    /**
     * Shown after a wrong payment password. The positive button opens the pay-password settings.
     * The negative button opens a new keypad for the same price, and a new submission reuses the
     * stored order id.
     */
    @Override
    public void passworderror() {
        final NotiDialog dialog = new NotiDialog(this);
        dialog.show();
        dialog.setTitleStr("密码错误");
        dialog.setContentStr("密码错误请重新输入");
        dialog.setOkButtonText("忘记密码");
        dialog.setCancelButtonText("重试");
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HomeUserInfoActivity.this, SettingpaypasswordActivity.class));
            }
        }).setNegativeListener(new View.OnClickListener() {//重试
            @Override
            public void onClick(View view) {

                keyboard = new KeyBoardDialog(HomeUserInfoActivity.this, getDecorViewDialog(lianxiprice));
                keyboard.show();
            }
        });
    }
    /**
     * Builds the password keypad content for the given price. Confirming closes the keypad and
     * sends the current user id, the password and the order id from returnOrderId to the balance
     * or bonus pay call, chosen by pay_type. Cancelling closes it with a toast.
     */
    protected View getDecorViewDialog(String price) {
        return PayPasswordView
                .getInstance(price, this, new PayPasswordView.OnPayListener() {

                    @Override
                    public void onSurePay(String password) {
                        pwd = password;
                        // The keypad is dismissed and cleared before the request is sent, so a
                        // later retry or a new order always creates a new dialog.
                        keyboard.dismiss();
                        keyboard = null;
                        Map<String, String> map = new HashMap<>();
                        map.put("userId", AppUser.getInstance().user.getId());
                        map.put("password", password);
                        map.put("orderId", orderid);
                        Logger.e("TAG","onSurePay: "+orderid);
                        if (pay_type.equals("3")) {
                            mPresenter.YuePay(okHttpUtil, map);
                        } else if(pay_type.equals("5")){
                            mPresenter.BonusPay(okHttpUtil,map);
                        }

                    }

                    @Override
                    public void onCancelPay() {
                        keyboard.dismiss();
                        keyboard = null;
                        Toast.makeText(getApplicationContext(), "交易已取消", Toast.LENGTH_SHORT)
                                .show();
                    }

                }).getView();
    }

    /**
     * PayTask.pay blocks until the Alipay flow finishes, so it runs on a new thread. The raw
     * result goes back to the main thread through mHandler as an SDK_PAY_FLAG message, and
     * doHandleMessage reads its status there.
     */
    public void pay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(HomeUserInfoActivity.this);
                String result = alipay.pay(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread t = new Thread(payRunnable);
        t.start();
    }

    /**
     * Price string from the last setPrice, used as the keypad amount and as the price field of
     * third-party orders. It stays empty until a price has arrived.
     */
    private String lianxiprice="";
}
