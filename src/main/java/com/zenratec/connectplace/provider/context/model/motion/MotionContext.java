package com.zenratec.connectplace.provider.context.model.motion;

import com.zenratec.connectplace.provider.context.model.BaseContext;

/**
 * Context holding the most probable motion. Its starting date, kept in BaseContext, is carried
 * over while consecutive updates keep the same type.
 */
public class MotionContext extends BaseContext {

  private MotionProba mostProbable;

  public MotionContext(MotionProba mostProbableMotion) {
    mostProbable = mostProbableMotion;
  }

  public MotionProba getMostProbable() {
    return mostProbable;
  }

}
