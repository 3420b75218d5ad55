/*
 * Binds a list of CardList entries to rows of the layout given to the constructor, putting each
 * entry's card type and card number into two text views of its row.
 */
package com.melvitix.iap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cn.tzsmk.R;
import com.melvitix.iap.bean.CardList;

import java.util.List;

public class CardListAdapter extends ArrayAdapter<CardList> {

    /**
     * Kept so that getView inflates the same layout resource that the superclass was given.
     */
    private int layoutResId;

    public CardListAdapter(Context context, int resource, List<CardList> objects) {
        super(context, resource, objects);
        layoutResId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardList cardList = getItem(position);
        // A new row is inflated on every call, and convertView is not used.
        View view = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
        TextView cardtype = (TextView) view.findViewById(R.id.cardtype);
        TextView cardno = (TextView) view.findViewById(R.id.cardno);
        cardtype.setText(cardList.getcardType());
        cardno.setText(cardList.getcardNo());
        return view;
    }
}
