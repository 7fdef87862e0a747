/*
 * dispose has an empty body, so calling it releases nothing.
 */
package com.elrotro.widget;

/**
 * The title effect's shared resources. Nothing in the app makes one; the screens release them on
 * hide.
 */
public class TitleEffect {

    public static void dispose() {
    }
}
