/*
 * Resolves, loads, caches and releases lesson assets through one AssetManager whose resolver is
 * file(), so queued and on-demand loads both prefer the lesson directory. Callers queue with
 * addAll or addDir, drive loading with update or finishLoading, then read with get, which blocks
 * for anything still pending. Parsed skeletons live in a map beside the manager until removeDir or
 * dispose, and every method touching either is synchronized.
 */
package cn.mirato.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The assets of the running lesson. A path resolves under EVENT.getAbsPath() first, then among the
 * app's own assets. Images, atlases and sounds load through an AssetManager; a ".json" with an
 * ".atlas" of the same name beside it is a spine skeleton, parsed once on first get. Other files
 * (config json, plist, mp4) are only resolved. The latest Resource made is the current one.
 */
public class Resource {
    /**
     * Last constructed instance; null until one exists, so getResource and getFile fail before
     * then.
     */
    private static Resource resource;
    private final AssetManager manager;
    private final Map<String, SkeletonData> skeletons = new HashMap<String, SkeletonData>();

    public Resource() {
        manager = new AssetManager(new FileHandleResolver() {
            @Override
            public FileHandle resolve(String path) {
                return file(path);
            }
        });
        resource = this;
    }

    public static Resource getResource() {
        return resource;
    }

    public FileHandle file(String path) {
        // No separator is added: an absPath of "/sd/lesson/" with "common/logo/logo.mp4" gives
        // "/sd/lesson/common/logo/logo.mp4", so absPath must end with one.
        String absPath = BaseGame.EVENT.getAbsPath();
        if (absPath != null && !absPath.isEmpty()) {
            FileHandle file = Gdx.files.absolute(absPath + path);
            if (file.exists()) {
                return file;
            }
        }
        return Gdx.files.internal(path);
    }

    public static FileHandle getFile(String path) {
        return getResource().file(path);
    }

    /** The loaded asset at path, loaded now if it was not queued. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T get(String path) {
        // The atlas comes through the manager by a recursive get, which the reentrant lock allows;
        // the skeleton is then parsed once and cached under the json path.
        if (isSpine(path)) {
            SkeletonData data = skeletons.get(path);
            if (data == null) {
                TextureAtlas atlas = get(atlasOf(path));
                data = new SkeletonJson(atlas).readSkeletonData(file(path));
                skeletons.put(path, data);
            }
            return (T) data;
        }
        // A path already queued by addAll is finished now rather than queued twice;
        // finishLoadingAsset blocks the calling thread until it is ready.
        if (!manager.isLoaded(path)) {
            if (!manager.contains(path)) {
                manager.load(path, typeOf(path));
            }
            manager.finishLoadingAsset(path);
        }
        return manager.get(path);
    }

    public synchronized boolean update() {
        return manager.update();
    }

    public synchronized void finishLoading() {
        manager.finishLoading();
    }

    public synchronized void addAll(String... paths) {
        for (String path : paths) {
            // A skeleton queues only its atlas, so a later get can parse the json without blocking
            // on the texture.
            if (isSpine(path)) {
                path = atlasOf(path);
            }
            Class<?> type = typeOf(path);
            if (type != null) {
                manager.load(path, type);
            }
        }
    }

    public void addDir(Class<?> clz) {
        addAll(pathsOf(clz).toArray(String.class));
    }

    public void addDir(String className) {
        try {
            addDir(BaseGame.getLessonLoader().loadClass(className));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public synchronized void removeDir(String className) {
        try {
            for (String path : pathsOf(BaseGame.getLessonLoader().loadClass(className))) {
                // Drops the cached skeleton before unloading its atlas, so a later get reparses
                // against a freshly loaded atlas.
                if (isSpine(path)) {
                    skeletons.remove(path);
                    path = atlasOf(path);
                }
                if (typeOf(path) != null && manager.isLoaded(path)) {
                    manager.unload(path);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public synchronized void dispose() {
        skeletons.clear();
        manager.dispose();
    }

    /**
     * Every public static String of the class and of its nested classes, with those it inherits:
     * a lesson's R may extend another's chapters.
     */
    private static Array<String> pathsOf(Class<?> clz) {
        Array<String> paths = new Array<String>();
        for (Field field : clz.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                try {
                    paths.add((String) field.get(null));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        // getClasses lists public member classes, inherited ones too, so R.common walks down to
        // every folder class.
        for (Class<?> inner : clz.getClasses()) {
            paths.addAll(pathsOf(inner));
        }
        return paths;
    }

    private boolean isSpine(String path) {
        // For "common/ribbon/cai.json" this checks "common/ribbon/cai.atlas"; the check hits the
        // file system on every call and is case-sensitive, unlike typeOf.
        return path.endsWith(".json") && file(atlasOf(path)).exists();
    }

    private static String atlasOf(String json) {
        // Assumes a ".json" suffix: it cuts five characters, so "a/x.json" becomes "a/x.atlas".
        return json.substring(0, json.length() - ".json".length()) + ".atlas";
    }

    private static Class<?> typeOf(String path) {
        // A fixed locale keeps the case folding the same on every device, so "BG.png" still maps
        // to Texture.
        String lower = path.toLowerCase(Locale.ENGLISH);
        if (lower.endsWith(".png") || lower.endsWith(".jpg")) {
            return Texture.class;
        } else if (lower.endsWith(".atlas")) {
            return TextureAtlas.class;
        } else if (lower.endsWith(".mp3") || lower.endsWith(".ogg") || lower.endsWith(".wav")) {
            return Sound.class;
        }
        return null;
    }
}
