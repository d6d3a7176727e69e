/*
 * Draws a horizontal row of gray outlined circles, with a filled white circle that slides along
 * the row to mark the current position. refreshIndictor sets the count and offset, recomputes the
 * starting x from the screen width and requests a redraw.
 */
package com.tormerix.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class IndicatorView extends View {

	private Context context;
	private float PIVOT_X = 30;
	private float PIVOT_Y = 30;
	private float RADIUS = (float) 8.0;
	private float LEN = RADIUS * 3;
	private Paint mPaint;
	private Paint mForePaint;
	private int indicatorNum;
	private float offSet;

	public IndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.GRAY);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(1);
		mForePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mForePaint.setColor(Color.WHITE);
		getX(context);
	}
	
	private void getX(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();  //安卓获取屏幕宽高的方式
		DisplayMetrics metric = new DisplayMetrics();
		display.getMetrics(metric);
		int width = metric.widthPixels;     // 屏幕宽度（像素）
		// Centres the row on the screen: with 3 indicators on a 720-pixel screen, tmpLen is 16 +
		// 24·2 = 64 and PIVOT_X is 328. While indicatorNum is still 0 from the constructor, tmpLen
		// is -8.
		float tmpLen = RADIUS * 2 + LEN * (indicatorNum - 1);
		PIVOT_X = (width - tmpLen) / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < indicatorNum; i++) {
			float x = PIVOT_X + LEN * i;
			float y = PIVOT_Y;
			canvas.drawCircle(x, y, RADIUS, mPaint);
		}
		canvas.drawCircle(PIVOT_X + offSet, PIVOT_Y, RADIUS, mForePaint);
	}

	public void refreshIndictor(int poi, float offSet, int indictNum) {
		this.indicatorNum = indictNum;
		getX(context);
		// Page index plus fraction, both scaled by the 24-pixel spacing: poi 1 with offSet 0.5
		// puts the white circle 36 pixels right of the first.
		this.offSet = LEN * poi + LEN * offSet;
		this.invalidate();
	}
}
