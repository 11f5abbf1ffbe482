/*
 * Request body holding a longitude and a latitude as doubles under the keys lng and lat.
 */
package app.net.request;

import com.google.gson.annotations.SerializedName;

import lib.net.core.http.request.BaseRequest;

public class LocationRequest extends BaseRequest {

    @SerializedName("lng")
    public double lng;

    @SerializedName("lat")
    public double lat;
}
