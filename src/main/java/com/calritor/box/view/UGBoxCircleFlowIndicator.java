/*
 * Draws one dot per carousel item and fills the current one. The flow reports the shown item and
 * the item count through onSwitched; the view sizes itself to fit the dots and repaints.
 */
package com.calritor.box.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The carousel's dots: one per item, the current one filled, the others drawn as rings.
 */
public class UGBoxCircleFlowIndicator extends View {

	private int count = 0;
	private int current = 0;
	private final float radius;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public UGBoxCircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Radius is 4dp, and each dot takes a cell three radii wide: at density 2 the radius is
		// 8px, so 5 dots measure 120px plus padding.
		radius = 4 * context.getResources().getDisplayMetrics().density;
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(radius / 3);
	}

	/** Called by the flow each time it shows another item. */
	public void onSwitched(int current, int count) {
		this.current = current;
		// Only a new count changes the size, so layout is requested only then; a new current item
		// needs just a redraw.
		if (this.count != count) {
			this.count = count;
			requestLayout();
		}
		invalidate();
	}

	public int getCurrent() {
		return current;
	}

	public int getCount() {
		return count;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension((int) (count * radius * 3 + getPaddingLeft() + getPaddingRight()),
				(int) (radius * 3 + getPaddingTop() + getPaddingBottom()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = getPaddingTop() + radius * 1.5f;
		for (int i = 0; i < count; i++) {
			paint.setStyle(i == current ? Paint.Style.FILL : Paint.Style.STROKE);
			// The centre of dot i sits 1.5 radii into its cell: i=0 at 1.5r, i=1 at 4.5r.
			canvas.drawCircle(getPaddingLeft() + radius * (1.5f + 3 * i), y, radius, paint);
		}
	}
}
