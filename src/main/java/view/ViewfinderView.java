/*
 * Draws the scan overlay whenever the view is invalidated. It asks CameraManager for the framing
 * rectangle at the view's size, shades everything outside it, outlines it and draws a line across
 * its middle. drawViewfinder is the hook that triggers this redraw.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import camera.CameraManager;

import com.bjldwx.fooddrugsafety2014.R;

/**
 * 盖在相机预览上的取景框：扫描框外半透明遮住，框上画边和一条扫描线。
 */
public final class ViewfinderView extends View {

	private final Paint paint = new Paint();
	private final int maskColor;
	private final int frameColor;
	private final int laserColor;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskColor = getResources().getColor(R.color.viewfinder_mask);
		frameColor = getResources().getColor(R.color.viewfinder_frame);
		laserColor = getResources().getColor(R.color.viewfinder_laser);
	}

	@Override
	public void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		Rect frame = CameraManager.getFramingRect(width, height);

		paint.setColor(maskColor);
		// These four mask rectangles count frame.right and frame.bottom as inside the frame, hence
		// the +1 on them, and together they cover everything around the frame without overlapping
		// it.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		paint.setColor(frameColor);
		// The border is two pixels thick on every side.
		canvas.drawRect(frame.left, frame.top, frame.right + 1, frame.top + 2, paint);
		canvas.drawRect(frame.left, frame.top + 2, frame.left + 2, frame.bottom - 1, paint);
		canvas.drawRect(frame.right - 1, frame.top, frame.right + 1, frame.bottom - 1, paint);
		canvas.drawRect(frame.left, frame.bottom - 1, frame.right + 1, frame.bottom + 1, paint);

		paint.setColor(laserColor);
		// For example, a top of 100 and a bottom of 300 give a middle of 200, so the line covers
		// rows 199 to 201, inset inside the border.
		int middle = frame.height() / 2 + frame.top;
		canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);
	}

	public void drawViewfinder() {
		invalidate();
	}
}
