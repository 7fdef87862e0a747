/*
 * Runs a two-phase speaking drill on a scene2d stage: each word is shown as a picture and text
 * with its recorded voice, and each sentence is then shown on a sliding card, with speech
 * recognition started after every prompt. The constructor resolves asset paths by reflection,
 * asyncLoad builds the actors and installs the speech callback, and show plays an intro before the
 * first word. Control loops from startWord or startSentence to record, speech.start,
 * OnResult.result and score, which advances to the next item, calls changeMode or finishes. The
 * callbacks read the shared wordOrSentence flag and indices to pick actors and assets.
 */
package com.elrotro.record;

import cn.mirato.utils.Base;
import cn.mirato.utils.BaseGame;
import cn.mirato.utils.BaseGroup;
import cn.mirato.utils.BaseImage;
import cn.mirato.utils.BaseMusic;
import cn.mirato.utils.BaseSound;
import cn.mirato.utils.BaseSpeech;
import cn.mirato.utils.BaseStage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.elrotro.UI.GameBar;
import com.elrotro.widget.SpineGroup;

import java.util.Locale;

public class RecordStage extends BaseStage {

	/**
	 * Raw texts handed to speech.setWords; the constructor also turns them into asset field names.
	 */
	private String[] words, sentence;

	private BaseSound sounds;
	private BaseSpeech speech = BaseSpeech.getInstance();
	private String[] wordPath, sentencePath;
	private BaseMusic[] bmWords, bmSentences;
	/**
	 * True for the word phase; changeMode sets it false once, and every callback checks it to
	 * choose word or sentence actors.
	 */
	private boolean wordOrSentence = true;
	/**
	 * The "follow" prompt plays only before the first recording and adds a 1.8 s wait.
	 */
	private boolean firstRecord = true;

	private SpineGroup head, mic, waveScore, waveShort, waveLong;
	private BaseImage voice, armShort;

	private BaseGroup bgWord, bgSentence;
	private BaseGroup[] sentenceGroup;
	private GameBar bar;
	private BaseImage imgPic, imgText;

	/**
	 * Advanced only in score; they index the parallel arrays wordPath/bmWords and
	 * sentencePath/bmSentences/sentenceGroup.
	 */
	private int wordIndex, sentenceIndex;

	public RecordStage(String stageName, Class<?> clz, String[] words, String[] sentence) {
		super(stageName);

		this.words = words;
		this.sentence = sentence;

		sounds = new BaseSound(this);

		try {
			// The nested classes named by the "$img" and "$sound" suffixes hold asset paths in
			// static String fields, so get(null) can read them.
			Class<?> img_clz = BaseGame.getLessonLoader().loadClass(clz.getName() + "$img");
			Class<?> sound_clz = BaseGame.getLessonLoader().loadClass(clz.getName() + "$sound");

			wordPath = new String[words.length];
			sentencePath = new String[sentence.length];
			bmWords = new BaseMusic[words.length];
			bmSentences = new BaseMusic[sentence.length];
			for (int i = 0; i < words.length; i++) {
				// The field name comes from the uppercased word, e.g. "cat" gives TXT_CAT_W_PNG
				// and LVO_CAT_W_MP3.
				wordPath[i] = (String) img_clz.getDeclaredField("TXT_" + words[i].toUpperCase(Locale.ENGLISH) + "_W_PNG").get(null);
				bmWords[i] = new BaseMusic(this, (String) sound_clz.getDeclaredField("LVO_" + words[i].toUpperCase(Locale.ENGLISH) + "_W_MP3").get(null), 1);
			}
			for (int i = 0; i < sentence.length; i++) {
				// Spaces become underscores, e.g. "i am ok" gives TXT_I_AM_OK_S_PNG.
				sentencePath[i] = (String) img_clz.getDeclaredField("TXT_" + sentence[i].toUpperCase(Locale.ENGLISH).replaceAll(" ", "_") + "_S_PNG").get(null);
				bmSentences[i] = new BaseMusic(this, (String) sound_clz.getDeclaredField("LVO_" + sentence[i].toUpperCase(Locale.ENGLISH).replaceAll(" ", "_") + "_S_MP3").get(null), 1);
			}
		} catch (Exception e) {
			// On a missing class or field the trace is printed and construction carries on,
			// leaving the affected entries null.
			e.printStackTrace();
		}
	}

