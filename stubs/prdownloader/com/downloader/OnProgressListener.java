// Stand-in for PRDownloader's OnProgressListener: gets the bytes downloaded so far.
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
