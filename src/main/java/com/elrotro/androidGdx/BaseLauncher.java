package com.elrotro.androidGdx;

import android.app.Activity;

import com.badlogic.gdx.backends.android.AndroidApplication;

/**
 * The start. (Plain until issue 2.)
 */
public class BaseLauncher extends AndroidApplication {
    private static BaseLauncher launcher;

    public static BaseLauncher get() {
        return launcher;
    }

    public Activity app() {
        return this;
    }

    public void wake(boolean wake) {
    }
}
