/*
 * Runs when Yes is pressed in the pending delete dialog and removes posted_poetry/<id>. The dialog
 * and the adapter state go to PendingPoetryDeleteCallback, which finishes the work.
 */
package pashto.poetry.shayeri.adapters2;

import android.content.DialogInterface;

import com.google.firebase.database.FirebaseDatabase;

import pashto.poetry.shayeri.model.Poetry;

class PendingPoetryDeleteListener implements DialogInterface.OnClickListener {
    final PendingPoetryAdapter adapter;
    final Poetry poetry;
    /**
     * Row index at click time, used only by the callback's notifications.
     */
    final int position;

    PendingPoetryDeleteListener(PendingPoetryAdapter adapter, Poetry poetry, int position) {
        this.adapter = adapter;
        this.poetry = poetry;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FirebaseDatabase.getInstance().getReference().child("posted_poetry").child(poetry.getId()).removeValue(new PendingPoetryDeleteCallback(this, dialog));
    }
}
