/*
 * Extends a multipart HTTP entity so that serializing it reports upload progress: writeTo wraps
 * the target stream in a counting filter that forwards every byte and passes the running total to
 * the listener.
 */
package app.network;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

public class ProgressMultipartEntity extends MultipartEntity {
  public final ProgressListener listener;

  public ProgressMultipartEntity(final ProgressListener listener) {
    super();
    this.listener = listener;
  }

  public static interface ProgressListener {
  }

  // Counts the bytes written and reports the running total to the listener.
  public static class ProgressOutputStream extends FilterOutputStream {
    public final ProgressListener listener;
    public long bytesWritten;

    public ProgressOutputStream(final OutputStream out,
        final ProgressListener listener) {
      super(out);
      this.listener = listener;
      bytesWritten = 0;
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
      // The chunk is forwarded before counting; the listener must also be an
      // UploadProgressListener, or the cast below throws. Chunks of 4096 then 1000 bytes report
      // 4096, then 5096.
      out.write(buffer, offset, length);
      bytesWritten += length;
      UploadProgressListener l = (UploadProgressListener) listener;
      l.onProgress(bytesWritten);
    }

    @Override
    public void write(final int oneByte) throws IOException {
      out.write(oneByte);
      ++bytesWritten;
      UploadProgressListener l = (UploadProgressListener) listener;
      l.onProgress(bytesWritten);
    }
  }

  @Override
  public void writeTo(final OutputStream outstream) throws IOException {
    // A fresh wrapper per call means the total restarts from zero each time the entity is written.
    super.writeTo(new ProgressOutputStream(outstream, listener));
  }
}
