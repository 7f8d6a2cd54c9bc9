/*
 * Non-cancelable prompt whose texts and buttons are chosen by an int type: 0 ringtone, 1
 * notification, 2 media volume, any other value a guide tip. A tip TextView toggles isShow and its
 * icon. The positive button stores isShow through a per-type MSharedPreferences method for types 0
 * to 2, then dismisses. The negative button is only labelled and shown here, so callers attach its
 * action through getNegativeButton. setView swaps the custom content area, and the dialog is sized
 * to three quarters of the screen width.
 */
package com.talleza.aggregate.web.util.printer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talleza.aggregate.web.R;
import com.talleza.aggregate.web.util.shared.MSharedPreferences;

public class UIRingConfirmDialog extends Dialog {
	/**
	 * 对话框结果：确定
	 */
	public static final int CONFIRM_DIALOG_RESULT_OK = 0;
	
	/**
	 * 对话框结果：取消
	 */
	public static final int CONFIRM_DIALOG_RESULT_CANCEL = 1;
	/**
	 * Fixed at construction; it picks the texts and which preference the positive button saves.
	 */
	private int type;
	private TextView uiDialogMessage;//确认提示
	private TextView uiDialogModule;//确认模块内容
	private TextView uiDialogMessage1;//补充提示
	private TextView hidenShowTv;//隐藏提示开关
	private Button positiveButton;//ok
	private Button negativeButton;//cancel
	private Context mContext;
	//自定义区域
	private LinearLayout contentLayout;
	private LinearLayout negativeLayout;
	private ImageView negativeDelIv;
	
	/**
	 * Starts false, is flipped by the tip toggle, saved on confirm and readable via isShow().
	 */
	private boolean isShow;
	/**
	 * 构造方法
	 * @param context
	 * @param type 对话框类型
	 */
	public UIRingConfirmDialog(Context context,int type) {
	    super(context,R.style.UIRingConfirmDialogTheme);

	    // The back key cannot cancel the dialog; in the code shown, only the positive button
	    // dismisses it.
	    setCancelable(false);
	    this.type = type;
	    this.mContext = context;
	    // Must run before setContentView, which initDialog calls, or the window feature request is
	    // rejected.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		initDialog(context,type);
	}


