package com.zenratec.connectplace.provider.context.model.motion;

import com.google.android.gms.location.DetectedActivity;

/**
 * Motion categories derived from Play services DetectedActivity types.
 */
public enum MotionType {

  IN_VEHICLE,

  ON_BICYCLE,

  ON_FOOT,

  STILL,

  TILTING,

  UNKNOWN,

  WALKING,

  RUNNING;

  public static MotionType getType(DetectedActivity reco) {
    // Each known DetectedActivity type maps to the constant of the same name. Any other value,
    // including DetectedActivity.UNKNOWN, yields UNKNOWN, so the result is never null.
    switch (reco.getType()) {
      case DetectedActivity.ON_BICYCLE: {
        return ON_BICYCLE;
      }
      case DetectedActivity.IN_VEHICLE: {
        return IN_VEHICLE;
      }
      case DetectedActivity.ON_FOOT: {
        return ON_FOOT;
      }
      case DetectedActivity.RUNNING: {
        return RUNNING;
      }
      case DetectedActivity.STILL: {
        return STILL;
      }
      case DetectedActivity.TILTING: {
        return TILTING;
      }
      case DetectedActivity.WALKING: {
        return WALKING;
      }
      default: {
        return UNKNOWN;
      }
    }
  }

}
