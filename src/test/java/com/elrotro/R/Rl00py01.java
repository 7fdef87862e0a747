/*
 * Path constants for a second example lesson whose only file of its own is the logo. Each chapter
 * class is an empty subclass, so it reuses the l00en13 chapter's paths unchanged.
 */
package com.elrotro.R;

/**
 * The PY example lesson: its logo, generated from the files under src/test/lesson/l00py01, and
 * the EN example's chapters.
 */
public final class Rl00py01 {
    public static final String LOGO_MP4 = "l00py01/logo.mp4";

    public static final class ch1 extends Rl00en13.ch1 {
    }

    public static final class ch2 extends Rl00en13.ch2 {
    }

    public static final class ch3 extends Rl00en13.ch3 {
    }

    public static final class ch4 extends Rl00en13.ch4 {
    }

    public static final class ch5 extends Rl00en13.ch5 {
    }

    public static final class ch6 extends Rl00en13.ch6 {
    }

    public static final class ch7 extends Rl00en13.ch7 {
    }
}
