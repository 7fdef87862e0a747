/*
 * Full-screen transition animations, with one subclass for each SpineType. create keeps at most
 * one live instance per type in private static fields and builds it on first request. get picks a
 * type at random and goes through create, so repeated calls share instances. disposeAll disposes,
 * clears and nulls every cached instance, so the next create builds a fresh one. Subclasses
 * implement the in, out and loading steps, and each step is handed a callback.
 */
package cn.mirato.stageAnim;

import cn.mirato.utils.BaseGame;
import cn.mirato.utils.BaseGroup;
import cn.mirato.utils.BaseSound;
import cn.mirato.utils.BaseStage;

import com.badlogic.gdx.math.MathUtils;

public abstract class SpineAnim extends BaseGroup
{
    /**
     * get indexes into these constants by position. A new constant with no case in create falls
     * into the default branch and gets the aircraft instance.
     */
    public enum SpineType
    {
        aircraft, beach, excavator,diving,brush
    }
    
    protected BaseSound sounds = new BaseSound(1f);
    
    protected SpineAnim()
    {
        setSize(BaseGame.WIDTH, BaseGame.HEIGHT);
    }
    
    /**
     * Returns the cached instance for the type, creating it on first use. The default branch
     * serves aircraft.
     */
    public static final SpineAnim create(SpineType type)
    {
        SpineAnim anim;
        switch (type)
        {
            case beach:
                if (beach == null)
                {
                    beach = new Beach();
                }
                anim = beach;
                break;
            case excavator:
                if (excavator == null)
                {
                    excavator = new Excavator();
                }
                anim = excavator;
                break;
            case diving:
                if (diving == null)
                {
                    diving = new Diving();
                }
                anim = diving;
                break;
            case brush:
                if (brush == null)
                {
                    brush = new Brush();
                }
                anim = brush;
                break;
            default:
                if (aircraft == null)
                {
                    aircraft = new AirCraft();
                }
                anim = aircraft;
                break;
        }
        return anim;
    }
    
    /**
     * MathUtils.random(int) is inclusive at both ends, so random(types.length - 1) yields 0 to 4
     * for the five types. The result is the shared cached instance, not a new one.
     */
    public static final SpineAnim get()
    {
        SpineType[] types = SpineType.values();
        return SpineAnim.create(types[MathUtils.random(types.length - 1)]);
    }
    
    /**
     * Every slot ends up null, so a later create or get builds new instances instead of handing
     * back disposed ones.
     */
    public static final void disposeAll()
    {
        if(aircraft != null)
        {
            aircraft.dispose();
            aircraft.clear();
            aircraft = null;
        }
        if(beach != null)
        {
            beach.dispose();
            beach.clear();
            beach = null;
        }
        if(excavator != null)
        {
            excavator.dispose();
            excavator.clear();
            excavator = null;
        }
        if (diving != null)
        {
            diving.dispose();
            diving.clear();
            diving = null;
        }
        if (brush != null) {
            brush.dispose();
            brush.clear();
            brush = null;
        }
    }
    
    /**
     * StageAnim passes the outgoing stage here and chains the out step and the showing of the next
     * stage from the runnable. The runnable must therefore be run when this step ends.
     */
    public abstract void in(BaseStage last, Runnable runnable);
    
    public abstract void out(BaseStage current, Runnable runnable);
    
    public abstract void loading(BaseStage current, Runnable runnable);
    
    /**
     * These cache slots are read and written only by create and disposeAll.
     */
    private static Beach beach;
    
    private static Excavator excavator;
    
    private static AirCraft aircraft;

    private static Diving diving;

    private static Brush brush;
}
