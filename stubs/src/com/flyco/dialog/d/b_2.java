package com.flyco.dialog.d;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;

/**
 * Stand-in for the flyco dialog library's normal dialog (not served by a registry): a title, a
 * content text and one to three buttons, each with its own text and click listener. Only the
 * members the app calls are here, under the names it calls them.
 */
public class b_2 extends Dialog {

    private final TextView titleView;
    private final TextView contentView;
    private final LinearLayout buttonRow;
    private int btnNum = 2;
    private String[] btnTexts = {"取消", "确定", "继续"};
    private int[] btnTextColors = {Color.BLACK, Color.BLACK, Color.BLACK};
    private float btnTextSize = 15f;
    private OnBtnClickL[] listeners = new OnBtnClickL[0];

    public b_2(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(24, 24, 24, 24);
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(18f);
        contentView = new TextView(context);
        contentView.setTextColor(Color.DKGRAY);
        contentView.setTextSize(16f);
        contentView.setGravity(Gravity.CENTER);
        buttonRow = new LinearLayout(context);
        root.addView(titleView);
        root.addView(contentView);
        root.addView(buttonRow);
        setContentView(root);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleView.setText(title);
        titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    /** content */
    public b_2 b(String content) {
        contentView.setText(content);
        return this;
    }

    /** content text size */
    public b_2 b(float size) {
        contentView.setTextSize(size);
        return this;
    }

    /** content gravity style: 0 centred, else left */
    public b_2 i(int style) {
        contentView.setGravity(style == 0 ? Gravity.CENTER : Gravity.START);
        return this;
    }

    /** button count, 1 to 3 */
    public b_2 g(int num) {
        btnNum = Math.max(1, Math.min(3, num));
        return this;
    }

    /** button texts, in button order */
    public b_2 a(String... texts) {
        btnTexts = texts;
        return this;
    }

    /** button text colours */
    public b_2 a(int... colors) {
        btnTextColors = colors;
        return this;
    }

    /** button text size */
    public b_2 c(float size) {
        btnTextSize = size;
        return this;
    }

    /** button click listeners, in button order */
    public void a(OnBtnClickL... ls) {
        listeners = ls;
    }

    public void setOnBtnClickL(OnBtnClickL... ls) {
        a(ls);
    }

    public b_2 btnText(String... texts) {
        return a(texts);
    }

    @Override
    public void show() {
        buttonRow.removeAllViews();
        for (int i = 0; i < btnNum; i++) {
            final int index = i;
            Button button = new Button(getContext());
            button.setText(i < btnTexts.length ? btnTexts[i] : "");
            button.setTextSize(btnTextSize);
            button.setTextColor(i < btnTextColors.length ? btnTextColors[i] : Color.BLACK);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index < listeners.length && listeners[index] != null) {
                        listeners[index].onBtnClick();
                    } else {
                        dismiss();
                    }
                }
            });
            buttonRow.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        super.show();
    }
}