	/**
	 * 按类型初始化对话框视图
	 */
	@SuppressLint("InflateParams")
	private void initDialog(Context context,final int type){
		LayoutInflater inflater = LayoutInflater.from(this.getContext());
		View contentView = inflater.inflate(R.layout.ui_ring_confirm_dialog, null);
		
		hidenShowTv = (TextView) contentView.findViewById(R.id.ui_dialog_tips_tv);
		uiDialogModule = (TextView) contentView.findViewById(R.id.ui_dialog_module);
		uiDialogMessage1 = (TextView) contentView.findViewById(R.id.ui_dialog_message1);
		uiDialogMessage = (TextView) contentView.findViewById(R.id.ui_dialog_message);
		negativeDelIv = (ImageView) contentView.findViewById(R.id.ui_dialog_top_icon);
		
		positiveButton =   (Button)contentView.findViewById(R.id.ui_default_confirm_dialog_positive_button);
		
		contentLayout = (LinearLayout)contentView.findViewById(R.id.dialog_content_main);
		negativeLayout =   (LinearLayout)contentView.findViewById(R.id.ui_default_confirm_dialog_negative_layout);
		
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Types other than 0, 1 and 2 save nothing and just dismiss.
				if(type == 0){
					MSharedPreferences.saveRingCheck(isShow);
				}else if(type == 1){
					MSharedPreferences.saveInfoCheck(isShow);
				}else if(type == 2){
					MSharedPreferences.saveRingLowCheck(isShow);
				}
				dismiss();
			} 
		});
		
		hidenShowTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Defaults to the hidden icon; when isShow was false, it switches to the show icon
				// and sets true, otherwise it sets false.
				Drawable drawable = getContext().getResources().getDrawable(R.drawable.ui_tip_hidden);
				if(!isShow){
					drawable = getContext().getResources().getDrawable(R.drawable.ui_tip_show);
					isShow = true;
				}else{
					isShow = false;
				}
				// setCompoundDrawables uses the drawable's bounds as given, so without setBounds
				// the icon would not appear.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				hidenShowTv.setCompoundDrawables(drawable, null, null, null);
				
			}
		});
		
		// No click listener is set on this button here.
		negativeButton =   (Button)contentView.findViewById(R.id.ui_default_confirm_dialog_negative_button);
		if(type == 0){//打开铃声
			uiDialogMessage1.setText(getContext().getResources().getString(R.string.ui_ring_module_text));
			uiDialogModule.setText(getContext().getResources().getString(R.string.ui_ring_message_text));
			uiDialogMessage.setText(getContext().getResources().getString(R.string.ui_ring_message1_text));
			
			positiveButton.setText("暂不设置");
			negativeButton.setText("去设置");
			negativeLayout.setVisibility(View.VISIBLE);
			hidenShowTv.setVisibility(View.VISIBLE);
		}else if(type == 1){//打开通知
			uiDialogMessage1.setText(getContext().getResources().getString(R.string.ui_info_module_text));
			uiDialogModule.setText(getContext().getResources().getString(R.string.ui_info_message_text));
			uiDialogMessage.setText(getContext().getResources().getString(R.string.ui_info_message1_text));
			positiveButton.setText(getContext().getResources().getString(R.string.ui_info_left_text));
			
			negativeButton.setText("去开启");
			
			negativeLayout.setVisibility(View.VISIBLE);
			hidenShowTv.setVisibility(View.VISIBLE);
		} else if(type == 2){//增大音量
			AudioManager manager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			int current = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if(current == 0){
				uiDialogMessage1.setText("当前媒体音量关闭");
			}else if(current <=  manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)/10*3){
				uiDialogMessage1.setText("当前媒体音量过小");
			}
			uiDialogModule.setText(getContext().getResources().getString(R.string.ui_info_message_text));
			uiDialogMessage.setText("请增大媒体音量");
			positiveButton.setText("暂不设置");
			negativeButton.setText("增大音量");
			negativeLayout.setVisibility(View.VISIBLE);
			hidenShowTv.setVisibility(View.VISIBLE);
		}else{//引导提示
			uiDialogMessage1.setText(getContext().getResources().getString(R.string.ui_first_module_text));
			uiDialogModule.setText(getContext().getResources().getString(R.string.ui_first_message_text));
			uiDialogMessage.setText(getContext().getResources().getString(R.string.ui_first_message1_text));
			positiveButton.setText(getContext().getResources().getString(R.string.ui_ring_left_text));
			// For the guide type, the negative row is removed from the layout and the tip toggle
			// is hidden but still takes its space.
			negativeLayout.setVisibility(View.GONE);
			hidenShowTv.setVisibility(View.INVISIBLE);
		}
		
		DisplayMetrics displayMet = getContext().getResources().getDisplayMetrics();
		
		// Width is three quarters of the screen in pixels, e.g. 1080 gives 810; height wraps
		// content.
		this.setContentView(contentView,new LinearLayout.LayoutParams((int)(displayMet.widthPixels*3/4), LinearLayout.LayoutParams.WRAP_CONTENT));
	}
	
	public void setView(View v) {
		// Any earlier content is removed, so the area holds only the view passed last.
		contentLayout.removeAllViews();
		contentLayout.addView(v);
	}
	
	public void setView(View v, LinearLayout.LayoutParams lp) {
		contentLayout.removeAllViews();
		contentLayout.addView(v, lp);
	}
	/**
	 * Still returns the toggle state after the dialog is dismissed.
	 */
	public boolean isShow() {
		return isShow;
	}

	/**
	 * @return the uiDialogModule
	 */
	public TextView getUiDialogModule() {
		return uiDialogModule;
	}

	/**
	 * @return the uiDialogMessage
	 */
	public TextView getUiDialogMessage() {
		return uiDialogMessage;
	}

	/**
	 * @return the uiDialogMessage1
	 */
	public TextView getUiDialogMessage1() {
		return uiDialogMessage1;
	}

	/**
	 * @param uiDialogMessage1 the uiDialogMessage1 to set
	 */
	public void setUiDialogMessage1(TextView uiDialogMessage1) {
		// Only swaps the reference that getUiDialogMessage1 returns; the view already in the
		// dialog stays in the layout with its text.
		this.uiDialogMessage1 = uiDialogMessage1;
	}

	/**
	 * @return the positiveButton
	 */
	public Button getPositiveButton() {
		return positiveButton;
	}

	/**
	 * @return the negativeButton
	 */
	public Button getNegativeButton() {
		return negativeButton;
	}

	/**
	 * @return the negativeDelIv
	 */
	public ImageView getNegativeImageview() {
		return negativeDelIv;
	}


	/**
	 * @return the negativeLayout
	 */
	public LinearLayout getNegativeLayout() {
		return negativeLayout;
	}

}
