/*
 * Shows the current user's invitees as a paged list with pull-down refresh and pull-up loading.
 * Each page request goes through the presenter with the user id, pageIndex and a page size of 20.
 * The presenter answers with showMaxpage and then notifyAdapter. The fields pageIndex, maxpage and
 * datas are shared between the refresh listener and these callbacks: notifyAdapter treats
 * pageIndex 1 as a fresh load and clears the list, and appends any other page.
 */
package com.syrinor.app.view.invitememberlist;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrinor.app.MyApplication;
import com.syrinor.app.R;
import com.syrinor.app.adapter.AbsAdapter;
import com.syrinor.app.bean.InviteMember;
import com.syrinor.app.mvp.MVPBaseActivity;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.XRecycleveiw.XRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteMemberListActivity extends MVPBaseActivity<InviteMemberListContract.View, InviteMemberListPresenter> implements InviteMemberListContract.View, View.OnClickListener {

    private TextView title;
    private ImageView back;
    private XRefreshView xRefreshView;
    private ListView listView;
    private List<InviteMember> datas;
    private AbsAdapter<InviteMember> adapter;
    /**
     * maxpage starts at 1, so until the first response sets it through showMaxpage, a pull-up past
     * page 1 stops at once.
     */
    private int maxpage=1,pageIndex=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_member_list);
        setTranslucentStatusBarPaddingAndTextColorDark(true);
        initView();
    }

    private void initView() {
        findViewById(R.id.toolbar_diver).setVisibility(View.GONE);
        title= findViewById(R.id.title);
        back= findViewById(R.id.back);
        back.setOnClickListener(this);
        title.setText("邀请好友列表");

        xRefreshView= findViewById(R.id.xrefresh);
        MyApplication.setXRefreshview(xRefreshView);
        listView= findViewById(R.id.listview);

        datas=new ArrayList<>();
        adapter=new AbsAdapter<InviteMember>(this,datas,R.layout.item_invite_member) {
            @Override
            public void showData(AbsAdapter.ViewHolder holder, InviteMember member, int position) {
                TextView name= holder.getView(R.id.nickname);
                TextView time= holder.getView(R.id.time);
                TextView money= holder.getView(R.id.money);

                name.setText(member.getName());
                time.setText(member.getTime());
                // The money is shown with a leading plus sign, so a value of "5.00" appears as
                // "+5.00".
                money.setText(String.format("+%s",member.getMoney()));
            }
        };
        listView.setAdapter(adapter);


        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {

                // The reload is posted 1500 ms later. pageIndex is reset to 1 inside the delayed
                // run, so notifyAdapter clears the old rows when the answer arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        pageIndex=1;
                        JSONObject object=new JSONObject();

                        try {
                            object.put("userId", AppUser.getInstance().user.getId());
                            object.put("pageIndex", pageIndex);
                            object.put("pageSize", 20);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        mPresenter.getList(okHttpUtil, object.toString());
                        mPresenter.getList(okHttpUtil, pageIndex, 20);
                    }
                }, 1500);

            }

            @Override
            public void onLoadMore(boolean isPullUp) {
                // The page number is advanced before the check. With maxpage 3 and pageIndex 3,
                // the next pull-up gives 4 > 3, so loading only stops and no request is sent.
                pageIndex=pageIndex+1;
                if (pageIndex > maxpage) {
                    xRefreshView.stopLoadMore();
                } else {
                    JSONObject object=new JSONObject();

                    try {
                        object.put("userId", AppUser.getInstance().user.getId());
                        object.put("pageIndex", pageIndex);
                        object.put("pageSize", 20);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    mPresenter.getList(okHttpUtil, object.toString());
                    mPresenter.getList(okHttpUtil, pageIndex, 20);
                }
            }
        });

        // The first page is requested as soon as the screen is built, with pageIndex still at its
        // initial value of 1.
        JSONObject object=new JSONObject();

        try {
            object.put("userId", AppUser.getInstance().user.getId());
            object.put("pageIndex", pageIndex);
            object.put("pageSize", 20);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        mPresenter.getList(okHttpUtil, object.toString());
        mPresenter.getList(okHttpUtil, pageIndex, 20);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void showDialog() {

    }

    @Override
    public void showMessage(String msg) {
        // Receives the server's errorMsg or the request error text from the presenter.
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void dissDialog() {

    }

    @Override
    public void notifyAdapter(List<InviteMember> data) {

        // pageIndex 1 means a first load or a refresh: old rows are dropped, the refresh spinner
        // stops and load-more is re-enabled. This comes before the empty check below, so an empty
        // first page can still mark loading as complete.
        if (pageIndex==1){
            datas.clear();
            xRefreshView.stopRefresh();
            xRefreshView.setLoadComplete(false);
        }

        // An empty page marks loading complete so no further pull-up is offered; otherwise only
        // the load-more indicator is stopped.
        if (data.size()==0){
            xRefreshView.setLoadComplete(true);
        }else {
            xRefreshView.stopLoadMore();
        }

        // Rows are appended to the same list the adapter was built with, so notifyDataSetChanged
        // is enough to redraw them.
        datas.addAll(data);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void showMaxpage(int maxpage) {
        // Set from the server's totalPages and read by onLoadMore as the upper bound for
        // pageIndex.
        this.maxpage=maxpage;
    }
}
