/*
 * An image view that shows the scan ray drawable and starts a looping vertical stretch animation
 * when it is constructed, keeping the animation in a field.
 */
package com.brateria.bank.apps.qrcode.scan.view;

import android.content.Context;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.brateria.bank.res.R;

public class ScanRayView extends ImageView{

	private ScaleAnimation animation ;
	
	public ScanRayView(Context context) {
		super(context);
		initView();
	}

	public void initView(){
		setBackgroundResource(R.drawable.ui_scan_ray);
		startScanAnimation();
	}
	
	// Stretches the ray vertically from zero to full height, repeating indefinitely.
	public final void startScanAnimation(){
		// The null check makes repeat calls do nothing once an animation exists.
		if(animation==null){
			// Width stays at full scale, and height goes from 0 to 1 about the default top-left
			// pivot, so the ray grows downward from the top.
			animation = new ScaleAnimation(1,1,0,1);
			animation.setDuration(1500);
			animation.setFillAfter(true);
			// The value -1 equals Animation.INFINITE.
			animation.setRepeatCount(-1);
			animation.setInterpolator(new AccelerateDecelerateInterpolator());
			startAnimation(animation);
		}
	}

}
