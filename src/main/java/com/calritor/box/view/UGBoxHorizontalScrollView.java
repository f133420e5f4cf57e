package com.calritor.box.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** The screenshot strip; UGBoxViewPager leaves swipes on it to it. */
public class UGBoxHorizontalScrollView extends HorizontalScrollView {
	public UGBoxHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
