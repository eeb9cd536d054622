/*
 * Shows the privacy settings screen and lets the user flip two server-stored flags, dynamic record
 * display and same-sex matching, plus a phone switch that only changes local state. The toggle
 * images are first drawn from the cached AppUser user. Tapping the show or sex row builds a JSON
 * body with the user id and the inverted flag and passes it to the presenter. The presenter posts
 * it and, on success, replaces the cached user and calls Success, which redraws both images from
 * the new values, so those icons change only after the server confirms.
 */
package com.syrinor.app.view.privacy;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrinor.app.R;
import com.syrinor.app.mvp.MVPBaseActivity;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.view.blacklist.BlacklistActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyActivity extends MVPBaseActivity<PrivacyContract.View, PrivacyPresenter>
        implements PrivacyContract.View, View.OnClickListener {
    private RelativeLayout re_phone,re_sex,re_show;
    private ImageView back,img_show,img_sex,img_phone;
    private TextView title;
    /**
     * Local only, never sent or loaded: "1" means the next tap sets "0" and shows
     * huadong_xuanzhong, and the tap after that goes back to huadong.
     */
    private String phone="1";
    private TextView black;
    private Dialog dialog;
    /**
     * Copies of the cached user's flags. Taps read them to choose the value to send but never
     * change them; only initView and Success refresh them.
     */
    private String show="";
    private String sex="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        setTranslucentStatusBarPaddingAndTextColorDark(true);
        initView();
    }

    private void initView() {
        re_phone =  findViewById(R.id.re_phone);
        re_sex =  findViewById(R.id.re_sex);
        re_show =  findViewById(R.id.re_show);
        img_show =  findViewById(R.id.img_show);
        img_sex =  findViewById(R.id.img_sex);
        img_phone =  findViewById(R.id.img_phone);
        re_show.setOnClickListener(this);
        re_sex.setOnClickListener(this);
        re_phone.setOnClickListener(this);

        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        black = findViewById(R.id.black);
        black.setOnClickListener(this);
        back.setOnClickListener(this);
        title.setText("隐私");
        //动态记录是否显示(1显示，0不显示)
        //是否只跟一下性别匹配（1匹配，0不匹配）
        show= AppUser.getInstance().user.getDateRecordShow();
        sex= AppUser.getInstance().user.getIsSameSex();
        // Both flags must be non-null here, since equals is called on them. For show, only "1"
        // gives huadong_xuanzhong.
        if(show.equals("1")){
            img_show.setImageResource(R.drawable.huadong_xuanzhong);
        }else{
            img_show.setImageResource(R.drawable.huadong);
        }

        // The sex check is inverted compared with show: only "0" gives huadong, so "1" or any
        // unexpected value gives huadong_xuanzhong.
        if(sex.equals("0")){
            img_sex.setImageResource(R.drawable.huadong);
        }else{
            img_sex.setImageResource(R.drawable.huadong_xuanzhong);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_phone:
                if(phone.equals("1")){
                    phone="0";
                    img_phone.setImageResource(R.drawable.huadong_xuanzhong);
                }else{
                    phone="1";
                    img_phone.setImageResource(R.drawable.huadong);
                }
                break;
            case R.id.re_sex:
                //是否只跟一下性别匹配（1匹配，0不匹配）
                    JSONObject jsonObject=new JSONObject();
                try {
                    jsonObject.put("id",AppUser.getInstance().user.getId());
                    // Sends the opposite of the current flag: "1" becomes "0", and any other
                    // value, including "0", becomes "1".
                    if(sex.equals("1")){
                        jsonObject.put("isSameSex","0");
                    }else{
                        jsonObject.put("isSameSex","1");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("TAG", "onClick: "+jsonObject.toString() );
                // The icon is not changed here; it is redrawn in Success once the presenter has
                // stored the user returned by the server.
                mPresenter.setInfo(okHttpUtil,jsonObject.toString());

                break;
            case R.id.re_show:
                //动态记录是否显示(1显示，0不显示)
                JSONObject jsonObject2=new JSONObject();
                try {
                    jsonObject2.put("id",AppUser.getInstance().user.getId());
                    if(show.equals("1")){
                        jsonObject2.put("dateRecordShow","0");
                    }else{
                        jsonObject2.put("dateRecordShow","1");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("TAG", "onClick: "+jsonObject2.toString() );
                mPresenter.setInfo(okHttpUtil,jsonObject2.toString());

                break;
            case R.id.back:
                finish();
                break;
            case R.id.black:
                startActivity(new Intent(this, BlacklistActivity.class));
                break;
            default:
                break;
        }

    }

    @Override
    public void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

    }

    /**
     * Left empty; the presenter shows and hides progress through showLoadingView and the
     * dismissLoadingView methods, and its dissDialog calls land here and do nothing.
     */
    @Override
    public void showDialog() {

    }

    @Override
    public void dissDialog() {

    }

    /**
     * Must run after the presenter has replaced AppUser's user, since it rereads both flags from
     * there and applies the same image rules as initView.
     */
    @Override
    public void Success() {
        show= AppUser.getInstance().user.getDateRecordShow();
        sex= AppUser.getInstance().user.getIsSameSex();
        if(show.equals("1")){
            img_show.setImageResource(R.drawable.huadong_xuanzhong);
        }else{
            img_show.setImageResource(R.drawable.huadong);
        }
        if(sex.equals("0")){
            img_sex.setImageResource(R.drawable.huadong);
        }else{
            img_sex.setImageResource(R.drawable.huadong_xuanzhong);
        }
    }
}
