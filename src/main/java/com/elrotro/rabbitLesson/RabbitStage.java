/*
 * A lesson stage in which a rabbit teaches the terms listed in a JSON config. For each term, a row
 * of word images and an optional picture is shown, the term's audio plays twice, and during the
 * second play each word image pulses at its time point. The constructor parses the terms,
 * asyncLoad builds the actors through initTerm, and show plays the intro and then loops through
 * showTerm, showWord and nextLevel until all terms are done. After the last term the stage
 * finishes: at once with a ribbon and end music if it is the chapter's last stage, otherwise after
 * 3 s.
 */
package com.elrotro.rabbitLesson;

import cn.mirato.utils.Base;
import cn.mirato.utils.BaseGroup;
import cn.mirato.utils.BaseImage;
import cn.mirato.utils.BaseMusic;
import cn.mirato.utils.BaseScreen;
import cn.mirato.utils.BaseSound;
import cn.mirato.utils.BaseStage;
import cn.mirato.utils.Resource;

import com.alibaba.fastjson.JSONArray;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.elrotro.UI.GameBar;
import com.elrotro.widget.Ribbon;
import com.elrotro.widget.SpineGroup;

import java.util.HashMap;
import java.util.List;

public class RabbitStage extends BaseStage {
    private GameBar bar;
    private BaseGroup[] termGroups;
    private BaseImage[][] wordImg;
    private BaseImage[] pictures;
    private int level = 0;
    private List<Term> terms;
    private String jsonPath;
    private BaseSound sound;
    private SpineGroup rabbit;
    private float[][] timePoint;
    private BaseMusic begin;
    private BaseMusic end;
    private HashMap<String, Float> soundMap;
    private BaseImage bg;
    /**
     * Default intro audio, replaced by the three-argument constructor.
     */
    private String beginMusicPath = "common/rabbitStage/lvo_begin.mp3";

    private ReadType type = ReadType.normal;

    private enum ReadType {
        normal, vowel, initial
    }


    public RabbitStage(String chapterName, String rabbitJson) {
        super(chapterName);
        this.jsonPath = rabbitJson;
        FileHandle config = Resource.getFile(rabbitJson);
        String json = config.readString();
        terms = JSONArray.parseArray(json, Term.class);
        rabbit = new SpineGroup("common/rabbitStage/tuzi052.atlas");
        bg = new BaseImage("common/rabbitStage/rgb888_bg.png");
    }

    public RabbitStage(String chapterName, String rabbitJson, String beginMusicPath) {
        // The delegated constructor runs first, and asyncLoad reads beginMusicPath later, so the
        // override takes effect.
        this(chapterName, rabbitJson);
        this.beginMusicPath = beginMusicPath;
    }


    @Override
    public void asyncLoad() {
        begin = new BaseMusic(this, beginMusicPath);
        end = new BaseMusic(this, "common/rabbitStage/lvo_end.mp3");
        // The progress bar counts one step per term.
        bar = new GameBar(this, 0, terms.size());
        rabbit.setPosition(1026, 0);
        rabbit.playAnim("idle", true);
        addActors(bg, rabbit, bar);
        initTerm();
    }

    private void initTerm() {
        wordImg = new BaseImage[terms.size()][];
        pictures = new BaseImage[terms.size()];
        termGroups = new BaseGroup[terms.size()];
        timePoint = new float[terms.size()][];
        sound = new BaseSound(this);
        soundMap = new HashMap<>();
        for (int i = 0; i < terms.size(); i++) {
            Term t = terms.get(i);
            String name = t.getName();
            // One image per underscore-separated part, e.g. "a_b_c" gives three images.
            String[] words = name.split("_");
            // Centers the row on topCenter: with x 640, width 100 and three words, startVec.x is
            // 540 and the images sit at 540, 640 and 740.
            Vector2 startVec = new Vector2(t.getTopCenter().x - t.getWidth() * (words.length - 1) / 2, t.getTopCenter().y);
            wordImg[i] = new BaseImage[words.length];
            termGroups[i] = new BaseGroup();
            // Holds one start time per word plus an end time, so the term's timePoint list needs
            // at least words.length + 1 entries.
            timePoint[i] = new float[words.length + 1];
            for (int j = 0; j < words.length; j++) {
                // Asset paths replace "rabbit.json" in the config path, so images are read from an
                // img folder beside the config.
                BaseImage b = new BaseImage(jsonPath.replace("rabbit.json", "img/" + words[j] + ".png"));
                Base.setPosInt(b, startVec.x + t.getWidth() * j, startVec.y, Align.top);
                wordImg[i][j] = b;
                termGroups[i].addActor(b);
            }
            for (int j = 0; j <= words.length; j++) {
                timePoint[i][j] = t.getTimePoint().get(j);
            }
            if (t.getImgVec() != null) {
                BaseImage p = new BaseImage(jsonPath.replace("rabbit.json", "img/p_" + name + ".png"));
                Base.setPosInt(p, t.getImgVec().x, t.getImgVec().y, Align.bottom | Align.left);
                pictures[i] = p;
                termGroups[i].addActor(p);
            }
            // Offsets shift single word images, chosen by index, after the row layout.
            List<Term.Offset> offsets = t.getOffsets();
            for (int j = 0; j < offsets.size(); j++) {
                BaseImage w = wordImg[i][offsets.get(j).getIndex()];
                w.setPosition(w.getX() + offsets.get(j).getOffset().x, w.getY() + offsets.get(j).getOffset().y);
            }
            sound.add(name, jsonPath.replace("rabbit.json", "sound/svo_" + name + ".mp3"));
            // The last time point serves as the audio length and sets the pause before the replay
            // in showTerm.
            soundMap.put(name, t.getTimePoint().get(t.getTimePoint().size() - 1));
        }
        // Every group starts transparent and only the first is shown and added; later groups are
        // added in nextLevel, and the rabbit is kept in front of them.
        for (BaseGroup g : termGroups) {
            g.setColor(1, 1, 1, 0);
        }
        termGroups[0].setColor(1, 1, 1, 1);
        addActor(termGroups[0]);
        rabbit.toFront();
    }

