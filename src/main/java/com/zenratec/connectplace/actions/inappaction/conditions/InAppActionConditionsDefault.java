/*
 * Evaluates in-app action conditions for a subclass, which supplies isConditionValid.
 * updateInAppActionConditionsParameter runs four steps in order: validity, then action status,
 * then readiness, then the reset deadline. Each step reads values written by the steps before it.
 * The reset delay can be swapped at run time through updateParameters.
 */
package com.zenratec.connectplace.actions.inappaction.conditions;

import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.zenratec.connectplace.actions.inappaction.conditions.parameter.InAppActionConditionsParameter;
import com.zenratec.connectplace.actions.inappaction.enums.InAppActionActionStatus;
import com.zenratec.connectplace.actions.inappaction.updater.InAppActionConditionsDefaultUpdater;
import com.zenratec.connectplace.common.utils.ParameterUpdater;

public abstract class InAppActionConditionsDefault implements InAppActionConditions, InAppActionConditionsUpdater, ParameterUpdater<InAppActionConditionsDefaultUpdater> {

    /**
     * The delay is in milliseconds (60 seconds), matching SystemClock.elapsedRealtime.
     */
    private static final int MAX_TIME_BEFORE_RESET = 60 * 1000;

    private int maxTimeBeforeReset;

    public InAppActionConditionsDefault() {
        maxTimeBeforeReset = MAX_TIME_BEFORE_RESET;
    }

    public InAppActionConditionsDefault(int maxTimeBeforeReset) {
        this.maxTimeBeforeReset = maxTimeBeforeReset;
    }

    @Override
    public Class<? extends InAppActionConditionsParameter> getInAppActionParameterClass() {
        return InAppActionConditionsParameter.class;
    }

    @Override
    public boolean isReadyForAction(InAppActionConditionsParameter parameter) {
        // This must run after validity and status are stored, because it reads both from the
        // parameter.
        return parameter.getActionStatus() == InAppActionActionStatus.WAITING_FOR_ACTION && parameter.isConditionValid();
    }

    /**
     * Updates the condition validity, the action status, the readiness for action
     * and, unless the action is done, the time before the done status is reset.
     *
     * @param parameter the parameter to update
     */
    @Override
    public void updateInAppActionConditionsParameter(InAppActionConditionsParameter parameter) {
        parameter.setConditionValid(isConditionValid(parameter));
        parameter.setInAppActionActionStatus(updateInAppActionActionStatus(parameter));
        parameter.setReadyForAction(isReadyForAction(parameter));
        // Once the status is DONE the deadline stops moving, so it stays at the last update before
        // DONE plus the delay.
        if (parameter.getActionStatus() != InAppActionActionStatus.DONE) {
            parameter.setMaxTimeBeforeActionDoneReset(updateMaxTimeBeforeActionDoneReset(parameter));
        }
    }

    @Override
    public long updateMaxTimeBeforeActionDoneReset(InAppActionConditionsParameter parameter) {
        return SystemClock.elapsedRealtime() + maxTimeBeforeReset;
    }

    @Override
    public InAppActionActionStatus updateInAppActionActionStatus(InAppActionConditionsParameter parameter) {
        // && binds tighter than ||, so either case resets the status. For example, the last update
        // before DONE at 95000 ms sets the deadline to 155000, and an update at 156000 returns
        // WAITING_FOR_ACTION even while the condition is still valid.
        if (parameter.getActionStatus() == InAppActionActionStatus.DONE && !parameter.isConditionValid() || parameter.getMaxTimeBeforeActionDoneReset() < SystemClock.elapsedRealtime()) {
            return InAppActionActionStatus.WAITING_FOR_ACTION;
        }
        return parameter.getActionStatus();
    }

    @Override
    public void updateParameters(@NonNull InAppActionConditionsDefaultUpdater parametersHolder) {
        this.maxTimeBeforeReset = parametersHolder.getMaxTimeBeforeReset();
    }
}
