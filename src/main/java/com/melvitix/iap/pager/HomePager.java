/*
 * Builds the home page: a swipe-to-refresh RecyclerView filled from a feed URL, with paged loading
 * and a title bar driven by the feed packet. On first show, or after a refresh clears the loaded
 * flag, onShow requests the feed, creates the adapter and attaches listeners. The feed callback
 * parses a PagerPacket, redraws the title bar and swaps the adapter's items. The packet is shared
 * state: loadMore appends to its contents and advances its next-page URL, and the scroll listener
 * reads that URL to decide whether to load more. updateTitleBar runs on every show and again when
 * a feed arrives; before that, packet is null and only the center title is set.
 */
package com.melvitix.iap.pager;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.cn.tzsmk.R;
import com.melvitix.iap.click.NoDoubleClickListener;
import com.melvitix.iap.core.CoreComponentAdapter;
import com.melvitix.iap.core.PacketParser;
import com.melvitix.iap.core.RouterControl;
import com.melvitix.iap.core.bean.MenuItemBean;
import com.melvitix.iap.core.bean.PagerPacket;
import com.melvitix.iap.core.bean.Tabs;
import com.melvitix.iap.utils.CommonUtils;
import com.melvitix.iap.utils.NetworkUtil;
import com.melvitix.iap.view.MenuPopup;
import com.melvitix.iap.view.TitleBarView;
import com.melvitix.iap.view.ToastUtils;
import com.melvitix.iap.view.VerticalSwipeRefreshLayout;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class HomePager extends BasePager {

    /**
     * Index of the last visible adapter row, refreshed each time scrolling stops after a downward
     * scroll.
     */
    private int lastVisiblePosition;
    private LinearLayoutManager layoutManager;

    private VerticalSwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * scrolledDown records the direction of the latest scroll step, and loadingMore blocks a
     * second page request while one is pending. Both initializers run after BasePager's
     * constructor has already called createView.
     */
    private boolean scrolledDown = false;
    private boolean loadingMore = false;

    private CoreComponentAdapter adapter;
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Latest parsed feed; null until the first successful load, and replaced on every refresh.
     */
    private PagerPacket packet;
    private String baseUrl;
    private Tabs tabs;
    /**
     * Holds the most recent popup from either title-bar menu; a new one is built on each click.
     */
    private MenuPopup menuPopup;

    private TitleBarView titleBar;

    /**
     * tabs, baseUrl and titleBar are assigned only after super() has run createView, so createView
     * must not touch them.
     */
    public HomePager(Activity activity, TitleBarView titleBar, String baseUrl, Tabs tabs) {
        super(activity);
        this.tabs = tabs;
        this.baseUrl = baseUrl;
        this.titleBar = titleBar;
    }

    @Override
    public View createView() {
        menuPopup = null;

        View view = View.inflate(activity, R.layout.home_pager, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        refreshLayout = (VerticalSwipeRefreshLayout) view
                .findViewById(R.id.swiperefreshlayout);
        refreshLayout.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2, R.color.refresh_progress_3, R.color.refresh_progress_4);
        // The spinner's end offset is 24 dp converted to pixels; at a density of 3 that is 72 px,
        // with scaling on and a start of 0.
        refreshLayout.setProgressViewOffset(true, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        24, activity.getResources()
                                .getDisplayMetrics()));
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        return view;
    }

    @Override
    public void onShow() {
        // Loads only once per loaded cycle; the refresh listener clears the flag to force a reload
        // through this same path.
        if (!isLoaded()) {
            // The request is issued before initAdapter, and its success callback writes into the
            // adapter field, so that field must be set by the time the response is handled.
            loadFeed();
            initAdapter();
            // Re-run on every reload; setupListeners removes the previous scroll listener first so
            // listeners do not stack.
            setupListeners();

            setLoaded(true);
        }
        // Runs each time this page is shown, even without a reload.
        updateTitleBar();
    }

    private void initAdapter() {
        // On a refresh, the previous packet's contents seed the new adapter until the new feed
        // replaces them; on first load it starts with null.
        adapter = new CoreComponentAdapter(activity, packet == null ? null : packet.getContents());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    private void updateTitleBar() {
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;

        // A layout title ending in .png or .jpg is treated as an image path relative to baseUrl;
        // any other value is shown as text.
        if (tabs.getLayoutTitle().endsWith(".png") || tabs.getLayoutTitle().endsWith(".jpg")) {
            titleBar.showCenterImage();
            // The image is fitted by centerInside into a box the screen width less 100 dp wide and
            // 30 dp tall, keeping its aspect ratio.
            Picasso.with(activity)
                    .load(baseUrl + tabs.getLayoutTitle())
                    .resize(screenWidth - CommonUtils.dpToPx(activity, 100), CommonUtils.dpToPx(activity, 30))
                    .centerInside().into(titleBar.getCenterImageView());
            titleBar.hideCenterTitle();
        } else {
            titleBar.setCenterTitleText(tabs.getLayoutTitle());
            titleBar.showCenterTitle();
            titleBar.hideCenterImage();
        }

        // Menus need the feed packet; before the first response only the center title is drawn.
        if (packet == null) {
            return;
        }

        // With items, the left menu opens a popup of them. Without any, a click routes the
        // menu bean itself.
        if (packet.hasLeftMenu()) {
            if (packet.getLeftMenu().hasItems()) {

                titleBar.showLeftImage();

                Picasso.with(activity)
                        .load(packet.getLeftMenu().getImageUrl())
                        .resize(CommonUtils.dpToPx(activity, 15), CommonUtils.dpToPx(activity, 15))
                        .centerInside().into(titleBar.getLeftImageView());

                if (packet.getLeftMenu().hasTitle()) {
                    titleBar.setLeftTitleText(packet.getLeftMenu().getTitle());
                    titleBar.showLeftTitle();
                } else {
                    titleBar.hideLeftTitle();
                }

                titleBar.setLeftDrawableOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // The popup is rebuilt from the current packet on every click, so its
                        // items follow the latest feed.
                        menuPopup = new MenuPopup(activity,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                packet.getLeftMenu().getItems());

                        menuPopup.setOnMenuItemClickListener(new MenuPopup.MenuItemClickListener() {
                            @Override
                            public void onItemClick(MenuItemBean menuItem, int position) {
                                RouterControl.getInstance(activity).route(activity, menuItem);
                            }
                        });

                        // The values passed to show are an x of 0 and the bottom line's on-screen
                        // y.
                        int[] location = new int[2];
                        titleBar.getBottomLine().getLocationOnScreen(location);
                        int yOffset = location[1];

                        menuPopup.show(titleBar.getLeftImageView(), 0, yOffset);
                    }
                });
            } else {
                Picasso.with(activity)
                        .load(packet.getLeftMenu().getImageUrl())
                        .resize(CommonUtils.dpToPx(activity, 15), CommonUtils.dpToPx(activity, 15))
                        .centerInside().into(titleBar.getLeftImageView());

                titleBar.showLeftImage();
                titleBar.setLeftDrawableOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // Routes the left menu bean itself, read from packet at click time.
                        RouterControl.getInstance(activity).route(activity, packet.getLeftMenu());
                    }
                });

                if (packet.getLeftMenu().hasTitle()) {
                    titleBar.setLeftTitleText(packet.getLeftMenu().getTitle());
                    titleBar.showLeftTitle();
                } else {
                    titleBar.hideLeftTitle();
                }
            }
        } else {
            // Both left widgets are hidden when the feed has no left menu, clearing what an
            // earlier packet may have shown.
            titleBar.hideLeftImage();
            titleBar.hideLeftTitle();
        }

        if (packet.hasRightMenu()) {
            // Mirrors the left-menu logic, except that the popup's x offset comes from the right
            // image's screen position.
            if (packet.getRightMenu().hasItems()) {
                Picasso.with(activity)
                        .load(packet.getRightMenu().getImageUrl())
                        .resize(CommonUtils.dpToPx(activity, 15), CommonUtils.dpToPx(activity, 15))
                        .centerInside().into(titleBar.getRightImageView());

                titleBar.showRightImage();

                if (packet.getRightMenu().hasTitle()) {
                    titleBar.setRightTitleText(packet.getRightMenu().getTitle());
                    titleBar.showRightTitle();
                } else {
                    titleBar.hideRightTitle();
                }

                titleBar.setRightDrawableOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        menuPopup = new MenuPopup(activity,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                packet.getRightMenu().getItems());
                        menuPopup.setOnMenuItemClickListener(new MenuPopup.MenuItemClickListener() {
                            @Override
                            public void onItemClick(MenuItemBean menuItem, int position) {
                                RouterControl.getInstance(activity).route(activity, menuItem);
                            }
                        });

                        // One array is reused: element 0 is read from the right image, then both
                        // elements are overwritten by the bottom line, whose y is used.
                        int[] location = new int[2];
                        titleBar.getRightImageView().getLocationOnScreen(location);
                        int xOffset = location[0];
                        titleBar.getBottomLine().getLocationOnScreen(location);
                        int yOffset = location[1];

                        menuPopup.show(titleBar.getRightImageView(), xOffset, yOffset);
                    }
                });
            } else {
                Picasso.with(activity)
                        .load(packet.getRightMenu().getImageUrl())
                        .resize(CommonUtils.dpToPx(activity, 15), CommonUtils.dpToPx(activity, 15))
                        .centerInside().into(titleBar.getRightImageView());

                titleBar.showRightImage();
                titleBar.setRightDrawableOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        RouterControl.getInstance(activity).route(activity, packet.getRightMenu());
                    }
                });

                if (packet.getRightMenu().hasTitle()) {
                    titleBar.setRightTitleText(packet.getRightMenu().getTitle());
                    titleBar.showRightTitle();
                } else {
                    titleBar.hideRightTitle();
                }
            }
        } else {
            // As on the left, both right widgets are hidden when there is no right menu.
            titleBar.hideRightImage();
            titleBar.hideRightTitle();
        }
    }

    private void setupListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the flag makes onShow redo the full first-show sequence, including a
                // new adapter and new listeners.
                setLoaded(false);
                /*加载feed的过程在onShow函数里,等feed返回后在回调里停止刷新*/
                onShow();
            }
        });

        // Without removing the old listener, every refresh would add another, and each one would
        // run its own load-more check.
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Paging is checked only when scrolling comes to rest after a downward step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && scrolledDown) {
                    lastVisiblePosition = layoutManager
                            .findLastVisibleItemPosition();
                    // The last row is visible when its index plus one equals the item count; for
                    // example, with 20 items a last visible position of 19 triggers loading.
                    if (lastVisiblePosition + 1 == adapter
                            .getItemCount() && !loadingMore) {
                        // Set before the URL check so no overlapping request starts; it is cleared
                        // at once when no next page exists, so an empty next-page URL simply ends
                        // paging.
                        loadingMore = true;

                        if (TextUtils.isEmpty(packet
                                .getNextPageUrl())) {
                            loadingMore = false;
                        } else {
                            loadMore();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Uses the top of the first attached child; an empty list counts as 0.
                int topRowVerticalPosition = (recyclerView == null || recyclerView
                        .getChildCount() == 0) ? 0 : recyclerView
                        .getChildAt(0).getTop();
                // Pull-to-refresh is allowed only while that child's top is not above the list's
                // top edge, so swiping mid-list scrolls instead of refreshing.
                refreshLayout.setEnabled(topRowVerticalPosition >= 0);

                // A dy of 0 or less counts as not scrolling down.
                if (dy > 0) {
                    scrolledDown = true;
                } else {
                    scrolledDown = false;
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void loadFeed() {
        // No query parameters are sent; the feed URL comes from tabs.
        HashMap<String, String> params = new HashMap<String, String>();
        String feedUrl = tabs.getFeedUrl();

        NetworkUtil.getInstance(activity).requestGet(feedUrl, activity, params,
                new NetworkUtil.RequestCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        Logger.json(object.toString());
                        // The parsed packet replaces the old one, including its next-page URL,
                        // before the title bar and adapter are updated from it.
                        packet = PacketParser.parsePagerPacket(object.toString());
                        updateTitleBar();

                        /**
                         * 更新data集合
                         */
                        adapter.setItems(packet.getContents());
                        adapter.notifyDataSetChanged();
                        // Stops the refresh spinner whether the load came from a pull or from the
                        // first show.
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Object object) {
                        // On failure the previous packet and items stay as they were.
                        refreshLayout.setRefreshing(false);
                        if (object != null) {
                            Logger.json(object.toString());
                        }
                    }
                });
    }

    private void loadMore() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Reached only when nextPageUrl is non-empty, as checked by the scroll listener.
        String loadMoreUrl = packet.getNextPageUrl();
        NetworkUtil.getInstance(activity).requestGet(loadMoreUrl, activity, params,
                new NetworkUtil.RequestCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        Logger.json(object.toString());
                        PagerPacket morePacket = PacketParser.parsePagerPacket(object.toString());

                        /**
                         * 1.向List添加morePacket.getContents()
                         * 2.更新packet的nextPageUrl
                         * 3.adapter.notifyDataSetChanged();
                         * 4.loadingMore = false
                         */
                        packet.getContents().addAll(morePacket.getContents());
                        // The next-page URL advances to the new page's value; an empty one ends
                        // further paging.
                        packet.setNextPageUrl(morePacket.getNextPageUrl());
                        adapter.notifyDataSetChanged();

                        // Cleared only after the list and URL are updated, so the next idle scroll
                        // sees the new count.
                        loadingMore = false;
                    }

                    @Override
                    public void onError(Object object) {
                        Logger.json(object.toString());
                        ToastUtils.show(activity, "网络不见了！");
                        // Clearing the flag lets a later idle scroll at the bottom retry the same
                        // URL, since nextPageUrl is unchanged.
                        loadingMore = false;
                    }
                });
    }

}
