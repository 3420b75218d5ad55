/*
 * Caches the views of an income and expense chart row: an outer container, an income group and an
 * expense group, each with a layout, an icon and a text, plus a LineChartView and a Spinner. All
 * nine are found once in the constructor, kept private and exposed only through getters. Callers
 * can change the content of these views but cannot swap the references.
 */
package com.melvitix.iap.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cn.tzsmk.R;
import com.melvitix.iap.view.LineChartView;

public class LineChartViewHolder extends RecyclerView.ViewHolder {

    private LinearLayout container;
    private LinearLayout incomeLayout;
    private LinearLayout expendLayout;

    private ImageView incomeIcon;
    private ImageView expendIcon;

    private TextView incomeText;
    private TextView expendText;

    private LineChartView chartView;
    private Spinner spinner;

    /**
     * Each lookup casts to the expected type; a view of another type under the same id fails here
     * with ClassCastException, and a missing id leaves the field null.
     */
    public LineChartViewHolder(View itemView) {
        super(itemView);
        container = (LinearLayout)itemView.findViewById(R.id.ll_container);
        incomeLayout = (LinearLayout)itemView.findViewById(R.id.ll_income);
        expendLayout = (LinearLayout)itemView.findViewById(R.id.ll_expend);
        incomeIcon = (ImageView)itemView.findViewById(R.id.iv_income);
        expendIcon = (ImageView)itemView.findViewById(R.id.iv_expend);
        incomeText = (TextView)itemView.findViewById(R.id.tv_income);
        expendText = (TextView)itemView.findViewById(R.id.tv_expend);
        chartView = (LineChartView)itemView.findViewById(R.id.linechart);
        spinner = (Spinner)itemView.findViewById(R.id.spinner);
    }

    /**
     * The spinner and the chart are returned as found, so any listener or data set on them stays
     * in place across rebinds of this holder.
     */
    public Spinner getSpinner() {
        return spinner;
    }

    public LineChartView getChartView() {
        return chartView;
    }

    public LinearLayout getContainer() {
        return container;
    }

    public LinearLayout getIncomeLayout() {
        return incomeLayout;
    }

    public ImageView getIncomeIcon() {
        return incomeIcon;
    }

    public TextView getIncomeText() {
        return incomeText;
    }

    public LinearLayout getExpendLayout() {
        return expendLayout;
    }

    public ImageView getExpendIcon() {
        return expendIcon;
    }

    public TextView getExpendText() {
        return expendText;
    }
}
