package com.elrotro.R;

/**
 * Generated from the files under src/main/assets/common: a nested class per folder, a path per file.
 */
public final class R {
    public static final class common {
        public static final class finishWindow {
            public static final class en {
                public static final String EN_BG_ATLAS = "common/finishWindow/en/en_bg.atlas";
                public static final String EN_BG_JSON = "common/finishWindow/en/en_bg.json";
                public static final String EN_BG_PNG = "common/finishWindow/en/en_bg.png";
                public static final String EN_FG_ATLAS = "common/finishWindow/en/en_fg.atlas";
                public static final String EN_FG_JSON = "common/finishWindow/en/en_fg.json";
                public static final String EN_FG_PNG = "common/finishWindow/en/en_fg.png";
                public static final String EN_FG_LOSE_ATLAS = "common/finishWindow/en/en_fg_lose.atlas";
                public static final String EN_FG_LOSE_JSON = "common/finishWindow/en/en_fg_lose.json";
                public static final String EN_FG_LOSE_PNG = "common/finishWindow/en/en_fg_lose.png";
                public static final String EN_FOX_ATLAS = "common/finishWindow/en/en_fox.atlas";
                public static final String EN_FOX_JSON = "common/finishWindow/en/en_fox.json";
                public static final String EN_FOX_PNG = "common/finishWindow/en/en_fox.png";
                public static final String EN_FOX_LOSE_ATLAS = "common/finishWindow/en/en_fox_lose.atlas";
                public static final String EN_FOX_LOSE_JSON = "common/finishWindow/en/en_fox_lose.json";
                public static final String EN_FOX_LOSE_PNG = "common/finishWindow/en/en_fox_lose.png";
                public static final String SFX_EN_FOX_MP3 = "common/finishWindow/en/sfx_en_fox.mp3";
                public static final String SVO_LO_FOX_LOSE_MP3 = "common/finishWindow/en/svo_lo_fox_lose.mp3";
                public static final String SVO_LO_FOX_WIN_MP3 = "common/finishWindow/en/svo_lo_fox_win.mp3";
            }

            public static final class lo {
                public static final String LO_BG_ATLAS = "common/finishWindow/lo/lo_bg.atlas";
                public static final String LO_BG_JSON = "common/finishWindow/lo/lo_bg.json";
                public static final String LO_BG_PNG = "common/finishWindow/lo/lo_bg.png";
                public static final String LO_CAT_ATLAS = "common/finishWindow/lo/lo_cat.atlas";
                public static final String LO_CAT_JSON = "common/finishWindow/lo/lo_cat.json";
                public static final String LO_CAT_PNG = "common/finishWindow/lo/lo_cat.png";
                public static final String LO_CAT_LOSE_ATLAS = "common/finishWindow/lo/lo_cat_lose.atlas";
                public static final String LO_CAT_LOSE_JSON = "common/finishWindow/lo/lo_cat_lose.json";
                public static final String LO_CAT_LOSE_PNG = "common/finishWindow/lo/lo_cat_lose.png";
                public static final String LO_FG_ATLAS = "common/finishWindow/lo/lo_fg.atlas";
                public static final String LO_FG_JSON = "common/finishWindow/lo/lo_fg.json";
                public static final String LO_FG_PNG = "common/finishWindow/lo/lo_fg.png";
                public static final String LO_FG_LOSE_ATLAS = "common/finishWindow/lo/lo_fg_lose.atlas";
                public static final String LO_FG_LOSE_JSON = "common/finishWindow/lo/lo_fg_lose.json";
                public static final String LO_FG_LOSE_PNG = "common/finishWindow/lo/lo_fg_lose.png";
                public static final String SFX_LO_CAT_MP3 = "common/finishWindow/lo/sfx_lo_cat.mp3";
                public static final String SVO_LO_CAT_LOSE_MP3 = "common/finishWindow/lo/svo_lo_cat_lose.mp3";
                public static final String SVO_LO_CAT_WIN_MP3 = "common/finishWindow/lo/svo_lo_cat_win.mp3";
            }

