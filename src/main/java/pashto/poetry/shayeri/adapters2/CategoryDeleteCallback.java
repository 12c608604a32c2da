/*
 * Finishes a category delete started by CategoryDeleteListener. When the server replies, it closes
 * the confirmation dialog. On success it also removes the category from the adapter's shared list
 * and notifies the RecyclerView.
 */
package pashto.poetry.shayeri.adapters2;

import android.content.DialogInterface;
import android.widget.Toast;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

class CategoryDeleteCallback implements DatabaseReference.CompletionListener {

    final CategoryDeleteListener listener;
    final DialogInterface dialog;

    CategoryDeleteCallback (CategoryDeleteListener listener, DialogInterface dialog){
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
        // Dismisses, then reports the error and keeps the row, or reports success.
        dialog.dismiss();
        if (databaseError != null){
            Toast.makeText(listener.adapter.context, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(listener.adapter.context, "Deleted successfully.", Toast.LENGTH_SHORT).show();

        // The contains check skips the list update when the category is no longer in the list, for
        // instance after setCategories swapped in another list. Removal matches by equals(), while
        // the notifications use the position captured when Delete was tapped. Example: with 5 rows
        // and position 2, row 2 is removed and rows 2 to 5 are rebound.
        if (listener.adapter.categories.contains(listener.category)){
            listener.adapter.categories.remove(listener.category);
            listener.adapter.notifyItemRemoved(listener.position);
            listener.adapter.notifyItemRangeChanged(listener.position, listener.adapter.categories.size());
        }
    }
}
