// Plain stand-in for the ad service's ad view: no ads are fetched or shown; it is an empty
// view that layouts can inflate and the screens can give keywords to.
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private String keywords;

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
}
