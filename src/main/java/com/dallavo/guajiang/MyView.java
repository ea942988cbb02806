/*
 * Implements a scratch-card view: an opaque gray layer in an off-screen bitmap is drawn over the
 * TextView's text, and finger strokes erase it to transparency. Each move redraws the stroke path
 * onto the bitmap and posts a numbered message. The handler counts fully transparent pixels only
 * for the message with the latest drawVersion. Once more than 30% is cleared, it opens the success
 * or failure dialog, chosen by the activity's static result. resetCover restores the cover and a
 * new result, and detaching the view stops the watcher thread.
 */
package com.dallavo.guajiang;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.TextView;

import com.dallavo.shiyao.GuaJiangActivity;

/**
 * 自定义刮刮卡View
 * 
 */
public class MyView extends TextView {

	public MyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.viewContext = context;
		initView(attrs);
	}

	/**
	 * 初始化view
	 * 
	 * @param attrs
	 */
	private void initView(AttributeSet attrs) {
		// 初始化bitmap
		TypedArray array = viewContext.obtainStyledAttributes(attrs,
				com.bjldwx.fooddrugsafety2014.R.styleable.lotter);
		// Records the view width after the first layout pass; the listener removes itself so it
		// fires once.
		ViewTreeObserver vto = getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
				viewWidth = getWidth();
			}
		});
		// Bitmap size comes from the lotter styleable attributes at index 0 and 1, in pixels,
		// defaulting to 350 by 120; it is fixed here and not resized with the view.
		bitmapWidth = (int) array.getDimension(0, 350f);
		bitmapHeight = (int) array.getDimension(1, 120f);
		array.recycle();
		strokePath = new Path();
		strokePaint = new Paint();
		strokePaint.setColor(Color.parseColor("#aaaaaa"));
		// Alpha 0 with DST_IN multiplies the destination by the source alpha, zero wherever the
		// stroke passes, so those pixels become fully transparent (value 0) rather than gray, and
		// redrawing the same path changes nothing more.
		strokePaint.setAlpha(0x00);

		strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Style.STROKE);
		strokePaint.setStrokeWidth(30);
		strokePaint.setStrokeJoin(Join.ROUND);
		strokePaint.setStrokeCap(Cap.ROUND);

		scratchBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
				Config.ARGB_4444);
		bitmapCanvas = new Canvas();
		bitmapCanvas.setBitmap(scratchBitmap);

		// Needs bitmapCanvas to exist, since the cover is painted through it.
		resetCover();

		scratchWatcher = new ScratchWatcherThread();
		scratchWatcher.start();
	}

	/**
	 * 设置外部context
	 * 
	 * @param context
	 */
	public void setContext(Context context) {
		externalContext = context;
	}

	/**
	 * 获取刮开百分比
	 * 
	 * @return
	 */
	public ScratchResult getLotterInfo() {
		return lotterInfo;
	}

	/**
	 * 重置view
	 */
	public void resetCover() {
		drawVersion = 0;
		// 重置计算工具和彩票信息
		lotterInfo = LotteryGenerator.create();
		// 用前景色覆盖背景
		bitmapCanvas.drawColor(coverColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The bitmap is drawn after the text, so the text shows only where strokes have erased the
		// cover.
		canvas.drawBitmap(scratchBitmap, 0, 0, null);
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startStroke(event);
			break;
		case MotionEvent.ACTION_MOVE:
			continueStroke(event);
			break;
		}
		// Returning true keeps MOVE events coming after DOWN; UP and other actions are consumed
		// without effect.
		return true;
	}

	private void continueStroke(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		// 我们选择的是二次塞贝尔方法，上一个端点以及终点的坐标会构成一个贝塞尔曲线，如果移动过快，就会有直角的现象。
		strokePath.quadTo((touchX + lastX) / 2, (touchY + lastY) / 2, touchX,
				touchY);
		// The whole path since DOWN is redrawn on each move.
		bitmapCanvas.drawPath(strokePath, strokePaint);
		lastX = touchX;
		lastY = touchY;
		invalidate();
		postProgressCheck();
	}

	private void startStroke(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		lastX = touchX;
		lastY = touchY;
		// Resetting on DOWN keeps separate strokes from being joined by a line.
		strokePath.reset();
		strokePath.moveTo(lastX, lastY);
	}

	/**
	 * 发送百分比统计请求
	 */
	private void postProgressCheck() {
		Message msg = handler.obtainMessage(0);
		// Example: three quick moves send 1, 2 and 3; when 1 and 2 are dispatched, drawVersion is
		// already 3, so only message 3 counts pixels.
		msg.obj = ++drawVersion;
		handler.sendMessage(msg);
	}

	/**
	 * 线程百分比统计
	 * 
	 */
	class ScratchWatcherThread extends Thread {
		public void run() {
			super.run();

			Looper.prepare();
			// Bound to the main looper, so dispatchMessage and the dialog calls run on the main
			// thread, not on this thread.
			handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void dispatchMessage(Message msg) {
					super.dispatchMessage(msg);
					if (((Integer) msg.obj).intValue() == drawVersion) {
						// The pixel array is allocated once at the bitmap's size and reused on
						// later checks.
						synchronized (scratchBitmap) {
							if (pixels == null) {
								pixels = new int[scratchBitmap.getWidth()
										* scratchBitmap.getHeight()];
							}

							scratchBitmap.getPixels(pixels, 0, bitmapWidth, 0,
									0, bitmapWidth, bitmapHeight);
						}

						// A pixel counts as cleared only when it is exactly 0, which is what the
						// erase stroke leaves.
						int clearedPixels = 0;
						int len = pixels.length;
						for (int i = 0; i < len; i++) {
							// 如果是透明的统计
							if (pixels[i] == 0) {
								clearedPixels++;
							}
						}

						// Example: a 350x120 bitmap has 42000 pixels, so more than 12600 cleared
						// pixels pass the 0.3 threshold.
						double clearedRatio = clearedPixels / (double) len;
						lotterInfo.setScratchRatio(clearedRatio);
						System.out.println("百分比:" + lotterInfo.getScratchRatio() * 100);
						if (lotterInfo.getScratchRatio() > 0.3) {
							// Cost 0 selects the failure dialog, anything else the success dialog;
							// each opens only when its static dialog is null or not showing, and
							// receives the context from setContext.
							if (GuaJiangActivity.resultBean.getCost() == 0) {
								// 还没弹出
								if (null == GuaJiangActivity.failDialog) {
									new GuaJiangActivity().showFailDialog(externalContext);
								}else {
									if (!GuaJiangActivity.failDialog.isShowing()) {
										new GuaJiangActivity().showFailDialog(externalContext);
									}
								}
							}else {
								if (null == GuaJiangActivity.successDialog) {
									new GuaJiangActivity().showSuccessDialog(externalContext);
								}else {
									if (!GuaJiangActivity.successDialog.isShowing()) {
										new GuaJiangActivity().showSuccessDialog(externalContext);
									}
								}
							}
						}
					}
				}
			};

			// Pairs with quitLooper: if quit was requested before the looper is stored, the thread
			// returns without looping; otherwise quitLooper's quit() ends loop().
			synchronized (this) {
				if (quitRequested) {
					return;
				}
				watcherLooper = Looper.myLooper();
			}
			Looper.loop();
		}

		private Looper watcherLooper;
		private boolean quitRequested;

		synchronized void quitLooper() {
			quitRequested = true;
			if (watcherLooper != null) {
				watcherLooper.quit();
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		scratchWatcher.quitLooper();
	}

	private Context viewContext;
	private Context externalContext;
	// 画布
	private Canvas bitmapCanvas;
	// 手势坐标
	private float lastX;
	private float lastY;
	private float touchX;
	private float touchY;
	// 位图
	private Bitmap scratchBitmap;
	// 画笔
	private Paint strokePaint;
	// （滑动）手势path
	private Path strokePath;
	private int viewWidth;
	private int bitmapWidth;
	private int bitmapHeight;
	// 不透明的前景色 ARGB值
	int coverColor = 0xffd6d6d6;
	// 彩票信息对象
	ScratchResult lotterInfo;
	// 指定检查算法
	ScratchWatcherThread scratchWatcher;
	Handler handler;
	// 统计结果累加，只统计最后一次
	int drawVersion;
	// 透明像素点
	int[] pixels;
}
