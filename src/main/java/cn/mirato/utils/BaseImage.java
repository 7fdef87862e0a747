/*
 * Builds images from Resource textures or from a shared 1x1 white texture that is stretched and
 * tinted. Every drawable change resizes the actor to the drawable's preferred size. The white
 * texture must exist before any solid image is made, which BaseGame.create ensures.
 */
package cn.mirato.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * An image whose size follows its drawable. Images are made from Resource's loaded textures, so
 * worker threads may build them.
 */
public class BaseImage extends Image {
    /**
     * The single shared pixel texture; every solid drawable points at it.
     */
    private static Texture white;

    /** Makes the shared white pixel; BaseGame.create calls it on the render thread. */
    static void initWhite() {
        // The guard makes repeated create calls reuse the existing texture.
        if (white == null) {
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            pixmap.setColor(Color.WHITE);
            pixmap.fill();
            white = new Texture(pixmap);
            // The texture keeps its own copy of the pixels, so the pixmap can be freed.
            pixmap.dispose();
        }
    }

    public BaseImage() {
        super();
    }

    public BaseImage(String path) {
        // Resource must already hold the texture under this path; the cast assumes it is a
        // Texture.
        this(new TextureRegion((Texture) Resource.getResource().get(path)));
    }

    public BaseImage(TextureRegion region) {
        super(region);
    }

    /** A solid white w x h image, to be tinted with setColor. */
    public BaseImage(int w, int h) {
        // The white tint keeps the drawable white, so the actor's setColor decides the final
        // colour.
        super(getDrawable(Color.WHITE, w, h));
    }

    public void setDrawable(String path) {
        setDrawable(new TextureRegionDrawable(new TextureRegion((Texture) Resource.getResource().get(path))));
    }

    @Override
    public void setDrawable(Drawable drawable) {
        super.setDrawable(drawable);
        if (drawable != null) {
            // A null drawable leaves the size unchanged.
            setSize(getPrefWidth(), getPrefHeight());
        }
    }

    /** A solid w x h drawable of the colour. */
    public static Drawable getDrawable(Color color, int w, int h) {
        TextureRegionDrawable drawable = new TextureRegionDrawable(new TextureRegion(white));
        // The minimum sizes become the Image's preferred size, so the 1x1 region is stretched to w
        // x h.
        drawable.setMinWidth(w);
        drawable.setMinHeight(h);
        return drawable.tint(color);
    }
}
