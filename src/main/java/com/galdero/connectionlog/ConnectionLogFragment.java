/*
 * Shows a vertical, scrolling list of connection log messages. newInstance stores the list in the
 * arguments under "MList", onCreate reads it back, and onViewCreated, which runs after onCreate,
 * hands it to a ConnectionLogAdapter. Without arguments the list stays null and the adapter shows
 * no rows.
 */
package com.galdero.connectionlog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdero.common.Message;
import com.galdero.fragment.BaseFragment;
import com.galdero.maindfuapp.R;

import java.util.ArrayList;

public class ConnectionLogFragment extends BaseFragment {

    private ArrayList<Message> mLogList;

    private RecyclerView mLogRecyclerView;

    public static ConnectionLogFragment newInstance(ArrayList<Message> list) {
        Bundle bundle = new Bundle();
        // This key must match the one read in onCreate. The list travels as parcelables inside the
        // arguments, so the fragment gets it back when it is recreated.
        bundle.putParcelableArrayList("MList", list);
        ConnectionLogFragment fragment = new ConnectionLogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public ConnectionLogFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        if (getArguments() != null) {
            mLogList = getArguments().getParcelableArrayList("MList");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_connection_log, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLogRecyclerView = view.findViewById(R.id.recycle_view);
        // The RecyclerView lays out no rows until a layout manager is set.
        mLogRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mLogRecyclerView.setAdapter(new ConnectionLogAdapter(mLogList));
    }
}
