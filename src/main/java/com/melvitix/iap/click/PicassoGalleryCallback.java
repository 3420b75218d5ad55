/*
 * Extends f, passing both flags to its constructor. b() resumes and c() pauses Picasso requests
 * tagged with the value from a(), which also serves as the Picasso context.
 */
package com.melvitix.iap.click;

import cn.finalteam.galleryfinal.f;

import com.squareup.picasso.Picasso;

public class PicassoGalleryCallback extends f {
    public PicassoGalleryCallback(boolean multiSelect, boolean hiddenCamera) {
        super(multiSelect, hiddenCamera);
    }

    @Override
    public void b() {
        Picasso.with(a()).resumeTag(a());
    }

    @Override
    public void c() {
        Picasso.with(a()).pauseTag(a());
    }
}
