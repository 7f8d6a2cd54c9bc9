package com.brateria.bank.apps.qrcode.scan.dialog;

import android.content.Context;
import android.view.View;

/**
 * Tip dialogs built on {@link TipDialog}: the message dialogs are kept in {@link #dialog}, the
 * confirm dialog in {@link #confirmDialog}.
 */
public class DialogHelper {

	public static TipDialog dialog;

	public static TipDialog confirmDialog;

	/**
	 * A message with one confirm button running {@code listener}; not cancelable, so the listener
	 * decides what happens next.
	 */
	public static void showMessage(Context context, String message, View.OnClickListener listener) {
		// Each call replaces dialog, so it refers only to the latest one; earlier dialogs stay
		// open.
		dialog = new TipDialog(context);
		dialog.getMessageView().setText(message);
		dialog.getCancelButton().setVisibility(View.GONE);
		// This replaces the default dismiss, so the listener has to close the dialog itself.
		dialog.getConfirmButton().setOnClickListener(listener);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * A titled message with one button that dismisses it.
	 *
	 * @param cancelable whether back or a touch outside also closes it
	 */
	public static void showTitledMessage(Context context, String title, String message, boolean cancelable) {
		dialog = new TipDialog(context);
		dialog.getTitleView().setText(title);
		dialog.getTitleView().setVisibility(View.VISIBLE);
		dialog.getMessageView().setText(message);
		dialog.getCancelButton().setVisibility(View.GONE);
		// The confirm button keeps TipDialog's default dismiss listener.
		dialog.getConfirmButton().setText("知道了");
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	/**
	 * Cancelable, so back or a touch outside also closes it.
	 */
	public static void showDialog(Context context, String title, String message) {
		showTitledMessage(context, title, message, true);
	}

	/**
	 * Title, message, a cancel button that dismisses and a confirm button labelled
	 * {@code confirmText} running {@code listener}.
	 */
	public static void showConfirmDialog(Context context, String title, String message,
			String confirmText, View.OnClickListener listener) {
		// The cancel button keeps its default dismiss; the divider is shown because both buttons
		// stay visible.
		confirmDialog = new TipDialog(context);
		confirmDialog.getTitleView().setText(title);
		confirmDialog.getTitleView().setVisibility(View.VISIBLE);
		confirmDialog.getMessageView().setText(message);
		confirmDialog.getDividerView().setVisibility(View.VISIBLE);
		confirmDialog.getConfirmButton().setText(confirmText);
		confirmDialog.getConfirmButton().setOnClickListener(listener);
		confirmDialog.show();
	}
}
