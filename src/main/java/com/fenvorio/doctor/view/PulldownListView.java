package com.fenvorio.doctor.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvorio.doctor.R;

/**
 * A ListView with a header that is pulled down to refresh and a footer that loads more.
 * Pulling the list down past the header's full height and letting go calls onRefresh; pulling up
 * at the footer (or tapping it) calls onLoadMore while load-more is enabled. The header is always
 * the list's first position.
 */
public class PulldownListView extends ListView {

	/** What the header and the footer tell the user. */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/** The finger moves this many times as far as the header grows. */
	private static final float PULL_RATIO = 1.8f;
	/** Pulled heights go back in this time. */
	private static final int RESET_DURATION = 300;

	private PulldownListViewListener mListener;

	private View mHeader;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private View mHeaderProgress;
	private int mHeaderContentHeight;
	private ValueAnimator mHeaderAnimator;

	private View mFooter;
	private View mFooterContent;
	private TextView mFooterHint;
	private View mFooterProgress;
	/** The footer's bottom padding that makes a pull at the footer load more. */
	private int mFooterLoadDistance;
	private ValueAnimator mFooterAnimator;

	private boolean mPullRefreshEnable = true;
	private boolean mPullLoadEnable = false;
	private boolean mRefreshing = false;
	private boolean mLoading = false;

	private float mLastY = -1;
	/** True while this gesture pulls the header or the footer instead of scrolling the list. */
	private boolean mPulling = false;

	public PulldownListView(Context context) {
		super(context);
		init(context);
	}

	public PulldownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PulldownListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeader = inflater.inflate(R.layout.view_pulldown_header, this, false);
		mHeader.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeaderContent = mHeader.findViewById(R.id.pulldown_header_content);
		mHeaderHint = (TextView) mHeader.findViewById(R.id.pulldown_header_hint);
		mHeaderTime = (TextView) mHeader.findViewById(R.id.pulldown_header_time);
		mHeaderProgress = mHeader.findViewById(R.id.pulldown_header_progress);
		mHeaderContentHeight = getResources().getDimensionPixelSize(R.dimen.pulldown_header_height);
		addHeaderView(mHeader, null, false);

