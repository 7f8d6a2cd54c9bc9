package com.talleza.aggregate.web.util;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog showing the given layout in the given theme.
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context, int layout, int theme) {
        super(context, theme);
        // No window feature is requested, so the theme decides whether a title shows.
        setContentView(layout);
    }
}
