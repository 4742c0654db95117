package com.zenratec.adtag.optin;

/**
 * Class to send the optins.
 */
public interface OptinSender
{
    /**
     * Send the optins to the service.
     *
     * @param optinManager
     */
    public void sendOptins(OptinManager optinManager);
}
