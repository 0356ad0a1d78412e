/*
 * Lists the device's photo albums as the first step of a two-screen picker. A
 * SysAlbumShowAsyncTask loads the albums into the list that backs the adapter. Tapping an album
 * opens SysAlbumPicSelectActivity with that album's folder id and the forwarded picture limit.
 * When that screen returns a selection, this one passes the same SysAlbumPicListBean up to its own
 * caller under the same key and closes, so the caller sees a single result.
 */
package com.fenvorio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.SysAlbumAdapter;
import com.fenvorio.doctor.asynctask.SysAlbumShowAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.SysAlbumBean;
import com.fenvorio.doctor.bean.SysAlbumListBean;
import com.fenvorio.doctor.bean.SysAlbumPicListBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：相册展示
 */
public class SysAlbumShowActivity extends BaseActivity {

	private ListView sysAlbumListView;
	private SysAlbumAdapter albumAdapter;
	private List<SysAlbumBean> albumList;
	/**
	 * Request code that tells onActivityResult the result came from the picture grid.
	 */
	private final int REQUEST_CODE_ALBUM_SELECT = 3000;
	private ImageView back;
	private TextView title;
	/**
	 * Limit text from the "maxpics" extra; it is only passed on and never checked here.
	 */
	private String maxpics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sysalbum_show);
		maxpics = getIntent().getStringExtra("maxpics");
		// Creates albumList and albumAdapter, which the completion listener below adds to, so it
		// must come before execute.
		initView();
		SysAlbumShowAsyncTask sysAlbumShowAsyncTask = new SysAlbumShowAsyncTask(
				this);
		sysAlbumShowAsyncTask.setShowProgressDialog(true);
		sysAlbumShowAsyncTask
				.setCompleteListener(new AsyncTaskCompleteListener() {
					@Override
					public void onComplete(BaseBean baseBean) {
						// A null result leaves the album list empty.
						if (baseBean != null) {
							SysAlbumListBean sysAlbumListBean = (SysAlbumListBean) baseBean;
							albumList.addAll(sysAlbumListBean.getAlbumList());
							albumAdapter.notifyDataSetChanged();
						}
					}
				});
		sysAlbumShowAsyncTask.execute();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == back) {
				finish();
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
		title.setText("相册选择");
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		sysAlbumListView = (ListView) findViewById(R.id.sysAlbumListView);
		sysAlbumListView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), true, true));
		sysAlbumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SysAlbumShowActivity.this,
						SysAlbumPicSelectActivity.class);
				// position indexes albumList, the same list the adapter was built on.
				intent.putExtra("KEY_ID", albumList.get(position).getDirId());
				intent.putExtra("maxpics", maxpics);
				startActivityForResult(intent, REQUEST_CODE_ALBUM_SELECT);
			}
		});
		albumList = new ArrayList<SysAlbumBean>();
		albumAdapter = new SysAlbumAdapter(albumList, this, sysAlbumListView);
		sysAlbumListView.setAdapter(albumAdapter);
	}

	@Override
	public void changTatle() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_ALBUM_SELECT) {
			// Coming back from the grid without a selection (a cancel, or a null intent) keeps
			// this album list open so another album can be chosen.
			if (resultCode == RESULT_OK && data != null) {
				SysAlbumPicListBean sysAlbumPicListBean = (SysAlbumPicListBean) data
						.getSerializableExtra("KEY_SYSALBUM");
				Intent intent = new Intent();
				// Re-sent under "KEY_SYSALBUM" so the caller reads the same key whichever screen
				// produced it.
				intent.putExtra("KEY_SYSALBUM", sysAlbumPicListBean);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
		// Called for every request code so the base class still sees results not handled here.
		super.onActivityResult(requestCode, resultCode, data);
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
