/*
 * Shows the signed-in user's profile tab and sends each tap to the matching screen. Each time the
 * fragment becomes visible, refresh draws the card from the cached AppUser.user and then asks
 * MePresenter for fresh user data, order counts and the photo list. The presenter answers through
 * the MeContract.View callbacks below, which fill the views that initView builds once. The photo
 * switch is the only click handled in place: it sends the new value, and Success or showMessage
 * decide whether the switch keeps it. One dialog field lets showDialog and dissDialog pair up.
 */
package com.syrinor.app.view.me;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrinor.app.R;
import com.syrinor.app.mvp.MVPBaseFragment;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.owner.UserBean;
import com.syrinor.app.utils.GlideLoad;
import com.syrinor.app.utils.XRecycleveiw.LoadingUtils;
import com.syrinor.app.view.certification.CertificationActivity;
import com.syrinor.app.view.fance.FanceActivity;
import com.syrinor.app.view.invite.InviteActivity;
import com.syrinor.app.view.money.MoneyActivity;
import com.syrinor.app.view.myAlbum.MyAlbumActivity;
import com.syrinor.app.view.myQuestion.MyQuestionActivity;
import com.syrinor.app.view.myattention.MyattentionActivity;
import com.syrinor.app.view.order.OrderActivity;
import com.syrinor.app.view.setting.SettingActivity;
import com.syrinor.app.view.settinginfo.SettingInfoActivity;
import com.syrinor.app.view.topupmember.TopupmemberActivity;
import com.syrinor.app.view.visitMe.VisitMeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The 我的 tab: the user's card, order counters, album strip with its permission switch,
 * certification state and the entries to the user's own screens. Reloaded whenever it is shown.
 */
