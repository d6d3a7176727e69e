/*
 * Builds each stroke in path while the finger moves, and onDraw shows it live over the cache
 * bitmap; on lift the stroke is drawn into the bitmap and path is reset. clear wipes both, and
 * onSizeChanged swaps in a new bitmap but keeps what was drawn.
 */
package com.tormerix.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Signature pad: finger strokes are drawn in black on a white cache bitmap the size of the view,
 * which getCachebBitmap hands out for printing or upload.
 */
public class HandWriteView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private Bitmap cacheBitmap;
	private Canvas cacheCanvas;
	private float lastX;
	private float lastY;
	private boolean signed;

	public HandWriteView(Context context) {
		this(context, null);
	}

	public HandWriteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(5f);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0) {
			// On a resize the old drawing is copied to the top-left of the new white bitmap;
			// anything outside a smaller view is cut off.
			Bitmap old = cacheBitmap;
			cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			cacheCanvas = new Canvas(cacheBitmap);
			cacheCanvas.drawColor(Color.WHITE);
			if (old != null) {
				cacheCanvas.drawBitmap(old, 0, 0, null);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The bitmap stays null until the first onSizeChanged with a non-zero size.
		if (cacheBitmap != null) {
			canvas.drawBitmap(cacheBitmap, 0, 0, null);
		}
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				path.moveTo(x, y);
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				// The previous touch is the control point and the midpoint to the new touch is the
				// end, which smooths the line between sampled points.
				path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
				lastX = x;
				lastY = y;
				signed = true;
				break;
			case MotionEvent.ACTION_UP:
				path.lineTo(x, y);
				// A stroke ended before the view has a size is dropped when the path is reset.
				if (cacheCanvas != null) {
					cacheCanvas.drawPath(path, paint);
				}
				path.reset();
				// A tap with no movement also counts as signed.
				signed = true;
				break;
			default:
				return super.onTouchEvent(event);
		}
		invalidate();
		return true;
	}

	/** Wipes the signature. */
	public void clear() {
		path.reset();
		signed = false;
		if (cacheCanvas != null) {
			cacheCanvas.drawColor(Color.WHITE);
		}
		invalidate();
	}

	/** Whether anything has been drawn since the last clear. */
	public boolean isValid() {
		return signed;
	}

	/** The signature: black strokes on white, the size of the view. */
	public Bitmap getCachebBitmap() {
		// Returns the live bitmap itself, so later strokes or clear change what the caller holds.
		return cacheBitmap;
	}
}