            public static final class ma {
                public static final String MA_BG_ATLAS = "common/finishWindow/ma/ma_bg.atlas";
                public static final String MA_BG_JSON = "common/finishWindow/ma/ma_bg.json";
                public static final String MA_BG_PNG = "common/finishWindow/ma/ma_bg.png";
                public static final String MA_DOG_ATLAS = "common/finishWindow/ma/ma_dog.atlas";
                public static final String MA_DOG_JSON = "common/finishWindow/ma/ma_dog.json";
                public static final String MA_DOG_PNG = "common/finishWindow/ma/ma_dog.png";
                public static final String MA_DOG_LOSE_ATLAS = "common/finishWindow/ma/ma_dog_lose.atlas";
                public static final String MA_DOG_LOSE_JSON = "common/finishWindow/ma/ma_dog_lose.json";
                public static final String MA_DOG_LOSE_PNG = "common/finishWindow/ma/ma_dog_lose.png";
                public static final String MA_FG_ATLAS = "common/finishWindow/ma/ma_fg.atlas";
                public static final String MA_FG_JSON = "common/finishWindow/ma/ma_fg.json";
                public static final String MA_FG_PNG = "common/finishWindow/ma/ma_fg.png";
                public static final String MA_FG_LOSE_ATLAS = "common/finishWindow/ma/ma_fg_lose.atlas";
                public static final String MA_FG_LOSE_JSON = "common/finishWindow/ma/ma_fg_lose.json";
                public static final String MA_FG_LOSE_PNG = "common/finishWindow/ma/ma_fg_lose.png";
                public static final String SFX_MA_DOG_MP3 = "common/finishWindow/ma/sfx_ma_dog.mp3";
                public static final String SVO_MA_DOG_LOSE_MP3 = "common/finishWindow/ma/svo_ma_dog_lose.mp3";
                public static final String SVO_MA_DOG_WIN_MP3 = "common/finishWindow/ma/svo_ma_dog_win.mp3";
            }

            public static final class other {
                public static final String AGAIN_ATLAS = "common/finishWindow/other/again.atlas";
                public static final String AGAIN_JSON = "common/finishWindow/other/again.json";
                public static final String AGAIN_PNG = "common/finishWindow/other/again.png";
                public static final String EXIT_ATLAS = "common/finishWindow/other/exit.atlas";
                public static final String EXIT_JSON = "common/finishWindow/other/exit.json";
                public static final String EXIT_PNG = "common/finishWindow/other/exit.png";
                public static final String LIGHT_ATLAS = "common/finishWindow/other/light.atlas";
                public static final String LIGHT_JSON = "common/finishWindow/other/light.json";
                public static final String LIGHT_PNG = "common/finishWindow/other/light.png";
                public static final String LOSE_ATLAS = "common/finishWindow/other/lose.atlas";
                public static final String LOSE_JSON = "common/finishWindow/other/lose.json";
                public static final String LOSE_PNG = "common/finishWindow/other/lose.png";
                public static final String SFX_LOSE_MP3 = "common/finishWindow/other/sfx_lose.mp3";
                public static final String SFX_WIN_MP3 = "common/finishWindow/other/sfx_win.mp3";
                public static final String STAR_ATLAS = "common/finishWindow/other/star.atlas";
                public static final String STAR_JSON = "common/finishWindow/other/star.json";
                public static final String STAR_PNG = "common/finishWindow/other/star.png";
                public static final String WIN_ATLAS = "common/finishWindow/other/win.atlas";
                public static final String WIN_JSON = "common/finishWindow/other/win.json";
                public static final String WIN_PNG = "common/finishWindow/other/win.png";
            }

            public static final class rz {
                public static final String RZ_BG_ATLAS = "common/finishWindow/rz/rz_bg.atlas";
                public static final String RZ_BG_JSON = "common/finishWindow/rz/rz_bg.json";
                public static final String RZ_BG_PNG = "common/finishWindow/rz/rz_bg.png";
                public static final String RZ_FG_ATLAS = "common/finishWindow/rz/rz_fg.atlas";
                public static final String RZ_FG_JSON = "common/finishWindow/rz/rz_fg.json";
                public static final String RZ_FG_PNG = "common/finishWindow/rz/rz_fg.png";
                public static final String RZ_FG_LOSE_ATLAS = "common/finishWindow/rz/rz_fg_lose.atlas";
                public static final String RZ_FG_LOSE_JSON = "common/finishWindow/rz/rz_fg_lose.json";
                public static final String RZ_FG_LOSE_PNG = "common/finishWindow/rz/rz_fg_lose.png";
                public static final String RZ_RABBIT_ATLAS = "common/finishWindow/rz/rz_rabbit.atlas";
                public static final String RZ_RABBIT_JSON = "common/finishWindow/rz/rz_rabbit.json";
                public static final String RZ_RABBIT_PNG = "common/finishWindow/rz/rz_rabbit.png";
                public static final String RZ_RABBIT_LOSE_ATLAS = "common/finishWindow/rz/rz_rabbit_lose.atlas";
                public static final String RZ_RABBIT_LOSE_JSON = "common/finishWindow/rz/rz_rabbit_lose.json";
                public static final String RZ_RABBIT_LOSE_PNG = "common/finishWindow/rz/rz_rabbit_lose.png";
                public static final String SFX_RZ_RABBIT_MP3 = "common/finishWindow/rz/sfx_rz_rabbit.mp3";
                public static final String SVO_RZ_RABBIT_LOSE_MP3 = "common/finishWindow/rz/svo_rz_rabbit_lose.mp3";
                public static final String SVO_RZ_RABBIT_WIN_MP3 = "common/finishWindow/rz/svo_rz_rabbit_win.mp3";
            }
        }

