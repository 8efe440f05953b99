/*
 * RecyclerView adapter over its own view-holder type; with an item count of 0 the list shows no
 * rows, so RecyclerView has no row to create or bind a holder for.
 */
package com.galdero.association.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class CommandListAdapter extends RecyclerView.Adapter<CommandListAdapter.CommandListViewHolder> {


    @NonNull

    @Override
    public CommandListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull CommandListViewHolder CommandListViewHolder, int i) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    /**
     * The holder keeps only the row's root View and looks up no child views.
     */
    public class CommandListViewHolder extends RecyclerView.ViewHolder{
        public CommandListViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
