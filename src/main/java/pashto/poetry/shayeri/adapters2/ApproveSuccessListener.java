/*
 * Second step of approval: once the poetry is stored under db_poetries, it deletes the pending
 * node posted_poetry/<id>, using the id the approving row set on the poetry, and passes the
 * completion on to PoetryAddedListener.
 */
package pashto.poetry.shayeri.adapters2;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.FirebaseDatabase;

class ApproveSuccessListener implements OnSuccessListener<Void> {

    final ApproveListener listener;

    ApproveSuccessListener(ApproveListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Void v) {
        FirebaseDatabase.getInstance().getReference().child("posted_poetry").child(listener.poetry.getId()).removeValue(new PoetryAddedListener(this));
    }
}
