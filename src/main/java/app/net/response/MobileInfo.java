/*
 * Response model holding one mobile number read from the key mobile.
 */
package app.net.response;

import com.google.gson.annotations.SerializedName;

public class MobileInfo {

    @SerializedName("mobile")
    public String mobile;
}
