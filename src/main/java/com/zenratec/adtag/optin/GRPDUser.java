/*
 * Holds a phone id and an email; Gson writes the phone id under the key phone_id and the email
 * under its field name.
 */
package com.zenratec.adtag.optin;

import com.google.gson.annotations.SerializedName;

public class GRPDUser
{
    @SerializedName("phone_id")
    private String phoneId;

    private String email;

    public GRPDUser(String phoneId, String email)
    {
        this.phoneId = phoneId;
        this.email = email;
    }

    public String getPhoneId()
    {
        return phoneId;
    }

    public String getEmail()
    {
        return email;
    }
}