public class MeFragment extends MVPBaseFragment<MeContract.View, MePresenter>
        implements MeContract.View, View.OnClickListener {

    private ImageView icon;
    private TextView nickname, vip, sexAge, certState, photoNum;
    /**
     * One label per order state; initView fills it by index and numberGot writes it by index, so
     * both must keep the same five-slot order.
     */
    private final TextView[] orderNums = new TextView[5];
    private RecyclerView photoListView;
    private Switch photoSwitch;
    private NormalAdapter photoAdapter;
    /**
     * Held for the whole fragment life; photoList clears and refills this same list rather than
     * replacing it, since it was handed to photoAdapter once in initView.
     */
    private final List<String> photos = new ArrayList<>();
    /**
     * Null when no loading dialog is open; dissDialog resets it so the next showDialog builds a
     * fresh one.
     */
    private Dialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the base class hands back a view, the rootView built on an earlier pass is returned
        // as it is, skipping inflation and initView.
        if (super.onCreateView(inflater, container, savedInstanceState) != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_me, null);
        setTranslucentStatusBarPadding();
        initView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // MainActivity adds every tab at start and hides all but one; a hidden tab waits for
        // onHiddenChanged.
        if (!isHidden()) {
            refresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    private void refresh() {
        // The cached user is drawn at once so the card is not blank while refreshUserInfo is
        // pending; refreshSuccess redraws it when the reload lands.
        showUser();
        mPresenter.refreshUserInfo(okHttpUtil);
        mPresenter.getDateNumber(okHttpUtil);
        mPresenter.getPhotoList(okHttpUtil);
    }

    private void initView(View view) {
        icon = view.findViewById(R.id.icon);
        nickname = view.findViewById(R.id.nickname);
        vip = view.findViewById(R.id.vip);
        sexAge = view.findViewById(R.id.sex_age);
        certState = view.findViewById(R.id.cert_state);
        photoNum = view.findViewById(R.id.photo_num);
        // Same order as OrderActivity's tabs: 全部, 待确认, 待见面, 待评价, 已完成.
        orderNums[0] = view.findViewById(R.id.num_all);
        orderNums[1] = view.findViewById(R.id.num_confirm);
        orderNums[2] = view.findViewById(R.id.num_meet);
        orderNums[3] = view.findViewById(R.id.num_comment);
        orderNums[4] = view.findViewById(R.id.num_done);

        photoListView = view.findViewById(R.id.photo_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoListView.setLayoutManager(layoutManager);
        photoAdapter = new NormalAdapter(getActivity());
        photoAdapter.changeData(photos);
        // Any tap on a thumbnail opens the full album; the position is ignored.
        photoAdapter.setOnItemClickListener(position -> startActivity(new Intent(getActivity(), MyAlbumActivity.class)));
        photoListView.setAdapter(photoAdapter);

        photoSwitch = view.findViewById(R.id.photo_switch);
        // A click listener rather than a checked-change listener, so the setChecked calls in
        // showUser and showMessage do not send another request.
        photoSwitch.setOnClickListener(this);

        int[] clickable = {R.id.user_card, R.id.certification, R.id.order_all, R.id.tab_all, R.id.tab_confirm,
                R.id.tab_meet, R.id.tab_comment, R.id.tab_done, R.id.album, R.id.wallet, R.id.vip_center,
                R.id.invite, R.id.attention, R.id.fans, R.id.visitor, R.id.question, R.id.setting};
        // Each id must exist in fragment_me, because a null from findViewById would throw here.
        for (int id : clickable) {
            view.findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * Fills the card from AppUser.user: sex "1" is a man (coffee name, ♂), anything else a woman.
     */
    private void showUser() {
        UserBean user = AppUser.getInstance().user;
        nickname.setText(user.getNickName());
        vip.setVisibility(user.isVip() ? View.VISIBLE : View.GONE);
        int defaultIcon;
        // Example: sex "1" with age 25 shows "♂25" in the man's colors; sex "2", "0" or null all
        // take the woman's branch.
        if ("1".equals(user.getSex())) {
            nickname.setTextColor(getResources().getColor(R.color.color_accent_coffee));
            sexAge.setText(String.format("♂%s", user.getAge()));
            sexAge.setBackgroundResource(R.drawable.circular_sex);
            sexAge.setTextColor(getResources().getColor(R.color.boy_text));
            defaultIcon = R.drawable.avatar_default_men;
        } else {
            nickname.setTextColor(getResources().getColor(R.color.color_accent_pink));
            sexAge.setText(String.format("♀%s", user.getAge()));
            sexAge.setBackgroundResource(R.drawable.circular_sex_woman);
            sexAge.setTextColor(getResources().getColor(R.color.color_accent_pink));
            defaultIcon = R.drawable.avatar_default_women;
        }
        // The default avatar follows the sex branch chosen above.
        GlideLoad.CircleImage(getContext(), user.getPhoto(), icon, defaultIcon);
        // The switch mirrors the stored permission: "1" checks it, and any other value leaves it
        // unchecked.
        photoSwitch.setChecked("1".equals(user.getPhotoPermission()));
    }

    /**
     * tabPosition follows the order of orderNums, from 0 for 全部 to 4 for 已完成.
     */
    private void openOrders(int tabPosition) {
        Intent intent = new Intent(getActivity(), OrderActivity.class);
        intent.putExtra(OrderActivity.TAB_POSITION, tabPosition);
        startActivity(intent);
    }

    private void open(Class<?> screen) {
        startActivity(new Intent(getActivity(), screen));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_card:
                open(SettingInfoActivity.class);
                break;
            case R.id.certification:
                open(CertificationActivity.class);
                break;
            case R.id.order_all:
            // The 全部 header and its counter tab both open the list on its first tab.
            case R.id.tab_all:
                openOrders(0);
                break;
            case R.id.tab_confirm:
                openOrders(1);
                break;
            case R.id.tab_meet:
                openOrders(2);
                break;
            case R.id.tab_comment:
                openOrders(3);
                break;
            case R.id.tab_done:
                openOrders(4);
                break;
            case R.id.album:
                open(MyAlbumActivity.class);
                break;
            case R.id.photo_switch:
                // The switch has already flipped; the server's answer keeps it (Success) or puts it
                // back (showMessage).
                Map<String, Object> map = new HashMap<>();
                map.put("userId", AppUser.getInstance().user.getId());
                // Sent as "1" or "0", the same strings that showUser reads back from
                // getPhotoPermission.
                map.put("photoPermission", photoSwitch.isChecked() ? "1" : "0");
                mPresenter.setPhoto(okHttpUtil, map);
                break;
            case R.id.wallet:
                open(MoneyActivity.class);
                break;
            case R.id.vip_center:
                open(TopupmemberActivity.class);
                break;
            case R.id.invite:
                open(InviteActivity.class);
                break;
            case R.id.attention:
                open(MyattentionActivity.class);
                break;
            case R.id.fans:
                open(FanceActivity.class);
                break;
            case R.id.visitor:
                open(VisitMeActivity.class);
                break;
            case R.id.question:
                // Opens the user's own questions by passing the signed-in user's id.
                MyQuestionActivity.start(getActivity(), AppUser.getInstance().user.getId());
                break;
            case R.id.setting:
                open(SettingActivity.class);
                break;
        }
    }

    /**
     * Counts in OrderActivity's tab order.
     */
    @Override
    public void numberGot(int all, int toConfirm, int toMeet, int toComment, int finished) {
        // Example: numberGot(9, 1, 2, 3, 3) shows 9 under 全部 and 3 under 已完成.
        int[] counts = {all, toConfirm, toMeet, toComment, finished};
        for (int i = 0; i < counts.length; i++) {
            orderNums[i].setText(String.valueOf(counts[i]));
        }
    }

    @Override
    public void photoList(ArrayList<String> urls, ArrayList<String> ids) {
        photos.clear();
        photos.addAll(urls);
        photoAdapter.notifyDataSetChanged();
        // An empty urls list hides the strip entirely rather than leaving an empty row.
        photoListView.setVisibility(photos.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * state: 0 未认证, 1 认证中, 2 认证成功, 3 未通过 (as CertificationActivity shows it).
     */
    @Override
    public void certInfo(String sex, int state) {
        // Any state outside 1 to 3, such as 0 or an unexpected 7, falls through to 未认证.
        switch (state) {
            case 1:
                certState.setText("认证中");
                break;
            case 2:
                certState.setText("已认证");
                break;
            case 3:
                certState.setText("认证失败");
                break;
            default:
                certState.setText("未认证");
                break;
        }
    }

    @Override
    public void returnNum(String count) {
        // Example: a count of "8" shows as "8张".
        photoNum.setText(String.format("%s张", count));
    }

    @Override
    public void showDialog() {
        // A new dialog is made only when none is showing, so overlapping requests do not stack
        // dialogs.
        if (dialog == null || !dialog.isShowing()) {
            dialog = LoadingUtils.createLoadingDialog(getContext(), "请稍候...");
        }
    }

    @Override
    public void dissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
        // AppUser is reloaded only after Success, so it still holds the value from before the
        // click and the switch returns to it; on other messages this just brings the switch back
        // in line.
        photoSwitch.setChecked("1".equals(AppUser.getInstance().user.getPhotoPermission()));
    }

    /**
     * The photo permission was saved; the user is reloaded so AppUser holds it too.
     */
    @Override
    public void Success() {
        showToast("设置成功");
        // Without this reload the next showUser would read the old permission and flip the switch
        // back.
        mPresenter.refreshUserInfo(okHttpUtil);
    }

    @Override
    public void refreshSuccess() {
        // Redraws the card, and with it the switch, from the freshly loaded AppUser.user.
        showUser();
    }
}
