/*
 * Shows pictures full-screen in a ViewPager, one page each. onCreate copies the pictures and start
 * index from the GalleryBean extra. If the extra or its list is missing, the list stays empty and
 * the index stays 0. initView builds the pager, jumps to the start index and keeps the "n/N" title
 * in step with the selected page. Each page loads its picture from imageUrl's address while a
 * progress bar shows.
 */
package com.fenvorio.doctor.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.asynctask.AsyncTaskInterface;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.GalleryBean;
import com.fenvorio.doctor.util.ImageLoaderUtil;
import com.fenvorio.doctor.view.TouchImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pictures of a chat or a record, swiped through one by one. The "galleryBean" extra
 * (GalleryBean) holds the pictures (BaseBean: id, content = the big picture's path on the picture
 * host) and the index to open at; the title shows "n/N".
 */
public class EconConversationGalleryActivity extends BaseActivity {

	private TextView title;
	private ImageView back;
	private ViewPager viewPager;
	/**
	 * Always a non-null list; with size 0 the pager is empty and the title is never set.
	 */
	private List<BaseBean> imgList;
	private int currentItemIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conversation_gallery);
		GalleryBean gallery = (GalleryBean) getIntent().getSerializableExtra("galleryBean");
		imgList = new ArrayList<BaseBean>();
		if (gallery != null && gallery.getImgList() != null) {
			imgList.addAll(gallery.getImgList());
			currentItemIndex = gallery.getCurrentItemIndex();
		}
		initView();
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		viewPager = (ViewPager) findViewById(R.id.vp_gallery);
		viewPager.setAdapter(new GalleryPagerAdapter());
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				showTitle(position);
			}
		});
		// Index 0 is already the first page, and an index outside the list is ignored, so with 3
		// pictures only 1 and 2 move the pager, without animation.
		if (currentItemIndex > 0 && currentItemIndex < imgList.size()) {
			viewPager.setCurrentItem(currentItemIndex, false);
		}
		// Sets the title for the page shown at start, e.g. "2/3" when opened at index 1; later
		// pages update it through onPageSelected.
		showTitle(viewPager.getCurrentItem());
	}

	/**
	 * position is zero-based: page 0 of 4 shows "1/4".
	 */
	private void showTitle(int position) {
		if (imgList.size() > 0) {
			title.setText((position + 1) + "/" + imgList.size());
		}
	}

	/** Paths on the picture host get its address; a full URL is kept. */
	private String imageUrl(String path) {
		// "img/a.jpg" becomes BASIC_URL_IMG + "img/a.jpg". A path starting with "http" is returned
		// as it is, and so is an empty or null one.
		if (TextUtils.isEmpty(path) || path.startsWith("http")) {
			return path;
		}
		return AsyncTaskInterface.BASIC_URL_IMG + path;
	}

	@Override
	public void changTatle() {

	}

	@Override
	protected void initSingleLogic() {

	}

	/**
	 * instantiateItem inflates a page, adds it to the container and returns that view as the
	 * page's key. That is why isViewFromObject compares by identity and destroyItem removes the
	 * same view.
	 */
	private class GalleryPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(EconConversationGalleryActivity.this).inflate(
					R.layout.item_conversation_gallery, container, false);
			TouchImageView imageView = (TouchImageView) view.findViewById(R.id.iv_gallery_image);
			final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb_gallery);
			ImageLoaderUtil.diaplayImageFromNet(imageUrl(imgList.get(position).getContent()), imageView,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							progressBar.setVisibility(View.GONE);
							// A failed load hides the spinner and shows the image error toast,
							// leaving the page without a picture.
							showToast(EconConversationGalleryActivity.this, getString(R.string.imgErrorMsgStr), 0);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							progressBar.setVisibility(View.GONE);
						}
					});
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
