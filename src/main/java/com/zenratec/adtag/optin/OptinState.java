/*
 * Carries the phone id and opt-in statuses that Gson serializes, under the field names, as the
 * opt-in state upload body.
 */
package com.zenratec.adtag.optin;

import java.util.List;

public class OptinState
{
    private String phoneId;
    private List<OptinStatus> optins;

    public OptinState(String phoneId, List<OptinStatus> optins)
    {
        this.phoneId = phoneId;
        this.optins = optins;
    }

    public String getPhoneId()
    {
        return phoneId;
    }

    public List<OptinStatus> getOptins()
    {
        return optins;
    }
}
