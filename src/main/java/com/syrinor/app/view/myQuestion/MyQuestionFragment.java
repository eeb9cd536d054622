/*
 * Shows one paged list of QuestionMinBean rows, either the user's questions ("left") or their
 * answers ("right"), as chosen by the "pos" argument. getData sends the current pageIndex to the
 * matching presenter method. The presenter calls back showMaxPage and then notifyAdapter, which
 * replaces the rows when pageIndex is 1 and appends them otherwise. Pull-to-refresh and onResume
 * restart at page 1. Load-more advances pageIndex until it passes maxpage. Tapping a row opens
 * question detail or answer detail depending on pos.
 */
package com.syrinor.app.view.myQuestion;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrinor.app.MyApplication;
import com.syrinor.app.R;
import com.syrinor.app.adapter.AbsAdapter;
import com.syrinor.app.bean.QuestionMinBean;
import com.syrinor.app.mvp.MVPBaseFragment;
import com.syrinor.app.utils.XRecycleveiw.XRefreshView;
import com.syrinor.app.view.answerInfo.AnswerInfoActivity;
import com.syrinor.app.view.questionInfo.QuestionInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class MyQuestionFragment extends
        MVPBaseFragment<MyQuestionContract.View, MyQuestionPresenter> implements MyQuestionContract.View {

    private XRefreshView xrefresh;
    /**
     * pageIndex counts from 1. maxpage is overwritten by the totalPages value the presenter
     * reports.
     */
    private int pageIndex = 1, maxpage = 1;//当前页和最大页
    /**
     * The adapter and the click handler share this list, so a ListView position indexes straight
     * into it.
     */
    private List<QuestionMinBean> datas;
    private ListView listView;
    private AbsAdapter<QuestionMinBean> mNearbyAdapter;
    /**
     * initView overwrites this from the arguments, using "" when there are none. With "" neither
     * getData nor the click handler does anything.
     */
    private String pos = "left";


    /**
     * Keeps the position in the fragment arguments rather than a field, so it is available again
     * when the fragment is recreated.
     */
    public static MyQuestionFragment getInstance(String position) {
        MyQuestionFragment myQuestionItemFragment = new MyQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pos", position);
        myQuestionItemFragment.setArguments(bundle);
        return myQuestionItemFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the base class returns a view, the existing rootView is reused and both inflation
        // and initView are skipped.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if (v != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_all_message, null);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the first page every time the fragment resumes.
        pageIndex = 1;
        getData();
    }

    private void initView(View view) {
        datas = new ArrayList<>();
        xrefresh = view.findViewById(R.id.xrefresh);
        MyApplication.setXRefreshview(xrefresh);

        // pos has to be set here, before onResume calls getData, because it selects which list is
        // requested.
        pos = getArguments() != null ? getArguments().getString("pos") : "";

        listView = view.findViewById(R.id.list_view);


        initNearbyAdapter();


        serRefreshListener();

        setAdapterAndListener();
    }

    private void initNearbyAdapter() {
        mNearbyAdapter = new AbsAdapter<QuestionMinBean>(getContext(), datas, R.layout.item_my_question) {

            @Override
            public void showData(ViewHolder viewHolder, QuestionMinBean oppsity, int position) {
                TextView questionContent = viewHolder.getView(R.id.question_content);
                TextView answerContent = viewHolder.getView(R.id.answer_content);
                TextView time = viewHolder.getView(R.id.time);

                questionContent.setText(oppsity.getQuestionContent());
                time.setText(oppsity.getTime());

                String answerStr = oppsity.getAnswerContent();
                // Hides the answer line for null or empty text. Left-list rows always take this
                // path, because the presenter never sets answer content for them.
                if (answerStr == null || answerStr.equals("")) {
                    answerContent.setVisibility(View.GONE);
                } else {
                    answerContent.setVisibility(View.VISIBLE);
                    answerContent.setText(oppsity.getAnswerContent());
                }

            }
        };
    }

    private void serRefreshListener() {
        xrefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Waits 1500 ms, then resets to page 1 and reloads.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // 开始加载网络数据
                        pageIndex = 1;
                        getData();
                    }
                }, 1500);
            }

            @Override
            public void onLoadMore(boolean isSilence) {

                // Example: with maxpage 3 and pageIndex 3, the increment gives 4, which is over 3,
                // so loading is marked complete and no request is sent.
                pageIndex++;
                if (pageIndex > maxpage) {
                    xrefresh.setLoadComplete(true);
                } else {
                    getData();
                }

            }

        });
    }


    private void setAdapterAndListener() {
        listView.setAdapter(mNearbyAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // pos chooses the detail screen. The right list also passes the row's answerId.
                if ("left".equals(pos)) {
                    QuestionInfoActivity.start(getActivity(), datas.get(position).getQuestionId());
                } else if ("right".equals(pos)) {
                    AnswerInfoActivity.startWithYellowBar(getActivity(), datas.get(position).getQuestionId(), datas.get(position).getAnswerId());
                }
            }
        });
    }

    /**
     * Requests whatever page pageIndex currently holds, so callers set pageIndex first.
     */
    public void getData() {
        if ("left".equals(pos)) {
            mPresenter.getListLeft(okHttpUtil,pageIndex);
        } else if ("right".equals(pos)) {
            mPresenter.getListRight(okHttpUtil,pageIndex);
        }
    }

    @Override
    public void showMaxPage(int maxPage) {
        maxpage = maxPage;
    }

    @Override
    public void notifyAdapter(List<QuestionMinBean> list) {
        // Page 1 means a fresh load: old rows are dropped, the refresh indicator stops, and
        // load-more is enabled again.
        if (pageIndex == 1) {
            datas.clear();
            xrefresh.stopRefresh();
            xrefresh.setLoadComplete(false);
        }
        // An empty page marks the list as fully loaded. A non-empty page only ends the load-more
        // indicator.
        if (list.size() == 0) {
            xrefresh.setLoadComplete(true);
        } else {
            xrefresh.stopLoadMore();
        }

        datas.addAll(list);

        // With no rows at all, the refresh view is hidden and the adapter is not notified.
        if (datas.size() == 0) {
            xrefresh.setVisibility(View.GONE);
            return;
        } else {
            xrefresh.setVisibility(View.VISIBLE);
        }

        mNearbyAdapter.notifyDataSetChanged();

    }
}
