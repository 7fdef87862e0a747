/*
 * gotoChapter builds a BaseChapter and its single stage, both named "ch" followed by the number.
 * It picks the stage class and constructor arguments by that number, then hands the chapter to the
 * current screen. Whatever follows the class and name in addStage reaches the stage's constructor.
 * Any number outside 1 to 6 (7, but also 0, 8 or a negative) gets the video stage.
 */
package com.elrotro.l00en13;

import cn.mirato.utils.BaseChapter;
import cn.mirato.utils.BaseScreen;
import cn.mirato.utils.Resource;

import com.elrotro.R.R;
import com.elrotro.R.Rl00en13;
import com.elrotro.page.PageLoader;
import com.elrotro.page.PageStage;
import com.elrotro.pinyin.teachStage.TeachStageTest;
import com.elrotro.rabbitLesson.RabbitStage;
import com.elrotro.record.RecordStage;
import com.elrotro.videoStage.VideoStage;

/**
 * The example lesson's chapters, one per stage type: 1 rabbit, 2 record, 3 teach with a picture,
 * 4 teach without recording, 5 monkey class, 6 page book, 7 video.
 */
public class ChapterManager extends com.elrotro.widget.ChapterManager {

    @Override
    public void gotoChapter(int n) {
        String id = "ch" + n;
        BaseChapter chapter = new BaseChapter(id);
        switch (n) {
            case 1:
                chapter.addStage(RabbitStage.class, id, Rl00en13.ch1.RABBIT_JSON);
                break;
            case 2:
                chapter.addStage(RecordStage.class, id, Rl00en13.ch2.class, new String[]{"apple", "ball"}, new String[]{"I see"});
                break;
            case 3:
                // addStage queues the teach stage's common dir for TeachStage itself only
                Resource.getResource().addDir(R.common.pinyin.teachStage.class);
                // The group is passed to PictureTeachStage's constructor, so its declared class
                // must stay PictureGroup.
                chapter.addStage(PictureTeachStage.class, id, Rl00en13.ch3.TEACH_JSON, new PictureGroup(Rl00en13.ch3.img.PICTURE_PNG));
                break;
            case 4:
                chapter.addStage(TeachStageTest.class, id, Rl00en13.ch4.TEACH_JSON);
                break;
            case 5:
                chapter.addStage(MonkeyStage.class, id);
                break;
            case 6:
                chapter.addStage(PageStage.class, id, new PageLoader(new String[]{Rl00en13.ch6.PAGE1_PNG,
                        Rl00en13.ch6.PAGE2_PNG, Rl00en13.ch6.PAGE3_PNG}, 0));
                break;
            default:
                chapter.addStage(VideoStage.class, id, Rl00en13.ch7.VIDEO_MP4);
                break;
        }
        // Set only after the stage has been added, so the screen receives a complete chapter.
        BaseScreen.getScreen().setChapter(chapter);
    }
}
