package cn.finalteam.galleryfinal.widget.zoonview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Stand-in for the GalleryFinal library (not served by a registry): its photo view, here a plain ImageView (no zooming). */
public class PhotoView extends ImageView {
    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
