/*
 * Abstract base that holds a target object only weakly, together with fixed settings passed at
 * construction. The target is wrapped in a_3, a WeakReference registered on a.j's queue that
 * points back to its owning a_2, so a reference taken from that queue leads to its owner. k()
 * returns null when no target was given or it has been collected. a() sets the flag that l()
 * reports, and subclasses implement b and c.
 */
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

abstract class a_2<T> {
    boolean k;
    boolean l;
    final boolean d;
    final int e;
    final int f;
    final int g;
    final Drawable h;
    final String i;
    final Object j;
    final r_2 a;
    final u_2 b;
    final WeakReference<T> c;

    static class a_3<M> extends WeakReference<M> {
        final a_2 a;

        public a_3(a_2 a, M referent, ReferenceQueue<? super M> queue) {
            super(referent, queue);
            this.a = a;
        }
    }

    a_2(r_2 a, T target, u_2 b, int e, int f, int g, Drawable h, String i, Object j, boolean d) {
        this.a = a;
        this.b = b;
        this.c = target == null ? null : new a_3<>(this, target, a.j);
        this.e = e;
        this.f = f;
        this.d = d;
        this.g = g;
        this.h = h;
        this.i = i;
        // Falls back to this object when j is null, so j() never returns null.
        this.j = j != null ? j : this;
    }

    void a() {
        this.l = true;
    }

    String d() {
        return this.i;
    }

    int e() {
        return this.e;
    }

    int f() {
        return this.f;
    }

    r_2 g() {
        return this.a;
    }

    r_2.f_2 h() {
        return this.b.r;
    }

    u_2 i() {
        return this.b;
    }

    Object j() {
        return this.j;
    }

    T k() {
        return this.c == null ? null : this.c.get();
    }

    boolean l() {
        return this.l;
    }

    boolean m() {
        return this.k;
    }

    abstract void b(Bitmap bitmap, r_2.e_2 source);

    abstract void c();
}
