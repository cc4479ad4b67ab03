// Stand-in for NoHttp (com.yolanda.nohttp, not served): a file part of a multipart request.
package com.yolanda.nohttp;

import java.io.File;

public interface Binary {

    /** The file sent as this part. */
    File getFile();
}
