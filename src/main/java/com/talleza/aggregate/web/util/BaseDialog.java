/*
 * Inflates a caller-chosen layout in the UIRingConfirmDialogTheme style and looks up four views by
 * fixed ids right after setContentView, handing them out through getters. The layout has to
 * contain those ids: for a missing one, findViewById gives null and that getter returns null to
 * its caller.
 */
package com.talleza.aggregate.web.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talleza.aggregate.web.R;

/**
 * A tip dialog on the given layout, with a message, an icon and two buttons.
 */
public class BaseDialog extends Dialog {

    private TextView uiDialogMessage;
    private ImageView negativeImageview;
    private Button positiveButton;
    private Button negativeButton;

    public BaseDialog(Context context, int layout) {
        super(context, R.style.UIRingConfirmDialogTheme);
        // Has to come before setContentView, which fixes the window's decor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        uiDialogMessage = (TextView) findViewById(R.id.ui_dialog_message);
        negativeImageview = (ImageView) findViewById(R.id.ui_dialog_top_icon);
        positiveButton = (Button) findViewById(R.id.ui_default_confirm_dialog_positive_button);
        negativeButton = (Button) findViewById(R.id.ui_default_confirm_dialog_negative_button);
    }

    public TextView getUiDialogMessage() {
        return uiDialogMessage;
    }

    public ImageView getNegativeImageview() {
        return negativeImageview;
    }

    public Button getPositiveButton() {
        return positiveButton;
    }

    public Button getNegativeButton() {
        return negativeButton;
    }
}
