/*
 * Opens the camera on resume, shows its preview on a full-screen surface under a centred square
 * overlay, and tries to decode each preview frame until one yields a code. The camera is opened in
 * onResume and released in onPause, in onDestroy or on the first successful decode. The preview is
 * started from both onResume and surfaceCreated because either may come first. The static instance
 * lets other code reach the showing screen to raise or drop the tip dialog, whose work is posted
 * to the UI thread.
 */
package com.brateria.bank.apps.qrcode.scan.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.brateria.bank.apps.qrcode.scan.dialog.TipDialog;
import com.brateria.bank.apps.qrcode.scan.view.ScanRayView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * Camera preview with a scan ray over it. Preview frames (NV21) are decoded with ZXing; the first
 * code found is returned with RESULT_OK and the extras "Barcode" (the text) and "callBack" (the
 * one this screen was started with).
 */
public class QrCodeScannerActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/** The screen showing now, null when none. */
	public static QrCodeScannerActivity instance;

	private final MultiFormatReader reader = new MultiFormatReader();
	private SurfaceHolder surfaceHolder;
	private Camera camera;
	private TipDialog tipDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		SurfaceView surfaceView = new SurfaceView(this);
		root.addView(surfaceView);
		// 240 dp in pixels; at density 2.0 the overlay is 480 by 480 px.
		int size = (int) (240 * getResources().getDisplayMetrics().density);
		root.addView(new ScanRayView(this), new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
		setContentView(root);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Camera.open throws RuntimeException when the camera is busy or not permitted and returns
		// null when there is no back-facing camera; both cases end in the toast and finish below.
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// Frames reach onPreviewFrame from here on; releaseCamera clears this callback before
		// releasing.
		camera.setPreviewCallback(this);
		startPreview();
	}

	@Override
	protected void onPause() {
		// Releasing here frees the camera while paused; onResume opens it again.
		releaseCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		releaseCamera();
		// Clears the static only if no newer screen has already replaced it.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only stops the preview; the camera stays open until releaseCamera runs.
		if (camera != null) {
			camera.stopPreview();
		}
	}

	private void startPreview() {
		// Does nothing until a camera is open, so whichever of onResume and surfaceCreated runs
		// with an open camera starts the preview.
		if (camera != null && surfaceHolder.getSurface() != null) {
			try {
				camera.setPreviewDisplay(surfaceHolder);
				camera.startPreview();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera frameCamera) {
		// A frame can still arrive after release or while finishing; dropping it keeps a second
		// result from being sent and a released camera from being used.
		if (camera == null || isFinishing()) {
			return;
		}
		// No crop and no mirroring: the source reads the first width*height bytes of the NV21
		// frame as the luminance plane.
		Camera.Size size = camera.getParameters().getPreviewSize();
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
					data, size.width, size.height, 0, 0, size.width, size.height, false);
			// Throws ReaderException when the frame holds no readable code, which leaves the loop
			// scanning.
			String text = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
			// Released before finishing so no further frames are decoded after the first hit.
			releaseCamera();
			Intent intent = new Intent();
			intent.putExtra("Barcode", text);
			// Passed through unchanged from the starting intent; null if that intent had none.
			intent.putExtra("callBack", getIntent().getStringExtra("callBack"));
			setResult(RESULT_OK, intent);
			finish();
		} catch (ReaderException e) {
			// no code in this frame: keep scanning
		} finally {
			// Runs after every attempt, hit or miss, so each frame starts from a reset reader.
			reader.reset();
		}
	}

	/**
	 * Shows a scanning tip over the preview; the page calls it from its own thread.
	 */
	public void showTipDialog() {
		// Dialog work must run on the UI thread, so it is posted there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Built once and reused; later calls only show it again.
				if (tipDialog == null) {
					tipDialog = new TipDialog(QrCodeScannerActivity.this);
					tipDialog.getMessageView().setText("请将二维码/条码放入框内，即可自动扫描");
					tipDialog.getCancelButton().setVisibility(View.GONE);
				}
				tipDialog.show();
			}
		});
	}

	public void dismissTipDialog() {
		// Also posted; before any show, tipDialog is still null and nothing happens.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (tipDialog != null) {
					tipDialog.dismiss();
				}
			}
		});
	}
}
