package com.talleza.aggregate.web.util;

import android.os.CountDownTimer;

/**
 * The platform's count-down timer under the name the web client uses.
 */
public abstract class AndroidCountDownTimer extends CountDownTimer {

    public AndroidCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
