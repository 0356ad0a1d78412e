/*
 * A custom on/off switch drawn as a knob bitmap over a background bitmap, and the view's size is
 * exactly the background's size. The on/off state is kept in surrstart, and slide_left holds the
 * knob's x offset, which is clamped to [0, background width − knob width]. A tap toggles the state
 * through onClick. A drag moves the knob by the finger's movement, and on release the knob snaps
 * on if it passes half its travel. The isdraw flag separates drags from taps, so releasing a drag
 * does not also toggle.
 */
package com.fenvorio.doctor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenvorio.doctor.R;

public class MytoggleButton extends View implements View.OnClickListener {
	
	private Bitmap backgroudbitmap;
	private Bitmap slidebut;
	private boolean surrstart = false;
	private Paint paint;
	private int slide_left;
	private float firstx,lastx;
	private boolean isdraw = false;
	
	public MytoggleButton(Context context) {
		super(context);
		initView();
	}
	
	//两个参数的需要初始化
	public MytoggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	//初始化view
	private void initView() {
		//获取需要的图片资源
		backgroudbitmap = BitmapFactory.decodeResource(getResources(), R.drawable.switch_bg_gray);
		slidebut =  BitmapFactory.decodeResource(getResources(), R.drawable.switch_point);
		paint = new Paint();
		paint.setAntiAlias(true);
		
		this.setOnClickListener(this);
		//刷新界面
		flashStart();
	}

	//重写onMeasure方法，至少要重写该方法才行
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		//设置该View的高度和宽度
		setMeasuredDimension(backgroudbitmap.getWidth(), backgroudbitmap.getHeight());
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final Paint paint = this.paint;
		
		//吧背景画在画布上
		canvas.drawBitmap(backgroudbitmap, 0, 0, paint);
		//把小圆钮画在画布上
		canvas.drawBitmap(slidebut, slide_left, 0, paint);
	}

	@Override
	public void onClick(View v) {
		// The isdraw flag stays set until the next ACTION_DOWN, so the click View sends after a
		// drag's release is ignored and does not flip the state again.
		if (isdraw) {
			return ;
		}
		surrstart = !surrstart;
		flashStart();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isdraw = false;
			firstx = event.getX();
			lastx = firstx;
			break;
		case MotionEvent.ACTION_MOVE:
			// A move of more than 5 px from the press point counts as a drag: a press at x=10 and
			// a move to x=16 sets isdraw.
			if (Math.abs(event.getX()-firstx) > 5) {
				isdraw = true;
			}
			// The delta is measured from the previous event, not from the press point, so the knob
			// follows the finger step by step. flashView clamps the result.
			int dis = (int)(event.getX()-lastx);
			lastx = event.getX();
			slide_left = slide_left +dis;
			break;
		case MotionEvent.ACTION_UP:
			if (isdraw) {
				int gap = backgroudbitmap.getWidth()-slidebut.getWidth();
				// With a 100 px background and a 40 px knob, gap is 60. Releasing at slide_left 31
				// turns the switch on, and at 30 it turns off.
				if (slide_left > gap/2) {
					surrstart = true;
				}else {
					surrstart = false;
				}
				flashStart();
			}
			break;
		}
		flashView();
		// Returning true keeps the move and up events of the gesture coming to this view.
		return true;
	}
	
	
	
	//根据点击状态更新界面
	private void flashStart() {
		if (surrstart) {
			// The on state puts the knob flush with the right edge, and the off state puts it at
			// the left edge.
			slide_left = backgroudbitmap.getWidth()-slidebut.getWidth();
		}else {
			slide_left = 0;
		}
		//刷新其它滑动效果
		flashView();
	}

	//把滑块位置限制在 0 到最大偏移之间并重绘
	private void flashView() {
		int gap = backgroudbitmap.getWidth()-slidebut.getWidth();
		// Clamp example with gap 60: an offset of −8 becomes 0, and an offset of 75 becomes 60.
		slide_left = slide_left >0?slide_left:0;
		slide_left = slide_left <gap?slide_left:gap;
		
		invalidate();
	}
}
