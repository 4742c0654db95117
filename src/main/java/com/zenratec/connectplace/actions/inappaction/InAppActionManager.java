package com.zenratec.connectplace.actions.inappaction;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zenratec.connectplace.actions.inappaction.conditions.InAppActionConditions;
import com.zenratec.connectplace.actions.inappaction.conditions.InAppActionConditionsEqual;
import com.zenratec.connectplace.actions.inappaction.conditions.InAppActionConditionsInferior;
import com.zenratec.connectplace.actions.inappaction.conditions.InAppActionConditionsSuperior;
import com.zenratec.connectplace.actions.inappaction.conditions.InAppActionConditionsUpdater;
import com.zenratec.connectplace.actions.inappaction.conditions.parameter.InAppActionConditionsParameter;
import com.zenratec.connectplace.actions.media.ContentReader;
import com.zenratec.connectplace.actions.model.PlaceInAppAction;
import com.zenratec.connectplace.actions.notification.builder.interfaces.PlaceResult;
import com.zenratec.connectplace.common.content.detection.InProximityInForeground;
import com.zenratec.connectplace.common.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives the in-app actions of the places detected in foreground and hands an action to the
 * InAppActionListener once its conditions are met. Each action names its conditions by key (its
 * custom conditions first, then its default ones); "=", "<=" and ">=" are known from the start and
 * the app can add its own. The state of each action is kept while its place stays detected.
 */
public class InAppActionManager<MyPlaceInAppAction extends PlaceInAppAction> implements InProximityInForeground<MyPlaceInAppAction> {

    private static final String TAG = "InAppActionManager";

    private final Map<String, InAppActionConditions> inAppActionConditionsMap = new HashMap<>();
    private final Map<String, InAppActionConditionsParameter> parameters = new HashMap<>();
    private final ContentReader contentReader;
    private final List<PlaceResult> placeResults = new ArrayList<>();
    private InAppActionListener inAppActionListener;

    public InAppActionManager(Context context) {
        addInAppActionConditions(new InAppActionConditionsEqual());
        addInAppActionConditions(new InAppActionConditionsInferior());
        addInAppActionConditions(new InAppActionConditionsSuperior());
        contentReader = new ContentReader(context);
        // The content reader is the first result listener, as for the notifications.
        placeResults.add(contentReader);
    }

    /**
     * Conditions with the key of known ones replace them.
     */
    public synchronized void addInAppActionConditions(InAppActionConditions inAppActionConditions) {
        inAppActionConditionsMap.put(inAppActionConditions.getConditionsKey(), inAppActionConditions);
    }

    public synchronized void setInAppActionListener(InAppActionListener inAppActionListener) {
        this.inAppActionListener = inAppActionListener;
    }

    public synchronized void removeInAppActionListener() {
        this.inAppActionListener = null;
    }

    public synchronized void registerPlaceResult(PlaceResult placeResult) {
        placeResults.add(placeResult);
    }

    public void enableDemoAccessibility() {
        contentReader.enableReader();
    }

    public void disableDemoAccessibility() {
        contentReader.disableReader();
    }

    @Override
    public synchronized void proximityContentsInForeground(@NonNull List<MyPlaceInAppAction> placeInAppActions) {
        Map<String, InAppActionConditionsParameter> detectedParameters = new HashMap<>();
        for (MyPlaceInAppAction placeInAppAction : placeInAppActions) {
            InAppActionConditions conditions = selectConditions(placeInAppAction);
            InAppActionConditionsParameter parameter = getParameter(conditions, placeInAppAction);
            if (parameter == null) {
                continue;
            }
            detectedParameters.put(placeInAppAction.getPlaceId(), parameter);
            updateParameter(conditions, parameter);
            // Without a listener nothing is shown, so the action stays ready for the next update.
            if (parameter.isReadyForAction() && inAppActionListener != null) {
                inAppActionListener.onInAppAction(placeInAppAction);
                for (PlaceResult placeResult : placeResults) {
                    placeResult.onPlaceContentDisplayed(placeInAppAction);
                }
                parameter.actionIsDone();
            }
        }
        // Places no longer detected lose their state: coming back, they wait for their conditions
        // again.
        parameters.clear();
        parameters.putAll(detectedParameters);
    }

    /**
     * Custom conditions first, then the default ones, then "=" when the action names no known key.
     */
    private InAppActionConditions selectConditions(MyPlaceInAppAction placeInAppAction) {
        InAppActionConditions conditions = null;
        if (placeInAppAction.hasCustomConditions()) {
            conditions = inAppActionConditionsMap.get(placeInAppAction.getCustomConditions());
        }
        if (conditions == null) {
            conditions = inAppActionConditionsMap.get(placeInAppAction.getDefaultConditions());
        }
        if (conditions == null) {
            conditions = inAppActionConditionsMap.get(InAppActionConditionsEqual.EQUAL_CONDITIONS_KEY);
        }
        return conditions;
    }

    /**
     * The parameter kept for the place, or a new one when the place is new, its action object
     * changed or its conditions need another parameter class.
     */
    private InAppActionConditionsParameter getParameter(InAppActionConditions conditions, MyPlaceInAppAction placeInAppAction) {
        InAppActionConditionsParameter parameter = parameters.get(placeInAppAction.getPlaceId());
        Class<? extends InAppActionConditionsParameter> parameterClass = conditions.getInAppActionParameterClass();
        if (parameter != null && parameter.getPlaceInAppAction() == placeInAppAction && parameterClass.isInstance(parameter)) {
            return parameter;
        }
        try {
            return parameterClass.getConstructor(PlaceInAppAction.class).newInstance(placeInAppAction);
        } catch (Exception e) {
            Logger.e(e, TAG, "cannot create the parameter %s", parameterClass.getName());
            return null;
        }
    }

    private void updateParameter(InAppActionConditions conditions, InAppActionConditionsParameter parameter) {
        if (conditions instanceof InAppActionConditionsUpdater) {
            ((InAppActionConditionsUpdater) conditions).updateInAppActionConditionsParameter(parameter);
        } else {
            parameter.setConditionValid(conditions.isConditionValid(parameter));
            parameter.setReadyForAction(conditions.isReadyForAction(parameter));
        }
        Logger.d(TAG, "%s - %s", parameter.getPlaceInAppAction().getPlaceId(), parameter);
    }
}
