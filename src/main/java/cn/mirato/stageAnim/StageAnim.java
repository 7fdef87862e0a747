/*
 * Switches between two stages by hiding the old one and showing the new one, with an animation
 * chosen from the runtime classes of both. The public anim picks an AnimType. The private anim
 * then hides the outgoing stage and hands off to one helper per animation. Each helper ends by
 * calling current.show() once its motion finishes. Most helpers also call BaseScreen.clearLast()
 * at that point.
 */
package cn.mirato.stageAnim;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import cn.mirato.actions.AccelerateAction;
import cn.mirato.utils.Base;
import cn.mirato.utils.BaseGame;
import cn.mirato.utils.BaseImage;
import cn.mirato.utils.BaseScreen;
import cn.mirato.utils.BaseStage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.elrotro.access.MainStage;
import com.elrotro.videoStage.VideoStage;
import com.elrotro.widget.BaseSplash;
import com.elrotro.widget.ProgressStage;

/**
 * 使用stage 的隐藏和显示实现场景切换动画
 */
public class StageAnim
{
    public enum AnimType
    {
        left, right, up, drop, down, fade, none, fall ,spineAnim
    }
    
    /**
     * The first matching rule wins, so leaving MainStage always drops, even when the target is a
     * VideoStage. Tracing the rest: entering VideoStage plays a spine animation. Entering
     * MainStage from VideoStage or ProgressStage falls. Entering BaseSplash from ProgressStage
     * slides left. Every other pair plays a spine animation.
     */
    public static final void anim(BaseStage last, BaseStage current)
    {
        AnimType type = AnimType.none;
        if (last instanceof MainStage) // 从首页往其它页面时
        {
            type = AnimType.drop;
        }
        else if (current instanceof VideoStage)
        {
            type = AnimType.spineAnim;
        }
        else if (current instanceof MainStage) // 其它页面往首页时
        {
            if (last instanceof VideoStage)
            {
                type = AnimType.fall;
            }
            else if (last instanceof ProgressStage)
            {
                type = AnimType.fall;
            }
            else
            {
                BaseScreen screen = BaseScreen.getScreen();
                // The finish window is checked for null before isShow is asked. A visible window
                // gives a spine animation; otherwise the stage falls.
                if(screen.getFinishWindow() != null && screen.getFinishWindow().isShow())
                {
                    type = AnimType.spineAnim;
                }
                else
                {
                    type = AnimType.fall;
                }
            }
        }
        else if (current instanceof BaseSplash)
        {
            if (last instanceof VideoStage)
            {
                type = AnimType.spineAnim;
            }
            else if (last instanceof ProgressStage)
            {
                type = AnimType.left;
            }
            else
            {
                type = AnimType.spineAnim;
            }
        }
        else
        {
            type = AnimType.spineAnim;
        }
        anim(last, current, type);
    }
    
    private static final void anim(final BaseStage last, final BaseStage current, AnimType type)
    {
        // Every transition starts with this flag set to true. Only fall turns it back to false
        // before its motion.
        BaseScreen.getScreen().setStageOrderBack(true);
        
        // The old stage is hidden before any helper runs, so each helper only has to animate and
        // then show the new one.
        last.hide();

        switch (type)
        {
            case left:
            case right:
            case up:
            case down:
                fly(last, current, type);
                break;
            case fade:
                fade(last, current);
                break;
            case none:
                none(last, current);
                break;
            case drop:
                drop(last, current);
                break;
            case fall:
                fall(last,current);
                break;
            case spineAnim:
                spineAnim(last,current);
                break;
            default:
                break;
        }
    }
    
