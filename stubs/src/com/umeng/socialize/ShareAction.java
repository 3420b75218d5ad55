package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.m;
import com.umeng.socialize.shareboard.b;
import com.umeng.socialize.shareboard.d;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * Stand-in for the umeng share library (not served by a registry). open() shows a share board that
 * lists the platforms of setDisplayList and reports the chosen one: to the board listener when one is
 * set, else it shares to that platform. share() cannot send (sending is the platforms' service, not
 * rebuilt): it reports onStart and then onError to the callback.
 */
public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener callback;
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA platform;
    private Object media;
    private String text;
    private Dialog board;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction withMedia(m web) {
        this.media = web;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public void open() {
        open(new b());
    }

    public void open(b config) {
        final SHARE_MEDIA[] list = displayList;
        String[] names = new String[list.length];
        for (int i = 0; i < list.length; i++) {
            int id = com.umeng.socialize.b.b.a(activity, "string", new d(list[i]).b);
            names[i] = id != 0 ? activity.getString(id) : list[i].name();
        }
        board = new AlertDialog.Builder(activity)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SHARE_MEDIA chosen = list[which];
                        if (boardListener != null) {
                            boardListener.a(new d(chosen), chosen);
                        } else {
                            platform = chosen;
                            share();
                        }
                    }
                })
                .create();
        board.getWindow().setGravity(config.position);
        board.show();
    }

    public void close() {
        if (board != null && board.isShowing()) {
            board.dismiss();
        }
    }

    public void share() {
        if (callback != null) {
            callback.onStart(platform);
            callback.onError(platform, new UnsupportedOperationException("sharing to " + platform + " is not available"));
        }
    }
}
