/*
 * Pairs one opt-in kind with its granted value, which updateValue changes in place.
 */
package com.zenratec.adtag.optin;

public class OptinStatus
{
    private OPTIN type;
    private boolean value;

    public OptinStatus(OPTIN type, boolean value)
    {
        this.type = type;
        this.value = value;
    }

    public OPTIN getType()
    {
        return type;
    }

    public boolean isValue()
    {
        return value;
    }

    public void updateValue(boolean value)
    {
        this.value = value;
    }
}
