/*
 * Drives a RecyclerView whose rows come from ItemModel entries, each carrying a view type and a
 * data object. The type selects the holder: 1001 builds a selectable text row and 1002 builds a
 * row with an edit field. Tapping a text row toggles a single selection shared by the whole
 * adapter. Every rebind then colours the text rows against that selection.
 */
package com.melvitix.iap.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.tzsmk.R;
import com.melvitix.iap.ui.ItemModel;

import java.util.ArrayList;

public class RechargeAdapter extends RecyclerView.Adapter<RechargeAdapter.BaseViewHolder> {

    /**
     * Owned by the adapter. updateItems copies entries into it instead of keeping the caller's
     * list.
     */
    private ArrayList<ItemModel> items;

    public RechargeAdapter() {
        items = new ArrayList<>();
    }

    @Override
    public RechargeAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * The list is cleared first, so a null or empty argument leaves no rows. Then every row is
     * redrawn.
     */
    public void updateItems(ArrayList<ItemModel> items) {
        this.items.clear();
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Only types 1001 and 1002 get a holder; any other value returns null, so every ItemModel type
     * must be one of these two.
     */
    public RechargeAdapter.BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RechargeAdapter.BaseViewHolder holder = null;
        switch (viewType) {
            case 1001:
                holder = new RechargeAdapter.OneViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.one, parent, false));
                break;
            case 1002:
                holder = new RechargeAdapter.TwoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.two, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RechargeAdapter.BaseViewHolder holder, int position) {
        bindItem(holder, position);

    }

    public void bindItem(RechargeAdapter.BaseViewHolder holder, int position) {
        // Only the model's data is passed, and each holder casts it to what it needs.
        holder.bind(items.get(position).data);
    }

    @Override
    public int getItemViewType(int position) {
        // The model's type is passed back to onCreateViewHolder as viewType.
        return items.get(position).type;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Does nothing by default; subclasses override it to show their data.
         */
        void bind(Object data) {

        }
    }

    private class OneViewHolder extends BaseViewHolder {
        private TextView textView;

        public OneViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("TAG", "OneViewHolder: ");
                    // Example: tapping row 2 when nothing is selected sets the selection to 2.
                    // Tapping row 2 again resets it to -1.
                    int selectedPosition = getAdapterPosition();
                    if (RechargeAdapter.this.selectedPosition == selectedPosition) {
                        RechargeAdapter.this.selectedPosition = -1;
                    } else {
                        RechargeAdapter.this.selectedPosition = selectedPosition;
                    }
                    // A full refresh is used so that the previously selected row also rebinds and
                    // loses its highlight.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        void bind(Object data) {
            // Data for this row type is cast to String. Null data leaves the row unchanged.
            if (null != data) {
                String values = (String) data;
                textView.setText(values);
                // The selected row gets the selected state and white text; every other row gets
                // blue text.
                if (getAdapterPosition() == selectedPosition) {
                    textView.setSelected(true);
                    textView.setTextColor(android.support.v4.content.ContextCompat.getColor(itemView.getContext(), R.color.white));
                } else {
                    textView.setSelected(false);
                    textView.setTextColor(android.support.v4.content.ContextCompat.getColor(itemView.getContext(), R.color.blue_500));
                }
            }
        }
    }

    private class TwoViewHolder extends BaseViewHolder {
        private EditText editText;


        public TwoViewHolder(View itemView) {
            super(itemView);
            editText = (EditText) itemView.findViewById(R.id.et);
        }

        @Override
        void bind(Object data) {
            super.bind(data);
        }
    }

    /**
     * -1 means no row is selected. This one field is read and written by all OneViewHolder rows.
     */
    private int selectedPosition = -1;

}
