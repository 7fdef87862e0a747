/*
 * Runs one chapter as an ordered list of stage classes with constructor arguments. loadStage
 * builds the stages by reflection and submits each stage's asyncLoad to the executor. It is polled
 * until every load flag is set. onPause and onResume add up study time. getScore averages the
 * stage scores, repairs implausible timing and, in product mode, writes coins, schedule, records
 * and wrong answers through BaseDb. calculateChapterExp then updates market preferences or
 * experience. dispose releases the stages, the chapter's resource directory and the executor.
 */
package cn.mirato.utils;

import com.mirato.bean.ChapterGetCoinBean;
import com.mirato.bean.RecChapterBean;
import com.mirato.bean.RecWrongBean;
import com.mirato.bean.ScheduleChapterBean;
import com.mirato.bean.ScheduleClassBean;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.async.AsyncTask;
import com.elrotro.R.R;
import com.elrotro.access.MainStage;
import com.elrotro.net.UserActionUtil;
import com.elrotro.page.PageLoader;
import com.elrotro.page.PageStage;
import com.elrotro.pinyin.teachStage.TeachStage;
import com.elrotro.pinyin.teachStage.TeachStageTest;
import com.elrotro.record.RecordStage;
import com.elrotro.widget.BaseSplash;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BaseChapter
{
    private Array<BaseStage> stages;
    private Array<Class<? extends BaseStage>> classes;
    private Array<Object[]> args;
    private String chapterId;
    private long startTime;
    /**
     * Holds one flag per registered class, indexed like classes. A flag becomes true only after
     * that stage's asyncLoad returns normally.
     */
    private boolean[] loadFinishes;
    /**
     * Set to 1 by exitOnMid. It is written into the record, and while it is 1 the coin, schedule
     * and wrong-answer updates in getScore are skipped.
     */
    private int isExit = 0;
    private long studyTime;
    private PageLoader pageLoader;

    private Map<String,Integer> wrongs = new HashMap<>();
    private ChapterGetCoinBean chapterGetCoinBean;
    private RecChapterBean recChapterBean;
    private ScheduleChapterBean scheduleChapterBean;
    private ScheduleClassBean bean;
    private boolean isGame = true;

    private BaseSplash splash;

    /**
     * Each chapter instance gets a fresh UUID, which tags its chapter record and every
     * wrong-answer bean.
     */
    private String playId;
    /**
     * Totals the wrong counts, recomputed from zero by wrongMap2WrongBeanList.
     */
    private int chapterWrongTiems;

    protected BaseAsyncExe exe = new BaseAsyncExe(10);
    
    public BaseChapter(final String id,boolean isGame)
    {
        setChapterId(id);
        this.isGame = isGame;
        this.stages = new Array<BaseStage>();
        this.classes = new Array<Class<? extends BaseStage>>();
        this.args = new Array<Object[]>();

        playId = UUID.randomUUID().toString();
        // initDb reads chapterId, so setChapterId must run before it.
        initDb();
    }

    public BaseChapter(final String id)
    {
        this(id,true);
    }

    /**
     * The beans exist only in product mode and stay null otherwise. Every later use of them is
     * guarded by the same isProduct check.
     */
    private void initDb(){
        if(BaseGame.EVENT.isProduct()) {
            recChapterBean = new RecChapterBean();
            chapterGetCoinBean = new ChapterGetCoinBean();

            scheduleChapterBean = BaseDb.getInstance().getScheduleChapterBean(BaseGame.EVENT.getUid(), chapterId);
        }
    }
    /**
     * Registration order is stage order. For PageStage the last argument must be the PageLoader,
     * because it is cast without a check.
     */
    public void addStage(Class<? extends BaseStage> clz, Object... arg )
    {
        classes.add(clz);
        args.add(arg);
        if (clz == RecordStage.class) // add record_.recordStage
        {
            Resource.getResource().addDir(R.common.record_.recordStage.class);
        }
        else if (clz == PageStage.class) // add page
        {
            Resource.getResource().addDir(R.common.page.class);
            pageLoader = (PageLoader) arg[arg.length - 1];
        }
        else if(clz == TeachStage.class || clz == TeachStageTest.class)
        {
            Resource.getResource().addDir(R.common.pinyin.teachStage.class);
        }
    }
    
    public PageLoader getPageLoader()
    {
        return pageLoader;
    }
    
    /**
     * The first call builds and submits everything and returns false. Later calls return true only
     * once every flag in loadFinishes is true.
     */
    public boolean loadStage()
    {
        if (stages.size > 0)
        {
            for (int i = 0; i < loadFinishes.length; i++)
            {
                if (!loadFinishes[i])
                {
                    return false;
                }
            }
            return true;
        }
        loadFinishes = new boolean[classes.size];
        for (int i = 0; i < classes.size; i++)
        {
            // getConstructor matches the exact runtime classes of the arguments. An argument 3
            // arrives as Integer, so the stage needs a constructor taking Integer, not int.
            Class<?>[] types = new Class[args.get(i).length];
            for (int j = 0; j < types.length; j++)
            {
                types[j] = args.get(i)[j].getClass();
            }
            try
            {
                final int index = i;
                final BaseStage stage = classes.get(i).getConstructor(types).newInstance(args.get(i));
                stages.add(stage);
                exe.submit(new AsyncTask<Boolean>()
                {
                    
                    @Override
                    public Boolean call() throws Exception
                    {
                        try
                        {
                            stage.asyncLoad();
                            loadFinishes[index] = true;
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });
            }
            catch (Exception e)
            {
                System.out.println(chapterId + "-" + classes.get(i).getName() + " : "+args);
                e.printStackTrace();
            }
        }

        // Study time is counted from the end of the first load call; a replay counts anew.
        onResume();
        studyTime = 0;
        if (BaseGame.EVENT.isProduct()) {
            if(recChapterBean != null)
            recChapterBean.setChStartTime(startTime);
        }
        return false;
    }
    
    public Array<BaseStage> getStages()
    {
        return stages;
    }
    
    public String getChapterId()
    {
        return chapterId;
    }
    
    public void setChapterId(String chapterId)
    {
        this.chapterId = chapterId;
    }
    
    public void dispose()
    {
        for (BaseStage stage : stages)
        {
            if (stage != null)
            {
                stage.dispose();
            }
        }
        
        // This builds the binary name of a nested R class: class id "Ab" and chapter "ch3" give
        // "com.elrotro.R.Rab$ch3". Locale.ENGLISH keeps lowercasing independent of the device
        // locale.
        String className = "com.elrotro.R.R" + BaseGame.EVENT.getClassId().toLowerCase(Locale.ENGLISH) + "$" + chapterId;
        Resource.getResource().removeDir(className);
        exe.dispose();
    }
    
    public long getStartTime()
    {
        return startTime;
    }
    
    /**
     * This adds the time since the last onResume. Each pause must therefore follow a resume, or
     * the same interval is counted twice.
     */
    public void onPause()
    {
        studyTime += (System.currentTimeMillis() - startTime);
    }
    
    public void onResume()
    {
        startTime = System.currentTimeMillis();
    }

    public void exitOnMid()
    {
        System.out.println("中途退出！！！");
        // isExit is set before getScore so that the partial run earns no coins and leaves the
        // schedule untouched.
        isExit = 1;
        UserActionUtil.uploadUserAction(BaseGame.EVENT.getClassId(),getChapterId(),true);
        getScore();
    }
    
    /**
     * Stages scoring below zero are left out of the average. Scores 80, -1 and 60 give 140 / 2 =
     * 70, with integer division truncating. With no scoring stage the result is 100.
     */
    public int getScore()
    {
        int score = 0;
        int size = 0;
        for (BaseStage stage : stages)
        {
            int sc = stage.getScore();
            System.out.println(stage.getClass().getSimpleName() + "得分:" + sc);
            if (sc >= 0)
            {
                score += sc;
                size++;
            }
        }
        if (size == 0)
        {
            score = 100;
        }
        else
        {
            score /= size;
        }
        System.out.println(getChapterId() + "平均得分：" + score);
        long endTime = System.currentTimeMillis();
        studyTime += (endTime - startTime);
        // If startTime is still near 0, or more than 86,400,000 ms (one day) has been counted, the
        // session is reset to the last 600,000 ms (ten minutes).
        if (startTime < 1000 // 比较1970年
            || studyTime > (1000 * 60 * 60 * 24))
        {
            startTime = endTime - (1000 * 60 * 10);
            studyTime = endTime - startTime;
            if (BaseGame.EVENT.isProduct()) {
                recChapterBean.setChStartTime(startTime);
            }
        }

        int lastHighScore = 0;

        if (BaseGame.EVENT.isProduct()) {
            // The previous best is read here, before the schedule bean's highest score is
            // overwritten. calculateChapterExp can therefore detect a first unlock.
            lastHighScore = scheduleChapterBean.getChScoreHighest();

            String uid = BaseGame.EVENT.getUid();
            String classId = BaseGame.EVENT.getClassId();

            chapterGetCoinBean.setUid(uid);
            chapterGetCoinBean.setClassId(classId);
            chapterGetCoinBean.setChId(chapterId);
            chapterGetCoinBean.setGetTime(endTime);

            recChapterBean.setChId(chapterId);
            recChapterBean.setClsId(classId);
            recChapterBean.setUid(uid);
            recChapterBean.setChEndTime(endTime);
            recChapterBean.setChIsExist(isExit);
            recChapterBean.setPlayId(playId);

            if (isExit != 1) {
                int coin = BaseDb.getInstance().getChCanGetCoin(scheduleChapterBean.getChTotalTimes(), chapterId);
                chapterGetCoinBean.setChCoin(coin); //获得的代币,本章可得代币
                recChapterBean.setChCoin(coin);

                BaseDb.getInstance().updateTotalCoin(uid, coin);

                // The coins for the next play are worked out from the old total plus one, before
                // the total itself is incremented.
                scheduleChapterBean.setChCanGetCoin(BaseDb.getInstance().getChCanGetCoin(scheduleChapterBean.getChTotalTimes() + 1, chapterId));
                scheduleChapterBean.setChTotalTimes(scheduleChapterBean.getChTotalTimes() + 1);
                scheduleChapterBean.setChScoreHighest(MathUtils.clamp(Math.max(scheduleChapterBean.getChScoreHighest(), score), 0, 100));
                scheduleChapterBean.setChTotalTime(scheduleChapterBean.getChTotalTime() + studyTime);
                scheduleChapterBean.setChIsComp(BaseDb.getInstance().getAlgorithmOfPraise().getChapterComp(scheduleChapterBean));

                BaseDb.getInstance().update(scheduleChapterBean);

                BaseDb.getInstance().updateWrongBean(wrongMap2WrongBeanList(classId,uid));

                recChapterBean.setChScore(score);
                // chapterWrongTiems is only valid here because wrongMap2WrongBeanList ran on the
                // line above.
                recChapterBean.setChWrongTimes(chapterWrongTiems);

                calculateChapterExp(score, lastHighScore);
            }

            BaseDb.getInstance().update(recChapterBean);
        }else{
            calculateChapterExp(score, lastHighScore);
        }
        return score;
    }

    private void calculateChapterExp(int score, int lastHighScore){
        boolean unlock = false;
        if (isGame) {
            if (BaseGame.EVENT.isMarket()) {
                Preferences prefs = Gdx.app.getPreferences("elrotro_market_" + BaseGame.EVENT.getClassId());
                int highScore = prefs.getInteger(chapterId, 0);
                prefs.putInteger(chapterId, Math.max(score, highScore));
                prefs.flush();
            } else {
                // For example, a score of 70 and 600,000 ms of study give 700 + 10 × 10 = 800. In
                // product mode this is replaced by getCurrentTotalExp.
                int exp = score * 10 + (int) (studyTime / 1000 / 60) * 10; // 玩得越久经验值越高
                if (BaseGame.EVENT.isProduct()) {
                    int lockScore = BaseDb.getInstance().getAlgorihmSysBean().getChMap().get(getChapterId()).getSysChLockScore();
                    // Unlock happens only when this run reaches the lock score and the previous
                    // best had not.
                    if (score >= lockScore && lastHighScore < lockScore) {
                        unlock = true;
                    }
                    ScheduleClassBean clsBean = BaseGame.EVENT.getScheduleClassBean();
                    bean = new ScheduleClassBean();
                    bean.setClsScoreAvg(clsBean.getClsScoreAvg());
                    bean.setClsTotalTime(clsBean.getClsTotalTime());
                    bean.setClsTotalTimes(clsBean.getClsTotalTimes() + 1);
                    // The average rises only by the improvement over the old best, spread over all
                    // chapters. A best of 60 raised to 80 across 10 chapters adds 2; a lower score
                    // adds 0.
                    bean.setClsScoreAvg(bean.getClsScoreAvg() + (Math.max(lastHighScore, score) - lastHighScore) / BaseDb.getInstance().getAlgorihmSysBean().getChMap().size());
                    bean.setClsTotalTime(bean.getClsTotalTime() + studyTime);
                    exp = BaseDb.getInstance().getAlgorithmOfPraise().getCurrentTotalExp(bean);
                    BaseGame.EVENT.setScheduleClassBean(bean);
                    if (unlock && MainStage.getInstance() != null) {
                        // The chapter id must be "ch" followed by a number: "ch3" parses to 3.
                        // setExp below takes that number minus one.
                        MainStage.getInstance().setUnlockIndex(Integer.parseInt(getChapterId().replace("ch", "")));
                    }
                }
                if (MainStage.getInstance() != null) {
                    MainStage.getInstance().setExp(Integer.parseInt(getChapterId().replace("ch", "")) - 1, exp);
                }
            }
        }
    }

    public RecChapterBean getChRecBean(){
        return recChapterBean;
    }

    public BaseSplash getSplash() {
        return splash;
    }

    public void setSplash(BaseSplash splash) {
        this.splash = splash;
    }

    private void getWrongs(){
        wrongs.clear();
        for(BaseStage stage:stages){
            // putAll keeps the last stage's count when two stages report the same study id.
            wrongs.putAll(stage.getWrong());
        }
    }

    private List<RecWrongBean> wrongMap2WrongBeanList(String classId, String uid){
        getWrongs();
        List<RecWrongBean> wrongList = new ArrayList<RecWrongBean>();
        Set<String> keySet = wrongs.keySet();
        Iterator<String> it = keySet.iterator();
        // The counter is reset first, so calling this again does not add to an earlier total.
        chapterWrongTiems = 0;
        while (it.hasNext()){
            String studyId = it.next();
            RecWrongBean recWrongBean = new RecWrongBean();
            recWrongBean.setChId(chapterId);
            recWrongBean.setStudyId(studyId);
            recWrongBean.setChWrongTimes(wrongs.get(studyId));
            recWrongBean.setPlayId(playId);
            recWrongBean.setUid(uid);
            recWrongBean.setClassId(classId);
            recWrongBean.setWrongTime(System.currentTimeMillis());
            wrongList.add(recWrongBean);
            chapterWrongTiems += wrongs.get(studyId);
        }
        return wrongList;
    }
}
