/*
 * Builds and runs the chapter-selection screen. An asynchronous task builds a horizontally
 * scrolling background with chapter buttons, an experience bar, sounds and music, then plays a
 * staged entry animation. That animation ends by setting up an optional bag, calling refresh,
 * showing an ad and starting the music. Each refresh rebuilds chapter locks from the database,
 * from market preferences or from test data, and applies any pending unlock or experience gain
 * recorded through setUnlockIndex and setExp. After a delay it scrolls to the current chapter and
 * starts a repeating button animation. The constructor stores the static instance returned by
 * getInstance, and loadFinish turns true only once the asynchronous build has run.
 */
package com.elrotro.access;

import cn.mirato.utils.Base;
import cn.mirato.utils.BaseAsyncExe;
import cn.mirato.utils.BaseDb;
import cn.mirato.utils.BaseGame;
import cn.mirato.utils.BaseGroup;
import cn.mirato.utils.BaseImage;
import cn.mirato.utils.BaseScreen;
import cn.mirato.utils.BaseSound;
import cn.mirato.utils.BaseStage;
import cn.mirato.utils.TimeListener;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.async.AsyncTask;
import com.elrotro.UI.ExpBar;
import com.elrotro.ad.AD;
import com.elrotro.widget.Bag;

public class MainStage extends BaseStage {

	/** 背景图在滚动区域左右两侧各超出的宽度 */
	private static final int overScrollX = 60;
	private ScrollPane scroll;
	private BaseGroup scrollGroup;

	public boolean loadFinish() {
		return loadFinish;
	}

	/**
	 * Set true at the end of the asynchronous task, after every actor and sound has been created.
	 */
	private boolean loadFinish;

	public MainStage(Config cfg) {
		super("mainStage");
		instance = this;
		this.conf = cfg;
	}

	/**
	 * One-thread executor for the single load task, which disposes of it once it finishes.
	 */
	private BaseAsyncExe exe = new BaseAsyncExe(1);

	@Override
	public void asyncLoad() {
		exe.submit(new AsyncTask<Boolean>() {

			@Override
			public Boolean call() throws Exception {
				scrollGroup = new BaseGroup();
				scroll = new ScrollPane(scrollGroup);
				// Leaves the left offset as a margin on both sides; for example, a 1280 wide stage
				// with offset 40 gives a 1200 wide pane.
				scroll.setWidth(getWidth() - getOffset(Align.left) * 2);
				scroll.setHeight(getHeight());
				Base.setPosInt(scroll, getOffset(Align.left), 0, Align.bottomLeft);
				bg = new BaseImage(conf.bgPath);
				// The background starts fully transparent, and its fade-in action carries the
				// whole entry sequence.
				bg.setColor(1, 1, 1, 0);
				// The image sits 60 px left of the group, and the group is 120 px narrower than
				// the image, so 60 px of image lies beyond each end of the scroll range; a 2000 px
				// image gives an 1880 px group.
				bg.setPosition(-overScrollX, 0);
				scrollGroup.setWidth(bg.getWidth() - overScrollX * 2);
				scrollGroup.setHeight(bg.getHeight());
				scrollGroup.addActor(bg);
				// Any touch on the map marks the user as having scrolled, which blocks the
				// automatic scroll in refresh; returning false leaves the touch to other
				// listeners.
				scrollGroup.addListener(new InputListener() {
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
						scrolled = true;
						return false;
					}
				});
				/* 这里初始化课程按钮 */
				chapters = new ChapterGroup[conf.buttonPath.length];
				// With no scale array, every button gets scale 1. The skinName, scale and
				// chapterPos arrays must have at least as many entries as buttonPath.
				if (conf.scale == null) {
					conf.scale = new float[conf.buttonPath.length];
					for (int i = 0; i < conf.scale.length; i++) {
						conf.scale[i] = 1;
					}
				}
				for (int i = 0; i < chapters.length; i++) {
					String skinName = conf.skinName == null ? null : conf.skinName[i];
					chapters[i] = new ChapterGroup(i, conf.buttonPath[i], skinName, conf.scale[i]);
					// chapterPos y is measured from the top and is turned into bottom-up stage
					// coordinates.
					chapters[i].setPosition(conf.chapterPos[i].x, getHeight() - conf.chapterPos[i].y);
					chapters[i].setOrigin(Align.center);
					// Buttons start at scale 0 and pop to 1.2 before settling at 1 once they are
					// added to the group.
					chapters[i].setScale(0);
					chapters[i].addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.3f), Actions.scaleTo(1, 1, 0.18f)));
				}
				// On desktop or outside product mode, the bar shows a random 200 to 500 out of
				// 2500, and exp keeps that random start.
				if (Gdx.app.getType() == Application.ApplicationType.Desktop || !BaseGame.EVENT.isProduct()) {
					expBar = new ExpBar(getInstance(),exp = MathUtils.random(200, 500),2500);
				} else {
					expBar = new ExpBar(getInstance(), BaseGame.EVENT.getScheduleClassBean().getClsUnlockExp(), 
							BaseDb.getInstance().getAlgorihmSysBean().getUnLockExp());
				}

