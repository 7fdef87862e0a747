/*
 * Only logs the class, the chapter and how the chapter ended.
 */
package com.elrotro.net;

import com.badlogic.gdx.Gdx;

/**
 * Stand-in for the upload of user actions to the maker's server, which is not reached from here:
 * it logs the action.
 */
public class UserActionUtil {

    public static void uploadUserAction(String classId, String chId, boolean exitOnMid) {
        Gdx.app.log("UserActionUtil", classId + " " + chId + (exitOnMid ? " exit on mid" : " finish"));
    }
}