        public static final class logo {
            public static final String LOGO_MP4 = "common/logo/logo.mp4";
        }

        public static final class mainStage {
            public static final String COINS_ATLAS = "common/mainStage/coins.atlas";
            public static final String COINS_PNG = "common/mainStage/coins.png";
            public static final String SFX_BAR_FLYIN_MP3 = "common/mainStage/sfx_bar_flyin.mp3";
            public static final String SFX_BUTTON_IN_MP3 = "common/mainStage/sfx_button_in.mp3";
            public static final String SFX_LEVEL_FULL_STAR_MP3 = "common/mainStage/sfx_level_full_star.mp3";
            public static final String SFX_MENU_SELECT_MP3 = "common/mainStage/sfx_menu_select.mp3";
            public static final String SFX_WINDOW_DOWN_MP3 = "common/mainStage/sfx_window_down.mp3";
            public static final String SFX_WINDOW_UP_MP3 = "common/mainStage/sfx_window_up.mp3";
            public static final String SVO_LOCKED_MP3 = "common/mainStage/svo_locked.mp3";
        }

        public static final class monkeyClass {
            public static final String BGM_MONKEYCLASS_MP3 = "common/monkeyClass/bgm_MonkeyClass.mp3";
            public static final String HOUZI_ATLAS = "common/monkeyClass/houzi.atlas";
            public static final String HOUZI_JSON = "common/monkeyClass/houzi.json";
            public static final String HOUZI_PNG = "common/monkeyClass/houzi.png";
            public static final String RGB888_BG_PNG = "common/monkeyClass/rgb888_bg.png";
            public static final String SFX_MONKEYCLASS_IN_MP3 = "common/monkeyClass/sfx_MonkeyClass_in.mp3";
            public static final String SFX_BLACKBOARD_IN_MP3 = "common/monkeyClass/sfx_blackboard_in.mp3";
            public static final String SVO_XUETANG_MP3 = "common/monkeyClass/svo_xuetang.mp3";
            public static final String XUETANG_ATLAS = "common/monkeyClass/xuetang.atlas";
            public static final String XUETANG_JSON = "common/monkeyClass/xuetang.json";
            public static final String XUETANG_PNG = "common/monkeyClass/xuetang.png";
        }

        public static final class page {
            public static final String SFX_PAGE_TURN_MP3 = "common/page/sfx_page_turn.mp3";
        }

        public static final class pinyin {
            public static final class teachStage {
                public static final class anim {
                    public static final String JIAOXUE3LIZI_ATLAS = "common/pinyin/teachStage/anim/jiaoxue3lizi.atlas";
                    public static final String JIAOXUE3LIZI_JSON = "common/pinyin/teachStage/anim/jiaoxue3lizi.json";
                    public static final String JIAOXUE3LIZI_PNG = "common/pinyin/teachStage/anim/jiaoxue3lizi.png";
                    public static final String MOSH_BG_ATLAS = "common/pinyin/teachStage/anim/mosh_bg.atlas";
                    public static final String MOSH_BG_JSON = "common/pinyin/teachStage/anim/mosh_bg.json";
                    public static final String MOSH_BG_PNG = "common/pinyin/teachStage/anim/mosh_bg.png";
                    public static final String MOSH_FG_ATLAS = "common/pinyin/teachStage/anim/mosh_fg.atlas";
                    public static final String MOSH_FG_JSON = "common/pinyin/teachStage/anim/mosh_fg.json";
                    public static final String MOSH_FG_PNG = "common/pinyin/teachStage/anim/mosh_fg.png";
                    public static final String SIXG_ATLAS = "common/pinyin/teachStage/anim/sixg.atlas";
                    public static final String SIXG_JSON = "common/pinyin/teachStage/anim/sixg.json";
                    public static final String SIXG_PNG = "common/pinyin/teachStage/anim/sixg.png";
                    public static final String STAR_PLIST = "common/pinyin/teachStage/anim/star.plist";
                    public static final String WUT_FG_ATLAS = "common/pinyin/teachStage/anim/wut_fg.atlas";
                    public static final String WUT_FG_JSON = "common/pinyin/teachStage/anim/wut_fg.json";
                    public static final String WUT_FG_PNG = "common/pinyin/teachStage/anim/wut_fg.png";
                }

