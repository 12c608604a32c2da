/*
 * Completes a poetry delete started by PoetryDeleteListener. The confirm dialog is closed, and a
 * database error is shown and ends the callback. On success the poetry is taken out of the
 * adapter's current list.
 */
package pashto.poetry.shayeri.adapters2;

import android.content.DialogInterface;
import android.widget.Toast;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

class PoetryDeleteCallback implements DatabaseReference.CompletionListener {

    final PoetryDeleteListener listener;
    final DialogInterface dialog;

    PoetryDeleteCallback(PoetryDeleteListener listener, DialogInterface dialog) {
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
        // The item is removed by equality, but the notifications use the stored position. Example:
        // 6 items, position 3: after removal, rows from 3 on (5 items) are rebound.
        if (listener.adapter.poetries.contains(listener.poetry)){
            listener.adapter.poetries.remove(listener.poetry);
            listener.adapter.notifyItemRemoved(listener.position);
            listener.adapter.notifyItemRangeChanged(listener.position, listener.adapter.poetries.size());
        }
        // The toast is shown even when the item was already gone from the list.
        Toast.makeText(listener.adapter.context, "Deleted successfully.", Toast.LENGTH_SHORT).show();
    }
}
