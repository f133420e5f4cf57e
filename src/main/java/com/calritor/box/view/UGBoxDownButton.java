/*
 * A download button that holds the ad and config the screen gives it, and shows a download's
 * progress as a percentage label.
 */
package com.calritor.box.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import gamebox.sdk.common.AdConfig;
import gamebox.sdk.common.AdInfo;

/** The detail's download button: holds its app and shows the download's progress. */
public class UGBoxDownButton extends Button {
	private AdInfo ad;
	private AdConfig conf;

	public UGBoxDownButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAd(AdInfo ad) {
		this.ad = ad;
	}

	public void setConf(AdConfig conf) {
		this.conf = conf;
	}

	public AdConfig getConf() {
		return conf;
	}

	public void setProgress(int percent) {
		// Replaces any label: 42 gives "下载中 42%".
		setText("下载中 " + percent + "%");
	}
}
