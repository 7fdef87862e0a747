/*
 * Tests run on one application set up before them, and they share the single Resource and
 * BaseGame.EVENT. They check three things: getFile prefers the absolute path over the bundled
 * assets, addDir and removeDir load and unload every path constant of a nested class (inherited
 * ones included), and BaseSpine calls a play's callback once but calls a setComplete callback on
 * each end of track zero.
 */
package cn.mirato.utils;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.elrotro.R.R;
import com.esotericsoftware.spine.SkeletonData;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Resource's resolution and queueing by R class, and BaseSpine's completion callbacks.
 */
public class ResourceSpineTest {
    private static final String AIRCRAFT = R.common.stageAnim.aircraft.AIRCRAFT_ATLAS;

    @BeforeClass
    public static void start() {
        Headless.start("l00en13");
    }

    @Test
    public void pathsResolveUnderAbsPathFirstThenAmongTheAppsAssets() throws Exception {
        File lesson = Files.createTempDirectory("lesson").toFile();
        new File(lesson, "l00en13").mkdirs();
        Files.write(new File(lesson, "l00en13/page.txt").toPath(), "lesson".getBytes());
        BaseGame.EVENT.setAbsPath(lesson.getAbsolutePath() + File.separator);
        try {
            assertEquals("lesson", Resource.getFile("l00en13/page.txt").readString());
            // No file for this path lies under the temporary root, so it resolves to an existing
            // relative handle instead.
            FileHandle common = Resource.getFile(R.common.ui.game.BACK_PNG);
            assertTrue(common.exists());
            assertFalse(common.file().isAbsolute());
        } finally {
            // This runs in finally, so a failed assertion cannot leave later tests resolving paths
            // against the temporary directory.
            BaseGame.EVENT.setAbsPath("");
        }
    }

    @Test
    public void addDirQueuesEveryPathOfTheClassAndRemoveDirUnloadsThem() {
        Headless.run(() -> {
            Resource resource = Resource.getResource();
            // Drains whatever was queued before, so the false from update below can only come from
            // what addDir queues.
            resource.finishLoading();
            resource.addDir("com.elrotro.R.R$common$stageAnim");
            assertFalse("queued", resource.update());
            resource.finishLoading();
            Texture cloud = resource.get(R.common.stageAnim.aircraft.CLOUD_PNG);
            assertSame(cloud, resource.get(R.common.stageAnim.aircraft.CLOUD_PNG));
            // The skeleton's atlas was queued with its json.
            assertTrue(resource.update());
            // The BaseSpine built from the atlas path holds the very SkeletonData that was loaded
            // for the json.
            SkeletonData data = resource.get(R.common.stageAnim.aircraft.AIRCRAFT_JSON);
            assertSame(data, new BaseSpine(AIRCRAFT).getSkeleton().getData());

            resource.removeDir("com.elrotro.R.R$common$stageAnim");
            assertNotSame(cloud, resource.get(R.common.stageAnim.aircraft.CLOUD_PNG));
            assertNotSame(data, resource.get(R.common.stageAnim.aircraft.AIRCRAFT_JSON));

            // A lesson's chapter that extends another's queues the paths it inherits.
            BaseGame.EVENT.setAbsPath(new File("src/test/lesson").getAbsolutePath() + File.separator);
            // Rl00py01.ch1 declares no fields, and its inherited paths lie under src/test/lesson,
            // hence the absolute path set just above.
            resource.addDir("com.elrotro.R.Rl00py01$ch1");
            assertFalse("queued", resource.update());
            resource.finishLoading();
            BaseGame.EVENT.setAbsPath("");
            return null;
        });
    }

    @Test
    public void completionRunsOncePerPlayAndSetCompleteOnEveryTrackZeroEnd() {
        Headless.run(() -> {
            BaseSpine spine = new BaseSpine(AIRCRAFT);
            float length = spine.getSkeleton().getData().findAnimation("idle").getDuration();
            int[] calls = new int[3];
            spine.playAnim("idle", false, () -> calls[0]++);
            spine.act(length * 0.9f);
            assertEquals(0, calls[0]);
            // 0.9 + 0.2 = 1.1 lengths crosses the end once; the further two lengths add no call to
            // this one-shot play.
            spine.act(length * 0.2f);
            spine.act(length * 2);
            assertEquals(1, calls[0]);

            // A looping animation still calls back once.
            spine.animRun("idle", true, () -> calls[1]++).run();
            // 4 × 0.7 = 2.8 lengths pass two loop ends.
            for (int i = 0; i < 4; i++) spine.act(length * 0.7f);
            assertEquals(1, calls[1]);

            spine.setComplete(() -> calls[2]++, false);
            // Time runs from 2.8 to 5.6 lengths, past the ends at 3, 4 and 5.
            for (int i = 0; i < 4; i++) spine.act(length * 0.7f);
            assertEquals(3, calls[2]);
            spine.setComplete(() -> calls[2]++, true);
            // From 5.6 to 8.4 lengths the ends at 6, 7 and 8 add just one call, so with true the
            // callback fires only once.
            for (int i = 0; i < 4; i++) spine.act(length * 0.7f);
            assertEquals(4, calls[2]);

            // Paused, the animation stands still.
            spine.setComplete(() -> calls[2]++, false);
            spine.setPaused(true);
            // Three lengths spent paused pass no end.
            spine.act(length * 3);
            assertEquals(4, calls[2]);
            return null;
        });
    }
}
