/*
 * Draws the scanning overlay that sits over the camera preview. The frame is a rectangle centred
 * on the display, 80% of its width and 30% of its height. Around it the view draws a mask, corner
 * bitmaps, a hint bitmap above the frame, a scanning line that steps downward, and possible result
 * points. Nothing is drawn until setCameraManager has been called. A bitmap given to
 * drawResultBitmap replaces the live display and stops the animation until drawViewfinder clears
 * it. Otherwise the animation continues by invalidating the frame area again 10 ms after each
 * draw.
 */
package com.wellalor.yst.scanner.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.wellalor.yst.R;
import com.wellalor.yst.scanner.camera.CameraManager;
import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * rectangle and partial transparency outside it, as well as the laser scanner
 * animation and result points.
 * 
 */
public final class ViewfinderView extends View {

	/**
	 * Pixels the scanning line moves down on each onDraw call; it is not scaled by density.
	 */
	private static final int SPEED_DISTANCE = 10;
	/**
	 * Display density, set by every constructor; drawTxt uses it to turn TEXT_PADDING_TOP from dp
	 * into pixels.
	 */
	private static float density;
	
	private static final int TEXT_SIZE = 16;
	/**
	 * Gap in dp between the hint bitmap's top and the frame's top.
	 */
	private static final int TEXT_PADDING_TOP = 30;
	
	/**
	 * Inset in pixels of each corner bitmap from the frame edges; the constructor sets it from
	 * 0dp, so the corners sit flush with the frame.
	 */
	private int CORNER_PADDING; 
	/**
	 * Horizontal inset of the scanning line on each side (20dp) and the line's height (3dp), both
	 * in pixels; being static, they hold the values from the view constructed most recently.
	 */
	private static int MIDDLE_LINE_PADDING;
	private static int MIDDLE_LINE_WIDTH;
	
	
	/**
	 * Milliseconds before the frame area is invalidated again, which drives the animation.
	 */
	private static final long ANIMATION_DELAY = 10L;
	private static final int OPAQUE = 0xFF;
	/**
	 * When an append makes the pending list longer than this, addPossibleResultPoint trims it to
	 * the newest MAX_RESULT_POINTS / 2 entries.
	 */
	private static final int MAX_RESULT_POINTS = 20;

	private CameraManager cameraManager;
	private Paint paint;
	private Bitmap resultBitmap;
	private final int maskColor;
	private final int resultColor;
	private final int resultPointColor;
	/**
	 * Points gathered since the last draw; the decoder side appends to this list.
	 */
	private List<ResultPoint> possibleResultPoints;
	/**
	 * Points drawn on the previous frame, shown faded once more, or null when there were none.
	 */
	private List<ResultPoint> lastPossibleResultPoints;
	private Context context;

