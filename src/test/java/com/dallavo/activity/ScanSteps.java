package com.dallavo.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.bjldwx.fooddrugsafety2014.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import camera.CameraManager;

/** What the scan tests do: open the scanner, hold a barcode in front of the camera. */
public final class ScanSteps {

	/** The camera's preview size (Robolectric's camera: 640x480 NV21). */
	private static final int WIDTH = 640, HEIGHT = 480;

	private ScanSteps() {
	}

	/** Opens the scanner as its tab does and lets its preview surface appear. */
	public static CaptureActivity openScanner(Intent intent) {
		// the phone is on vibrate, so the scanner vibrates without its beep (the beep's sound file
		// can't be opened under Robolectric on Java 17 without opening java.io to it)
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
		SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.preview_view);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		return scanner;
	}

	/**
	 * The camera delivers one preview frame showing the EAN-13 code upright to the user of the
	 * portrait screen: the sensor's landscape picture holds it turned a quarter.
	 */
	public static void showToCamera(String code) {
		BitMatrix bars = new EAN13Writer().encode(code, BarcodeFormat.EAN_13, 300, 120);
		byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
		Arrays.fill(nv21, 0, WIDTH * HEIGHT, (byte) 235);
		Arrays.fill(nv21, WIDTH * HEIGHT, nv21.length, (byte) 128);
		// portrait picture: HEIGHT wide, WIDTH high; the code in its middle
		int left = (HEIGHT - bars.getWidth()) / 2;
		int top = (WIDTH - bars.getHeight()) / 2;
		for (int py = 0; py < bars.getHeight(); py++) {
			for (int px = 0; px < bars.getWidth(); px++) {
				if (bars.get(px, py)) {
					int x = top + py;
					int y = HEIGHT - 1 - (left + px);
					nv21[x + y * WIDTH] = 16;
				}
			}
		}
		shadowOf(camera()).invokePreviewCallback(nv21);
	}

	/** The camera the scanner opened. */
	public static Camera camera() {
		try {
			Field f = CameraManager.class.getDeclaredField("camera");
			f.setAccessible(true);
			return (Camera) f.get(CameraManager.get());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	public static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
