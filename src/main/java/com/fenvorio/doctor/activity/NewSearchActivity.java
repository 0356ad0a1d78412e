/*
 * Searches news articles by keyword. onCreate first fetches recommended search types and binds all
 * views only inside that callback, so fields stay null until it completes. Tapping a recommended
 * type fills the keyword box. The search button, pull-to-refresh and load-more each run
 * NewsInfoListAsyncTask with the page and searchValue fields. updateView then either replaces or
 * appends to the shared newsBeans list, depending on isRefresh.
 */
package com.fenvorio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.NewsListAdapter;
import com.fenvorio.doctor.adapter.NewsSearchTypeAdapter;
import com.fenvorio.doctor.asynctask.NewSerchTypeAsnckTask;
import com.fenvorio.doctor.asynctask.NewsInfoListAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.NewsBean;
import com.fenvorio.doctor.bean.NewsInfoListResultBean;
import com.fenvorio.doctor.bean.NewsSearchTypeBean;
import com.fenvorio.doctor.bean.NewsSearchTypeListBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.view.PulldownListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯搜索
 */
public class NewSearchActivity extends BaseActivity {
	private ImageView leftBtn,clear,no_resultImageView;
	private GridView myGridView;
	private TextView title,search;
	private EditText searchKey;
	private NewsListAdapter adapter;
	private List<NewsSearchTypeBean> NewsSearchTypeBeans;
	private NewsSearchTypeAdapter keyAdapter;
	public static final String SEARCHKEY="searchKey";
	private PulldownListView listView;
	private List<NewsBean> newsBeans;
	/**
	 * Keyword captured when the search button is pressed. Refresh and load-more reuse it rather
	 * than the box's current text.
	 */
	private java.lang.String searchValue="";
	/**
	 * True makes updateView replace the list; false makes it append.
	 */
	private boolean isRefresh;
	/**
	 * Zero-based page number, sent to the server as a string.
	 */
	private int page=0;
	private RelativeLayout keyWorldLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_news_search);
	    NewSerchType();
		
	}
	/**
	 * 拿到资讯搜索推荐类型
	 */
	private void NewSerchType() {
		NewSerchTypeAsnckTask  asnckTask=new NewSerchTypeAsnckTask(NewSearchActivity.this);
		asnckTask.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean bean) {
				super.onComplete(bean);
				// The cast and getBeans call require a non-null NewsSearchTypeListBean.
				NewsSearchTypeListBean listBean=(NewsSearchTypeListBean) bean;
				NewsSearchTypeBeans=listBean.getBeans();
				initView();
				initGridView();
				// The image is the list's empty view, and the list starts empty, so it is hidden
				// here until a search has run.
				no_resultImageView.setVisibility(View.GONE);
			}
		});
		asnckTask.execute();
	}
	/**
	 * 初始化推荐
	 */
	private void initGridView() {
		keyAdapter=new NewsSearchTypeAdapter(this, NewsSearchTypeBeans);
		myGridView.setAdapter(keyAdapter);
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String  name = NewsSearchTypeBeans.get(position).getName();
				// Only fills the box, which triggers afterTextChanged to show the clear button.
				// The user still has to press search.
				searchKey.setText(name);
			}
		});
	}
	@Override
	protected void initSingleLogic() {
		
	}


	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		title.setText(getString(R.string.news_title_search));
		leftBtn = (ImageView) findViewById(R.id.iv_title_back);
		leftBtn.setImageResource(R.drawable.btn_back_selector);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(onClickListener);
		search=(TextView) findViewById(R.id.search_tv_sendBtn);
		clear=(ImageView) findViewById(R.id.newsearch_iv_clear);
		searchKey = (EditText) findViewById(R.id.searchKey);
		searchKey.addTextChangedListener(textWatcher);
		clear.setOnClickListener(onClickListener);
		search.setOnClickListener(onClickListener);
		no_resultImageView = (ImageView) findViewById(R.id.no_research_resultId);
		listView = (PulldownListView) findViewById(R.id.searchDoctorlistViewId);
		listView.setEmptyView(no_resultImageView);
		keyWorldLayout = (RelativeLayout) findViewById(R.id.keyWorldLayoutId);
		myGridView = (GridView) findViewById(R.id.searchKeyGridView);
		listView.setPullLoadEnable(false);
		newsBeans = new ArrayList<NewsBean>();
		adapter = new NewsListAdapter(newsBeans, NewSearchActivity.this,listView);
		//搜索界面listview
		listView.setAdapter(adapter);
		/**
		 * listViwe列表点击事件
		 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Position 0 is not a news row, so position N maps to newsBeans index N-1.
				if (position >= 1) {
					NewsBean bean = newsBeans.get(position - 1);
					Intent intent = new Intent(NewSearchActivity.this, NewsInfoDetailsBrowserActivity.class);
					intent.putExtra("KEY_FROM_SOURCE", "NEWS_LIST_ITEM");
					intent.putExtra("KEY_URL", bean.getSingleUrl());
					intent.putExtra("key_title", bean.getNewsTitle());
					intent.putExtra("key_info", bean.getContent());
					intent.putExtra("key_picurl", bean.getImgUrl());
					intent.putExtra("key_ptfUrl", bean.getPdfUrl());
					intent.putExtra("key_videoUrl", bean.getVideoUrl());
					intent.putExtra("key_videoImageUrl", bean.getVideoImgUrl());
					startActivity(intent);
				}
			}

		});
		/**
		 * listView下拉刷新接口监听
		 */
		listView.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {
			@Override
			public void onRefresh() {
				isRefresh = true;
				// Refresh always restarts from the first page with the last submitted keyword.
				page=0;
				NewsInfoListAsyncTask asyncTask = new NewsInfoListAsyncTask(NewSearchActivity.this, page + "",searchValue,false);
				asyncTask.setShowProgressDialog(true);
				asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
					@Override
					public void onComplete(BaseBean bean) {
						updateView((NewsInfoListResultBean) bean);
						onStopList();
					}
				});
				asyncTask.execute();
			}
			@Override
			public void onLoadMore() {
				isRefresh = false;
				// The page advances before the request. If the result is null it is rolled back,
				// e.g. 2 becomes 3 and returns to 2, so the next load-more retries the same page.
				page=page+1;
				NewsInfoListAsyncTask asyncTask = new NewsInfoListAsyncTask(NewSearchActivity.this, page + "",searchValue,false);
				asyncTask.setShowProgressDialog(true);
				asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
					@Override
					public void onComplete(BaseBean bean) {
						if (bean == null) {
							page=page-1;
						}
						updateView((NewsInfoListResultBean) bean);
						onStopList();
					}
				});
				asyncTask.execute();
			}
		});
	}
	/**
	 * 对adapter进行判断
	 * @param bean
	 */
	private void updateView(NewsInfoListResultBean bean) {
		// A null result leaves the list untouched. Callers still call onStopList, so the
		// indicators stop anyway.
		if (bean!=null) {
			List<NewsBean> list=bean.getNewsBeanList();
			listView.setVisibility(View.VISIBLE);
			if (isRefresh) {
				if (list != null && list.size() > 0) {
					newsBeans.clear();
					newsBeans.addAll(list);
					adapter.notifyDataSetChanged();
				} else {
					// An empty refresh result clears the list, letting the empty view show the
					// no-result image.
					newsBeans.clear();
					adapter.notifyDataSetChanged();
				}
			} else {
				// Append path, used only by load-more.
				newsBeans.addAll(bean.getNewsBeanList());
				adapter.notifyDataSetChanged();
			}
		} 
	}
	/**
	 * 下拉上拉停止
	 */
	private void onStopList() {
		// Both indicators are stopped whichever gesture started the request.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}
	private View.OnClickListener onClickListener= new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v==leftBtn) {
				finish();
			}else if (v==clear) {
				// setText("") fires afterTextChanged, which shows the clear button. Hiding it
				// afterwards is what keeps it hidden.
				searchKey.setText("");
				clear.setVisibility(View.GONE);
				keyWorldLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				newsBeans.clear();
				no_resultImageView.setVisibility(View.GONE);
			}else if (v==search) {
				// Set before the request so results replace rather than append.
				isRefresh=true;
				searchValue=searchKey.getText().toString();
				if (TextUtils.isEmpty(searchValue)) {
					showToast(getApplicationContext(), "请输入关键字", 0);
					no_resultImageView.setVisibility(View.GONE);
					keyWorldLayout.setVisibility(View.VISIBLE);
					// INVISIBLE keeps the list's layout space, unlike the GONE used by the clear
					// button.
					listView.setVisibility(View.INVISIBLE);
				}else {
					// Uses the current page field, which is not reset here.
					NewsInfoListAsyncTask asyncTask = new NewsInfoListAsyncTask(NewSearchActivity.this, page + "",searchValue,false);
					asyncTask.setShowProgressDialog(true);
					asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
						@Override
						public void onComplete(BaseBean bean) {
							updateView((NewsInfoListResultBean) bean);
							onStopList();
							// The recommended-keyword panel is hidden only once results arrive.
							keyWorldLayout.setVisibility(View.GONE);
						}
					});
					asyncTask.execute();
				}
			}
		}
	};
	private TextWatcher textWatcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Any edit, including clearing the text, shows the clear button.
			clear.setVisibility(View.VISIBLE);
		}
	};
	@Override
	public void changTatle() {
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		// views are only bound once the search types have loaded
		if (no_resultImageView != null && no_resultImageView.getVisibility()==View.VISIBLE) {
			no_resultImageView.setVisibility(View.GONE);
		}
	}

}
