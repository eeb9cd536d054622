/*
 * Shows the current user's balance records as a paged pull-to-refresh list. The presenter fetches
 * one page per request and answers through notifyAdapter, or through showMessage on failure. Both
 * callbacks read the shared pageIndex to tell a first-page refresh from a load-more. So pageIndex
 * must still hold the requested page when the reply arrives.
 */
package com.syrinor.app.view.yuedetail;

import android.app.Dialog;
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
import com.syrinor.app.bean.MoneyDetailBean;
import com.syrinor.app.mvp.MVPBaseActivity;
import com.syrinor.app.utils.XRecycleveiw.LoadingUtils;
import com.syrinor.app.utils.XRecycleveiw.XRefreshView;

import java.util.ArrayList;
import java.util.List;

public class YuedetailActivity extends MVPBaseActivity<YuedetailContract.View, YuedetailPresenter> implements YuedetailContract.View, View.OnClickListener
{

	private ImageView back;
	private TextView title;
	private XRefreshView xRefreshView;
	private ListView listView;
	private Dialog dialog;
	/**
	 * Page being requested. Refresh, the initial load and the no_data click set it to 1, and
	 * load-more increments it.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	public List<MoneyDetailBean> datas;
	private AbsAdapter<MoneyDetailBean> adapter;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention);
		setTranslucentStatusBarPaddingAndTextColorDark(true);
		initView();
	}

	private void initView()
	{
		findViewById(R.id.no_data).setOnClickListener(this);
		back = findViewById(R.id.back);
		title = findViewById(R.id.title);
		title.setText("余额明细");
		back.setOnClickListener(this);
		xRefreshView = findViewById(R.id.fg_home_xrefresh);
		listView = findViewById(R.id.home_list_view);
		datas = new ArrayList<>();
		MyApplication.setXRefreshview(xRefreshView);

		adapter = new AbsAdapter<MoneyDetailBean>(this, datas, R.layout.item_money_detail)
		{
			@Override
			public void showData(ViewHolder viewHolder, MoneyDetailBean moneyDetailBean, int position)
			{
				TextView type = viewHolder.getView(R.id.type);
				TextView price = viewHolder.getView(R.id.price);
				TextView time = viewHolder.getView(R.id.time);

				// incoming amounts are marked with "+"
				if (moneyDetailBean.getPrice().contains("+")) {
					// A price containing a plus sign, such as "+20.00", turns pink; "-5.00" or
					// "20.00" falls to the coffee branch.
					price.setTextColor(YuedetailActivity.this.getResources().getColor(R.color.color_accent_pink));
				}else {
					price.setTextColor(YuedetailActivity.this.getResources().getColor(R.color.color_accent_coffee));
				}

				type.setText(moneyDetailBean.getTypeContent());
				price.setText(moneyDetailBean.getPrice());
				time.setText(String.format("时间：%s",moneyDetailBean.getTime()));

			}
		};
		listView.setAdapter(adapter);
		listView.setDivider(null);
		xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener()
		{
			@Override
			public void onRefresh(boolean isPullDown)
			{
				// Posting with zero delay queues the request on this thread's message queue, so it
				// runs after onRefresh returns rather than inside the refresh callback.
				new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						pageIndex = 1;
						mPresenter.getList(okHttpUtil, pageIndex);
					}
				}, 0);
			}

			@Override
			public void onLoadMore(boolean isSilence)
			{
				// Advanced before the request so the callbacks treat the reply as a later page.
				pageIndex++;
				mPresenter.getList(okHttpUtil, pageIndex);
			}
		});
		mPresenter.getList(okHttpUtil, pageIndex);
	}

	@Override
	public void showDialog()
	{
		dialog = LoadingUtils.createLoadingDialog(this, "正在获取...");
	}

	@Override
	public void dissDialog()
	{
		dialog.dismiss();
	}

	@Override
	public void showMessage(String msg)
	{
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		// A failed page 1 ends the pull-down with stopRefresh(false); a failed later page calls
		// setLoadComplete(true), as an empty page does.
		if (pageIndex == 1)
		{
			xRefreshView.stopRefresh(false);

		} else
		{
			xRefreshView.setLoadComplete(true);
		}
	}

	@Override
	public void notifyAdapter(List<MoneyDetailBean> list)
	{
		// Page 1 replaces rather than appends: old rows are cleared and the load-complete flag is
		// reset to false.
		if (pageIndex == 1)
		{
			datas.clear();
			xRefreshView.stopRefresh();
			xRefreshView.setLoadComplete(false);

		}
		// An empty page sets load complete; a non-empty page only calls stopLoadMore.
		if (list.size() == 0)
		{
			xRefreshView.setLoadComplete(true);
		} else
		{
			xRefreshView.stopLoadMore();
		}
		datas.addAll(list);

		// When no rows exist after merging, the refresh view is hidden, and the adapter is
		// notified only when there are rows.
		if (datas.size() == 0)
		{
			xRefreshView.setVisibility(View.GONE);
		} else
		{
			xRefreshView.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.back:
				finish();
				break;
			// Acts as a retry, restarting from page 1 like a pull-down.
			case R.id.no_data:
				pageIndex = 1;
				mPresenter.getList(okHttpUtil,pageIndex);
				break;
		}
	}
}
