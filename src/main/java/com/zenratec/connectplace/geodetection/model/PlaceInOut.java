/*
 * Tracks presence in one place with a counter that proximity reports move up or down. Starting at
 * 1, the counter reads as neither inside nor outside; one inProximity call makes it 2, which is
 * inside, while one outProximity call makes it 0, which is outside.
 */
package com.zenratec.connectplace.geodetection.model;

public class PlaceInOut {

    //Min counter value to consider the user inside a place.
    private static final int CUT_OFF = 2;

    private int counter;

    private final String placeId;

    public PlaceInOut(String placeId) {
        this.placeId = placeId;
        counter = 1;
    }

    /**
     * The counter has no upper bound: from 1, ten calls reach 11, and eleven outProximity calls
     * are then needed to reach 0.
     */
    public void inProximity() {
        counter++;
    }

    public void outProximity() {
        counter--;
        if (counter < 0) {
            counter = 0;
        }
    }

    public boolean isUserInside() {
        return counter >= CUT_OFF;
    }

    public boolean isUserOutside() {
        return counter <= 0;
    }

    @Override
    public String toString() {
        return "PlaceInOut [ counter=" + counter + ", placeId='" + placeId + '\'' + " ]";
    }
}
