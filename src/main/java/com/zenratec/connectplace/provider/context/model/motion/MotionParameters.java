package com.zenratec.connectplace.provider.context.model.motion;

import com.zenratec.connectplace.provider.context.model.BaseParameters;

/**
 * Motion settings: the enabled flag held by BaseParameters and an update frequency in
 * milliseconds. The frequency is the activity update interval and the base of the restorer delay.
 */
public class MotionParameters extends BaseParameters {

  private int updateFrequency;

  public MotionParameters(boolean isEnable, int updateFrequency) {
    super(isEnable);
    this.updateFrequency = updateFrequency;
  }

  public int getUpdateFrequency() {
    return updateFrequency;
  }

}