				Base.setPosInt(expBar, getWidth() / 2, getOffset(Align.top), Align.top);
				expBar.addAction(Actions.sequence(Actions.moveBy(80, 0, 0.3f), Actions.moveBy(-80, 0, 0.1f)));

				ParallelAction para = Actions.parallel();
				// A negative pyLevel reveals every chapter, one each 0.25 s, with the bar 0.25 s
				// after the last; four chapters appear at 0.25 to 1.0 s and the bar at 1.25 s.
				if (conf.pyLevel < 0) {
					for (int i = 0; i < chapters.length; i++) {
						final int index = i;
						para.addAction(Actions.delay(0.25f * (index + 1), Actions.run(new Runnable() {
							public void run() {
								sounds.play("init", false);
								scrollGroup.addActor(chapters[index]);
							}
						})));
					}
					para.addAction(Actions.delay(0.25f * (chapters.length + 1), Actions.run(new Runnable() {
						public void run() {
							addActor(expBar);
							sounds.play("flyIn", false);
						}
					})));
				} else {
					// Otherwise only chapters from pyChapters[pyLevel] up to but not including
					// pyChapters[pyLevel + 1] appear; with pyChapters {0,3,7} and pyLevel 1,
					// chapters 3 to 6 appear at 0.25 to 1.0 s and the bar at 1.25 s.
					for (int i = conf.pyChapters[conf.pyLevel]; i < conf.pyChapters[conf.pyLevel + 1]; i++) {
						final int index = i;
						para.addAction(Actions.delay(0.25f * (i+1-conf.pyChapters[conf.pyLevel]), Actions.run(new Runnable() {

							@Override
							public void run() {
								sounds.play("init", false);
								scrollGroup.addActor(chapters[index]);
							}
						})));
					}
					para.addAction(Actions.delay(0.25f * (conf.pyChapters[conf.pyLevel + 1]-conf.pyChapters[conf.pyLevel] + 1), Actions.run(new Runnable() {
						public void run() {
							addActor(expBar);
							sounds.play("flyIn", false);
						}
					})));
				}
				// Order: a 0.5 s fade, clearing the previous screen, the parallel reveal (which
				// lasts until its longest delay), then bag, refresh, ad and music.
				bg.addAction(Actions.sequence(Actions.alpha(1, 0.5f), Actions.run(new Runnable() {

					@Override
					public void run() {
						BaseScreen.getScreen().clearLast();
					}
				}),para, Actions.run(new Runnable() {
					public void run() {
						// The bag exists only outside market mode and for class ids not starting
						// with "l00py"; it is enabled only when the database reports every chapter
						// complete.
						if (!BaseGame.EVENT.isMarket() && !BaseGame.EVENT.getClassId().toLowerCase().startsWith("l00py")) {
							bag = new Bag(MainStage.this);
							bag.init();
							addActor(bag.getIcon());
							bag.setEnable(BaseDb.getInstance().allChapterComplete(BaseGame.EVENT.getClassId(), BaseGame.EVENT.getUid()));
						}
						refresh();
						ad = new AD();
						ad.show(MainStage.this);
						getBgm().play(true);
					}
				})));
				// The music is started and paused at once, so it is only heard after the entry
				// animation. sounds is assigned after the reveal runnables that use it, which
				// works because those runnables run later, from actions.
				addActor(scroll);
				playBgm(conf.bgmPath);
				bgmPause();
				sounds = new BaseSound(MainStage.this);
				sounds.add("svo_locked", "common/mainStage/svo_locked.mp3", 0.8f, 5f);
				sounds.add("click", "common/mainStage/sfx_menu_select.mp3", 1);
				sounds.add("star", "common/mainStage/sfx_level_full_star.mp3", 0.6f);
				sounds.add("drop", "common/mainStage/sfx_window_up.mp3", 1);
				sounds.add("fall", "common/mainStage/sfx_window_down.mp3", 1);
				sounds.add("init", "common/mainStage/sfx_button_in.mp3", 1);
				sounds.add("flyIn", "common/mainStage/sfx_bar_flyin.mp3", 1);
				loadFinish = true;
				exe.dispose();
				return true;
			}
		});

	}

	/**
	 * Set by the constructor, so the most recently built stage is returned.
	 */
	private static MainStage instance;

	public static MainStage getInstance() {
		return instance;
	}

	protected ChapterGroup[] chapters;
	protected BaseImage bg;
	protected boolean complete;
	protected Bag bag;
	/**
	 * Chapter to unlock on the next refresh; 0 means nothing is pending.
	 */
	private int unlockIndex = 0;
	/**
	 * Index of the furthest unlocked chapter, or chapters.length once everything is complete.
	 */
	protected int unlockCursor = 0;
	private int exp;
	/**
	 * Chapter whose screen position starts the experience animation; -1 means none is pending.
	 */
	private int expIndex = -1;
	private boolean scrolled;

	protected ExpBar expBar;
	protected Config conf;

	/**
	 * Indexes past the last chapter are ignored, so unlocking chapters.length when complete
	 * changes nothing.
	 */
	protected void unlock(int index) {
		if (index < chapters.length)
			chapters[index].locked = false;
	}

	protected BaseSound sounds;

	public BaseSound getSounds() {
		return sounds;
	}

	private long lastTime;

	@Override
	public void show() {
		super.show();
		getBgm().play(true);
		// Clearing scrolled lets the automatic scroll run again on each showing.
		scrolled = false;
		refresh();
		checkBag();
		ad.show(this);
		getRoot().setTouchable(Touchable.enabled);
	}

	/**
	 * setLock must run first, since it recomputes complete and unlockCursor before the pending
	 * unlock is consumed and reset.
	 */
	private void refresh() {
		setLock();
		if (complete || unlockIndex != 0) {
			unlock(complete ? chapters.length : unlockIndex);
			unlockIndex = 0;
		}
		if (expIndex >= 0) {
			// The button centre is converted from scroll-group to stage coordinates, so the bar
			// animates from where the button sits on screen, using the highest exp passed to
			// setExp.
			Vector2 v = new Vector2(chapters[expIndex].getX(Align.center), chapters[expIndex].getY(Align.center));
			expBar.setExp(chapters[expIndex].getParent().localToStageCoordinates(v), exp);
			expIndex = -1;
		}
		if (conf.pyLevel < 0) {
			scroll.addAction(Actions.delay(1f, Actions.run(new Runnable() {

				@Override
				public void run() {
					// After 1 s, centres the current chapter unless the user touched the map,
					// everything is complete or a chapter is open; a button centred at x=900 on a
					// 1280 wide stage scrolls to x=260.
					if (!scrolled && !complete && BaseScreen.getScreen().currentChapter()==null) {
						scroll.scrollTo(chapters[unlockCursor].getX(Align.center) - getWidth() * 0.5f, 0, getWidth(), getHeight());
					}
					chapterButtonAnim();
				}
			})));
		}

	}

	private AD ad;

	private void checkBag() {
		// The bag pops up once, on the first showing after completion, and is then enabled.
		if (complete && bag != null && !bag.isEnable()) {
			bag.setEnable(true);
			bag.show(0,MainStage.this);
		}
	}

	private void chapterButtonAnim() {

		// First waits an integer 0 or 1, then replays the current chapter's animation every 2 or
		// 3, stopping once unlockCursor reaches chapters.length.
		timeListener = new TimeListener(MathUtils.random(0, 1)) {

			@Override
			public void timeUp() {
				if (unlockCursor < chapters.length) {
					chapters[unlockCursor].playAnim();
					timeListener.setSeconds(MathUtils.random(2, 3));
					timeListener.reStart();
				}
			}
		};
		timeListener.start();
		addActor(timeListener);
	}

	@Override
	public void hide() {
		super.hide();
		// Removing the timer actor stops the button animation while the stage is hidden.
		getRoot().removeActor(timeListener);
	}

	private TimeListener timeListener;

	/**
	 * Fakes progress outside product and market modes. A negative cursor picks a random chapter,
	 * and a cursor past the end means complete; with 10 chapters, test(20) gives unlockCursor 10,
	 * unlockIndex 11 and complete true.
	 */
	private void test(int cursor) {
		if (cursor < 0) {
			unlockCursor = MathUtils.random(1, chapters.length - 1);
		} else if (cursor < chapters.length) {
			unlockCursor = cursor;
		} else {
			unlockCursor = chapters.length;
		}
		for (int i = 0; i < chapters.length; i++) {
			final int index = i;
			chapters[i].addAction(Actions.delay(0.2f * (i + 1), Actions.run(new Runnable() {

				@Override
				public void run() {
					chapters[index].setLock(index > unlockCursor);
					int coin = MathUtils.random(3, 16);
					// Chapters at or after the cursor show 20 coins; earlier ones show a random 3
					// to 16.
					chapters[index].setCoin(index >= unlockCursor ? 20 : coin);
				}
			})));
		}
		unlockIndex = unlockCursor + 1;
		complete = unlockCursor >= chapters.length;
	}

	protected void setLock() {
		// Product mode unlocks chapter i when the database marks the previous chapter, "ch"+i in
		// 1-based naming, as complete. The first chapter is always unlocked, and unlockCursor ends
		// on the highest such chapter. Super users see every chapter unlocked.
		if (BaseGame.EVENT.isProduct()) {
			 for (int i = 0; i < chapters.length; i++) {
				 final ChapterGroup chapter = chapters[i];
				 final  int coin =BaseDb.getInstance().getChCanGetCoin(BaseGame.EVENT.getUid(), "ch" + (i+1));
				 final boolean comp ;
				 if(i>0){
					 comp = BaseDb.getInstance().queryChapterComp(BaseGame.EVENT.getUid(), "ch" + (i)  ) != 0; 
					 if(comp) {
						 unlockCursor = i;
					 }
				 }else {
					 comp = true;
					 chapter.setLock(false); 
					 unlockCursor = i;//第一章解锁
				 }
				 chapter.addAction(Actions.delay((i + 1) * 0.2f, Actions.run(new Runnable() {
					 
					 @Override
					 public void run() {
						 if(BaseGame.EVENT.isMTOS()){
							 chapter.setCoin(coin); 
						 }
						 if(BaseGame.EVENT.isSuperUser()){
							 chapter.setLock(false);
							 return;
						 }
						 chapter.setLock(!comp);
					 }
				 }))); 
			 } 
			 complete = BaseDb.getInstance().queryChapterComp(BaseGame.EVENT.getUid(), "ch" + chapters.length )!=0;
		} else if (BaseGame.EVENT.isMarket()) {
			// Market progress is kept in preferences per class id. A chapter unlocks once the
			// previous chapter's stored score, keyed by its actor name, reaches 80.
			Preferences p = Gdx.app.getPreferences("elrotro_market_" + BaseGame.EVENT.getClassId());
			for (int i = 0; i < chapters.length; i++) {
				final ChapterGroup chapter = chapters[i];
				final boolean comp ;
				if(i>0){
					comp= p.getInteger(chapters[i-1].getName(), 0) >=80 ;
					if(comp) {
						 unlockCursor = i;
					 }
				}else {
					comp = true;
					chapter.setLock(false); 
					unlockCursor = i;//第一章解锁
				}
				chapter.addAction(Actions.delay((i + 1) * 0.2f, Actions.run(new Runnable() {
					@Override
					public void run() {
						chapter.setLock(!comp); 
					}
				}))); 
			}
			complete = p.getInteger("ch" + chapters.length, 0) >= 80;
		} else {
			test(20);
		}
		// Completion moves the cursor past the last chapter.
		if (complete)
			unlockCursor = chapters.length;
	}
	
	public void setUnlockIndex(int index) {
    	this.unlockIndex = index;
	}

	public int getUnlockIndex() {
		return unlockIndex;
	}

	public int getUnlockCursor() {
		return unlockCursor;
	}

	public boolean isComplete() {
		return complete;
	}

	public void setExp(int chIndex, int exp) {
		expIndex = chIndex;
		// Only the largest experience value is kept; the chapter index is consumed on the next
		// refresh.
		if (this.exp < exp)
			this.exp = exp;
	}

	public ChapterGroup[] getChapters() {
		return chapters;
	}

	@Override
	public boolean onBack() {
		if (ad != null && ad.isShow()) {
			ad.hide();
		} else if (bag != null && bag.isShow()) {
			bag.hide();
		} else {
			// With no ad or bag open, two presses within 2500 ms exit, and the first press shows a
			// 1500 ms hint.
			long time = System.currentTimeMillis();
			if (time - lastTime <= 2500) {
				Gdx.app.exit();
			} else {
				BaseGame.EVENT.showText("再按一次退出此课程", 1500);
				lastTime = time;
			}
		}
		return false;
	}

	/**
	 * 小节是否锁定
	 * */
	public boolean isLocked(int ch) {
		// An index out of range counts as locked unless every chapter is complete.
		return ch >= 0 && ch < chapters.length ? chapters[ch].isLocked() : !complete;
	}

}
