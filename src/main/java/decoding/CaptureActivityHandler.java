/*
 * Runs the scan loop on the main thread. The constructor starts a separate decode thread and the
 * camera preview. Each preview frame is handed to DecodeHandler, whose success or failure message
 * comes back here. A failure asks for the next frame, while a success passes the result and
 * thumbnail to the activity and leaves the loop idle until a restart_preview message arrives. The
 * state field gates both the repeating auto-focus and restarts, and quitSynchronously ends the
 * loop.
 */
package decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import camera.CameraManager;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

/**
 * 扫描界面的消息处理：开预览、取帧交给解码线程，解码成功交给 CaptureActivity.handleDecode，
 * 失败就再取一帧。
 */
public final class CaptureActivityHandler extends Handler {

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final CaptureActivity activity;
	private final HandlerThread decodeThread;
	private final DecodeHandler decodeHandler;
	private State state;

	public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		this.activity = activity;
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new DecodeHandler(activity, decodeFormats, characterSet,
				decodeThread.getLooper());
		// Starts as SUCCESS because restartPreviewAndDecode only acts from that state, which lets
		// the constructor's call below request the first frame.
		state = State.SUCCESS;
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.auto_focus) {
			// 预览中就一直隔一会儿对焦一次
			if (state == State.PREVIEW) {
				CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			}
		} else if (message.what == R.id.restart_preview) {
			restartPreviewAndDecode();
		} else if (message.what == R.id.decode_succeeded) {
			// Leaving PREVIEW stops the auto-focus repeat and lets the next
			// restartPreviewAndDecode call go ahead.
			state = State.SUCCESS;
			Bitmap barcode = message.getData().getParcelable(DecodeHandler.BARCODE_BITMAP);
			activity.handleDecode((Result) message.obj, barcode);
		} else if (message.what == R.id.decode_failed) {
			// 没认出来，取下一帧再解
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
		}
	}

	public void quitSynchronously() {
		state = State.DONE;
		CameraManager.get().stopPreview();
		decodeThread.quit();
		try {
			// Joining waits for any decode still running, so the removals below drop every result
			// message the thread could still have sent.
			decodeThread.join();
		} catch (InterruptedException e) {
		}
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}

	public void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
			CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			activity.drawViewfinder();
		}
	}
}
