/*
 * Shows each string of the given list as one row_paid_item row, setting it as the text of
 * tvFeatureName.
 */
package com.example.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmefen.biblequiz.R;

import java.util.ArrayList;

public class FeatureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<String> dataList;


    public FeatureAdapter(ArrayList<String> dataList) {
        this.dataList = dataList;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the layout's own params apply, while
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_paid_item, parent, false);
        return new ItemRowHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ItemRowHolder.
        final ItemRowHolder itemRowHolder = (ItemRowHolder) holder;
        itemRowHolder.tvFeatureName.setText(dataList.get(position));

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so binding is never reached with it.
        return (null != dataList ? dataList.size() : 0);
    }

    class ItemRowHolder extends RecyclerView.ViewHolder {
        TextView tvFeatureName;
        ItemRowHolder(View itemView) {
            super(itemView);
            this.tvFeatureName = itemView.findViewById(R.id.tvFeatureName);
        }
    }

}
