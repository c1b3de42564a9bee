/*
 * Decodes a wrapped stream as it is read: each byte is XORed with the key entry for its offset.
 * The position field tracks that offset across reads and skips, and every other call goes straight
 * to the source.
 */
package com.raldavik.mkenin.spikeball.decrypt;

import java.io.IOException;
import java.io.InputStream;

public final class XorInputStream extends InputStream {

    /**
     * Number of bytes consumed from the source so far, used as the key index; it starts at zero
     * for each new stream.
     */
    private long position;
    private InputStream source;

    XorInputStream(InputStream source) {
        this.source = source;
    }

    @Override
    public int available() throws IOException {
        return source.available();
    }

    @Override
    public void close() throws IOException {
        source.close();
    }

    @Override
    public boolean equals(Object obj) {
        return source.equals(obj);
    }

    @Override
    public int hashCode() {
        return source.hashCode();
    }

    @Override
    public synchronized void mark(int readlimit) {
        source.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return source.markSupported();
    }

    @Override
    public int read() throws IOException {
        int test = source.read();
        if (test != -1) {
            test = XorCipher.applyKey(test, position);
            position++;
        }
        return test;
    }

    @Override
    public synchronized void reset() throws IOException {
        source.reset();
    }

    @Override
    public long skip(long n) throws IOException {
        // Position advances by the count actually skipped, which may be less than n, so the key
        // stays aligned with the next byte read.
        long p = source.skip(n);
        position += p;
        return p;
    }

    @Override
    public String toString() {
        return source.toString();
    }

}
