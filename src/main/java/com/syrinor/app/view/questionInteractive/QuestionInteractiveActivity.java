/*
 * Shows a paged list of question notifications and opens the matching question or answer when a
 * row is tapped. The activity keeps the current page in pageIndex and asks the presenter for it
 * through getList. The presenter answers with showMaxPage and then notifyAdapter, or with
 * showMessage on failure. notifyAdapter clears the shared datas list when pageIndex is 1 and
 * appends otherwise, so pageIndex must still hold the requested page when the answer arrives.
 * Pull-down refresh, a new intent and a tap on the no-data view all reset to page 1, while
 * load-more advances one page at a time up to mMaxPage.
 */
package com.syrinor.app.view.questionInteractive;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrinor.app.MyApplication;
import com.syrinor.app.R;
import com.syrinor.app.adapter.AbsAdapter;
import com.syrinor.app.bean.QuestionInteractiveBean;
import com.syrinor.app.mvp.MVPBaseActivity;
import com.syrinor.app.utils.GlideLoad;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.XRecycleveiw.XRefreshView;
import com.syrinor.app.view.answerInfo.AnswerInfoActivity;
import com.syrinor.app.view.questionInfo.QuestionInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class QuestionInteractiveActivity extends MVPBaseActivity<QuestionInteractiveContract.View, QuestionInteractivePresenter>
        implements QuestionInteractiveContract.View, View.OnClickListener{
    private XRefreshView xRefreshView;
    private AbsAdapter<QuestionInteractiveBean> adapter;
    public List<QuestionInteractiveBean> datas;
    /**
     * Total page count last reported by the presenter; its starting value of 1 makes load-more
     * stop without a request until a reply sets it.
     */
    private int mMaxPage = 1;
    /**
     * Page currently requested or last loaded, starting at 1; notifyAdapter and showMessage read
     * it to tell a refresh from a load-more.
     */
    private int pageIndex = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention);
        setTranslucentStatusBarPaddingAndTextColorDark(true);

        initView();
        getList();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads from page 1 so the list is rebuilt rather than appended to.
        pageIndex = 1;
        getList();
    }

    private void initView() {
        findViewById(R.id.no_data).setOnClickListener(this);
        ImageView imgBack   = findViewById(R.id.back);
        TextView tvTitle    = findViewById(R.id.title);
        tvTitle.setText("提问通知");
        imgBack.setOnClickListener(this);
        xRefreshView = findViewById(R.id.fg_home_xrefresh);
        ListView listView = findViewById(R.id.home_list_view);
        datas = new ArrayList<>();
        MyApplication.setXRefreshview(xRefreshView);
        adapter = new AbsAdapter<QuestionInteractiveBean>(this, datas, R.layout.item_question_interactive) {
            @Override
            public void showData(ViewHolder holder, QuestionInteractiveBean bean, int position) {
                ImageView icon = holder.getView(R.id.icon);
                TextView nickname = holder.getView(R.id.nickname);
                TextView time = holder.getView(R.id.time);
                View vipIIcon = holder.getView(R.id.vip_icon);
                TextView content  = holder.getView(R.id.content);
                View connect = holder.getView(R.id.connect);

                View parentView = holder.getView(R.id.parent_view);
                // The whole row and the connect view both open the same target.
                parentView.setOnClickListener(v->{
                    jump(bean);
                });
                connect.setOnClickListener(v->{
                    jump(bean);
                });

                // VIP senders get the badge and the pink nickname colour; other senders have the
                // badge hidden and a coffee-coloured nickname, and both branches set visibility
                // and colour explicitly.
                if(!bean.getFromUserInfo().isVip()){
                    vipIIcon.setVisibility(View.GONE);
                    nickname.setTextColor(QuestionInteractiveActivity.this.getResources().getColor(R.color.color_accent_coffee));
                }else{
                    vipIIcon.setVisibility(View.VISIBLE);
                    nickname.setTextColor(QuestionInteractiveActivity.this.getResources().getColor(R.color.color_accent_pink));
                }

                nickname.setText(bean.getFromUserInfo().getNickName());
                // Sex "1" passes the men's default avatar drawable to the image loader; any other
                // value passes the women's one.
                if(bean.getFromUserInfo().getSex().equals("1")){
                    GlideLoad.CircleImage(QuestionInteractiveActivity.this.getContext(), bean.getFromUserInfo().getPhoto(), icon, R.drawable.avatar_default_men);
                }else GlideLoad.CircleImage(QuestionInteractiveActivity.this.getContext(), bean.getFromUserInfo().getPhoto(), icon, R.drawable.avatar_default_women);
                content.setText(bean.getNotifyContent());
                time.setText(bean.getCreateTime());
            }

            // An answer id that is empty after trimming opens the question page; otherwise the
            // answer page opens with both ids, so answerId " " goes to QuestionInfoActivity and
            // "42" goes to AnswerInfoActivity.
            private void jump(QuestionInteractiveBean bean){
                if(bean.getAnswerId().trim().equals("")){
                    QuestionInfoActivity.start(QuestionInteractiveActivity.this, bean.getQuestionId());
                }else AnswerInfoActivity.startWithYellowBar(QuestionInteractiveActivity.this, bean.getQuestionId(), bean.getAnswerId());
            }
        };
        listView.setAdapter(adapter);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Posting with zero delay runs the reset and request on a later pass of this
                // thread's message queue instead of inside the refresh callback.
                new Handler().postDelayed(() -> {
                    pageIndex = 1;
                    getList();
                }, 0);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Example: with mMaxPage 3 and pageIndex 3, pageIndex becomes 4, exceeds the
                // maximum, and the footer is stopped without sending a request.
                pageIndex++;
                if (pageIndex > mMaxPage) {
                    xRefreshView.stopLoadMore();
                    return;
                }
                getList();
            }
        });
    }

    private void getList(){
        // The presenter replies through this activity's showMaxPage, notifyAdapter and
        // showMessage.
        mPresenter.getList(okHttpUtil, pageIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.no_data:
                pageIndex = 1;
                getList();
                break;
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void showMessage(String msg) {
        // The failed page is asked for again on the next refresh or load-more.
        showToast(msg);
        // A failed first page ends the refresh indicator with false and keeps the rows already
        // shown; a failed later page steps pageIndex back and closes the load-more footer.
        if (pageIndex == 1) {
            xRefreshView.stopRefresh(false);
        } else {
            pageIndex--;
            xRefreshView.stopLoadMore();
        }
    }

    @Override
    public void showMaxPage(int max_page) {
        mMaxPage = max_page;
    }

    @Override
    public void notifyAdapter(List<QuestionInteractiveBean> list) {
        // Page 1 replaces the list: old rows are dropped and the load-complete flag is reset so
        // load-more can run again.
        if (pageIndex == 1){
            datas.clear();
            //必须数据加载完毕之后再控制头部加载完成
            xRefreshView.stopRefresh();
            xRefreshView.setLoadComplete(false);
        }
        // An empty page marks the end of the data, while a non-empty one just closes the footer;
        // for example, page 4 returning 0 items sets load complete and keeps the rows of pages 1
        // to 3.
        if (list.size() == 0){
            xRefreshView.setLoadComplete(true);
        }else{
            xRefreshView.stopLoadMore();
        }
        datas.addAll(list);
        // With no rows at all the refresh view is hidden, and the adapter is notified only when
        // there are rows to show.
        if (datas.size() == 0){
            xRefreshView.setVisibility(View.GONE);
        }else{
            xRefreshView.setVisibility(View.VISIBLE);
            Logger.e("TAG", "notifyAdapter: " + datas.size());
            adapter.notifyDataSetChanged();
        }
    }
}
