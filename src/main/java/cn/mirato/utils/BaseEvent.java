/*
 * Holds one session's class settings and user data, and gives default desktop behaviour for
 * actions such as showing text or opening a link. PRODUCT, MTOS and MARKET are static, so their
 * setters, though called on an instance, change the value every instance reads. init must run
 * before the size, classId, class type or isNew getters mean anything. It parses the class id into
 * a two-letter subject and a number, and from these picks the layout size and the ClassType.
 * setNew can later override the isNew value that init computed.
 */
package cn.mirato.utils;

import com.mirato.bean.RecClassBean;
import com.mirato.bean.ScheduleClassBean;
import com.elrotro.videoPlayer.VideoPlayer;

import java.awt.Desktop;
import java.net.URI;
import java.util.Locale;

public class BaseEvent {
	public enum ClassType {
		EN, MA, LO, RZ, PY
	}

	/**
	 * Class-wide flag: setProduct on any instance changes what isProduct returns on all of them.
	 */
	private static boolean PRODUCT;
	private static boolean MTOS;
	private static boolean MARKET;
	private ScheduleClassBean scheduleClassBean;
	private RecClassBean recClassBean;
	private String uid;
	private boolean isPlay;
	private int baseCoin;
	private int baseTimeExp;
	private int baseCountExp;
	private int baseScoreExp;
	private boolean isSuperUser;
	private boolean isTeacher;
	private String absPath="";
	/**
	 * Stays -1 until setPyLevel is called.
	 */
	private int pyLevel=-1;
	private float width;
	private float height;
	private String classId;
	private ClassType classType;
	/**
	 * Written by init and by setNew, whichever runs last.
	 */
	private boolean isNew;

	public void init(float width, float height, String classId) {
		// Lowercased with a fixed locale so the substring and subject checks below don't depend
		// on the device language. A null classId throws here.
		this.classId=classId.toLowerCase(Locale.ENGLISH);
		// The subject is the characters at index 3 and 4. An id shorter than 5 characters throws
		// StringIndexOutOfBoundsException. For example, "abcen13" gives "en".
		String subject = this.classId.substring(3,5);
		// Everything after index 5 must parse as an int, or NumberFormatException is thrown. For
		// example, "abcen13" gives 13. An id of exactly 5 characters leaves an empty string, which
		// also throws.
		int classNum = Integer.parseInt(this.classId.substring(5));
		// older classes of a subject keep the fixed 1280x800 layout
		isNew = (!subject.equals("en") || classNum > 12) && (!subject.equals("ma") || classNum > 14) && (!subject.equals("lo") || classNum > 18) && (!subject.equals("rz") || classNum > 12);
		// Traced: "en" with 12 fails the "en" test, so isNew is false and the fixed 1280x800 size
		// is used. "en" with 13 passes every test, so the caller's size is kept. "py" never meets
		// a threshold, so it is always new.
		if(isNew){
			this.width = width;
			this.height = height;
		}else{
			this.width = 1280;
			this.height = 800;
		}
		// The type is the subject's. With no match, classType keeps its previous value, which is
		// null on the first call.
		if (subject.equals("en"))
			classType = ClassType.EN;
		else if (subject.equals("lo"))
			classType = ClassType.LO;
		else if (subject.equals("ma"))
			classType = ClassType.MA;
		else if (subject.equals("rz"))
			classType = ClassType.RZ;
		else if (subject.equals("py"))
			classType = ClassType.PY;
	}
	
	public float getWidth(){
		return width;
	}
	
	public float getHeight(){
		return height;
	}

	public String getClassId() {
		return classId;
	}

	public ClassType getClassType() {
		return classType;
	}

	/**
	 * Prints the text to standard output; duration plays no part here.
	 */
	public void showText(String text, int duration){
		System.out.println(text);
	}
	
	public void setOnBack(Runnable run){
		
	}
	
	public boolean isProduct() {
		return PRODUCT;
	}
	
	public void setProduct(boolean product) {
		PRODUCT = product;
	}
	
	public boolean isMTOS() {
		return MTOS;
	}
	
	public void setMTOS(boolean MTOS) {
		BaseEvent.MTOS = MTOS;
	}
	
	public ScheduleClassBean getScheduleClassBean() {
		return scheduleClassBean;
	}
	
	public void setScheduleClassBean(ScheduleClassBean scheduleClassBean) {
		this.scheduleClassBean = scheduleClassBean;
	}
	
	public String getUid() {
		return uid;
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public boolean isPlay() {
		return isPlay;
	}
	
	public void setPlay(boolean isPlay) {
		this.isPlay = isPlay;
	}

	public RecClassBean getRecClassBean() {
		return recClassBean;
	}

	public void setRecClassBean(RecClassBean recClassBean) {
		this.recClassBean = recClassBean;
	}
	
	public int getBaseCoin() {
		return baseCoin;
	}
	
	public void setBaseCoin(int baseCoin) {
		this.baseCoin = baseCoin;
	}
	
	public int getBaseTimeExp() {
		return baseTimeExp;
	}
	
	public void setBaseTimeExp(int baseTimeExp) {
		this.baseTimeExp = baseTimeExp;
	}
	
	public int getBaseCountExp() {
		return baseCountExp;
	}
	
	public void setBaseCountExp(int baseCountExp) {
		this.baseCountExp = baseCountExp;
	}
	
	public int getBaseScoreExp() {
		return baseScoreExp;
	}

	public void setBaseScoreExp(int baseScoreExp) {
		this.baseScoreExp = baseScoreExp;
	}

	public boolean isMarket(){
		return MARKET;
	}
	
	public void setMarket(boolean market){
		MARKET = market;
	}

	/**
	 * Opens the URL in the system browser. A malformed URI or an unsupported desktop throws, the
	 * empty catch swallows it, and the call returns without any sign of failure.
	 */
	public void gotoWeb(String url) {
		try {
			Desktop.getDesktop().browse(new URI(url));
		} catch (Exception e) {
		}
	}
	
	public boolean isSuperUser() {
		return isSuperUser;
	}
	
	public void setSuperUser(boolean isSuperUser) {
		this.isSuperUser = isSuperUser;
	}
	
	public boolean isTeacher() {
		return isTeacher;
	}
	
	public void setTeacher(boolean isTeacher) {
		this.isTeacher = isTeacher;
	}
	
	public void wake(boolean isFirst) {
		
	}
	
	public VideoPlayer createVideoPlayer() {
		return new VideoPlayer();
	}
	
	public void setAbsPath(String absPath){
		this.absPath=absPath;
	}
	
	public String getAbsPath(){
		return absPath;
	}
	
	/**
	 * Returns the constant "0" whatever the build.
	 */
	public String getVersion(){
		return "0";
	}

	public int getPyLevel() {
		return pyLevel;
	}

	public void setPyLevel(int pyLevel) {
		this.pyLevel = pyLevel;
	}

	public boolean isNew() {
		return isNew;
	}

	/**
	 * Overrides the value init derived; a later init call computes it again from the class id.
	 */
	public void setNew(boolean aNew) {
		isNew = aNew;
	}
}
