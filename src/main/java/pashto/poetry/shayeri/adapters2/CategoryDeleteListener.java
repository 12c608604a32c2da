/*
 * Yes-button handler for the category delete dialog. It removes db_categories/<category id> from
 * Firebase Realtime Database and passes itself and the dialog to CategoryDeleteCallback, which
 * reads these fields when the removal completes.
 */
package pashto.poetry.shayeri.adapters2;

import android.content.DialogInterface;

import com.google.firebase.database.FirebaseDatabase;

import pashto.poetry.shayeri.model.Category;

class CategoryDeleteListener implements DialogInterface.OnClickListener {
    /**
     * Final and package-private because CategoryDeleteCallback reads adapter, category and
     * position once the server replies.
     */
    final CategoryAdapter adapter;
    final Category category;
    final int position;

    CategoryDeleteListener(CategoryAdapter adapter, Category category, int position){
        this.adapter = adapter;
        this.category = category;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        FirebaseDatabase.getInstance()
                .getReference()
                .child("db_categories")
                .child(category.getId())
                .removeValue(new CategoryDeleteCallback(this, dialogInterface));
    }
}
