/*
 * Shows the novels list through NovelAdapter in the shared admin layout and sets the host
 * activity's title to the novels string. The add button opens ContentEditorDialog in its
 * novel-creation mode, but only for users whose permission list contains the category permission.
 * The adapter is built from a context alone, so this fragment passes it no data.
 */
package pashto.poetry.shayeri.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.activities.WorkActivity;
import pashto.poetry.shayeri.adapters2.NovelAdapter;
import pashto.poetry.shayeri.utils.ContentEditorDialog;

public class NovelsFragment extends Fragment {

    FloatingActionButton addButton;
    RecyclerView recyclerView;
    TextView titleView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        return inflater.inflate(R.layout.admin_common_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addButton = view.findViewById(R.id.fab);
        recyclerView = view.findViewById(R.id.categories_list_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(new NovelAdapter(getContext()));
        // The title lives in the hosting activity's layout, so it is looked up through
        // WorkActivity.currentContext and cast to Activity; that context must be an Activity or
        // this cast throws.
        titleView = ((Activity) WorkActivity.currentContext).findViewById(R.id.activity_title);
        titleView.setText(getContext().getString(R.string.novels));
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null permission list counts as having no permission and leads to the refusal
                // toast.
                if (WorkActivity.currentUser.getPermissions() != null && WorkActivity.currentUser.getPermissions().contains(WorkActivity.currentContext.getString(R.string.category_permission))) {
                    ContentEditorDialog contentEditorDialog = new ContentEditorDialog(getContext());
                    // Cancelable, so the back key closes the dialog without creating a novel.
                    contentEditorDialog.setCancelable(true);
                    contentEditorDialog.createNovel();
                    contentEditorDialog.show();
                }else {
                    Toast.makeText(getContext(), "Sorry, you do not have the permission to create new Novel!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the adapter lets it go with the destroyed view; the next onViewCreated builds
        // a new one.
        recyclerView.setAdapter(null);
    }

}
