/*
 * Setters store under the object lock and call postInvalidate; onDraw copies both values under
 * that lock, so a worker thread can update while the UI thread draws.
 */
package com.aldatro.mss.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to max, with the percentage
 * in the middle. setMax and setProgress may be called from any thread.
 */
public class RoundProgressBar extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private int max = 100;
	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public synchronized void setMax(int max) {
		this.max = max;
		postInvalidate();
	}

	public synchronized void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}

	public synchronized int getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int max, progress;
		synchronized (this) {
			max = this.max;
			progress = this.progress;
		}
		// A 120 px square view gives stroke 10 and radius 55, so the ring's outer edge meets the
		// view's edge.
		float stroke = Math.min(getWidth(), getHeight()) / 12f;
		float radius = Math.min(getWidth(), getHeight()) / 2f - stroke / 2;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(Color.LTGRAY);
		canvas.drawCircle(cx, cy, radius, mPaint);

		// Progress is capped at max, and a max of 0 or less shows 0%; 100L keeps the product in
		// long range. E.g. 3 of 8 gives 300/8 = 37, an arc of 133.2 degrees.
		int percent = max > 0 ? (int) (100L * Math.min(progress, max) / max) : 0;
		mPaint.setColor(Color.rgb(0xff, 0x88, 0x00));
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawArc(mOval, -90, 360f * percent / 100, false, mPaint);

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextSize(radius / 2);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// ascent is negative, so shifting by half of descent plus ascent centres the text
		// vertically on cy.
		canvas.drawText(percent + "%", cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
	}
}