	@Override
	public void asyncLoad() {
		bgWord = new BaseGroup("common/record/recordStage/img/rgb888_bg_words.png");
		bgWord.setPosition(BaseGame.EVENT.isNew() ? 0 : -71, 0);
		// The bar's maximum is the total item count, one per word and sentence, which getScore
		// divides by.
		bar = new GameBar(this, 0, wordPath.length + sentencePath.length);
		addActors(bgWord, bar);

		waveShort = new SpineGroup("common/record/recordStage/spine/quxian.atlas");
		waveShort.setSizeToSpine();
		waveShort.setPosition(160, 235);
		waveScore = new SpineGroup("common/record/recordStage/spine/quxian.atlas");
		waveScore.setSizeToSpine();
		waveScore.setPosition(1075, 235);
		head = new SpineGroup("common/record/recordStage/spine/dog.atlas");
		head.setSizeToSpine();
		head.setPosition(164, 578, Align.left);
		head.playAnim("idle", true);
		mic = new SpineGroup("common/record/recordStage/spine/maikefeng1.atlas");
		mic.setSizeToSpine();
		mic.setPosition(1083, 490);
		Base.intPos(mic);
		mic.playAnim("bz_idle", true);

		imgPic = new BaseImage();
		imgText = new BaseImage();
		voice = new BaseImage("common/record/recordStage/img/voice.png");
		voice.setOrigin(Align.center);
		// Word-phase actors are children of bgWord, so clearing the root in changeMode removes
		// them together.
		bgWord.addActors(head, waveShort, mic, waveScore, imgPic, imgText, voice);

		bgSentence = new BaseGroup("common/record/recordStage/img/rgb888_bg_sentense.png");
		bgSentence.setPosition(BaseGame.EVENT.isNew() ? 0 : -71, 0);
		armShort = new BaseImage("common/record/recordStage/img/marchine_arm.png");
		waveLong = new SpineGroup("common/record/recordStage/spine/quxian2.atlas");
		waveLong.setSizeToSpine();
		waveLong.playAnim("bz_idle", true);
		bgSentence.addActors(armShort, waveLong);

		sentenceGroup = new BaseGroup[sentencePath.length];
		for (int i = 0; i < sentenceGroup.length; i++) {
			sentenceGroup[i] = new BaseGroup("common/record/recordStage/img/bank.png");
			// The picture path is the text path with "txt_" replaced by "img_".
			BaseImage ico = new BaseImage(sentencePath[i].replace("txt_", "img_"));
			BaseImage txt = new BaseImage(sentencePath[i]);
			Base.setPosInt(ico, sentenceGroup[i].getWidth() * 0.5f, 100, Align.bottom);
			// The text is centered under the icon, its top 5 px below the icon's bottom edge.
			Base.setPosInt(txt, ico.getX(Align.center), ico.getY(Align.bottom) - 5, Align.top);
			sentenceGroup[i].addActors(ico, txt);
			sentenceGroup[i].setOrigin(Align.center);
			sentenceGroup[i].setScale(0.7f);
			// Card 0's left edge is at x=100 and each later card's at 100 plus 0.7 times the
			// previous card's width, e.g. 380 for a 400 px card; startSentence moves them all
			// before use.
			sentenceGroup[i].setPosition((i > 0 ? sentenceGroup[i - 1].getWidth() * 0.7f : 0) + 100, 490, Align.left);
			Base.intPos(sentenceGroup[i]);
			bgSentence.addActor(sentenceGroup[i]);
		}

		// sounds
		sounds.add("start", "common/record/recordStage/sound/svo_start.mp3");
		sounds.add("follow", "common/record/recordStage/sound/svo_follow.mp3");
		sounds.add("again", "common/record/recordStage/sound/svo_again.mp3");
		sounds.add("mic", "common/sound/sfx_mic.mp3");
		sounds.add("score", "common/record/recordStage/sound/sfx_score.mp3");
		sounds.add("passed", "common/record/recordStage/sound/sfx_passed.mp3");
		sounds.add("unpassed", "common/record/recordStage/sound/sfx_unpassed.mp3");
		// Replacing "1" in the path yields svo_record1 through svo_record6 under keys result1 to
		// result6, which score picks from.
		for (int i = 1; i <= 6; i++)
			sounds.add("result" + i, "common/record/recordStage/sound/svo_record1.mp3".replace("1", "" + i));

		BaseSpeech.OnResult result = speech.new OnResult(true, false) {

			@Override
			public void result(boolean pass, int score) {
				// Each result resets the mic and the active wave to idle before scoring.
				mic.playAnim("bz_idle", true);
				if (wordOrSentence)
					waveScore.playAnim("qixian_idle", true);
				else
					waveLong.playAnim("bz_idle", true);
				score(pass, score);
			}

			@Override
			public void onPlayBackStart() {
				mic.playAnim("bz_atk2", true);
				if (wordOrSentence) {
					waveShort.playAnim("qixian_idle", true);
					waveScore.playAnim("qixian_atk", true);
				}
			}

			@Override
			public boolean onError() {
				// A recognition error replays the "again" prompt and restarts record after 3 s.
				sounds.play("again", false);
				mic.addAction(Actions.delay(3.0f, Actions.run(new Runnable() {

					@Override
					public void run() {
						record();
					}
				})));

				return true;
			}

			@Override
			public void onVolumeChanged(int volume) {
				// Adjusts waveShort in the word phase and waveLong in the sentence phase.
				final SpineGroup spine = wordOrSentence ? waveShort : waveLong;
				// A volume of exactly 10 changes nothing; clearing actions first means only the
				// latest change within 0.5 s takes effect.
				if (volume > 10) {
					spine.clearActions();
					spine.addAction(Actions.delay(0.5f, Actions.run(new Runnable() {
						@Override
						public void run() {
							spine.playAnim(wordOrSentence ? "qixian_atk" : "bz_atk", true);
						}
					})));
				} else if (volume < 10) {
					spine.clearActions();
					spine.addAction(Actions.delay(0.5f, Actions.run(new Runnable() {
						@Override
						public void run() {
							spine.playAnim(wordOrSentence ? "qixian_idle" : "bz_idle", true);
						}
					})));
				}
			}
		};
		speech.setOnResult(result);
	}

