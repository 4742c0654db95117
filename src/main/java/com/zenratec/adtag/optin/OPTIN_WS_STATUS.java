package com.zenratec.adtag.optin;

/**
 * Upload progress of the optin choices. Only WAITING_FOR_UPLOAD makes synchronize send.
 */
public enum OPTIN_WS_STATUS
{
    IN_PROGRESS, // when the sdk send optins to the ws optin state
    DONE, // when the sdk receive answer from ws optin state
    WAITING_FOR_UPLOAD; // when the sdk didn't sent the optin choice to the ws optin state
}
