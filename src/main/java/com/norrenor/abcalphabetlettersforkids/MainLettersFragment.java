/*
 * Shows the grid of letter pictures. The drawable ids come from the letterImageIDs argument and
 * feed an ImageAdapter. A tap hands the cell's position to the host activity, which must implement
 * GridItemListener and is captured in onAttach before any view exists.
 */
package com.norrenor.abcalphabetlettersforkids;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

public class MainLettersFragment extends Fragment {
    private int[] imageIds;
    private GridItemListener listener;

    public interface GridItemListener {
        public void onGridItemClick(int position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageIds = getArguments().getIntArray("letterImageIDs");

        View root = inflater.inflate(R.layout.fragment_main_letters, container, false);
        GridView gvLetters = (GridView) root.findViewById(R.id.gvLetters);
        gvLetters.setAdapter(new ImageAdapter(getActivity(), imageIds));
        gvLetters.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the position is passed; the host decides what it refers to.
                listener.onGridItemClick(position);
            }
        });

        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface fails here, with its name in the
            // message.
            listener = (GridItemListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement GridItemListener");
        }
    }
}
