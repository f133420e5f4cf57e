/*
 * A horizontal progress bar with two text parts, each set on its own and redrawn at once. On each
 * draw they are joined as "progress / max" and drawn centred over the bar.
 */
package com.calritor.box.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar that writes "done / size" across itself.
 */
public class UGBoxProgressView extends ProgressBar {

	private String progressText = "";
	private String maxProgressText = "";
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public UGBoxProgressView(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
		// Sized in sp, so the text follows the user's font scale.
		paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setText_progress(String text) {
		progressText = text;
		invalidate();
	}

	public void setText_maxprogress(String text) {
		maxProgressText = text;
		invalidate();
	}

	public String getText() {
		return progressText + " / " + maxProgressText;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Ascent is negative, so subtracting half of descent plus ascent lowers the baseline until
		// the text's middle sits on the bar's middle.
		canvas.drawText(getText(), getWidth() / 2f,
				getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
