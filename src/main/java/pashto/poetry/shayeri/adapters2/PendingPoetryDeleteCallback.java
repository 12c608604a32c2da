/*
 * Finishes a pending-poetry delete. It closes the confirm dialog and shows the database error if
 * there is one; otherwise it removes the poetry from the adapter's list and notifies the
 * RecyclerView.
 */
package pashto.poetry.shayeri.adapters2;

import android.content.DialogInterface;
import android.widget.Toast;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

class PendingPoetryDeleteCallback implements DatabaseReference.CompletionListener {

    final PendingPoetryDeleteListener listener;
    final DialogInterface dialog;

    PendingPoetryDeleteCallback(PendingPoetryDeleteListener listener, DialogInterface dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
        dialog.dismiss();
        if (databaseError != null){
            Toast.makeText(listener.adapter.context, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        // Nothing is shown when the poetry is no longer in the list. Example: 5 items, position 2:
        // after removal, rows from 2 on (4 items) are rebound.
        if (listener.adapter.poetries.contains(listener.poetry)){
            listener.adapter.poetries.remove(listener.poetry);
            listener.adapter.notifyItemRemoved(listener.position);
            listener.adapter.notifyItemRangeChanged(listener.position, listener.adapter.poetries.size());

            Toast.makeText(listener.adapter.context, "Deleted successfully.", Toast.LENGTH_SHORT).show();
        }
    }
}
