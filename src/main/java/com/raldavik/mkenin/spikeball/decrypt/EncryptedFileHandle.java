package com.raldavik.mkenin.spikeball.decrypt;

import c.a.a.g;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import sun.reflect.generics.reflectiveObjects.NotImplementedException;

/**
 * Wraps another handle and forwards every call to it, except that reading decodes the bytes and
 * writing is refused.
 */
public final class EncryptedFileHandle extends c.a.a.r.a_2 {

    private c.a.a.r.a_2 delegate;

    public EncryptedFileHandle(c.a.a.r.a_2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public c.a.a.r.a_2 a(String name) {
        // Children come from the delegate, so they are not wrapped and read undecoded.
        return delegate.a(name);
    }

    @Override
    public boolean c() {
        return delegate.c();
    }

    @Override
    public String d() {
        return delegate.d();
    }

    @Override
    public File e() {
        return delegate.e();
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hash both come from the delegate, so a wrapper and its delegate compare
        // equal one way.
        return delegate.equals(obj);
    }

    @Override
    public boolean f() {
        return delegate.f();
    }

    @Override
    public long g() {
        return delegate.g();
    }

    @Override
    public void h() {
        delegate.h();
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }

    @Override
    public String i() {
        return delegate.i();
    }

    @Override
    public String j() {
        return delegate.j();
    }

    @Override
    public c.a.a.r.a_2 k() {
        return delegate.k();
    }

    @Override
    public String l() {
        return delegate.l();
    }

    // the stream is decoded byte by byte while it is read
    @Override
    public InputStream m() {
        // Each call opens a fresh stream whose key position starts at zero.
        return new XorInputStream(delegate.m());
    }

    @Override
    public g.a_2 r() {
        return delegate.r();
    }

    @Override
    public OutputStream s(boolean append) {
        // Writing through this handle always throws.
        throw new NotImplementedException();
    }

    @Override
    public String toString() {
        return delegate.toString();
    }

}