                public static final class img {
                    public static final String BANK_PNG = "common/pinyin/teachStage/img/bank.png";
                    public static final String HAT_PNG = "common/pinyin/teachStage/img/hat.png";
                    public static final String HUA_TONG_PNG = "common/pinyin/teachStage/img/hua_tong.png";
                    public static final String LA_BA_PNG = "common/pinyin/teachStage/img/la_ba.png";
                    public static final String RGB888_BG_PNG = "common/pinyin/teachStage/img/rgb888_bg.png";
                    public static final String SKIP_PNG = "common/pinyin/teachStage/img/skip.png";
                }

                public static final class sound {
                    public static final String SFX_BOX1_IN_MP3 = "common/pinyin/teachStage/sound/sfx_box1_in.mp3";
                    public static final String SFX_BOX2_IN_MP3 = "common/pinyin/teachStage/sound/sfx_box2_in.mp3";
                    public static final String SFX_CARD1_CHANGE_MP3 = "common/pinyin/teachStage/sound/sfx_card1_change.mp3";
                    public static final String SFX_CARD1_IN_MP3 = "common/pinyin/teachStage/sound/sfx_card1_in.mp3";
                    public static final String SFX_CARD2_CHANGE_MP3 = "common/pinyin/teachStage/sound/sfx_card2_change.mp3";
                    public static final String SFX_CARD2_IN_MP3 = "common/pinyin/teachStage/sound/sfx_card2_in.mp3";
                    public static final String SFX_CARD2_OUT_MP3 = "common/pinyin/teachStage/sound/sfx_card2_out.mp3";
                    public static final String SFX_CARD3_CHANGE_MP3 = "common/pinyin/teachStage/sound/sfx_card3_change.mp3";
                    public static final String SFX_CARD3_IN_MP3 = "common/pinyin/teachStage/sound/sfx_card3_in.mp3";
                    public static final String SFX_CARD3_OUT_MP3 = "common/pinyin/teachStage/sound/sfx_card3_out.mp3";
                    public static final String SFX_HORN_MP3 = "common/pinyin/teachStage/sound/sfx_horn.mp3";
                    public static final String SFX_MIC_MP3 = "common/pinyin/teachStage/sound/sfx_mic.mp3";
                    public static final String SFX_OUT_MP3 = "common/pinyin/teachStage/sound/sfx_out.mp3";
                    public static final String SVO_FOLLOW_MP3 = "common/pinyin/teachStage/sound/svo_follow.mp3";
                }
            }
        }

        public static final class rabbitStage {
            public static final String BGM_MP3 = "common/rabbitStage/bgm.mp3";
            public static final String LVO_BEGIN_MP3 = "common/rabbitStage/lvo_begin.mp3";
            public static final String LVO_END_MP3 = "common/rabbitStage/lvo_end.mp3";
            public static final String RGB888_BG_PNG = "common/rabbitStage/rgb888_bg.png";
            public static final String TUZI052_ATLAS = "common/rabbitStage/tuzi052.atlas";
            public static final String TUZI052_JSON = "common/rabbitStage/tuzi052.json";
            public static final String TUZI052_PNG = "common/rabbitStage/tuzi052.png";
        }

        public static final class record_ {
            public static final String RECORDICON_ATLAS = "common/record/recordIcon.atlas";
            public static final String RECORDICON_PNG = "common/record/recordIcon.png";
            public static final String RGB888_MIC_PERMISSION_ANDROID_PNG = "common/record/rgb888_mic_permission_android.png";
            public static final String RGB888_MIC_PERMISSION_IOS_PNG = "common/record/rgb888_mic_permission_ios.png";

