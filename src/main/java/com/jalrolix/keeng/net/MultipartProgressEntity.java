/*
 * A multipart entity that reports upload progress. writeTo wraps the destination in a
 * ProgressOutputStream, which passes each write through and then calls the listener with the
 * running byte count. The count starts at zero on every writeTo call because each call builds a
 * new stream.
 */
package com.jalrolix.keeng.net;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

public class MultipartProgressEntity extends MultipartEntity {
    private ProgressListener progressCallback;

    public MultipartProgressEntity(ProgressListener progressCallback) {
        this.progressCallback = progressCallback;
    }

    public void writeTo(OutputStream outstream) throws IOException {
        super.writeTo(new ProgressOutputStream(outstream, progressCallback));
    }

    public static class ProgressOutputStream extends FilterOutputStream {
        private ProgressListener listener;
        private long bytesWritten;

        public ProgressOutputStream(OutputStream out, MultipartProgressEntity.ProgressListener progressListener) {
            super(out);
            this.listener = progressListener;
            this.bytesWritten = 0;
        }

        public void write(int b) throws IOException {
            out.write(b);
            bytesWritten++;
            if (listener != null)
                listener.onProgress(bytesWritten);
        }

        /**
         * Overriding the array form sends each chunk in one call and reports progress once per
         * chunk; FilterOutputStream's own version would write and report byte by byte.
         */
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            bytesWritten += len;
            if (listener != null)
                listener.onProgress(bytesWritten);
        }

    }


    public interface ProgressListener {
        void onProgress(long bytesWritten);
    }

}