	/**
	 * Fades a clear full-screen cover to opaque over 0.5 s, swaps the word layout for the sentence
	 * layout while hidden, then fades it out and removes it.
	 */
	private void changeMode() {
		wordOrSentence = false;
		BaseImage cover = new BaseImage(1, 1);
		cover.setColor(Color.CLEAR);
		cover.setSize(getWidth(), getHeight());
		addActor(cover);
		cover.addAction(Actions.sequence(Actions.alpha(1, 0.5f), Actions.run(new Runnable() {

			@Override
			public void run() {
				// Clearing removes bgWord, bar and the cover; the mic moves into bgSentence, and
				// the cover is re-added last so it stays on top for the fade-out.
				getRoot().clearChildren();
				mic.setPosition(536, 230, Align.center);
				bgSentence.addActor(mic);
				// The long wave's left edge starts at the mic's center.
				waveLong.setPosition(mic.getX(Align.center), mic.getY(Align.center), Align.left);
				addActors(bgSentence, bar, cover);
				startSentence();
			}
		}), Actions.alpha(0, 0.5f), Actions.removeActor()));
	}

	@Override
	public void show() {
		super.show();
		// Paired with wake(false) in hide.
		BaseGame.EVENT.wake(true);

		head.playAnim("talk", true);
		final BaseMusic bmBegin = new BaseMusic(this, "common/record/recordStage/sound/lvo_begin.mp3");
		// The first word starts only after the intro voice finishes.
		bmBegin.play(new Runnable() {

			@Override
			public void run() {
				head.playAnim("idle", true);
				startWord();
			}
		});
	}

	@Override
	public void hide() {
		super.hide();
		BaseGame.EVENT.wake(false);
	}

	private void score(boolean pass, int score) {
		// Called once per result, whatever pass and score are.
		bar.addTimes(true);
		// MathUtils.random(int, int) includes both bounds, so one of result1 to result6 plays.
		sounds.play("result" + MathUtils.random(1, 6), false);
		mic.addAction(Actions.delay(3.0f, Actions.run(new Runnable() {

			@Override
			public void run() {
				if (wordOrSentence) {
					// The pre-increment moves to the next item; after the last word the sentence
					// phase begins, and after the last sentence the finish callback runs.
					if (++wordIndex >= wordPath.length)
						changeMode();
					else
						startWord();
				} else {
					if (++sentenceIndex >= sentencePath.length)
                        getOnFinish().run();
					else
						startSentence();
				}
			}
		})));

	}

