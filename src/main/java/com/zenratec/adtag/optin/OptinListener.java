/*
 * Callback for when every opt-in choice has been marked as given.
 */
package com.zenratec.adtag.optin;

public interface OptinListener
{
    void onAllOptinsGiven();
}
