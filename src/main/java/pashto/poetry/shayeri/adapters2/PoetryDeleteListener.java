/*
 * Yes-button handler for the poetry delete dialog. It removes the node at poetriesRef/<id> and
 * hands the dialog to PoetryDeleteCallback.
 */
package pashto.poetry.shayeri.adapters2;

import android.content.DialogInterface;

import pashto.poetry.shayeri.model.Poetry;

class PoetryDeleteListener implements DialogInterface.OnClickListener {

    final PoetryAdapter adapter;
    final Poetry poetry;
    /**
     * Row index at click time, used by the callback's notifications.
     */
    final int position;

    PoetryDeleteListener(PoetryAdapter adapter, Poetry poetry, int position) {
        this.adapter = adapter;
        this.poetry = poetry;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        adapter.poetriesRef.child(poetry.getId()).removeValue(new PoetryDeleteCallback(this, dialog));
    }
}
