/*
 * Shows the details of one order and a timeline of its history. It reads the "id" extra, asks
 * HistoryPresenter for the history, and on success fills the header views and appends the entries
 * to the list an AbsAdapter shows in an InnerListview. The adapter draws the timeline: the first
 * row is in accent pink with its top connector hidden, later rows are grey, and the last row's
 * bottom connector is hidden. showDialog and dissDialog are empty, so no loading indicator appears
 * while the request runs.
 */
package com.syrinor.app.view.history;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrinor.app.R;
import com.syrinor.app.adapter.AbsAdapter;
import com.syrinor.app.bean.HistoryBean;
import com.syrinor.app.mvp.MVPBaseActivity;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.ToastUtils;
import com.syrinor.app.view.InnerListview;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HistoryActivity extends MVPBaseActivity<HistoryContract.View, HistoryPresenter> implements HistoryContract.View {

    private TextView tv_time;
    private TextView tv_address;
    private TextView tv_content;
    private TextView tv_yaoqiu;
    private TextView tv_state;
    private TextView tv_me;
    /**
     * The same list instance the adapter reads. success appends into it and calls
     * notifyDataSetChanged; assigning a new list here would leave the adapter showing the old one.
     */
    private List<HistoryBean> datas;
    private AbsAdapter<HistoryBean> adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_histroy);
        setTranslucentStatusBarPaddingAndTextColorDark(true);
        initView();
    }

    private void initView() {
        ImageView back = findViewById(R.id.back);
        TextView title = findViewById(R.id.title);
        title.setText("活动详情");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Created before the adapter, which is constructed with it.
        datas = new ArrayList<>();
        // tv_time is bound to the view with id distance; success writes the order time there.
        tv_time = findViewById(R.id.distance);
        tv_address = findViewById(R.id.address);
        tv_content = findViewById(R.id.content);
        tv_yaoqiu = findViewById(R.id.yaoqiu);
        tv_state = findViewById(R.id.state);
        tv_me = findViewById(R.id.me);
        InnerListview listview = findViewById(R.id.listview);
        adapter = new AbsAdapter<HistoryBean>(this,datas,R.layout.item_history) {
            @Override
            public void showData(ViewHolder holder, HistoryBean data, int position) {
                Logger.e("TAG", "showData: " + position);
                TextView content = holder.getView(R.id.content);
                TextView date = holder.getView(R.id.date);
                TextView time = holder.getView(R.id.time);

                View line_top = holder.getView(R.id.line_top);
                View line_bottom = holder.getView(R.id.line_bottom);
                TextView circle = holder.getView(R.id.circle);

                // Position 0 is the first entry in the server's list order. Only that row gets the
                // pink text and pink circle.
                if (position == 0){
                    line_top.setBackgroundColor(Color.TRANSPARENT);
                    date.setTextColor(getResources().getColor(R.color.color_accent_pink));
                    time.setTextColor(getResources().getColor(R.color.color_accent_pink));
                    content.setTextColor(getResources().getColor(R.color.color_accent_pink));
                    circle.setBackground(getResources().getDrawable(R.drawable.circular_circle_pink));
                }else {
                    line_top.setBackgroundColor(0xffE5E5E5);
                    date.setTextColor(getResources().getColor(R.color.color_edit_hint));
                    time.setTextColor(getResources().getColor(R.color.color_edit_hint));
                    content.setTextColor(getResources().getColor(R.color.color_edit_hint));
                    circle.setBackground(getResources().getDrawable(R.drawable.circular_xian));
                }
                // With one entry, position 0 is also the last, so both its top and bottom
                // connectors are transparent.
                if (position == datas.size()-1){
                    line_bottom.setBackgroundColor(Color.TRANSPARENT);
                }else {
                    line_bottom.setBackgroundColor(0xffE5E5E5);
                }

                String dateTime = data.getTime();
                String month;
                // Parses the entry time with the pattern "yyyy-MM-dd hh:mm:ss" and formats it
                // again as "MM/dd" for the date column. The time column below shows the raw string
                // unchanged.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault());
                SimpleDateFormat formatterMonth = new SimpleDateFormat("MM/dd", Locale.getDefault());
                try {
                    month = formatterMonth.format(formatter.parse(data.getTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                    // If the time does not match the pattern, the date column shows the raw string
                    // instead.
                    month = dateTime;
                }
                date.setText(month);
                content.setText(data.getContent());
                time.setText(data.getTime());
            }
        };
        listview.setAdapter(adapter);
        // Sent after the adapter is attached, so the success callback can refresh the list.
        mPresenter.getHistory(okHttpUtil,getIntent().getStringExtra("id"));
    }

    @Override
    public void success(String time,String position, String content, String require,String state,String identity,List<HistoryBean> datas) {
        tv_address.setText(position);
        tv_content.setText(content);
        tv_yaoqiu.setText(require);
        // "1" means the user started the order. Any other value is shown as the user having signed
        // up.
        if (identity.equals("1")){
            tv_me.setText("此次活动由我发起");
        }else {
            tv_me.setText("我已报名此次活动");
        }
        // Maps state codes "1" to "6" to labels. Any other value leaves tv_state's text as it was.
        switch (state){
            case "1":
                tv_state.setText("系统自动关闭");
                break;
            case "2":
                tv_state.setText("已取消");
                break;
            case "3":
                tv_state.setText("未确认报名人");
                break;
            case "4":
                tv_state.setText("确认见面人");
                break;
            case "5":
                tv_state.setText("已见面待评价");
                break;
            case "6":
                tv_state.setText("已结束");
                break;
        }
        // Appends rather than replaces, so each success call adds its entries after those already
        // shown.
        this.datas.addAll(datas);
        tv_time.setText(time);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showMsg(String msg) {
        ToastUtils.show(this,msg);
    }

    @Override
    public void showDialog() {

    }

    @Override
    public void dissDialog() {

    }
}
