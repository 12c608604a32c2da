/*
 * Shows the user list through UserAdapter in the shared admin layout and titles the host activity
 * "Users". The add button opens ContentEditorDialog in its user-creation mode. The adapter is
 * built from the activity context alone, so this fragment passes it no data.
 */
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.activities.WorkActivity;
import pashto.poetry.shayeri.adapters2.UserAdapter;
import pashto.poetry.shayeri.utils.ContentEditorDialog;

public class UserFragment extends Fragment {

    FloatingActionButton addButton;
    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        return inflater.inflate(R.layout.admin_common_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = ((Activity) WorkActivity.currentContext).findViewById(R.id.activity_title);
        // The title is written into the hosting activity's layout, which requires
        // WorkActivity.currentContext to be an Activity.
        title.setText("Users");
        addButton = view.findViewById(R.id.fab);
        recyclerView = view.findViewById(R.id.categories_list_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(WorkActivity.currentContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(new UserAdapter(WorkActivity.currentContext));
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    ContentEditorDialog contentEditorDialog = new ContentEditorDialog(WorkActivity.currentContext);
                    // Cancelable, so the back key closes the dialog without creating a user.
                    contentEditorDialog.setCancelable(true);
                    contentEditorDialog.createUser();
                    contentEditorDialog.show();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is dropped along with the view; onViewCreated builds a new one when the view
        // is recreated.
        recyclerView.setAdapter(null);
    }

}
