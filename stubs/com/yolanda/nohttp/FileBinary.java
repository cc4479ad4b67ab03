// Stand-in for NoHttp (com.yolanda.nohttp, not served): a file to upload, sent as a multipart part
// with its file name.
package com.yolanda.nohttp;

import java.io.File;

public class FileBinary implements Binary {

    private final File file;

    public FileBinary(File file) {
        this.file = file;
    }

    @Override
    public File getFile() {
        return file;
    }
}
