/*
 * Shows the invite-friends screen: the signed-in user's avatar, nickname, referral bonus and
 * brokerage, the agent-level and VIP task buttons, and a five-row reward table. Profile values are
 * read from the AppUser singleton when the views are set up. The reward table is refetched by the
 * presenter on each onResume and filled in through onGetInfo. All clicks route through one onClick
 * switch, which either opens another screen or shows a share popup that is built once and reused.
 * The invite link kept in shareUrl is derived from the user id in onCreate and reused by the four
 * share channels and the copy-link action.
 */
package com.syrinor.app.view.invite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrinor.app.R;
import com.syrinor.app.bean.RewardInfo;
import com.syrinor.app.mvp.MVPBaseActivity;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.GlideLoad;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.ShareUtil;
import com.syrinor.app.utils.WebCommuntityActivity;
import com.syrinor.app.view.invitememberlist.InviteMemberListActivity;
import com.syrinor.app.view.topupmember.TopupmemberActivity;
import com.syrinor.app.view.yuedetail.YuedetailActivity;
import com.syrinor.app.widgets.SharePopWindow;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

public class InviteActivity extends MVPBaseActivity<InviteContract.View, InvitePresenter> implements InviteContract.View, View.OnClickListener {
    private RelativeLayout member_list;
    private RelativeLayout code;
    private RelativeLayout link;
    private ImageView back;
    private TextView title;
    private String shareUrl;

