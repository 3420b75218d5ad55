package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.widget.AbsListView;

/**
 * Stand-in for the GalleryFinal library (not served by a registry): a list scroll listener that
 * calls c() (pause loading) while the list is dragged or flung, as its two flags ask, and b()
 * (resume) when it stops. a() is the gallery's activity; the stand-in gallery has none, so it answers null.
 */
public abstract class f implements AbsListView.OnScrollListener {
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;

    public f(boolean pauseOnScroll, boolean pauseOnFling) {
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    public Activity a() {
        return null;
    }

    public abstract void b();

    public abstract void c();

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            b();
        } else if ((scrollState == SCROLL_STATE_TOUCH_SCROLL && pauseOnScroll)
                || (scrollState == SCROLL_STATE_FLING && pauseOnFling)) {
            c();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
