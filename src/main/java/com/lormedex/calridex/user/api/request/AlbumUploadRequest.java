/*
 * The picture is held as a local java.io.File, not as bytes or a URL.
 */
package com.lormedex.calridex.user.api.request;

import lib.net.core.http.request.BaseRequest;
import java.io.File;

/** One album picture to upload. */
public class AlbumUploadRequest extends BaseRequest {
    public File photoFile;
}
