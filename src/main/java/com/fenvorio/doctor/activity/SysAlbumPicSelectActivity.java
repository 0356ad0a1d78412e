/*
 * Shows the pictures of one album folder in a grid, lets the user tick any number of them, and
 * returns the ticked ones to the caller. The folder id and an optional picture limit arrive as
 * intent extras. A SysAlbumPicAsyncTask loads the pictures, and its completion listener appends
 * them to the list the grid adapter reads. Grid taps flip each bean's checked flag in that same
 * list. The right title button gathers the checked beans into a SysAlbumPicListBean and sends it
 * back with RESULT_OK.
 */
package com.fenvorio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.SysAlbumPicAdapter;
import com.fenvorio.doctor.asynctask.SysAlbumPicAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.SysAlbumPicBean;
import com.fenvorio.doctor.bean.SysAlbumPicListBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：相册图片选择
 */
public class SysAlbumPicSelectActivity extends BaseActivity {

	private GridView sysAlbumPicGridView;
	/**
	 * Folder id from the "KEY_ID" extra, passed straight to the loading task.
	 */
	private String dirId;
	private List<SysAlbumPicBean> albumPicList;
	private SysAlbumPicAdapter picAdapter;
	private ImageView back, right;
	private TextView title;
	/**
	 * Picture limit as text from the "maxpics" extra; when it is null or empty, no limit is
	 * enforced.
	 */
	private String maxpics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sysalbum_select);
		dirId = getIntent().getStringExtra("KEY_ID");
		maxpics = getIntent().getStringExtra("maxpics");
		// initView must run before the task starts, because it creates albumPicList and
		// picAdapter, which updateView writes into.
		initView();
		SysAlbumPicAsyncTask sysAlbumPicAsyncTask = new SysAlbumPicAsyncTask(
				this, dirId);
		sysAlbumPicAsyncTask.setShowProgressDialog(true);
		sysAlbumPicAsyncTask
				.setCompleteListener(new AsyncTaskCompleteListener() {
					@Override
					public void onComplete(BaseBean baseBean) {
						// A null result casts to null without error and is then ignored by
						// updateView.
						SysAlbumPicListBean sysAlbumPicListBean = (SysAlbumPicListBean) baseBean;
						updateView(sysAlbumPicListBean);
					}
				});
		sysAlbumPicAsyncTask.execute();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == back) {
				finish();
			} else if (v == right) {
				// With nothing loaded, or with nothing checked (below), the tap does nothing and
				// the screen stays open.
				if (albumPicList != null && albumPicList.size() > 0) {
					SysAlbumPicListBean sysAlbumPicListBean = new SysAlbumPicListBean();
					List<SysAlbumPicBean> pickList = new ArrayList<SysAlbumPicBean>();
					sysAlbumPicListBean.setAlbumPicList(pickList);
					for (int i = 0; i < albumPicList.size(); i++) {
						SysAlbumPicBean sysAlbumPicBean = albumPicList.get(i);
						if (sysAlbumPicBean.isCheckd()) {
							pickList.add(sysAlbumPicBean);
						}
					}
					if (pickList.size() > 0) {
						if (!TextUtils.isEmpty(maxpics)) {
							// The limit text must parse as a decimal integer. Example: with a
							// limit of "9" and 10 pictures checked, a toast is shown and the
							// method returns, so the screen stays open for the user to untick one.
							int max = Integer.parseInt(maxpics);
							if (pickList.size() > max) {
								showToast(SysAlbumPicSelectActivity.this,
										"本次最多可传" + max + "张图片", 0);
								return;
							}
						}
						Intent intent = new Intent();
						intent.putExtra("KEY_SYSALBUM", sysAlbumPicListBean);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			}
		}
	};

	@Override
	protected void initSingleLogic() {

	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		right = (ImageView) findViewById(R.id.iv_title_right);
		title.setText("照片选择");
		right.setImageResource(R.drawable.finish_selector);
		back.setOnClickListener(clickListener);
		right.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);

		sysAlbumPicGridView = (GridView) findViewById(R.id.sysAlbumPicGridView);
		// Image loading pauses while the grid is scrolled or flung, which cuts decoding work
		// during fast scrolls.
		sysAlbumPicGridView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), true, true));
		sysAlbumPicGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes albumPicList directly because it is the same list the adapter
				// was built on.
				SysAlbumPicBean sysAlbumPicBean = albumPicList.get(position);
				if (sysAlbumPicBean.isCheckd()) {
					sysAlbumPicBean.setCheckd(false);
				} else {
					sysAlbumPicBean.setCheckd(true);
				}
				picAdapter.notifyDataSetChanged();
			}
		});
		albumPicList = new ArrayList<SysAlbumPicBean>();
		picAdapter = new SysAlbumPicAdapter(albumPicList, this,
				sysAlbumPicGridView);
		sysAlbumPicGridView.setAdapter(picAdapter);
	}

	@Override
	public void changTatle() {

	}

	/**
	 * Appends rather than replaces, so the list holds whatever the single task delivered; the
	 * adapter is refreshed so the grid shows the new items.
	 */
	private void updateView(SysAlbumPicListBean sysAlbumPicListBean) {
		if (sysAlbumPicListBean != null) {
			albumPicList.addAll(sysAlbumPicListBean.getAlbumPicList());
			picAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
