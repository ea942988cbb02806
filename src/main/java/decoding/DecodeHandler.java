/*
 * Decodes single camera preview frames with a zxing MultiFormatReader on the looper it is given,
 * which is the decode thread's, and reports each outcome to the handler the activity returns. Each
 * decode message carries the frame bytes in obj and its width and height in arg1 and arg2. The
 * reply is decode_succeeded, with the Result and a thumbnail bitmap, or decode_failed.
 */
package decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import camera.CameraManager;

import com.bjldwx.fooddrugsafety2014.R;
import com.dallavo.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 在解码线程上用 zxing 解一帧预览画面，结果发回扫描界面的 Handler。
 */
final class DecodeHandler extends Handler {

	/**
	 * Key for the thumbnail in the success message's bundle; CaptureActivityHandler reads it back
	 * under this name.
	 */
	static final String BARCODE_BITMAP = "barcode_bitmap";

	private final CaptureActivity activity;
	private final MultiFormatReader multiFormatReader;

	DecodeHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet, Looper looper) {
		super(looper);
		this.activity = activity;
		// 没指定格式时认商品条码、常用一维码和二维码
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = new Vector<BarcodeFormat>();
			decodeFormats.add(BarcodeFormat.EAN_13);
			decodeFormats.add(BarcodeFormat.EAN_8);
			decodeFormats.add(BarcodeFormat.UPC_A);
			decodeFormats.add(BarcodeFormat.UPC_E);
			decodeFormats.add(BarcodeFormat.CODE_128);
			decodeFormats.add(BarcodeFormat.CODE_39);
			decodeFormats.add(BarcodeFormat.QR_CODE);
		}
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		// The hint map limits the reader to these formats; the character-set hint is added only
		// when a set was given.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		multiFormatReader = new MultiFormatReader();
		multiFormatReader.setHints(hints);
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.decode) {
			decode((byte[]) message.obj, message.arg1, message.arg2);
		}
	}

	/**
	 * data 是相机横向的 NV21 画面（宽 width、高 height）。界面是竖屏，先把亮度数据顺时针转 90 度，
	 * 再解扫描框里的部分。
	 */
	private void decode(byte[] data, int width, int height) {
		// Only the first width*height bytes, the NV21 luminance plane, are rotated, and the chroma
		// is not used. Pixel (x, y) moves to row x, column height-1-y of an image that is height
		// pixels wide. For example, with width 4 and height 3, data[1] at (1, 0) lands at
		// rotated[1*3+2] = rotated[5].
		byte[] rotated = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				rotated[x * height + height - y - 1] = data[x + y * width];
			}
		}
		// Width and height are passed swapped because the rotated image is height pixels wide and
		// width pixels tall.
		PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(rotated,
				height, width);
		Result rawResult = null;
		try {
			rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
					source)));
		} catch (ReaderException re) {
			// 这一帧里没有可认的条码
		} finally {
			// Resetting in finally clears the reader's state after both a hit and a miss, so the
			// next frame starts fresh.
			multiFormatReader.reset();
		}

		Handler handler = activity.getHandler();
		// With no handler to reply to, nothing is sent and no further frame is requested, so the
		// scan loop stops here.
		if (handler == null) {
			return;
		}
		if (rawResult != null) {
			Message message = Message.obtain(handler, R.id.decode_succeeded, rawResult);
			Bundle bundle = new Bundle();
			// The thumbnail's int pixels become an ARGB bitmap whose row stride equals the
			// thumbnail width.
			bundle.putParcelable(BARCODE_BITMAP, Bitmap.createBitmap(source.renderThumbnail(), 0,
					source.getThumbnailWidth(), source.getThumbnailWidth(),
					source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
			message.setData(bundle);
			message.sendToTarget();
		} else {
			Message.obtain(handler, R.id.decode_failed).sendToTarget();
		}
	}
}
