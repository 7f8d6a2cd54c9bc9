// Stand-in for Glide's GlideAnimation: the loader never animates and passes null.
package com.bumptech.glide.request.animation;

public interface GlideAnimation<R> {
}
