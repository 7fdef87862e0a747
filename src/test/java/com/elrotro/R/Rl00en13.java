/*
 * Path constants for the example lesson, grouped by chapter. Each value is a path from the lesson
 * root, and each nested class collects the files of one folder. Resource.addDir takes a binary
 * class name such as com.elrotro.R.Rl00en13$ch3 and queues the constants of that class and its
 * nested classes. StageHost.open loads a chapter with no PageLoader this way.
 */
package com.elrotro.R;

/**
 * Generated from the files under src/test/lesson/l00en13: a nested class per folder, a path per file.
 */
public final class Rl00en13 {
    /**
     * Not final: Rl00py01.ch1 extends it, and addDir on that subclass queues these inherited
     * paths, as ResourceSpineTest checks.
     */
    public static class ch1 {
        /**
         * Each constant is named after its file, upper-cased with the dot turned to an underscore:
         * rabbit.json gives RABBIT_JSON.
         */
        public static final String RABBIT_JSON = "l00en13/ch1/rabbit.json";

        /**
         * One nested class per subfolder; its constants still carry the whole path from the lesson
         * root, not just the part from the folder.
         */
        public static final class img {
            public static final String APPLE_PNG = "l00en13/ch1/img/apple.png";
            public static final String BALL_PNG = "l00en13/ch1/img/ball.png";
            public static final String BLUE_PNG = "l00en13/ch1/img/blue.png";
            public static final String P_BLUE_BALL_PNG = "l00en13/ch1/img/p_blue_ball.png";
            public static final String P_RED_APPLE_PNG = "l00en13/ch1/img/p_red_apple.png";
            public static final String RED_PNG = "l00en13/ch1/img/red.png";
        }

        /**
         * The two term voices whose start times LessonStagesTest compares, to check that each is
         * read twice.
         */
        public static final class sound {
            public static final String SVO_BLUE_BALL_MP3 = "l00en13/ch1/sound/svo_blue_ball.mp3";
            public static final String SVO_RED_APPLE_MP3 = "l00en13/ch1/sound/svo_red_apple.mp3";
        }
    }

    public static class ch2 {
        public static final class img {
            public static final String IMG_APPLE_W_PNG = "l00en13/ch2/img/img_apple_w.png";
            public static final String IMG_BALL_W_PNG = "l00en13/ch2/img/img_ball_w.png";
            public static final String IMG_I_SEE_S_PNG = "l00en13/ch2/img/img_i_see_s.png";
            public static final String TXT_APPLE_W_PNG = "l00en13/ch2/img/txt_apple_w.png";
            public static final String TXT_BALL_W_PNG = "l00en13/ch2/img/txt_ball_w.png";
            public static final String TXT_I_SEE_S_PNG = "l00en13/ch2/img/txt_i_see_s.png";
        }

        public static final class sound {
            public static final String LVO_APPLE_W_MP3 = "l00en13/ch2/sound/lvo_apple_w.mp3";
            public static final String LVO_BALL_W_MP3 = "l00en13/ch2/sound/lvo_ball_w.mp3";
            public static final String LVO_I_SEE_S_MP3 = "l00en13/ch2/sound/lvo_i_see_s.mp3";
        }
    }

    /**
     * Chapters 3 and 4 list the same anim files under their own folders, so a path differs only in
     * its chapter folder. LessonStagesTest relies on this when it builds
     * l00en13/ch<n>/sound/py_a.mp3.
     */
    public static class ch3 {
        public static final String TEACH_JSON = "l00en13/ch3/teach.json";

        /**
         * card1, card2 and py each come as an atlas, a json and a png; Resource queues a
         * skeleton's atlas together with its json.
         */
        public static final class anim {
            public static final String CARD1_ATLAS = "l00en13/ch3/anim/card1.atlas";
            public static final String CARD1_JSON = "l00en13/ch3/anim/card1.json";
            public static final String CARD1_PNG = "l00en13/ch3/anim/card1.png";
            public static final String CARD2_ATLAS = "l00en13/ch3/anim/card2.atlas";
            public static final String CARD2_JSON = "l00en13/ch3/anim/card2.json";
            public static final String CARD2_PNG = "l00en13/ch3/anim/card2.png";
            public static final String PY_ATLAS = "l00en13/ch3/anim/py.atlas";
            public static final String PY_JSON = "l00en13/ch3/anim/py.json";
            public static final String PY_PNG = "l00en13/ch3/anim/py.png";
        }

