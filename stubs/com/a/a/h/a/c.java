// Stand-in for Glide's GlideAnimation under its shrunk name: the loader never animates and passes null.
package com.a.a.h.a;

public interface c<R> {
}
