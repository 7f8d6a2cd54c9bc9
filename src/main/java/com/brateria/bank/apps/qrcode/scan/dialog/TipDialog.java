/*
 * Builds its whole view tree in code inside the constructor, so each getter returns a live view
 * right after construction and callers shape the dialog by changing those views. The vertical root
 * holds the title, the message and a button row in which cancel and confirm share the width
 * equally through zero width and weight 1, with a 2 px divider between them. Each button starts
 * with a listener that only dismisses; a view keeps one click listener, so setting another
 * replaces the dismiss and that listener must close the dialog itself.
 */
package com.brateria.bank.apps.qrcode.scan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A white tip box: title (hidden until shown), message, then cancel and confirm buttons with a
 * divider between them (hidden until shown). Both buttons dismiss until given other listeners.
 */
public class TipDialog extends Dialog {

	private TextView titleView;
	private TextView messageView;
	private Button cancelButton;
	private Button confirmButton;
	private View dividerView;

	public TipDialog(Context context) {
		super(context);
		// Has to be requested before setContentView, which comes at the end of the constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		// Padding here and on the message is in raw pixels, not scaled by density.
		root.setPadding(40, 40, 40, 20);

		titleView = new TextView(context);
		titleView.setTextColor(Color.BLACK);
		titleView.setTextSize(18);
		titleView.setGravity(Gravity.CENTER);
		// Stays hidden until a caller sets it visible, as DialogHelper's titled dialogs do.
		titleView.setVisibility(View.GONE);
		root.addView(titleView);

		messageView = new TextView(context);
		messageView.setTextColor(Color.DKGRAY);
		messageView.setPadding(0, 30, 0, 30);
		root.addView(messageView);

		LinearLayout buttons = new LinearLayout(context);
		cancelButton = newButton(context, "取消");
		buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		dividerView = new View(context);
		dividerView.setBackgroundColor(Color.LTGRAY);
		// Hidden until a caller shows it, as showConfirmDialog does.
		dividerView.setVisibility(View.GONE);
		buttons.addView(dividerView, new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.MATCH_PARENT));
		confirmButton = newButton(context, "确定");
		buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
	}

	private Button newButton(Context context, String text) {
		Button button = new Button(context);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return button;
	}

	public TextView getTitleView() {
		return titleView;
	}

	public TextView getMessageView() {
		return messageView;
	}

	public Button getCancelButton() {
		return cancelButton;
	}

	public Button getConfirmButton() {
		return confirmButton;
	}

	public View getDividerView() {
		return dividerView;
	}
}
