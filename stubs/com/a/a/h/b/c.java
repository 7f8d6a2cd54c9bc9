// Stand-in for Glide's SimpleTarget under its shrunk name: receives the loaded resource.
package com.a.a.h.b;

public abstract class c<Z> {
    public abstract void a(Z resource, com.a.a.h.a.c<? super Z> animation);
}
