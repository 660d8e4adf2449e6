/*
 * TextView whose drawing is replaced: onDraw centres the text in the measured bounds and draws it
 * in black on top of four white copies shifted one pixel left, right, up and down, which gives a
 * white outline. Only the text size is taken from the view.
 */
package valsatec.bmitracker5;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewEx extends TextView {
	public TextViewEx(Context context) {
		super(context);
		}
	
		public TextViewEx(Context context, AttributeSet X) {
		super(context,X);
		}	 
	    /**
	     * super.onDraw is not called, so only this drawing appears and the view's own text colour
	     * is ignored; new Paint objects are made on each draw.
	     */
	    protected void onDraw(Canvas canvas) {
	        int height = getMeasuredHeight();
	        int width = getMeasuredWidth();
	        
	        // draw text in middle
	        int px = width / 2;
	        int py = height / 2;
	        Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	        Paint mOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	        mTextPaint.setColor(Color.BLACK);
	        mOutlinePaint.setColor(Color.WHITE);
	        mTextPaint.setTextSize(getTextSize());
	        mOutlinePaint.setTextSize(getTextSize());

	        String displayText = (String) getText();
	        // With width 200 and a measured text width of 59, textWidth is 60 and the text starts
	        // at x 70.
	        float textWidth = mTextPaint.measureText(displayText) + 1;
	        // The baseline is py plus half of (size minus 3), so height 100 and size 20 put it at
	        // 58.5.
	        float textHeight = mTextPaint.getTextSize() - 3;
	        

	        // draw a white outline by offsetting the text one pixel each way
	       
	        canvas.drawText(displayText, px-textWidth/2 -1, py + textHeight / 2, mOutlinePaint);
	        canvas.drawText(displayText, px-textWidth/2 +1, py + textHeight / 2, mOutlinePaint);
	        
	        canvas.drawText(displayText, px-textWidth/2, py + textHeight / 2-1, mOutlinePaint);
	        canvas.drawText(displayText, px-textWidth/2, py + textHeight / 2+1, mOutlinePaint);
	        
	        // draw the black text on top
	        canvas.drawText(displayText, px-textWidth/2, py + textHeight / 2, mTextPaint);
	    }
}
