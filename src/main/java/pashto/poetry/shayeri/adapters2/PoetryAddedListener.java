package pashto.poetry.shayeri.adapters2;

import android.widget.Toast;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

/**
 * The last step of approval. It runs when the removal of the pending node completes and, if it
 * worked, drops the row from the list.
 */
class PoetryAddedListener implements DatabaseReference.CompletionListener {

    final ApproveSuccessListener successListener;

    PoetryAddedListener(ApproveSuccessListener successListener) {
        this.successListener = successListener;
    }

    @Override
    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
        PendingPoetryAdapter adapter = successListener.listener.adapter;
        if (databaseError != null){
            Toast.makeText(adapter.context, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        // The row is removed only while it is still the approved one: the posted_poetry listener
        // may already have rebuilt the list without it.
        if (successListener.listener.position < adapter.poetries.size()
                && adapter.poetries.get(successListener.listener.position).getId().equals(successListener.listener.poetry.getId())){
            adapter.poetries.remove(successListener.listener.position);
            adapter.notifyItemRemoved(successListener.listener.position);
            adapter.notifyItemRangeChanged(successListener.listener.position, adapter.poetries.size());
        }
        Toast.makeText(adapter.context, "Poetry added.", Toast.LENGTH_SHORT).show();
    }
}
