// Stand-in for the iFlytek speech SDK's setup: createUtility only keeps the parameters
// (e.g. "appid=..."); no speech engine is started (the app speaks through TextToSpeech).
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }
}
