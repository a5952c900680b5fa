/*
 * LinearLayout whose background is drawn at an alpha read from XML attributes, defaulting to fully
 * opaque.
 */
package com.cyvotia.app381561.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cyvotia.app381561.R;

public class TransparentLinearLayout extends LinearLayout{
	
	private int alpha=255;

	public TransparentLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
        
		TypedArray attributes =context.obtainStyledAttributes(attrs, R.styleable.ImageableColorLayout);
	
		// The alpha attribute of R.styleable.ImageableColorLayout gives an alpha from 0 to 255, with 255 (opaque)
		// by default.
		alpha=attributes.getInteger(R.styleable.ImageableColorLayout_alpha,255);
		
		// Returns the typed array for reuse, so it must not be read after this.
		attributes.recycle();
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Set on every draw, before the children, so the background keeps this alpha; this expects
		// a background drawable to be present.
		getBackground().setAlpha(alpha);
		
		super.dispatchDraw(canvas);
	}

}