            public static final class recordStage {
                public static final class img {
                    public static final String BANK_PNG = "common/record/recordStage/img/bank.png";
                    public static final String MARCHINE_ARM_PNG = "common/record/recordStage/img/marchine_arm.png";
                    public static final String RGB888_BG_SENTENSE_PNG = "common/record/recordStage/img/rgb888_bg_sentense.png";
                    public static final String RGB888_BG_WORDS_PNG = "common/record/recordStage/img/rgb888_bg_words.png";
                    public static final String VOICE_PNG = "common/record/recordStage/img/voice.png";
                }

                public static final class sound {
                    public static final String LVO_BEGIN_MP3 = "common/record/recordStage/sound/lvo_begin.mp3";
                    public static final String SFX_PASSED_MP3 = "common/record/recordStage/sound/sfx_passed.mp3";
                    public static final String SFX_SCORE_MP3 = "common/record/recordStage/sound/sfx_score.mp3";
                    public static final String SFX_UNPASSED_MP3 = "common/record/recordStage/sound/sfx_unpassed.mp3";
                    public static final String SVO_AGAIN_MP3 = "common/record/recordStage/sound/svo_again.mp3";
                    public static final String SVO_FOLLOW_MP3 = "common/record/recordStage/sound/svo_follow.mp3";
                    public static final String SVO_RECORD1_MP3 = "common/record/recordStage/sound/svo_record1.mp3";
                    public static final String SVO_RECORD2_MP3 = "common/record/recordStage/sound/svo_record2.mp3";
                    public static final String SVO_RECORD3_MP3 = "common/record/recordStage/sound/svo_record3.mp3";
                    public static final String SVO_RECORD4_MP3 = "common/record/recordStage/sound/svo_record4.mp3";
                    public static final String SVO_RECORD5_MP3 = "common/record/recordStage/sound/svo_record5.mp3";
                    public static final String SVO_RECORD6_MP3 = "common/record/recordStage/sound/svo_record6.mp3";
                    public static final String SVO_START_MP3 = "common/record/recordStage/sound/svo_start.mp3";
                }

                public static final class spine {
                    public static final String DOG_ATLAS = "common/record/recordStage/spine/dog.atlas";
                    public static final String DOG_JSON = "common/record/recordStage/spine/dog.json";
                    public static final String DOG_PNG = "common/record/recordStage/spine/dog.png";
                    public static final String MAIKEFENG1_ATLAS = "common/record/recordStage/spine/maikefeng1.atlas";
                    public static final String MAIKEFENG1_JSON = "common/record/recordStage/spine/maikefeng1.json";
                    public static final String MAIKEFENG1_PNG = "common/record/recordStage/spine/maikefeng1.png";
                    public static final String QUXIAN_ATLAS = "common/record/recordStage/spine/quxian.atlas";
                    public static final String QUXIAN_JSON = "common/record/recordStage/spine/quxian.json";
                    public static final String QUXIAN_PNG = "common/record/recordStage/spine/quxian.png";
                    public static final String QUXIAN2_ATLAS = "common/record/recordStage/spine/quxian2.atlas";
                    public static final String QUXIAN2_JSON = "common/record/recordStage/spine/quxian2.json";
                    public static final String QUXIAN2_PNG = "common/record/recordStage/spine/quxian2.png";
                }
            }
        }

        public static final class ribbon {
            public static final String CAI_ATLAS = "common/ribbon/cai.atlas";
            public static final String CAI_JSON = "common/ribbon/cai.json";
            public static final String CAI_PNG = "common/ribbon/cai.png";
            public static final String SFX_RIBBON_MP3 = "common/ribbon/sfx_ribbon.mp3";
            public static final String TANG_ATLAS = "common/ribbon/tang.atlas";
            public static final String TANG_JSON = "common/ribbon/tang.json";
            public static final String TANG_PNG = "common/ribbon/tang.png";
        }

        public static final class sound {
            public static final String SFX_MIC_MP3 = "common/sound/sfx_mic.mp3";
        }

        public static final class stageAnim {
            public static final class aircraft {
                public static final String AIRCRAFT_ATLAS = "common/stageAnim/aircraft/aircraft.atlas";
                public static final String AIRCRAFT_JSON = "common/stageAnim/aircraft/aircraft.json";
                public static final String AIRCRAFT_PNG = "common/stageAnim/aircraft/aircraft.png";
                public static final String BG_PNG = "common/stageAnim/aircraft/bg.png";
                public static final String CLOUD_PNG = "common/stageAnim/aircraft/cloud.png";
                public static final String SFX_PASS_PLANE_MP3 = "common/stageAnim/aircraft/sfx_pass_plane.mp3";
                public static final String SFX_ZOOM_IN_MP3 = "common/stageAnim/aircraft/sfx_zoom_in.mp3";
                public static final String SFX_ZOOM_OUT_MP3 = "common/stageAnim/aircraft/sfx_zoom_out.mp3";
            }

