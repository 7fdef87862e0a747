/*
 * The duration is the element right after the first key named duration; with no such key it stays
 * -1 and the actor is never removed.
 */
package com.elrotro.particleutil;

import cn.mirato.utils.Resource;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.XmlReader;

/**
 * Stand-in for Cocos2d particle plists, which no package here plays. It reads the plist's
 * duration and removes itself after it, drawing nothing. A negative duration (an endless emitter
 * in Cocos2d) keeps it until its parent goes.
 */
public class CCParticleActor extends Actor {

    public CCParticleActor(String plist) {
        XmlReader.Element dict = new XmlReader().parse(Resource.getFile(plist)).getChildByName("dict");
        float duration = -1;
        for (int i = 0; i + 1 < dict.getChildCount(); i++) {
            if ("key".equals(dict.getChild(i).getName()) && "duration".equals(dict.getChild(i).getText())) {
                duration = Float.parseFloat(dict.getChild(i + 1).getText());
                break;
            }
        }
        if (duration >= 0) {
            addAction(Actions.delay(duration, Actions.removeActor()));
        }
    }
}
