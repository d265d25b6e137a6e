/*
 * Gson target: the JSON key access_token fills accessToken, and type maps by its own name.
 */
package com.prinelor.modals;

import com.google.gson.annotations.SerializedName;

public class FacebookLogin {

    @SerializedName("access_token")
    public  String accessToken;
    public  String type;
}
