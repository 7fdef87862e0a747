package com.elrotro.androidGdx;

import android.content.Context;

import cn.mirato.utils.BaseSpeech;

/**
 * Records speech with MediaRecorder. (Plain until issue 5.)
 */
public class AndroidRecorder {
    public static String NewAudioName = "";

    public AndroidRecorder(Context context) {
    }

    public boolean isPermission() {
        return false;
    }

    public void setOnResult(BaseSpeech.OnResult onResult) {
    }

    public void startRecord() {
    }

    public void stop() {
    }

    public void setOnFinish(Runnable onFinish) {
    }

    public void dispose() {
    }
}
