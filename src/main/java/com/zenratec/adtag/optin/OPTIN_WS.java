/*
 * Names three opt-in web service operations: state, delete and export.
 */
package com.zenratec.adtag.optin;

public enum OPTIN_WS
{
    STATE,
    DELETE,
    EXPORT
}
