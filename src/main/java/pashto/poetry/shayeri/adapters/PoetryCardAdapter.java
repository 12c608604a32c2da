/*
 * Shows a list of poems as text-only cards, each drawn on the same semi-transparent white
 * background. Each bound row's root view is tagged with "viewRoot" followed by its position.
 */
package pashto.poetry.shayeri.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.model.Poetry;

public class PoetryCardAdapter extends RecyclerView.Adapter<PoetryCardAdapter.CardViewHolder> {
    /**
     * The list is used as passed, so later changes by the caller show up only after a notify call.
     */
    private ArrayList<Poetry> poetries;
    private Context context;

    public static class CardViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        CardView card;
        CardViewHolder(View view) {
            super(view);
            text = view.findViewById(R.id.poetryCardText);
            card = view.findViewById(R.id.card_view);
        }
    }

    public PoetryCardAdapter(Context context, ArrayList<Poetry> poetries) {
        this.context = context;
        this.poetries = poetries;
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        // The colour is in ARGB form: an alpha of DF (223 out of 255) over full white, so the card
        // is slightly see-through.
        holder.card.setCardBackgroundColor(Color.parseColor("#DFFFFFFF"));
        holder.text.setText(this.poetries.get(position).getPoetry_text());
        // The tag is rewritten on every bind, so a recycled view carries its current position; for
        // example, position 3 gets "viewRoot3".
        holder.itemView.setTag("viewRoot"+position);
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent and false applies the parent's layout params without attaching
        // the view, which RecyclerView does itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_card, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return poetries.size();
    }
}
