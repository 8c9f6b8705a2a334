/*
 * Runs a camera scan screen. onResume opens the camera with this activity as the frame callback,
 * surfaceCreated starts the preview, and one reused ZXing reader decodes each preview frame inside
 * the centred scan frame. handleDecode then either adds the code to the list shown on screen
 * (continuity mode) or opens the result screen that resultScreen picks for its code type. The
 * handled flag stops later frames once a result screen is launched, until the next onResume, and
 * finish hands the collected list back to the caller.
 */
package com.wellalor.yst.scanner;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.wellalor.yst.R;
import com.wellalor.yst.scanner.camera.CameraManager;
import com.wellalor.yst.scanner.result.BookResultActivity;
import com.wellalor.yst.scanner.result.DeliveryResultActivity;
import com.wellalor.yst.scanner.result.DrugResultActivity;
import com.wellalor.yst.scanner.result.EcodeResultActivity;
import com.wellalor.yst.scanner.result.GoodsResultActivity;
import com.wellalor.yst.scanner.result.GtinAiResultActivity;
import com.wellalor.yst.scanner.result.HanXinResultActivity;
import com.wellalor.yst.scanner.result.MagazineResultActivity;
import com.wellalor.yst.scanner.result.NetResultActivity;
import com.wellalor.yst.scanner.result.OtherResultActivity;
import com.wellalor.yst.scanner.result.TruckCloudResultActivity;
import com.wellalor.yst.scanner.view.ViewfinderView;
import com.wellalor.yst.service.DBService;
import com.wellalor.yst.util.ScanResultDecode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;

/**
 * 扫一扫: decodes the camera's preview frames and opens the result screen of the code. With the
 * extra "mode" = "continuity" it collects every new code instead and, when it finishes, returns
 * them as the string list "ecodelist".
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {
	private CameraManager cameraManager;
	private ViewfinderView viewfinderView;
	private TextView codesTv;
	/**
	 * One reader for all frames; it is reset after every attempt so no state carries from one
	 * frame to the next.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();
	private boolean continuity;
	/**
	 * True once a result screen has been started; frames that keep arriving before onPause are
	 * ignored.
	 */
	private boolean handled;
	private ArrayList<String> ecodelist = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		codesTv = (TextView) findViewById(R.id.capture_codes);
		continuity = "continuity".equals(getIntent().getStringExtra("mode"));
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		handled = false;
		// A new manager each time, because onPause releases the camera and drops it.
		cameraManager = new CameraManager();
		viewfinderView.setCameraManager(cameraManager);
		try {
			// If the camera cannot be opened the error is only logged; the manager then holds no
			// camera, startPreview does nothing and no frames arrive.
			cameraManager.openDriver(this);
		} catch (RuntimeException e) {
			// 无法打开相机
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		cameraManager.closeDriver();
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			cameraManager.startPreview(holder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (handled) {
			return;
		}
		Result result;
		try {
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
					cameraManager.buildLuminanceSource(data, camera))));
		} catch (Exception e) {
			// Most frames hold no readable code; the decoder throws and the frame is dropped
			// silently.
			return; // 此帧没有条码
		} finally {
			reader.reset();
		}
		String format = result.getBarcodeFormat().toString();
		// A Code 128 symbol whose symbology identifier is ]C1 is a GS1-128 code, so its format is
		// reported as GS1_128 instead of CODE_128.
		if (result.getResultMetadata() != null
				&& "]C1".equals(result.getResultMetadata().get(ResultMetadataType.SYMBOLOGY_IDENTIFIER))) {
			format = "GS1_128";
		}
		handleDecode(result.getText(), format);
	}

	private void handleDecode(String text, String format) {
		// In continuity mode a code already in the list is skipped before it is counted, so
		// scanning the same label twice records it once.
		if (continuity && ecodelist.contains(text)) {
			return; // 已扫过
		}
		DBService.addMyCodeLx(format);
		if (continuity) {
			ecodelist.add(text);
			codesTv.setVisibility(View.VISIBLE);
			codesTv.setText(TextUtils.join("\n", ecodelist));
			return;
		}
		// Set before startActivity so frames already queued do not open a second result screen.
		handled = true;
		Intent intent = new Intent(this, resultScreen(ScanResultDecode.getCodeType(text, 0, format)));
		intent.putExtra("result", text);
		intent.putExtra("mBarcodeFormat", format);
		startActivity(intent);
	}

	private static Class<?> resultScreen(int codeType) {
		switch (codeType) {
		case 1:
			return GoodsResultActivity.class;
		case 11:
			return BookResultActivity.class;
		case 12:
			return MagazineResultActivity.class;
		case 13:
			return GtinAiResultActivity.class;
		case 14:
			return EcodeResultActivity.class;
		case 15:
			return DrugResultActivity.class;
		case 16:
			return DeliveryResultActivity.class;
		case 22:
			return NetResultActivity.class;
		case 23:
			return HanXinResultActivity.class;
		case 24:
			return TruckCloudResultActivity.class;
		default:
			return OtherResultActivity.class;
		}
	}

	/** A button of the button row (android:onClick="open") opens the screen named by its tag. */
	public void open(View button) {
		// The tag must be a String holding the full class name of a screen in this app's package.
		startActivity(new Intent().setClassName(this, (String) button.getTag()));
	}

	@Override
	public void finish() {
		// Any finish in continuity mode, including the back key, returns RESULT_OK with the list,
		// which is empty if nothing was scanned.
		if (continuity) {
			Intent data = new Intent();
			data.putStringArrayListExtra("ecodelist", ecodelist);
			setResult(RESULT_OK, data);
		}
		super.finish();
	}
}
