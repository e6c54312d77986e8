package com.jaltara.appsyouneedpickupanddrop.MultiPartEntity;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A multipart body that tells its listener how many bytes have been written so far while it is
 * sent, so an upload can show its progress.
 */
public class MyMultipartEntity extends MultipartEntity {

    public interface ProgressListener {
        void transferred(long num);
    }

    private final ProgressListener listener;

    public MyMultipartEntity(ProgressListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // The wrapper counts bytes as super.writeTo hands them on. The listener always gets the
        // running total, not the size of one write.
        super.writeTo(new FilterOutputStream(outstream) {
            private long transferred = 0;

            // Overriding the array write keeps FilterOutputStream from splitting it into
            // single-byte writes, which would also go through the counter one at a time.
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                // Counted only after the write returns, so bytes whose write threw are never
                // reported.
                out.write(b, off, len);
                transferred += len;
                listener.transferred(transferred);
            }

            @Override
            public void write(int b) throws IOException {
                out.write(b);
                transferred++;
                listener.transferred(transferred);
            }
        });
    }
}
