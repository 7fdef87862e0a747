/*
 * A scene2d Group that can take its size from a first image, with helpers to add several actors
 * and to detach itself.
 */
package cn.mirato.utils;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * A group, optionally with an image first that gives it its size.
 */
public class BaseGroup extends Group {
    private BaseImage image;

    public BaseGroup() {
    }

    public BaseGroup(String imagePath) {
        image = new BaseImage(imagePath);
        // Sized before the image is added, so the group's bounds match the image at the origin.
        setSize(image.getWidth(), image.getHeight());
        addActor(image);
    }

    public BaseImage getImage() {
        return image;
    }

    public void addActors(Actor... actors) {
        for (Actor actor : actors) {
            addActor(actor);
        }
    }

    public void dispose() {
        // Clearing actions first means nothing pending keeps running on the detached group.
        clearActions();
        remove();
    }
}
