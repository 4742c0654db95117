/*
 * Owns the opt-in data: loads it from the data holder under a fixed key, answers permission
 * queries, saves after each change, and hands itself to an OptinSender when an upload is pending.
 * Changes go through updateOptin or setOptinWsStatus, which persist at once, and synchronize sends
 * only when the status is WAITING_FOR_UPLOAD. The state it builds carries a phone id that falls
 * back to the device id, plus one entry per opt-in.
 */
package com.zenratec.adtag.optin;

import android.content.Context;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.zenratec.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class OptinManager
{
    private static final String OPTINS = "com.zenratec.sdk.options";

    private final DataHolder dataHolder;
    private final OptinData optinData;
    private final OptinSender optinSender;

    private OptinListener optinListener;

    private Context applicationContext;
    @VisibleForTesting
    private String phoneId;
    private String email;

    public OptinManager(Context applicationContext, DataHolder dataHolder, OptinSender optinSender)
    {
        // Keeps the application context, used only for the device id lookup.
        this.applicationContext = applicationContext.getApplicationContext();
        this.dataHolder = dataHolder;
        this.optinSender = optinSender;
        // A fresh OptinData with default values is passed as the fallback when nothing is stored.
        optinData = dataHolder.loadObject(OPTINS, OptinData.class, new OptinData());
        // An upload still IN_PROGRESS when the last process ended never finished, so it is pending.
        if (optinData.getWsStatus() == OPTIN_WS_STATUS.IN_PROGRESS)
        {
            optinData.setWsStatus(OPTIN_WS_STATUS.WAITING_FOR_UPLOAD);
        }
    }

    public void setOptinListener(OptinListener optinListener)
    {
        this.optinListener = optinListener;
    }

    public boolean isAuthorised(OPTIN optin)
    {
        return optinData.getStatus(optin);
    }

    public boolean optinsNeverAsked()
    {
        return !optinData.isAllGiven();
    }

    /**
     * Saves the flag before notifying the listener, then tries to upload; synchronize throws when
     * no sender was given.
     */
    public void allOptinsAreUpdated()
    {
        optinData.updateAllGiven();
        save();
        if (optinListener != null)
        {
            optinListener.onAllOptinsGiven();
        }
        synchronize();
    }

    public GRPDUser getUser()
    {
        String phoneId = getPhoneId();
        String email = getEmail();
        return new GRPDUser(phoneId, email);
    }

    public OptinState getState()
    {
        String phoneId = getPhoneId();
        Collection<OptinStatus> optinStatuses = optinData.getStatusAll().values();
        // The list is new, but it holds the same OptinStatus objects as the stored data.
        List<OptinStatus> optins = new ArrayList<>(optinStatuses);
        return new OptinState(phoneId, optins);
    }

    private String getPhoneId()
    {
        // A null or empty test phone id falls back to the device id.
        return TextUtils.isEmpty(phoneId) ? Utils.getDeviceId(applicationContext) : phoneId;
    }

    private String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }
    public void synchronize()
    {
        if(optinSender == null)
        {
            throw new  RuntimeException("OptinSender has not been configure. Do it using the configureOptinSender method");
        }
        // With DONE or IN_PROGRESS nothing is sent, so a second call during an upload does not
        // send twice.
        if (optinData.getWsStatus() == OPTIN_WS_STATUS.WAITING_FOR_UPLOAD)
        {
            optinSender.sendOptins(this);
        }
    }

    public void save()
    {
        dataHolder.saveObject(OPTINS, optinData);
        dataHolder.apply();
    }

    public void updateOptin(OPTIN optin, boolean value)
    {
        // Saves even when the value did not change.
        optinData.updateOptin(optin, value);
        save();
    }

    public void setOptinWsStatus(OPTIN_WS_STATUS status)
    {
        optinData.setWsStatus(status);
        save();
    }

    /**
     * Package-level so the sender's callbacks can check whether a change arrived during the
     * upload.
     */
    OPTIN_WS_STATUS getOptinWsStatus()
    {
        return optinData.getWsStatus();
    }


    // for the test to determine the phoneId
    @VisibleForTesting
    public void setPhoneId(String phoneId)
    {
        this.phoneId = phoneId;
    }
}
