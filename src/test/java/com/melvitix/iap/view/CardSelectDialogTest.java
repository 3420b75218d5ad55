package com.melvitix.iap.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

import com.cn.tzsmk.R;
import com.melvitix.iap.ui.ScreenText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CardSelectDialogTest {

    /** The sheet lists the kept cards by kind and last four digits; a tap keeps the choice in "paycard". */
    @Test
    public void listsTheKeptCardsAndStoresTheChosenOne() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.getSharedPreferences("cardlist", Context.MODE_PRIVATE).edit().putInt("length", 3)
                .putString("cardType0", "0").putString("cardNo0", "3100120000561234")
                .putString("cardType1", "1").putString("cardNo1", "QB")
                .putString("cardType2", "9").putString("cardNo2", "6217000010008899").commit();
        CardSelectDialog dialog = CardSelectDialog.newInstance(host);
        dialog.show();
        ListView list = (ListView) dialog.findViewById(R.id.showpayNo);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(String.join("", ScreenText.of(list.getAdapter().getView(i, null, list))));
        }
        assertEquals(List.of("市民卡(尾号为1234)", "我的钱包", "其他银行卡(尾号为8899)"), rows);

        View row = list.getAdapter().getView(2, null, list);
        list.performItemClick(row, 2, 2);
        assertFalse(dialog.isShowing());
        SharedPreferences chosen = host.getSharedPreferences("paycard", Context.MODE_PRIVATE);
        assertEquals("其他银行卡", chosen.getString("type", null));
        assertEquals("(尾号为8899)", chosen.getString("no", null));
    }
}
