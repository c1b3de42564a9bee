/*
 * Wraps another libGDX FileHandle so that reads come back decoded by XorInputStream, while every
 * name, path, type, size and directory query is answered by the wrapped handle. Writing is
 * refused, so the handle can only be read. Child and parent handles come straight from the
 * delegate without wrapping, so reading through them yields the stored bytes as they are.
 */
package com.raldavik.mkenin.spikeball.decrypt;

import com.badlogic.gdx.Files;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import com.badlogic.gdx.files.FileHandle;

public final class EncryptedFileHandle extends FileHandle {

    /**
     * The handle that every overridden method forwards to; it is set once by the constructor.
     */
    private FileHandle delegate;

    public EncryptedFileHandle(FileHandle delegate) {
        this.delegate = delegate;
    }

    @Override
    public FileHandle child(String name) {
        return delegate.child(name);
    }

    @Override
    public boolean exists() {
        return delegate.exists();
    }

    @Override
    public String extension() {
        return delegate.extension();
    }

    @Override
    public File file() {
        return delegate.file();
    }

    @Override
    public boolean equals(Object obj) {
        return delegate.equals(obj);
    }

    @Override
    public boolean isDirectory() {
        return delegate.isDirectory();
    }

    @Override
    public long length() {
        return delegate.length();
    }

    @Override
    public void mkdirs() {
        delegate.mkdirs();
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }

    @Override
    public String name() {
        return delegate.name();
    }

    @Override
    public String nameWithoutExtension() {
        return delegate.nameWithoutExtension();
    }

    @Override
    public FileHandle parent() {
        return delegate.parent();
    }

    @Override
    public String path() {
        return delegate.path();
    }

    // the stream is decoded byte by byte while it is read
    @Override
    public InputStream read() {
        // Each call opens a fresh source stream, and its position starts at zero, so the first key
        // entry lines up with the first byte of the file.
        return new XorInputStream(delegate.read());
    }

    @Override
    public Files.FileType type() {
        return delegate.type();
    }

    @Override
    public OutputStream write(boolean append) {
        // Writing is refused in both modes, appending or not, so callers that need to write must
        // use the delegate or another handle.
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        return delegate.toString();
    }

}
