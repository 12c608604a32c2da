package pashto.poetry.shayeri.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.activities.WorkActivity;
import pashto.poetry.shayeri.adapters2.HashtagAdapter;

/**
 * Admin screen listing the hashtag groups; a row opens HashtagFragment with that group's images.
 */
public class HashtagGroupsFragment extends Fragment {

    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_poetry2, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = ((Activity) WorkActivity.currentContext).findViewById(R.id.activity_title);
        title.setText("Hashtags");
        recyclerView = view.findViewById(R.id.categories_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(WorkActivity.currentContext));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(new HashtagAdapter(WorkActivity.currentContext));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        recyclerView.setAdapter(null);
    }

}
