/*
 * Keeps a scan screen running across the activity lifecycle: onResume opens the camera and onPause
 * releases it, while the surface callbacks track whether the preview surface exists. The preview
 * starts from whichever of onResume and surfaceCreated finds the other half ready. Frames then go
 * one by one through onPreviewFrame to the shared zxing reader.
 */
package com.aldatro.mss.ZxingActivity;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.aldatro.mss.courier.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

import de.greenrobot.event.EventBus;

/**
 * 扫描条码: shows the camera preview, decodes every preview frame with zxing, and on the first
 * code found posts its text as a String on the default EventBus and closes.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * True between surfaceCreated and surfaceDestroyed; lets onResume start the preview at once
	 * instead of waiting for surfaceCreated.
	 */
	private boolean hasSurface;
	/**
	 * Set on the first decode, so frames that still arrive before finish takes effect are dropped
	 * and only one result is posted.
	 */
	private boolean done;
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Camera.open() opens the first back-facing camera and returns null on a device without
		// one.
		camera = Camera.open();
		if (camera == null) {
			// 没有后置摄像头
			finish();
			return;
		}
		camera.setPreviewCallback(this);
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * Frames come in the default NV21 format, whose first width*height bytes are the luminance.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (done || data == null) {
			return;
		}
		// A buffer shorter than width*height cannot hold the full luminance plane, so that frame
		// is skipped; e.g. 640x480 needs 307200 bytes.
		Camera.Size size = camera.getParameters().getPreviewSize();
		if (data.length < size.width * size.height) {
			return;
		}
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			done = true;
			EventBus.getDefault().post(result.getText());
			finish();
		} catch (ReaderException e) {
			// 这一帧里没有条码
		} finally {
			// Runs whether or not a code was found, so each frame starts from cleared reader
			// state.
			reader.reset();
		}
	}
}
