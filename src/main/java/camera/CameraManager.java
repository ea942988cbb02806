/*
 * Manages one shared android.hardware.Camera for scanning through a static instance that init
 * creates once and get returns, or null before init. openDriver opens the camera and binds the
 * preview surface, startPreview and stopPreview set the previewing flag, and the frame and focus
 * requests act only while that flag is true. Each request stores a handler and message id that the
 * matching callback uses once and then clears, so the caller must ask again for every frame and
 * every focus cycle. buildLuminanceSource crops a frame to the centred rectangle from
 * getFramingRect, and the static light methods change the flash mode of the shared camera while it
 * is open.
 */
package camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * 扫描用的相机：打开、关闭、预览、取一帧预览画面、自动对焦和闪光灯。
 * 画面竖屏显示（旋转 90 度），扫描框在预览画面和取景框上占同样的比例。
 */
public final class CameraManager {

	/** 自动对焦的间隔（毫秒） */
	private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

	/**
	 * Set only by init; later init calls keep this first instance.
	 */
	private static CameraManager cameraManager;

	private Camera camera;
	/**
	 * True from startPreview until stopPreview or closeDriver; requestPreviewFrame and
	 * requestAutoFocus do nothing while it is false.
	 */
	private boolean previewing;
	/**
	 * Handler waiting for the next preview frame; set by requestPreviewFrame and cleared after one
	 * delivery or by stopPreview.
	 */
	private Handler previewHandler;
	private int previewMessage;
	/**
	 * Handler waiting for the end of the current focus run; set by requestAutoFocus and cleared
	 * after one message or by stopPreview.
	 */
	private Handler autoFocusHandler;
	private int autoFocusMessage;

	/** 预览帧交给请求它的 Handler：arg1、arg2 为宽高，obj 为 NV21 数据 */
	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			// The size is read from the camera parameters on every frame, so arg1 and arg2 always
			// match the current preview size.
			Camera.Size size = camera.getParameters().getPreviewSize();
			if (previewHandler != null) {
				previewHandler.obtainMessage(previewMessage, size.width, size.height, data)
						.sendToTarget();
				// Clearing it means each request gives at most one message, even if the camera
				// calls back again.
				previewHandler = null;
			}
		}
	};

	/** 对焦完成后隔一会儿再通知 Handler，由它决定是否继续对焦 */
	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			if (autoFocusHandler != null) {
				// The message is delayed by 1500 ms whether or not focus succeeded, so a handler
				// that asks again on every message focuses about once per interval plus the time
				// focusing takes.
				autoFocusHandler.sendMessageDelayed(
						autoFocusHandler.obtainMessage(autoFocusMessage), AUTO_FOCUS_INTERVAL_MS);
				autoFocusHandler = null;
			}
		}
	};

	/**
	 * The context argument is not read, and a second call does not replace the instance.
	 */
	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	/**
	 * The camera is opened only on the first call; later calls reuse it and just rebind the
	 * surface. A null from Camera.open becomes an IOException, and setPreviewDisplay can throw one
	 * as well.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
		}
		camera.setPreviewDisplay(holder);
		// The rotation affects only what is drawn on screen; the bytes passed to onPreviewFrame
		// keep the sensor's own orientation.
		camera.setDisplayOrientation(90);
	}

	/**
	 * Resetting previewing means startPreview works again after a later openDriver.
	 */
	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			previewing = false;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// Removing the one-shot callback first stops a pending frame request from firing, and
			// clearing both handlers means late callbacks send nothing.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewHandler = null;
			autoFocusHandler = null;
			previewing = false;
		}
	}

	/** 下一帧预览画面以 message 发给 handler */
	public void requestPreviewFrame(Handler handler, int message) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = message;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/**
	 * Like requestPreviewFrame, this is ignored unless the preview is running, and a newer call
	 * replaces the waiting handler.
	 */
	public void requestAutoFocus(Handler handler, int message) {
		if (camera != null && previewing) {
			autoFocusHandler = handler;
			autoFocusMessage = message;
			camera.autoFocus(autoFocusCallback);
		}
	}

	/** 宽 width、高 height 的画面上的扫描框：横向占 3/4，纵向占 3/8，居中 */
	public static Rect getFramingRect(int width, int height) {
		int frameWidth = width * 3 / 4;
		int frameHeight = height * 3 / 8;
		int left = (width - frameWidth) / 2;
		int top = (height - frameHeight) / 2;
		return new Rect(left, top, left + frameWidth, top + frameHeight);
	}

	/** 竖屏的预览画面（已转正）上扫描框内的亮度数据 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFramingRect(width, height);
		return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
				rect.width(), rect.height(), false);
	}

	public static void turnOnLight() {
		setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	}

	public static void turnOffLight() {
		setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	}

	/**
	 * Does nothing before init or while the camera is closed. It reads, changes and writes back
	 * the whole parameter set, and setParameters throws a RuntimeException if the camera rejects
	 * the mode.
	 */
	private static void setFlashMode(String mode) {
		if (cameraManager != null && cameraManager.camera != null) {
			Camera.Parameters parameters = cameraManager.camera.getParameters();
			parameters.setFlashMode(mode);
			cameraManager.camera.setParameters(parameters);
		}
	}
}