		mFooter = inflater.inflate(R.layout.view_pulldown_footer, this, false);
		mFooterContent = mFooter.findViewById(R.id.pulldown_footer_content);
		mFooterHint = (TextView) mFooter.findViewById(R.id.pulldown_footer_hint);
		mFooterProgress = mFooter.findViewById(R.id.pulldown_footer_progress);
		mFooterLoadDistance = getResources().getDimensionPixelSize(R.dimen.pulldown_footer_height);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooter, null, false);
		setPullLoadEnable(false);
	}

	public void setPulldownListViewListener(PulldownListViewListener listener) {
		mListener = listener;
	}

	/** Turns pull-down refreshing on or off; while off the header stays hidden. */
	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	/** Turns load-more at the footer on or off; while off the footer takes no room. */
	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		if (enable) {
			mLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
		} else {
			mFooterContent.setVisibility(View.GONE);
			setFooterPadding(0);
		}
	}

	/** Ends the refresh that the header shows and hides the header. */
	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			setHeaderState(STATE_NORMAL);
		}
		resetHeaderHeight();
	}

	/** Ends the loading that the footer shows. */
	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	/** The text shown as the time of the last refresh. */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getY();
			mPulling = false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE: {
			if (mLastY == -1) {
				mLastY = ev.getY();
			}
			float deltaY = ev.getY() - mLastY;
			mLastY = ev.getY();
			if (canPullHeader() && (getHeaderHeight() > 0 || deltaY > 0)) {
				startPulling(ev);
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / PULL_RATIO));
				if (!mRefreshing) {
					setHeaderState(getHeaderHeight() > mHeaderContentHeight ? STATE_READY : STATE_NORMAL);
				}
				return true;
			}
			if (canPullFooter() && (mFooter.getPaddingBottom() > 0 || deltaY < 0)) {
				startPulling(ev);
				setFooterPadding(mFooter.getPaddingBottom() + (int) (-deltaY / PULL_RATIO));
				// keeps the growing footer in sight at the list's bottom
				setSelection(getCount() - 1);
				if (!mLoading) {
					setFooterState(mFooter.getPaddingBottom() > mFooterLoadDistance ? STATE_READY : STATE_NORMAL);
				}
				return true;
			}
			if (mPulling) {
				// pushed back to where the list scrolls again: the list takes the gesture up from here
				mPulling = false;
				MotionEvent down = MotionEvent.obtain(ev);
				down.setAction(MotionEvent.ACTION_DOWN);
				super.onTouchEvent(down);
				down.recycle();
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			boolean pulled = mPulling;
			mPulling = false;
			if (getHeaderHeight() > 0) {
				if (mPullRefreshEnable && !mRefreshing && getHeaderHeight() > mHeaderContentHeight) {
					mRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListener != null) {
						mListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (mFooter.getPaddingBottom() > 0) {
				if (mFooter.getPaddingBottom() > mFooterLoadDistance) {
					startLoadMore();
				}
				resetFooterPadding();
			}
			if (pulled) {
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** The first pull move of a gesture takes it from the list, so no row is pressed or clicked. */
	private void startPulling(MotionEvent ev) {
		if (!mPulling) {
			mPulling = true;
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
	}

	/** The header can be pulled when refreshing is on and the list shows its very top. */
	private boolean canPullHeader() {
		return mPullRefreshEnable && getFirstVisiblePosition() == 0 && getChildCount() > 0
				&& getChildAt(0).getTop() >= getPaddingTop();
	}

	/** The footer can be pulled when load-more is on and the whole footer is in sight. */
	private boolean canPullFooter() {
		return mPullLoadEnable && !mLoading && getChildCount() > 0
				&& getLastVisiblePosition() == getCount() - 1
				&& mFooter.getParent() == this && mFooter.getBottom() <= getHeight() - getPaddingBottom();
	}

	private void startLoadMore() {
		if (mPullLoadEnable && !mLoading) {
			mLoading = true;
			setFooterState(STATE_LOADING);
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	private int getHeaderHeight() {
		return mHeader.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
		lp.height = Math.max(height, 0);
		mHeader.setLayoutParams(lp);
	}

	/** Lets the header go back: to its full height while refreshing, else out of sight. */
	private void resetHeaderHeight() {
		int target = mRefreshing ? Math.min(mHeaderContentHeight, getHeaderHeight()) : 0;
		if (mHeaderAnimator != null) {
			mHeaderAnimator.cancel();
		}
		if (getHeaderHeight() == target) {
			return;
		}
		mHeaderAnimator = ValueAnimator.ofInt(getHeaderHeight(), target);
		mHeaderAnimator.setDuration(RESET_DURATION);
		mHeaderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderHeight((Integer) animation.getAnimatedValue());
			}
		});
		mHeaderAnimator.start();
	}

	private void setFooterPadding(int padding) {
		mFooter.setPadding(mFooter.getPaddingLeft(), mFooter.getPaddingTop(),
				mFooter.getPaddingRight(), Math.max(padding, 0));
	}

	private void resetFooterPadding() {
		if (mFooterAnimator != null) {
			mFooterAnimator.cancel();
		}
		mFooterAnimator = ValueAnimator.ofInt(mFooter.getPaddingBottom(), 0);
		mFooterAnimator.setDuration(RESET_DURATION);
		mFooterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setFooterPadding((Integer) animation.getAnimatedValue());
			}
		});
		mFooterAnimator.start();
	}

	private void setHeaderState(int state) {
		switch (state) {
		case STATE_READY:
			mHeaderHint.setText(R.string.pulldown_header_ready);
			mHeaderProgress.setVisibility(View.INVISIBLE);
			break;
		case STATE_LOADING:
			mHeaderHint.setText(R.string.pulldown_header_loading);
			mHeaderProgress.setVisibility(View.VISIBLE);
			break;
		default:
			mHeaderHint.setText(R.string.pulldown_header_normal);
			mHeaderProgress.setVisibility(View.INVISIBLE);
			break;
		}
	}

	private void setFooterState(int state) {
		switch (state) {
		case STATE_READY:
			mFooterHint.setText(R.string.pulldown_footer_ready);
			mFooterProgress.setVisibility(View.GONE);
			break;
		case STATE_LOADING:
			mFooterHint.setText(R.string.pulldown_footer_loading);
			mFooterProgress.setVisibility(View.VISIBLE);
			break;
		default:
			mFooterHint.setText(R.string.pulldown_footer_normal);
			mFooterProgress.setVisibility(View.GONE);
			break;
		}
	}

	/** Told when the user asks for a refresh or for more rows. */
	public interface PulldownListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
