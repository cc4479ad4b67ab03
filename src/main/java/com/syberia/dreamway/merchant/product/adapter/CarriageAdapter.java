/*
 * A RecyclerView adapter that shows one row per CarriageBean, each inflated from item_carriage.
 * The framework callbacks onCreateViewHolder and onBindViewHolder forward to the public
 * createHolder and bindHolder, which work on the typed CarriageHolder. The row count comes from
 * the carriage list held since construction.
 */
package com.syberia.dreamway.merchant.product.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syberia.dreamway.R;
import com.syberia.dreamway.merchant.product.beans.CarriageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The Adapter for the list of carriages!
 */

public class CarriageAdapter extends RecyclerView.Adapter {

    /**
     * Starts as an empty list so getItemCount returns 0 when no data is given; a non-null list
     * passed in is kept by reference, so later changes to it show up on the next layout.
     */
    private List<CarriageBean> carriages = new ArrayList<>();
    private Activity activity;
    private LayoutInflater inflater;

    public CarriageAdapter(Activity context, List<CarriageBean > data){
        this.activity = context;
        if(data != null){
            carriages = data;
        }
        inflater = LayoutInflater.from(context);
    }

    public CarriageAdapter(Activity context){
        // Passing null keeps the empty default list.
        this(context, null);
    }

    public CarriageHolder createHolder(ViewGroup parent, int viewType){
        // The parent is passed for layout params with attachToRoot false, because RecyclerView
        // adds the row view itself.
        return new CarriageHolder(inflater.inflate(R.layout.item_carriage, parent, false));
    }

    public void bindHolder(CarriageHolder holder, int position){

    }

    @Override
    public int getItemCount() {
        return carriages.size();
    }

    /**
     * Looks up the edit view and the nested content list once per inflated row, so rebinding does
     * not search the view tree again.
     */
    class CarriageHolder extends RecyclerView.ViewHolder{

        private View editButton;
        private RecyclerView contentList;

        CarriageHolder(View itemView) {
            super(itemView);
            editButton = itemView.findViewById(R.id.item_carriage_tv_edit);
            contentList = (RecyclerView) itemView.findViewById(R.id.item_carriage_rv_content);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns CarriageHolder instances.
        bindHolder((CarriageHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
