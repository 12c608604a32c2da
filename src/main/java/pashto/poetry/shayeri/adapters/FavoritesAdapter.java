/*
 * Shows the saved favourite poems in a list, read once from the local PoetryDatabase when the
 * adapter is built and kept in an in-memory list. getView inflates each row fresh and wires three
 * buttons to it. Remove deletes the poem from the database and from the list on the main thread.
 * Share sends the text through a system chooser. Expand lifts the line limit on the poem text.
 * Only the remove handler changes the list and the database, and it changes both together.
 */
package pashto.poetry.shayeri.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.database.PoetryDatabase;
import pashto.poetry.shayeri.model.Poetry;

public class FavoritesAdapter extends BaseAdapter {


    /**
     * Filled once by the constructor and shrunk only by remove taps; getCount and getView read it
     * by position.
     */
    private ArrayList<Poetry> favorites = new ArrayList<>();
    private Context ctx;
    private PoetryDatabase database;
    /**
     * Bound to the main looper, so removal runnables run on the UI thread, where the list and
     * notifyDataSetChanged are touched.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    public FavoritesAdapter(Context ctx) {
        this.ctx = ctx;
        database = new PoetryDatabase(ctx);
        // Each cursor row becomes one Poetry, with id, category id and text copied from the named
        // columns.
        Cursor c = database.getFav();

        if (c != null) {
            // On an empty cursor moveToFirst leaves it after the last row, so the loop runs zero
            // times and the list stays empty.
            c.moveToFirst();
            while (!c.isAfterLast()) {

                Poetry poetry = new Poetry();
                poetry.setId(c.getString(c.getColumnIndex(PoetryDatabase.COL_P_ID)));
                poetry.setCat_id(c.getString(c.getColumnIndex(PoetryDatabase.COL_CAT_ID)));
                poetry.setPoetry_text(c.getString(c.getColumnIndex(PoetryDatabase.COL_P_TEXT)));
                poetry.setPoetry_image("some_link");

                favorites.add(poetry);
                c.moveToNext();
            }

            // Closed once every row is copied; after this the adapter holds only the Poetry
            // objects.
            c.close();
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a line pointing to the app's store page, built from the package name, then lets the
     * user pick any app that accepts plain-text ACTION_SEND.
     */
    private void shareText(String text) {
        String share = text + "\nGet this Beautiful Poetry App: https://play.google.com/store/apps/details?id=" + ctx.getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Share Poetry");
        intent.putExtra(Intent.EXTRA_TEXT, share);
        ctx.startActivity(Intent.createChooser(intent, "Please Choose"));
    }

    @Override
    public int getCount() {
        return favorites.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A new row is inflated on every call and the recycled view is ignored, so no state from
        // another position carries over; this is why the ViewHolder lint check is suppressed.
        view = LayoutInflater.from(ctx).inflate(R.layout.item_poetry_large, parent, false);
        final TextView textPoetry = view.findViewById(R.id.text_poetry);
        textPoetry.setText( favorites.get(position).getPoetry_text().trim());
        final Poetry favorite = favorites.get(position);

        ImageView removeFav = view.findViewById(R.id.btn_removeFav);
        ImageView moreButton = view.findViewById(R.id.btn_share);
        ImageView expand = view.findViewById(R.id.btn_expand);

        removeFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The removal is posted to the main thread and takes this row's own poetry, so a
                // second tap before the list is redrawn removes nothing more.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!favorites.contains(favorite)) return;
                        // The database row goes first, then the in-memory entry, then a redraw so
                        // getCount drops by one.
                        database.removePoetryById(favorite.getId());
                        favorites.remove(favorite);
                        notifyDataSetChanged();
                        Toast.makeText(ctx, "Removed item.", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares the text at the position this row was bound for.
                shareText(favorites.get(position).getPoetry_text());
                Toast.makeText(ctx, "Please wait..", Toast.LENGTH_SHORT).show();
            }
        });

        expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Integer.MAX_VALUE lifts any line cap on the poem text; INVISIBLE keeps the
                // button's space in the row, so the layout does not shift.
                textPoetry.setMaxLines(Integer.MAX_VALUE);
                expand.setVisibility(View.INVISIBLE);
            }
        });

        return view;
    }


}