	// This constructor is used when the class is built from an XML resource.
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		density = context.getResources().getDisplayMetrics().density;
		CORNER_PADDING = dip2px(context, 0);
		MIDDLE_LINE_PADDING = dip2px(context, 20);
		MIDDLE_LINE_WIDTH =  dip2px(context, 3);
		// Initialize these once for performance rather than calling them every
		// time in onDraw().
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultColor = resources.getColor(R.color.result_view);
		resultPointColor = resources.getColor(R.color.possible_result_points);
		possibleResultPoints = new ArrayList<ResultPoint>(5);
		lastPossibleResultPoints = null;
	}

	
	public void setCameraManager(CameraManager cameraManager) {
		this.cameraManager = cameraManager;
	}

	/**
	 * Stays true until the first scanning-line draw copies its bounds from the frame; after that
	 * the bounds are not updated, even if the frame size changes.
	 */
	boolean isFirst = true;
	/**
	 * Current top y of the scanning line, in canvas pixels.
	 */
	private int slideTop;
	private int slideBottom;

	@Override
	public void onDraw(Canvas canvas) {
		if (cameraManager == null) {
			return; // not ready yet, early draw before done configuring
		}
		// Sizes come from the display, not from this view. For a 1080x1920 display the frame is
		// 864x576 at left 108, top 672, giving (108,672)-(972,1248).
		Display display = ((WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point point = getDisplaySize(display);
		int screenWidth = point.x;
		int screenHeight = point.y;
		int width = screenWidth*8/10;
		int height = screenHeight*3/10;
		int left = (screenWidth-width)/2;
		int top = (screenHeight-height)/2;
	    final Rect frame = new Rect(left, top,left+width, top+height);
		if (frame == null) {
			return;
		}
		// The mask covers only the area outside the frame, so the frame contents are drawn without
		// it.
		drawCover(canvas, frame);
		
		// The result bitmap is scaled into the frame at alpha 255-95=160. This branch posts no
		// delayed invalidate, so the animation stops until something else invalidates the view.
		if (resultBitmap != null) {
			// Draw the opaque result bitmap over the scanning rectangle
			paint.setAlpha(OPAQUE-95);
			canvas.drawBitmap(resultBitmap, null, frame, paint);
		} else {
			drawTxt(canvas, frame);
			drawRectEdges(canvas, frame);

			drawScanningLine(canvas, frame);

			// Takes the current list and hands a fresh one to addPossibleResultPoint; a point added
			// to a list just taken waits for its lock while it is drawn. This frame's points become
			// next frame's faded ones.
			List<ResultPoint> currentPossible = possibleResultPoints;
			List<ResultPoint> currentLast = lastPossibleResultPoints;
			// An empty list clears the faded set as well, so old points vanish after showing for
			// one frame at reduced size.
			if (currentPossible.isEmpty()) {
				lastPossibleResultPoints = null;
			} else {
				possibleResultPoints = new ArrayList<ResultPoint>(5);
				lastPossibleResultPoints = currentPossible;
				paint.setAlpha(OPAQUE);
				paint.setColor(resultPointColor);
				synchronized (currentPossible) {
					for (ResultPoint resultPoint : currentPossible) {
						// Point coordinates are treated as offsets from the frame's top-left
						// corner and drawn as 6px circles.
						canvas.drawCircle(frame.left + resultPoint.getX(), frame.top
								+ resultPoint.getY(), 6.0f, paint);
					}
				}
			}
			if (currentLast != null) {
				// The previous frame's points are drawn at half alpha (127) with a 3px radius.
				paint.setAlpha(OPAQUE / 2);
				paint.setColor(resultPointColor);
				synchronized (currentLast) {
					for (ResultPoint resultPoint : currentLast) {
						canvas.drawCircle(frame.left + resultPoint.getX(), frame.top
								+ resultPoint.getY(), 3.0f, paint);
					}
				}
			}
			// Only the frame rectangle is invalidated, so the mask outside it is not redrawn by
			// the animation.
			postInvalidateDelayed(ANIMATION_DELAY,
					frame.left, frame.top,
					frame.right, frame.bottom);
		}
	}


	/**
	 * Decodes the hint bitmap on every call and centres it horizontally on the canvas. Its top is
	 * TEXT_PADDING_TOP dp above the frame: at density 3 that is 90px.
	 */
	private void drawTxt(Canvas canvas, Rect frame) {
		paint.setColor(Color.rgb(0, 161, 223));
		paint.setAlpha(OPAQUE);
		Bitmap textBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.ic_scan_txt1);
		canvas.drawBitmap(textBitmap,(canvas.getWidth()-textBitmap.getWidth())/2,frame.top - TEXT_PADDING_TOP * density,paint);

	}


	private void drawScanningLine(Canvas canvas, Rect frame) {
		if(isFirst){
			isFirst = false;
			slideTop = frame.top;
			slideBottom = frame.bottom;
		}

		slideTop += SPEED_DISTANCE;
		if (slideTop >= slideBottom) {
			slideTop = frame.top;
		}
		Rect lineRect = new Rect();
		lineRect.left = frame.left + MIDDLE_LINE_PADDING;
		lineRect.right = frame.right - MIDDLE_LINE_PADDING;
		lineRect.top = slideTop;
		lineRect.bottom = slideTop +  MIDDLE_LINE_WIDTH;
		
		Bitmap lineBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.scan_light1)).getBitmap();
		canvas.drawBitmap(lineBitmap, null, lineRect, paint);
	}

	/**
	 * Paints four bands: above the frame, left of it, right of it and below it. The +1 on the
	 * right and bottom leaves the frame's edge pixels unmasked. The colour is resultColor while a
	 * result bitmap is shown and maskColor otherwise. Bands are sized to the canvas, while the
	 * frame comes from the display size.
	 */
	private void drawCover(Canvas canvas, Rect frame) {
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		paint.setColor(resultBitmap != null ? resultColor : maskColor);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0,frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1,
				paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);
	}

	/**
	 * Decodes all four corner bitmaps on every call, draws each in its corner and recycles it
	 * afterwards, so no bitmap is kept between frames. The bottom corners are shifted 2px lower
	 * than an exact fit inside the frame.
	 */
	private void drawRectEdges(Canvas canvas, Rect frame) {
		
		paint.setColor(Color.rgb(0, 161, 223));
		paint.setAlpha(OPAQUE);
		
		Resources res = getResources();
		
		Bitmap bitmap_corner_tl = BitmapFactory.decodeResource(res, R.drawable.ic_scan_top_left1);
		Bitmap bitmap_corner_tr = BitmapFactory.decodeResource(res, R.drawable.ic_scan_top_right1);
		Bitmap bitmap_corner_bl = BitmapFactory.decodeResource(res, R.drawable.ic_scan_bottom_left1);
		Bitmap bitmap_corner_br = BitmapFactory.decodeResource(res, R.drawable.ic_scan_bottom_right1);


		
		// 左上角  
        canvas.drawBitmap(bitmap_corner_tl, frame.left + CORNER_PADDING, frame.top
                + CORNER_PADDING, paint); 
        
        
        // 右上角
		canvas.drawBitmap(bitmap_corner_tr, frame.right - CORNER_PADDING
				- bitmap_corner_tr.getWidth(), frame.top + CORNER_PADDING,
				paint);
		
		
		// 左下角 
        canvas.drawBitmap(bitmap_corner_bl, frame.left + CORNER_PADDING, frame.bottom
                - CORNER_PADDING - bitmap_corner_bl.getHeight()+2, paint); 
        
		// 右下角 
		canvas.drawBitmap(bitmap_corner_br, frame.right - CORNER_PADDING
				- bitmap_corner_br.getWidth(), frame.bottom - CORNER_PADDING
				- bitmap_corner_br.getHeight()+2, paint); 
	
		
		bitmap_corner_tl.recycle(); // gc
		bitmap_corner_tr.recycle(); // gc
		bitmap_corner_bl.recycle(); // gc
		bitmap_corner_br.recycle(); // gc
		
		
	}

	/**
	 * Clears and recycles the result bitmap, then invalidates, so onDraw takes the live branch
	 * again and restarts the delayed-invalidate loop.
	 */
	public void drawViewfinder() {
		Bitmap resultBitmap = this.resultBitmap;
		this.resultBitmap = null;
		if (resultBitmap != null) {
			resultBitmap.recycle();
		}
		invalidate();
	}

	/**
	 * Draw a bitmap instead of the live scanning display.
	 * 
	 * @param barcode
	 *            An image of the decoded barcode.
	 */
	public void drawResultBitmap(Bitmap barcode) {
		// The bitmap is kept as passed in; drawViewfinder later recycles it, so the caller should
		// not use it after that.
		resultBitmap = barcode;
		invalidate();
	}

	/**
	 * Trimming keeps the newest entries: when the 21st point arrives, the first 21-10=11 are
	 * removed, leaving 10.
	 */
	public void addPossibleResultPoint(ResultPoint point) {
		List<ResultPoint> points = possibleResultPoints;
		// Appends and onDraw's drawing of the list take its lock; onDraw swaps in a new list
		// without it.
		synchronized (points) {
			points.add(point);
			int size = points.size();
			if (size > MAX_RESULT_POINTS) {
				// trim it
				points.subList(0, size - MAX_RESULT_POINTS / 2).clear();
			}
		}
	}

	
	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating: 3dp at density 2.75 gives
	 * 8.25+0.5=8.75, which becomes 8.
	 */
	public int dip2px(Context context, float dipValue){   
	    final float scale = context.getResources().getDisplayMetrics().density;   
	    return (int)(dipValue * scale + 0.5f);   
	} 
	
	/**
	 * Display.getSize exists only on newer platform levels; where it is missing, NoSuchMethodError
	 * sends the code to the older getWidth and getHeight.
	 */
	@SuppressLint("NewApi")
	private Point getDisplaySize(Display display) {
		Point point = new Point();
		try {
			display.getSize(point);
		} catch (NoSuchMethodError ignore) {
			point.x = display.getWidth();
			point.y = display.getHeight();
		}
		return point;
	}
}
