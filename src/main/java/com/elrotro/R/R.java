package com.elrotro.R;

/**
 * The index of the app's assets. (Regenerated with the assets.)
 */
public final class R {
    public static final class common {
        public static final class record_ {
            public static final class recordStage {
            }
        }

        public static final class page {
        }

        public static final class pinyin {
            public static final class teachStage {
            }
        }

        public static final class mainStage {
        }

        public static final class ui {
            public static final class game {
            }

            public static final class progress {
            }
        }

        public static final class finishWindow {
            public static final class other {
            }

            public static final class en {
            }

            public static final class lo {
            }

            public static final class rz {
            }

            public static final class ma {
            }
        }
    }
}
