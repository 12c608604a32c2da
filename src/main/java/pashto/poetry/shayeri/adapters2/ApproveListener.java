/*
 * Answers the Yes button of the approve dialog. The poetry is pushed under db_poetries/<cat_id>
 * with a newly generated key, and on success ApproveSuccessListener removes the pending copy. A
 * failed write only shows its message in a toast.
 */
package pashto.poetry.shayeri.adapters2;

import android.content.DialogInterface;
import android.widget.Toast;

import com.google.firebase.database.FirebaseDatabase;

import pashto.poetry.shayeri.model.Poetry;

class ApproveListener implements DialogInterface.OnClickListener {

    final PendingPoetryAdapter adapter;
    final Poetry poetry;
    /**
     * Row index at approve time. PoetryAddedListener checks it against the id before it removes
     * the row.
     */
    final int position;

    ApproveListener(PendingPoetryAdapter adapter, Poetry poetry, int position) {
        this.adapter = adapter;
        this.poetry = poetry;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        /*
        Add the poetry to the poetries section and
        remove it from the pending status.
         */

        FirebaseDatabase.getInstance().getReference().child("db_poetries").child(poetry.getCat_id()).push().setValue(poetry).addOnSuccessListener(new ApproveSuccessListener(this))
                .addOnFailureListener(e -> Toast.makeText(adapter.context, e.getMessage(), Toast.LENGTH_SHORT).show());
    }
}
