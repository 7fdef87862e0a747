package cn.mirato.utils;

import com.mirato.bean.AlgorihmSysBean;
import com.mirato.bean.RecChapterBean;
import com.mirato.bean.RecWrongBean;
import com.mirato.bean.ScheduleChapterBean;
import com.mirato.bean.ScheduleClassBean;

import java.util.List;

/**
 * The product database. (Plain until issue 6 gives it its tables.)
 */
public class BaseDb {
    private static BaseDb instance;

    public static BaseDb getInstance() {
        if (instance == null) {
            instance = new BaseDb();
        }
        return instance;
    }

    public AlgorihmSysBean getAlgorihmSysBean() {
        return new AlgorihmSysBean();
    }

    public boolean allChapterComplete(String classId, String uid) {
        return false;
    }

    public int getChCanGetCoin(String uid, String chId) {
        return 0;
    }

    public int getChCanGetCoin(int times, String chId) {
        return 0;
    }

    public int queryChapterComp(String uid, String chId) {
        return 0;
    }

    public ScheduleChapterBean getScheduleChapterBean(String uid, String chId) {
        return new ScheduleChapterBean();
    }

    public void updateTotalCoin(String uid, int coin) {
    }

    public void update(ScheduleChapterBean bean) {
    }

    public void update(RecChapterBean bean) {
    }

    public void updateWrongBean(List<RecWrongBean> beans) {
    }

    public AlgorithmOfPraise getAlgorithmOfPraise() {
        return new AlgorithmOfPraise();
    }

    public static class AlgorithmOfPraise {
        public int getChapterComp(ScheduleChapterBean bean) {
            return 0;
        }

        public int getCurrentTotalExp(ScheduleClassBean bean) {
            return 0;
        }
    }
}
