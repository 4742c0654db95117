package com.zenratec.connectplace.provider.context.model;

import com.zenratec.connectplace.provider.context.model.motion.MotionParameters;

/**
 * Parameter bundle for GlobalContextProvider.updateParameters, which forwards the motion part to
 * MotionContextProvider before starting or stopping it.
 */
public class ContextParameters {

  private MotionParameters motionParameters;

  public ContextParameters(MotionParameters motionParameters) {
    this.motionParameters = motionParameters;
  }

  public MotionParameters getMotionParameters() {
    return motionParameters;
  }
}
