/*
 * Keeps the persisted opt-in choices: one OptinStatus per OPTIN constant seeded from its default,
 * a flag telling whether all were given, and the upload status. A real change of any value marks
 * the data WAITING_FOR_UPLOAD.
 */
package com.zenratec.adtag.optin;

import java.util.HashMap;
import java.util.Map;

public class OptinData
{
    private boolean allGiven;
    private Map<OPTIN, OptinStatus> statusAll;
    private OPTIN_WS_STATUS wsStatus;

    public OptinData()
    {
        allGiven = false;
        statusAll = new HashMap<>();
        // New data starts DONE, so default values alone never cause an upload in synchronize.
        wsStatus = OPTIN_WS_STATUS.DONE;
        init();
    }

    void init()
    {
        // Builds a new map, dropping any earlier choices, with one entry for every OPTIN constant.
        statusAll = new HashMap<>();
        for (OPTIN optin : OPTIN.values())
        {
            statusAll.put(optin, new OptinStatus(optin, optin.isDefaultPermission()));
        }
    }

    public void updateOptin(OPTIN optin, boolean value)
    {
        OptinStatus status = statusAll.get(optin);
        // A missing key or an unchanged value leaves everything as is, e.g. setting STATUS to true
        // on new data keeps DONE.
        if (status != null && status.isValue() != value)
        {
            status.updateValue(value);
            wsStatus = OPTIN_WS_STATUS.WAITING_FOR_UPLOAD;
        }
    }

    public boolean isAllGiven()
    {
        return allGiven;
    }

    public void updateAllGiven()
    {
        // The flag can only become true; nothing here resets it.
        allGiven = true;
    }

    public boolean getStatus(OPTIN optin)
    {
        return statusAll.get(optin).isValue();
    }

    public OPTIN_WS_STATUS getWsStatus()
    {
        return wsStatus;
    }

    public void setWsStatus(OPTIN_WS_STATUS wsStatus)
    {
        this.wsStatus = wsStatus;
    }

    public Map<OPTIN, OptinStatus> getStatusAll()
    {
        return statusAll;
    }
}
