// Plain stand-in for the ad service's ad view: no ads are fetched or shown; it is an empty
// view that layouts can inflate and the screens can give keywords to.
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setKeywords(String keywords) {
	}
}
