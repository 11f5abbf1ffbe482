/*
 * Adds a single File field, pic, to what BaseRequest already carries.
 */
package com.lormedex.calridex.live.model.http.request;

import lib.net.core.http.request.BaseRequest;
import java.io.File;

/** The picture of a video appraisal (/videoRecord/appraise). */
public class AppraiseRequest extends BaseRequest {
    public File pic;
}
