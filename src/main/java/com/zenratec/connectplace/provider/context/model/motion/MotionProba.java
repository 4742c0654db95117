package com.zenratec.connectplace.provider.context.model.motion;

/**
 * Pairs a motion type with a probability value. MotionContextProvider builds one from the most
 * probable activity and compares successive contexts by its type.
 */
public class MotionProba {

  private MotionType type;
  private double proba;

  public MotionProba(MotionType type, double proba) {
    this.type = type;
    this.proba = proba;
  }

  public MotionType getType() {
    return type;
  }

  public double getProba() {
    return proba;
  }

  @Override
  public String toString() {
    return "MotionProba [ type=" + type + ", proba=" + proba + " ]";
  }
}
