// Plain stand-in for the ad service's ad view: no ads are fetched or shown; it is an empty
// view that layouts can inflate and the screens can give keywords to, and it takes no room.
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	public void setKeywords(String keywords) {
	}
}