        public static final class img {
            public static final String PICTURE_PNG = "l00en13/ch3/img/picture.png";
            public static final String PY_A_PNG = "l00en13/ch3/img/py_a.png";
        }

        public static final class sound {
            public static final String CARD_MP3 = "l00en13/ch3/sound/card.mp3";
            public static final String LVO_BEGIN_MP3 = "l00en13/ch3/sound/lvo_begin.mp3";
            public static final String LVO_CANVAS_MP3 = "l00en13/ch3/sound/lvo_canvas.mp3";
            public static final String LVO_CARD_MP3 = "l00en13/ch3/sound/lvo_card.mp3";
            /**
             * LessonStagesTest names this file by a built string for chapters 3 and 4 rather than
             * through this constant.
             */
            public static final String PY_A_MP3 = "l00en13/ch3/sound/py_a.mp3";
            public static final String PY_A1_MP3 = "l00en13/ch3/sound/py_a1.mp3";
            public static final String PY_A2_MP3 = "l00en13/ch3/sound/py_a2.mp3";
            public static final String WORD_MP3 = "l00en13/ch3/sound/word.mp3";
        }
    }

    /**
     * Mirrors ch3's files, except that it has no PICTURE_PNG, LVO_BEGIN_MP3 or LVO_CANVAS_MP3.
     */
    public static class ch4 {
        public static final String TEACH_JSON = "l00en13/ch4/teach.json";

        public static final class anim {
            public static final String CARD1_ATLAS = "l00en13/ch4/anim/card1.atlas";
            public static final String CARD1_JSON = "l00en13/ch4/anim/card1.json";
            public static final String CARD1_PNG = "l00en13/ch4/anim/card1.png";
            public static final String CARD2_ATLAS = "l00en13/ch4/anim/card2.atlas";
            public static final String CARD2_JSON = "l00en13/ch4/anim/card2.json";
            public static final String CARD2_PNG = "l00en13/ch4/anim/card2.png";
            public static final String PY_ATLAS = "l00en13/ch4/anim/py.atlas";
            public static final String PY_JSON = "l00en13/ch4/anim/py.json";
            public static final String PY_PNG = "l00en13/ch4/anim/py.png";
        }

        public static final class img {
            public static final String PY_A_PNG = "l00en13/ch4/img/py_a.png";
        }

        public static final class sound {
            public static final String CARD_MP3 = "l00en13/ch4/sound/card.mp3";
            public static final String LVO_CARD_MP3 = "l00en13/ch4/sound/lvo_card.mp3";
            public static final String PY_A_MP3 = "l00en13/ch4/sound/py_a.mp3";
            public static final String PY_A1_MP3 = "l00en13/ch4/sound/py_a1.mp3";
            public static final String PY_A2_MP3 = "l00en13/ch4/sound/py_a2.mp3";
            public static final String WORD_MP3 = "l00en13/ch4/sound/word.mp3";
        }
    }

    public static class ch5 {
        public static final class img {
            /**
             * LessonStagesTest calls MonkeyClass.show with BOARD1_PNG and LVO_CLASS_MP3 from this
             * chapter.
             */
            public static final String BOARD1_PNG = "l00en13/ch5/img/board1.png";
            public static final String BOARD2_PNG = "l00en13/ch5/img/board2.png";
        }

        public static final class sound {
            public static final String LVO_CLASS_MP3 = "l00en13/ch5/sound/lvo_class.mp3";
        }
    }

    /**
     * The pages sit directly in the chapter folder; the page-turn test builds page1.png to
     * page3.png paths by number to compare textures.
     */
    public static class ch6 {
        public static final String PAGE1_PNG = "l00en13/ch6/page1.png";
        public static final String PAGE2_PNG = "l00en13/ch6/page2.png";
        public static final String PAGE3_PNG = "l00en13/ch6/page3.png";
    }

    public static class ch7 {
        /**
         * The video whose length the video test measures.
         */
        public static final String VIDEO_MP4 = "l00en13/ch7/video.mp4";
    }

    /**
     * Final and outside the chapters, so none of Rl00py01's chapter classes inherit it.
     */
    public static final class map {
        public static final String BG_PNG = "l00en13/map/bg.png";
        public static final String BGM_MP3 = "l00en13/map/bgm.mp3";
        public static final String BUTTON_ATLAS = "l00en13/map/button.atlas";
        public static final String BUTTON_JSON = "l00en13/map/button.json";
        public static final String BUTTON_PNG = "l00en13/map/button.png";
    }
}
