/*
 * Shows door labels in a RecyclerView, one row per string, and turns a row tap into a 1-based door
 * number passed to the OnDoorSelection callback. The caller supplies the list, a Context used to
 * inflate each row's data-binding layout, and the callback. Rows are inflated in
 * onCreateViewHolder, then filled and wired for clicks in onBindViewHolder.
 */
package com.galdero.association.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.galdero.maindfuapp.R;
import com.galdero.maindfuapp.databinding.ItemDoorSelectionBinding;

import java.util.List;

public class DoorSelectionAdapter extends RecyclerView.Adapter<DoorSelectionAdapter.DoorSelectionViewHolder> {


    /**
     * Read on every bind and by getItemCount; the adapter holds the caller's list, so after
     * changing it the caller needs a matching notify call before the RecyclerView shows the
     * change.
     */
    private List<String> doorSelectionList;
    private Context context;
    private OnDoorSelection onDoorSelection;

    @NonNull
    @Override
    public DoorSelectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        ItemDoorSelectionBinding itemDoorSelectionBinding = DataBindingUtil.inflate(LayoutInflater.from(context),R.layout.item_door_selection,parent,false);
        return new DoorSelectionViewHolder(itemDoorSelectionBinding);
    }

    public DoorSelectionAdapter(Context context,List<String> doorSelectionList, OnDoorSelection onDoorSelection) {
        this.doorSelectionList = doorSelectionList;
        this.context = context;
        this.onDoorSelection = onDoorSelection;
    }

    @Override
    public void onBindViewHolder(@NonNull DoorSelectionViewHolder holder, int position) {

        // Uses the holder's current adapter position, the same value the click handler reads
        // later.
        String doorSelectionModel = doorSelectionList.get(holder.getAdapterPosition());
        holder.itemView.txtDoorSelectionItem.setText(doorSelectionModel);

        // The listener is set on every bind, replacing the one a recycled holder kept from its
        // previous row.
        holder.itemView.parentLayout.setOnClickListener(v -> {

            // With no callback the row still takes the click, but nothing follows from it.
            if (onDoorSelection != null)
                /*
                  Catching - First Door number is at position 0 in adapter So count of Door number to perform operation on and device number is starting from 1 to n,
                  so we need to add +1 so that object can identify on perform event on selected door.
                 */
                onDoorSelection.onDoorSelect(holder.getAdapterPosition()+1);
        });
    }

    @Override
    public int getItemCount() {

        return doorSelectionList.size();
    }


    public class DoorSelectionViewHolder extends RecyclerView.ViewHolder{

        /**
         * Row binding; this field hides ViewHolder.itemView, so holder.itemView in
         * onBindViewHolder reaches the binding's txtDoorSelectionItem and parentLayout, not the
         * root View.
         */
        private ItemDoorSelectionBinding itemView;

        public DoorSelectionViewHolder(@NonNull ItemDoorSelectionBinding itemView) {

            super(itemView.getRoot());
            this.itemView = itemView;
        }
    }


    public interface OnDoorSelection{

        /**
         * Receives the 1-based door number, e.g. 3 for the row at adapter position 2.
         */
        void onDoorSelect(int doorNumber);
    }
}