    private ViewGroup rewardGroup;
    private TextView rewardTitle1;
    private TextView rewardTitle2;
    private TextView rewardTitle3;
    private TextView rewardTitle4;
    private TextView rewardTitle5;
    private TextView rewardMsg1;
    private TextView rewardMsg2;
    private TextView rewardMsg3;
    private TextView rewardMsg4;
    private TextView rewardMsg5;
    private TextView reward1;
    private TextView reward2;
    private TextView reward3;
    private TextView reward4;
    private TextView reward5;
    private ImageView icon;
    private TextView nickname;
    private SharePopWindow mSharePopWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        setTranslucentStatusBarPaddingAndTextColorDark(true);
        // Built once from the user's id before any click can happen; share() and the popup's
        // copy-link action both send this same string.
        shareUrl = "http://invite.example/inviter/index.php?inviterId=" + AppUser.getInstance().user.getId();
        initView();
    }

    private void initView() {
        View toolbar_diver = findViewById(R.id.toolbar_diver);
        TextView bonus = findViewById(R.id.bonus);
        // Formatted to two decimals in the default locale, e.g. a bonus of 12.5 shows as 12.50.
        bonus.setText(String.format("%.2f", AppUser.getInstance().user.getRefereeMoney()));
        toolbar_diver.setVisibility(View.GONE);
        findViewById(R.id.tv_invite).setOnClickListener(this);
        rewardGroup = findViewById(R.id.reward_group);
        // Hidden until onGetInfo has filled all five rows, so no empty placeholders show while the
        // request is pending or when the server returns an error code.
        rewardGroup.setVisibility(View.GONE);
        rewardTitle1 = rewardGroup.findViewById(R.id.reward_title_1);
        rewardTitle2 = rewardGroup.findViewById(R.id.reward_title_2);
        rewardTitle3 = rewardGroup.findViewById(R.id.reward_title_3);
        rewardTitle4 = rewardGroup.findViewById(R.id.reward_title_4);
        rewardTitle5 = rewardGroup.findViewById(R.id.reward_title_5);

        rewardMsg1 = rewardGroup.findViewById(R.id.reward_msg_1);
        rewardMsg2 = rewardGroup.findViewById(R.id.reward_msg_2);
        rewardMsg3 = rewardGroup.findViewById(R.id.reward_msg_3);
        rewardMsg4 = rewardGroup.findViewById(R.id.reward_msg_4);
        rewardMsg5 = rewardGroup.findViewById(R.id.reward_msg_5);

        reward1 = rewardGroup.findViewById(R.id.reward_1);
        reward2 = rewardGroup.findViewById(R.id.reward_2);
        reward3 = rewardGroup.findViewById(R.id.reward_3);
        reward4 = rewardGroup.findViewById(R.id.reward_4);
        reward5 = rewardGroup.findViewById(R.id.reward_5);

        icon = findViewById(R.id.icon);
        GlideLoad.setCircleImage(this, AppUser.getInstance().user.getPhoto(), icon);

        nickname = findViewById(R.id.nickname);
        nickname.setText(AppUser.getInstance().user.getNickName());

        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        TextView right = findViewById(R.id.right);
        right.setText("规则");
        right.setVisibility(View.VISIBLE);
        // The toolbar's right-hand text view opens the rules web page from onClick.
        right.setOnClickListener(this);
        back.setOnClickListener(this);
        title.setText("邀请好友");
        member_list = findViewById(R.id.member_list);
        link = findViewById(R.id.link);
        link.setOnClickListener(this);
        member_list.setOnClickListener(this);
        code = findViewById(R.id.code);
        code.setOnClickListener(this);
        TextView task_vip = findViewById(R.id.task_vip);
        TextView task_vip_son = findViewById(R.id.task_vip_son);
        TextView brokerage = findViewById(R.id.brokerage);
        // The brokerage goes through Double.valueOf before formatting, so it prints with two
        // decimals like the bonus.
        brokerage.setText(String.format("%.2f", Double.valueOf(AppUser.getInstance().user.getBrokerage())));

        TextView agent_level = findViewById(R.id.agent_level);
        // Levels 1 and 2 mark the subordinate task as done: gray, with its click listener removed.
        // Level 0 leaves it pending, orange and clickable, which opens the share popup. Any other
        // value changes neither the level label nor the button, so both keep the layout's
        // defaults.
        switch (AppUser.getInstance().user.getAgentLevel()) {
            case 1:
                agent_level.setText("高级代理");
                task_vip_son.setText("已完成");
                task_vip_son.setTextColor(getResources().getColor(R.color.color_gray_9b));
                task_vip_son.setBackground(getResources().getDrawable(R.drawable.bg_button_corner_gray));
                task_vip_son.setOnClickListener(null);
                break;
            case 2:
                agent_level.setText("运营中心");
                task_vip_son.setText("已完成");
                task_vip_son.setTextColor(getResources().getColor(R.color.color_gray_9b));
                task_vip_son.setBackground(getResources().getDrawable(R.drawable.bg_button_corner_gray));
                task_vip_son.setOnClickListener(null);
                break;
            case 0:
                agent_level.setText("初级代理");
                task_vip_son.setText("待完成");
                task_vip_son.setTextColor(getResources().getColor(R.color.colorWhite));
                task_vip_son.setBackground(getResources().getDrawable(R.drawable.bg_button_corner_orange));
                task_vip_son.setOnClickListener(this);
                break;
            default:
                break;
        }
        findViewById(R.id.header).setOnClickListener(this);
        findViewById(R.id.brokerage_view).setOnClickListener(this);
        Logger.e("asdas", AppUrls.url + "user/invitation?myUserId=" + AppUser.getInstance().user.getId());
        // Non-VIP users get a clickable orange button leading to the top-up screen; VIP users see
        // it grayed out with no listener.
        if (AppUser.getInstance().user.isVip()) {
            task_vip.setText("已完成");
            task_vip.setTextColor(getResources().getColor(R.color.color_gray_9b));
            task_vip.setBackground(getResources().getDrawable(R.drawable.bg_button_corner_gray));
            task_vip.setOnClickListener(null);

        } else {
            task_vip.setText("待完成");
            task_vip.setTextColor(getResources().getColor(R.color.colorWhite));
            task_vip.setBackground(getResources().getDrawable(R.drawable.bg_button_corner_orange));
            task_vip.setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so coming back from
        // another screen refetches the reward table; the result arrives later through onGetInfo.
        mPresenter.getRewardInfo(okHttpUtil);
    }

    @Override
    public void onClick(View v) {
        // Task buttons whose listener was set to null in initView never reach here, so their cases
        // only fire while those tasks are still pending.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.header:
            case R.id.brokerage_view:
                startActivity(new Intent(this, YuedetailActivity.class));
                break;
            case R.id.right:
                Intent rule = new Intent(this, WebCommuntityActivity.class);
                // The rules page opens with the web screen's header bar hidden, unlike the poster
                // page below.
                rule.putExtra("INTENT_EXTRA_URL", "http://invite.example/inviter/fenxiao.html");
                rule.putExtra("TITLE", "奖励说明");
                rule.putExtra("SHOW_HEADER_BAR", false);  //是否显示顶部
                startActivity(rule);
                break;
            case R.id.link:
            // These three entry points share one popup; see showSharePop for which view it is
            // anchored to.
            case R.id.task_vip_son:
            case R.id.tv_invite:
                showSharePop(v);
                break;
            case R.id.code:
                Intent code = new Intent(this, WebCommuntityActivity.class);
                // The poster page gets the user id as a query parameter, read again at click time
                // rather than taken from shareUrl.
                code.putExtra("INTENT_EXTRA_URL", "http://invite.example/inviter/haibao.php?inviterId=" + AppUser.getInstance().user.getId());
                code.putExtra("TITLE", "邀请海报");
                code.putExtra("SHOW_HEADER_BAR", true);  //是否显示顶部
                startActivity(code);
                break;
            case R.id.member_list:
                startActivity(new Intent(this, InviteMemberListActivity.class));
                break;
            case R.id.task_vip:
                startActivity(new Intent(this, TopupmemberActivity.class));
                break;
            default:
                break;
        }
    }

    private void showSharePop(View v) {
        // The popup is built on first use and then reused, so the anchor view given to its
        // constructor is whichever share trigger was clicked first, and the listener below is
        // attached only once.
        if (mSharePopWindow == null) {
            mSharePopWindow = new SharePopWindow(this, v);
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
                public void onLink() {
                    // The toast appears only when ShareUtil.copy reports success; a failed copy
                    // gives no feedback.
                    if (ShareUtil.copy(getContext(), shareUrl)) {
                        showToast("复制成功");
                    }
                }

                @Override
                public void onBlack() {

                }

                @Override
                public void onPoster() {

                }

                @Override
                public void onReport() {

                }
            });
        }
        // Hidden before every show, so this screen's popup never offers that button.
        mSharePopWindow.btBlack.setVisibility(View.GONE);
        mSharePopWindow.showPopWindow();
    }

    /**
     * Sends shareUrl to the chosen channel with a fixed title and description and an empty final
     * argument; all four channels get the same text.
     */
    private void share(SHARE_MEDIA media) {
        ShareUtil.umengShareNoView(this, media, shareUrl,
                "趣活动，很高兴与你相见！", "随时随地发现身边的小姐姐,邀请赚红包,赢取VIP,联系方式免费看", "");
    }

    @Override
    public void onGetInfo(List<RewardInfo> list) {
        // Reads indexes 0 to 4 directly, so the list must hold at least five entries. With fewer,
        // get throws IndexOutOfBoundsException before the group is made visible, and entries past
        // the fifth are ignored. Row n of the layout takes entry n-1's title, message and reward.
        rewardTitle1.setText(list.get(0).getTitle());
        rewardTitle2.setText(list.get(1).getTitle());
        rewardTitle3.setText(list.get(2).getTitle());
        rewardTitle4.setText(list.get(3).getTitle());
        rewardTitle5.setText(list.get(4).getTitle());
        rewardMsg1.setText(list.get(0).getMsg());
        rewardMsg2.setText(list.get(1).getMsg());
        rewardMsg3.setText(list.get(2).getMsg());
        rewardMsg4.setText(list.get(3).getMsg());
        rewardMsg5.setText(list.get(4).getMsg());
        reward1.setText(list.get(0).getReward());
        reward2.setText(list.get(1).getReward());
        reward3.setText(list.get(2).getReward());
        reward4.setText(list.get(3).getReward());
        reward5.setText(list.get(4).getReward());
        // Made visible only after all fifteen fields are set; later resumes overwrite the same
        // views in place.
        rewardGroup.setVisibility(View.VISIBLE);
    }
}
