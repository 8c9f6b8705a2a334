package com.wellalor.yst.scanner.camera;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

/**
 * Opens the back camera, runs its preview on the scan screen's surface and hands the preview
 * frames on. The decode area is the frame that ViewfinderView draws: 80 % of the width and 30 % of
 * the height, centred.
 */
public final class CameraManager {
	/**
	 * Null while no camera is open.
	 */
	private Camera camera;

	/** Opens the camera and registers the callback for its preview frames. */
	public void openDriver(Camera.PreviewCallback callback) {
		if (camera == null) {
			// An open camera is kept. Camera.open() gives the first back-facing camera, or null on
			// a device that has none.
			camera = Camera.open();
		}
		camera.setPreviewCallback(callback);
	}

	/** Shows the preview on the surface once it exists. */
	public void startPreview(SurfaceHolder holder) throws Exception {
		if (camera != null) {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		}
	}

	public void closeDriver() {
		if (camera != null) {
			// The callback is cleared first, so no frame reaches the activity after release.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			// Reset so a second close does nothing and the next openDriver opens again.
			camera = null;
		}
	}

	/** The scan frame inside a picture of the given size. */
	public static Rect getFramingRect(int width, int height) {
		// For a 1280x720 preview: frame 1024x216, left 128, top 252, giving Rect(128, 252, 1152,
		// 468).
		int frameWidth = width * 8 / 10;
		int frameHeight = height * 3 / 10;
		int left = (width - frameWidth) / 2;
		int top = (height - frameHeight) / 2;
		return new Rect(left, top, left + frameWidth, top + frameHeight);
	}

	/** The luminance of the scan frame of one YUV preview frame. */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, Camera camera) {
		// The rect is in preview-frame pixels, not screen pixels.
		Camera.Size size = camera.getParameters().getPreviewSize();
		Rect rect = getFramingRect(size.width, size.height);
		// false means no horizontal mirroring. data must hold the full width x height luminance
		// plane.
		return new PlanarYUVLuminanceSource(data, size.width, size.height, rect.left, rect.top,
				rect.width(), rect.height(), false);
	}
}