	/**
	 * The voice icon and picture squash to zero width; at the midpoint the picture is swapped and
	 * record starts, then the picture widens back, the text grows vertically, and the voice icon
	 * is placed 100 px left of the text and pulses three times.
	 */
	private void startWord() {
		voice.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(0, 1, 0.3f)));
		imgPic.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1, 0.2f), Actions.scaleTo(0, 1, 0.3f), Actions.run(new Runnable() {

			@Override
			public void run() {
				imgPic.setScale(1);
				imgPic.setDrawable(wordPath[wordIndex].replace("txt_", "img_"));
				Base.setPosInt(imgPic, bgWord.getWidth() * 0.5f, bgWord.getHeight() * 0.65f, Align.center);
				Base.intPos(imgPic);
				imgPic.setOrigin(Align.center);
				// Zero width lets the following scaleTo steps in the outer sequence widen the new
				// picture from nothing.
				imgPic.setScale(0, 1);

				record();
			}
		}), Actions.scaleTo(1.1f, 1, 0.3f), Actions.scaleTo(1, 1, 0.2f), Actions.run(new Runnable() {

			@Override
			public void run() {
				imgText.setScale(1);
				imgText.setDrawable(wordPath[wordIndex]);
				Base.setPosInt(imgText, bgWord.getWidth() * 0.5f, bgWord.getHeight() * 0.42f, Align.center);
				Base.intPos(imgText);
				imgText.setOrigin(Align.center);
				imgText.setScale(1, 0);
				imgText.addAction(Actions.sequence(Actions.scaleTo(1, 1.1f, 0.3f), Actions.scaleTo(1, 1, 0.2f), Actions.run(new Runnable() {

					@Override
					public void run() {
						Base.setPosInt(voice, imgText.getX() - 100, imgText.getY(Align.center), Align.right);
						Base.intPos(voice);
						voice.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.3f), Actions.scaleTo(1.2f, 1.2f, 0.2f), Actions.scaleTo(1, 1, 0.2f),
								Actions.scaleTo(1.2f, 1.2f, 0.2f), Actions.scaleTo(1, 1, 0.2f), Actions.scaleTo(1.2f, 1.2f, 0.2f), Actions.scaleTo(1, 1, 0.2f)));

					}
				})));
			}
		})));
	}

	private void startSentence() {
		// Card 0's width is the spacing for every card, all of which use the same bank background.
		float width = sentenceGroup[0].getWidth();
		for (int i = 0; i < sentenceGroup.length; i++)
			sentenceGroup[i].addAction(Actions.moveToAligned(getWidth() * 0.5f + (i - sentenceIndex) * width, 490, Align.center, 0.5f));
		sentenceGroup[sentenceIndex].toFront();
		sentenceGroup[sentenceIndex].addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.3f), Actions.scaleTo(1, 1, 0.2f), Actions.run(new Runnable() {

			@Override
			public void run() {
				Base.intPos(sentenceGroup[sentenceIndex]);
				// The arm is placed above the stage over the card's top center, then slid down so
				// its top aligns with the stage top, and record follows 0.5 s later.
				Base.setPosInt(armShort, sentenceGroup[sentenceIndex].getX(Align.top), bgSentence.getHeight(), Align.bottom);
				armShort.addAction(Actions.sequence(Actions.moveToAligned(armShort.getX(), getHeight(), Align.top | Align.left, 0.1f), Actions.delay(0.5f),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								record();
							}
						})));
			}
		})));
		// The previous card shrinks back to 0.7 and the arm is sent up out of view while the new
		// card is being highlighted.
		if (sentenceIndex > 0) {
			sentenceGroup[sentenceIndex - 1].addAction(Actions.scaleTo(0.7f, 0.7f, 0.3f));
			armShort.addAction(Actions.moveToAligned(armShort.getX(), getHeight(), Align.bottom | Align.left, 0.1f));
		}
	}

	/**
	 * The steps are chained as delays on the mic: the "start" prompt, 2.2 s later the model voice,
	 * 0.5 s after it ends the optional follow prompt, then the mic sound, and 0.5 s later
	 * recognition of the current text.
	 */
	private void record() {
		head.playAnim("talk", true);
		sounds.play("start", false);
		mic.addAction(Actions.sequence(Actions.delay(2.2f), Actions.run(new Runnable() {

			@Override
			public void run() {
				// Chooses the model voice from the phase flag and the current index.
				BaseMusic music = wordOrSentence ? bmWords[wordIndex] : bmSentences[sentenceIndex];
				music.play(new Runnable() {

					@Override
					public void run() {
						mic.addAction(Actions.delay(0.5f, Actions.run(new Runnable() {

							@Override
							public void run() {
								float duration = 0;
								if (firstRecord) {
									sounds.play("follow", false);
									firstRecord = false;
									duration = 1.8f;
								}
								mic.addAction(Actions.sequence(Actions.delay(duration), Actions.run(new Runnable() {
									@Override
									public void run() {
										head.playAnim("idle", true);
										sounds.play("mic", false);
									}
								}), Actions.delay(0.5f), Actions.run(new Runnable() {
									@Override
									public void run() {
										mic.playAnim("bz_atk", true);
										speech.setWords(wordOrSentence ? words[wordIndex] : sentence[sentenceIndex]);
										speech.start();
									}
								})));
							}
						})));
					}
				});
			}
		})));
	}

	@Override
	public int getScore() {
		// Multiplying before the integer division keeps precision, e.g. 3 of 4 gives 300 / 4 = 75.
		return bar.getTimes() * 100 / bar.getMaxTimes();
	}
}
