package app.network;

/**
 * Told how many bytes of an upload have been written so far.
 */
public interface UploadProgressListener extends ProgressMultipartEntity.ProgressListener {
    void onProgress(long bytesWritten);
}