    private void showTerm() {
        // Plays "teach" and then loops "teach_idle", while track 1 loops "mouth" over it; after
        // 0.6 s the audio plays, then after its length plus 0.5 s (2.5 s for an end time of 2.0)
        // it plays again and the word pulses start.
        rabbit.playAnim("teach", false, rabbit.animRun("teach_idle", true));
        rabbit.getSpine().getState().addAnimation(1, "mouth", true, 0);
        rabbit.addAction(Actions.delay(0.6f, Actions.run(new Runnable() {
            @Override
            public void run() {
                sound.play(terms.get(level).getName(), false);
                bg.addAction(Actions.delay(soundMap.get(terms.get(level).getName()) + 0.5f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        sound.play(terms.get(level).getName(), false);
                        index = 0;
                        length = wordImg[level].length;
                        showWord();
                    }
                })));
            }
        })));
    }

    /**
     * Cursor shared by showWord's recursive calls: the current word and the word count of the
     * current term.
     */
    int index;
    int length;

    private void showWord() {
        // Computed before index can change, so each scheduled action knows whether its word is the
        // last.
        final boolean finish = index + 1 == length;
        wordImg[level][index].setOrigin(Align.bottom);
        // Two parallel parts: a pulse to 1.1 over 0.3 s and back over 0.2 s, which ends the term
        // after the last word, and a wait equal to the gap to the next time point before moving to
        // the next word. With {0, 0.4, 1.0}, word 0 lasts 0.4 s and the term ends after word 1's
        // pulse.
        wordImg[level][index].addAction(Actions.parallel(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.3f),
                Actions.scaleTo(1, 1, 0.2f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        if (finish) {
                            bar.addTimes(true);
                            rabbit.playAnim("idle", true);
                            rabbit.getSpine().getState().clearTrack(1);
                            nextLevel();
                        }
                    }
                })), Actions.delay(timePoint[level][index + 1] - timePoint[level][index], Actions.run(new Runnable() {
            @Override
            public void run() {
                if (!finish) {
                    index++;
                    showWord();
                }
            }
        }))));
    }

    private void nextLevel() {
        level++;
        // Checks whether this stage is the last one in the current chapter to choose between the
        // ribbon with end music and a plain 3 s delay before onFinish.
        if (level >= wordImg.length) {
            int size = BaseScreen.getScreen().currentChapter().getStages().size;
            if (BaseScreen.getScreen().currentChapter().getStages().get(size - 1) == BaseScreen.getScreen().currentStage()) {
                Ribbon.show(this);
                end.play(getOnFinish());
            } else {
                bg.addAction(Actions.delay(3, Actions.run(getOnFinish())));
            }
        } else {
            // After 2 s the next group fades in over 0.5 s while the previous one fades out and is
            // removed, and 0.5 s later the next term starts.
            addActor(termGroups[level]);
            rabbit.toFront();
            termGroups[level].addAction(Actions.sequence(Actions.delay(2), Actions.alpha(1, 0.5f), Actions.delay(0.5f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    showTerm();
                }
            })));
            termGroups[level - 1].addAction(Actions.sequence(Actions.delay(2), Actions.alpha(0, 0.5f), Actions.removeActor()));
        }
    }


    @Override
    public void show() {
        super.show();
        playBgm("common/rabbitStage/bgm.mp3");
        // The mouth track loops while the intro plays and is cleared when it ends; the first term
        // starts 0.5 s later.
        rabbit.getSpine().getState().addAnimation(1, "mouth", true, 0);
        begin.play(new Runnable() {
            @Override
            public void run() {
                rabbit.getSpine().getState().clearTrack(1);
                bg.addAction(Actions.delay(0.5f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        showTerm();
                    }
                })));
            }
        });
    }
}