            public static final class beach {
                public static final String BEACH_ATLAS = "common/stageAnim/beach/beach.atlas";
                public static final String BEACH_JSON = "common/stageAnim/beach/beach.json";
                public static final String BEACH_PNG = "common/stageAnim/beach/beach.png";
                public static final String RGB888_BG_PNG = "common/stageAnim/beach/rgb888_bg.png";
                public static final String SFX_PASS_BEACH_MP3 = "common/stageAnim/beach/sfx_pass_beach.mp3";
                public static final String WAVE_PNG = "common/stageAnim/beach/wave.png";
            }

            public static final class brush {
                public static final String BRUSH_ATLAS = "common/stageAnim/brush/brush.atlas";
                public static final String BRUSH_PNG = "common/stageAnim/brush/brush.png";
                public static final String SFX_IN_MP3 = "common/stageAnim/brush/sfx_in.mp3";
                public static final String SFX_OUT_MP3 = "common/stageAnim/brush/sfx_out.mp3";
            }

            public static final class diving {
                public static final String BG_PNG = "common/stageAnim/diving/BG.png";
                public static final String BUBBLE_ATLAS = "common/stageAnim/diving/bubble.atlas";
                public static final String BUBBLE_JSON = "common/stageAnim/diving/bubble.json";
                public static final String BUBBLE_PNG = "common/stageAnim/diving/bubble.png";
                public static final String QIANSHUI_ATLAS = "common/stageAnim/diving/qianshui.atlas";
                public static final String QIANSHUI_JSON = "common/stageAnim/diving/qianshui.json";
                public static final String QIANSHUI_PNG = "common/stageAnim/diving/qianshui.png";
                public static final String S1_PNG = "common/stageAnim/diving/s1.png";
                public static final String S2_PNG = "common/stageAnim/diving/s2.png";
                public static final String S3_PNG = "common/stageAnim/diving/s3.png";
                public static final String S4_PNG = "common/stageAnim/diving/s4.png";
                public static final String S5_PNG = "common/stageAnim/diving/s5.png";
                public static final String S6_PNG = "common/stageAnim/diving/s6.png";
                public static final String SFX_PASS_UNDERWATER_MP3 = "common/stageAnim/diving/sfx_pass_underwater.mp3";
            }

            public static final class exvactor {
                public static final String CIRCLE_PNG = "common/stageAnim/exvactor/circle.png";
                public static final String DUCK_ATLAS = "common/stageAnim/exvactor/duck.atlas";
                public static final String DUCK_JSON = "common/stageAnim/exvactor/duck.json";
                public static final String DUCK_PNG = "common/stageAnim/exvactor/duck.png";
                public static final String EXVACATOR_ATLAS = "common/stageAnim/exvactor/exvacator.atlas";
                public static final String EXVACATOR_JSON = "common/stageAnim/exvactor/exvacator.json";
                public static final String EXVACATOR_PNG = "common/stageAnim/exvactor/exvacator.png";
                public static final String SFX_PASS_ROOTER_MP3 = "common/stageAnim/exvactor/sfx_pass_rooter.mp3";
            }
        }

        public static final class ui {
            public static final class game {
                public static final String BACK_PNG = "common/ui/game/back.png";
                public static final String BAR_BG_PNG = "common/ui/game/bar_bg.png";
                public static final String BAR_FG_PNG = "common/ui/game/bar_fg.png";
                public static final String LO_BAR_BG_PNG = "common/ui/game/lo_bar_bg.png";
                public static final String LO_BAR_FG_PNG = "common/ui/game/lo_bar_fg.png";
                public static final String NEXT_PNG = "common/ui/game/next.png";
            }

            public static final class progress {
                public static final String EFFECT_ATLAS = "common/ui/progress/effect.atlas";
                public static final String EFFECT_JSON = "common/ui/progress/effect.json";
                public static final String EFFECT_PNG = "common/ui/progress/effect.png";
                public static final String STAR_ATLAS = "common/ui/progress/star.atlas";
                public static final String STAR_JSON = "common/ui/progress/star.json";
                public static final String STAR_PNG = "common/ui/progress/star.png";
            }
        }
    }
}