    /**
     * The whole drop, including showing current, runs only while a MainStage instance exists,
     * because its sound player is used.
     */
    private static void drop(final BaseStage last, final BaseStage current)
    {
        if (MainStage.getInstance() != null)
        {
            MainStage.getInstance().getSounds().play("drop", false);
            last.addAction(sequence(AccelerateAction.create(new Vector2(0, 0), new Vector2(0, Base.h2px(1)), 12, 0, 0.5f)
                , run(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The old root is put back at the origin so that the stage is in place if
                        // it is shown again.
                        last.getRoot().setPosition(0, 0);
                        current.show();
                        BaseScreen.getScreen().clearLast();
                    }
                })));
        }
    }
    
    private static void fall(final BaseStage last, final BaseStage current)
    {
        if(MainStage.getInstance() != null)
        {
            MainStage.getInstance().getSounds().play("fall", false);
            BaseScreen.getScreen().setStageOrderBack(false);
            // The new stage's root starts one screen height up, as given by Base.h2px(1), before
            // its AccelerateAction runs.
            current.getRoot().setY(Base.h2px(1));
            current.addAction(sequence(AccelerateAction.create(new Vector2(0, 0), new Vector2(0, 0), 12, 3, 0.5f)
            ,run(new Runnable()
            {
                @Override
                public void run()
                {
                    current.show();
                    BaseScreen.getScreen().clearLast();
                }
            })
            ));
        }
    }
    
    private static void none(final BaseStage last, final BaseStage current)
    {
        current.show();
        BaseScreen.getScreen().clearLast();
    }
    
    /**
     * Only the moving ends of the vectors are set; everything else stays at (0, 0). For left with
     * a width of 800: last moves from x 0 to -800 while current moves from 800 to 0, both over 0.8
     * s.
     */
    private static void fly(final BaseStage last, final BaseStage current, AnimType type)
    {
        Vector2 lastStart = new Vector2();
        Vector2 lastEnd = new Vector2();
        Vector2 currentStart = new Vector2();
        Vector2 currentEnd = new Vector2();
        switch (type)
        {
            case left:
                lastEnd.x = -last.getWidth();
                currentStart.x = current.getWidth();
                break;
            case right:
                lastEnd.x = last.getWidth();
                currentStart.x = -current.getWidth();
                break;
            case up:
                lastEnd.y = last.getHeight();
                currentStart.y = -current.getHeight();
                break;
            case down:
                lastEnd.y = -last.getHeight();
                currentStart.y = current.getHeight();
                break;
            default:
                break;
        }
        last.getRoot().setX(lastStart.x);
        last.getRoot().setY(lastStart.y);
        last.addAction(sequence(moveTo(lastEnd.x, lastEnd.y, 0.8f), run(new Runnable()
        {
            @Override
            public void run()
            {
                current.show();
                // moveTo without a duration completes at once, snapping the hidden old stage back
                // to the origin.
                last.addAction(moveTo(0, 0));
                BaseScreen.getScreen().clearLast();
            }
        })));
        current.getRoot().setX(currentStart.x);
        current.getRoot().setY(currentStart.y);
        current.addAction(sequence(moveTo(currentEnd.x, currentEnd.y, 0.8f)));
    }

    
    /**
     * A 1×1 image scaled to the full game size fades from clear to opaque over 0.5 s on the old
     * stage. It is then added to the new stage, which in scene2d takes it from its old parent.
     * After that it fades back out over 0.5 s and removes itself.
     */
    private static final void fade(final BaseStage last, final BaseStage current)
    {
        final BaseImage shading = new BaseImage(1, 1);
        shading.setScale(BaseGame.WIDTH, BaseGame.HEIGHT);
        shading.setColor(Color.CLEAR);
        last.addActor(shading);
        shading.addAction(sequence(alpha(1, 0.5f), run(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        current.addActor(shading);
                        current.show();
                        BaseScreen.getScreen().clearLast();
                    }
                }), alpha(0, 0.5f), removeActor()));
        
        // This gives current a one-second action, the same length as the two 0.5 s fades.
        current.addAction(delay(1));
    }

    private static final void spineAnim(final BaseStage last, final BaseStage current)
    {
        // This action never completes. It stays on current until the out callback clears the
        // root's actions, just before showing the stage.
        current.addAction(forever(delay(5)));
        final SpineAnim anim = SpineAnim.get();
        anim.in(last, new Runnable() {
            @Override
            public void run() 
            {
                // The out step starts only after in has run its callback. current is shown only
                // when out runs its own callback.
                anim.out(current, new Runnable() {
                    @Override
                    public void run() 
                    {
                        current.getRoot().clearActions();
                        current.show();
                    }
                });
                // clearLast runs right after out is started, not after out finishes.
                BaseScreen.getScreen().clearLast();
            }
        });
    }

}
