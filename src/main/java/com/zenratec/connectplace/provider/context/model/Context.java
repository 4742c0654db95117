package com.zenratec.connectplace.provider.context.model;

import com.zenratec.connectplace.provider.context.model.motion.MotionContext;

/**
 * The user's context as the global provider gives it: for now, the motion. Sent as JSON with the
 * content requests and the logs.
 */
public class Context {

    private final MotionContext motion;

    public Context(MotionContext motion) {
        this.motion = motion;
    }

    /**
     * Null until a motion has been received or loaded.
     */
    public MotionContext getMotion() {
        return motion;
    }
}
