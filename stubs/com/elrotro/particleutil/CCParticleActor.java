package com.elrotro.particleutil;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Stand-in for Cocos2d particle plists. (Plain until issue 4.)
 */
public class CCParticleActor extends Actor {

    public CCParticleActor(String plist) {
    }
}
