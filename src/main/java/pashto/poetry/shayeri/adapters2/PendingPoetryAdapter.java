/*
 * Lists poetry waiting in posted_poetry, each row with editable text, a category spinner, an
 * approve button and a delete button. Approving copies the row's trimmed text, id and selected
 * category into the shared draft and opens a confirm dialog. That dialog's listener chain stores
 * the poetry under db_poetries, then removes the pending node and the row. Deleting goes through
 * PendingPoetryDeleteListener and PendingPoetryDeleteCallback, which read context and poetries
 * directly.
 */
package pashto.poetry.shayeri.adapters2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.activities.MainActivity;
import pashto.poetry.shayeri.model.Category;
import pashto.poetry.shayeri.model.Poetry;

public class PendingPoetryAdapter extends RecyclerView.Adapter {

    final Context context;
    final ArrayList<Poetry> poetries;
    /**
     * Parallel lists: index i in catNames is the spinner label for the id at index i in catIds.
     */
    private final ArrayList<String> catNames = new ArrayList<>();
    private final ArrayList<String> catIds = new ArrayList<>();
    /**
     * One spinner adapter is shared by all rows, since every row offers the same categories.
     */
    private final ArrayAdapter<String> catAdapter;
    /**
     * One draft object is shared by every row. The spinner listeners of all rows write its
     * category, and approve sets it again from the approved row's own spinner.
     */
    Poetry draft = new Poetry();

    public PendingPoetryAdapter(Context context, ArrayList<Poetry> poetries) {
        this.context = context;
        this.poetries = poetries;

        // Categories are copied from MainActivity.categories only here, so that list must be
        // filled before the adapter is built; later additions do not appear.
        for (Category category : MainActivity.categories){
            catNames.add(category.getCat_name());
            catIds.add(category.getId());
        }

        catAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, catNames);
        catAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        notifyDataSetChanged();
    }

    /**
     * position is the row index at click time; the delete callback uses it for the removal
     * notifications.
     */
    private void confirmDelete(Poetry poetry, int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Delete Poetry")
                .setMessage("Are you sure to delete the poetry? This action can not be undone!")
                .setCancelable(true)
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("Yes", new PendingPoetryDeleteListener(this, poetry, position));
        builder.create();
        builder.show();
    }

    /**
     * Receives the shared draft, not the list item, so the list entry is left unchanged until the
     * approval chain removes it.
     */
    private void confirmApprove(Poetry poetry, int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Approve Poetry")
                .setMessage("Approve Poetry? This action can not be undone!")
                .setCancelable(true)
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("Yes", new ApproveListener(this, poetry, position));
        builder.create();
        builder.show();
    }

    @Override
    public int getItemCount() {
        return poetries.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PendingPoetryViewHolder viewHolder = (PendingPoetryViewHolder) holder;

        // Fill category spinner values
        viewHolder.categorySpinner.setAdapter(catAdapter);

        Poetry poetry = poetries.get(position);
        viewHolder.textView.setText(poetry.getPoetry_text().trim());
        // select the poetry's category in the spinner
        for (int i = 0; i < catNames.size(); i++){
            // Example: with catIds [a, b, c] and a cat_id of b, index 1 is selected. A null or
            // unknown cat_id leaves the spinner's existing selection, which for a reused holder is
            // the previous row's.
            if (poetry.getCat_id() != null && poetry.getCat_id().equals(catIds.get(i))){
                viewHolder.categorySpinner.setSelection(i);
            }
        }

        // Listeners are set on every bind and capture this bind's position, so each rebind
        // replaces the previous row's listeners.
        viewHolder.approveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edited text in the row is what gets approved, not the stored text;
                // whitespace-only text counts as empty.
                if (!TextUtils.isEmpty(viewHolder.textView.getText().toString().trim())){
                    draft.setPoetry_text(viewHolder.textView.getText().toString().trim());
                    draft.setId(poetries.get(position).getId());
                    // The category comes from this row's spinner at click time, overriding
                    // whatever another row's spinner last wrote into the draft.
                    draft.setCat_id(catIds.get(viewHolder.categorySpinner.getSelectedItemPosition()));
                    confirmApprove(draft, position);
                }else{
                    Toast.makeText(context, "Poetry text can not be empty!", Toast.LENGTH_SHORT).show();
                    viewHolder.textView.setError("Poetry text can not be empty!");
                }
            }
        });

        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list item itself is passed, so the delete callback can find and remove it by
                // equality.
                confirmDelete(poetries.get(position), position);
            }
        });

        viewHolder.categorySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This also fires for the first automatic selection after binding, so approve reads
                // the row's own spinner rather than this value.
                draft.setCat_id(catIds.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pending_poetry, parent, false);
        return new PendingPoetryViewHolder(view);
    }

    /**
     * Static holder: it only finds views, and all listeners are attached in onBindViewHolder.
     */
    public static class PendingPoetryViewHolder extends RecyclerView.ViewHolder{

        TextView textView;
        ImageButton deleteButton, approveButton;
        Spinner categorySpinner;

        public PendingPoetryViewHolder(View itemView) {
            super(itemView);

            approveButton = itemView.findViewById(R.id.ib_save_pending_poetry);
            deleteButton = itemView.findViewById(R.id.ib_delete);
            textView = itemView.findViewById(R.id.et_pending_poetry);
            categorySpinner = itemView.findViewById(R.id.category_spinner_pending);

        }
    }
}
