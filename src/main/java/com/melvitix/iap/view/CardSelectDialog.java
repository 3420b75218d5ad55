/*
 * Shows a full-width, bottom-anchored dialog listing the cards read from the "cardlist"
 * SharedPreferences, and records the tapped card in the "paycard" SharedPreferences. onCreate
 * sizes the window, inflates the layout, calls loadCards to fill cardList, then hands that same
 * list to a CardListAdapter on the ListView. The click handler looks entries up in cardList by
 * position, so the list order and the adapter order must stay identical. After the choice is
 * saved, the optional CardSelectListener is told, so the caller can read the new values back from
 * "paycard".
 */
package com.melvitix.iap.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cn.tzsmk.R;
import com.melvitix.iap.adapter.CardListAdapter;
import com.melvitix.iap.bean.CardList;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog listing the saved payment cards.
 */

public class CardSelectDialog extends Dialog {

    private static final String CARD_DIALOG_TAG = "cardDialog";
    /**
     * Optional callback; when it is null a selection is still saved, only no one is notified.
     */
    private CardSelectListener listener;
    /**
     * Filled by loadCards and shared with the adapter and the click handler; entries are appended,
     * never cleared.
     */
    private List<CardList> cardList = new ArrayList<>();
    Context context;
    public CardSelectDialog(Context context) {
        super(context, R.style.umeng_socialize_popup_dialog);
        this.context = context;
    }

    /**
     * Creates a new dialog for the given context.
     */
    public static CardSelectDialog newInstance(Context context) {
        return new CardSelectDialog(context);
    }

    /**
     * Returns this so the call can be chained onto newInstance before show().
     */
    public CardSelectDialog setListener(CardSelectListener listener) {
        this.listener = listener;
        return this;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(true); // 设置外部可点击
        Window window = this.getWindow(); // 得到对话框
        window.setGravity(Gravity.BOTTOM); // 设置对话框显示在底部
        window.setWindowAnimations(R.style.umeng_socialize_popup_dialog); // 添加动画

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics d = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(d); // 获取屏幕宽、高
        int width = d.widthPixels; //获取屏幕宽度

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT); //设置布局大小为屏幕宽，高度自适应
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent, so the params passed here, not the layout root's
        // own attributes, fix the content size.
        setContentView(inflater.inflate(R.layout.showpayno, null), params);

        // Must run before the adapter is built, because the adapter is given cardList as it stands
        // at that moment.
        loadCards();
        CardListAdapter card = new CardListAdapter(context,R.layout.card_list,cardList);
        ListView mListview = (ListView)findViewById(R.id.showpayNo);
        mListview.setAdapter(card);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                CardSelectDialog.this.dismiss();
                // The position indexes cardList in the same order loadCards added the entries.
                CardList p = cardList.get(position);
                SharedPreferences sharedPreferences = context.getSharedPreferences(
                        "paycard", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences
                        .edit();
                editor.putString("type", p.getcardType());
                editor.putString("no", p.getcardNo());
                // apply updates the in-memory preferences at once and writes to disk later, so the
                // listener called next already reads the new type and number.
                editor.apply();
                if (listener != null) {
                    listener.onDialogAction();
                }
            }
        });
    }

    /**
     * Reads the stored count under "length", then the keys "cardType0"/"cardNo0" up to index
     * length-1. With no count stored the loop does not run and the list stays empty. Each index
     * adds exactly one display entry.
     */
    private void loadCards(){
        System.out.println("SSSSSSSSSSSSSSSSSSSSSSSSSSSS");
        CardList cardInfo;
        List<String> cards = new ArrayList<String>();
        SharedPreferences sharedPreferences = context
                .getSharedPreferences("cardlist", this.context.MODE_PRIVATE);
        String cardType = null;
        String cardNo = null;
        String suffix = "";
        int length = sharedPreferences.getInt("length", 0);
        for (int i = 0; i < length; i++) {
            cardType = sharedPreferences.getString("cardType" + i, null);
            cardNo = sharedPreferences.getString("cardNo" + i, null);
            // Keeps the last four characters, e.g. "6222001234" gives "1234"; numbers of four
            // characters or fewer get an empty suffix.
            if (cardNo.length() > 4) {
                suffix = cardNo.substring(cardNo.length() - 4);
            } else {
                suffix = "";
            }
            cards.add(cardType);
            cards.add(cardNo);
            // Type codes "0" to "6" each map to their own fixed label, and any other code maps to
            // the fallback label; only "1" carries no suffix note.
            if (cardType.equals("0")) {
                cardInfo = new CardList("市民卡", "(尾号为" + suffix+")");
                cardList.add(cardInfo);
            } else if (cardType.equals("1")) {
                cardInfo = new CardList("我的钱包", "");
                cardList.add(cardInfo);
            } else if (cardType.equals("2")) {
                cardInfo = new CardList("中国银行", "(尾号为" + suffix+")");
                cardList.add(cardInfo);
            } else if (cardType.equals("3")) {
                cardInfo = new CardList("中国农业银行", "(尾号为" + suffix+")");
                cardList.add(cardInfo);
            } else if (cardType.equals("4")) {
                cardInfo = new CardList("中国工商银行", "(尾号为" + suffix+")");
                cardList.add(cardInfo);
            } else if (cardType.equals("5")) {
                cardInfo = new CardList("中国建设银行", "(尾号为" + suffix+")");
                cardList.add(cardInfo);
            } else if (cardType.equals("6")) {
                cardInfo = new CardList("中国交通银行", "(尾号为" + suffix+")");
                cardList.add(cardInfo);
            } else {
                cardInfo = new CardList("其他银行卡", "(尾号为" + suffix+")");
                cardList.add(cardInfo);
            }
        }

    }
    /**
     * Called after the chosen card has been written to "paycard".
     */
    public interface CardSelectListener {
        void onDialogAction();
    }
}
