/*
 * Shows a list of decoration styles, each rendered by putting the shared static separator between
 * the two halves of the item's "start-end" style string and displaying the result as HTML.
 * onBindViewHolder builds each row from the list and asks PoetryDatabase whether the item's id is
 * a favourite to pick the heart icon. The holder's listeners are set once in its constructor and
 * copy, share, open StyleDialogFragment or toggle the favourite, using the row's rendered text and
 * its position at click time. A change to separator reaches the screen only after applyFilter() or
 * another rebind.
 */
package pashto.poetry.shayeri.adapter.fancy;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.database.PoetryDatabase;
import pashto.poetry.shayeri.fragments.StyleDialogFragment;
import pashto.poetry.shayeri.style.DecorationItem;
import pashto.poetry.shayeri.utils.AppUtils;

public class DecorationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared by every instance and used as the sample text placed inside each style, so a new
     * value shows only after applyFilter() or a rebind.
     */
    public static String separator = "-";
    private final ArrayList<DecorationItem> decorations;
    private final Context context;
    private final AppUtils shareUtils;
    /**
     * Queried on every bind and every favourite click; the stored favourite state, not a field on
     * the item, decides which icon a row shows.
     */
    private final PoetryDatabase favorites;
    private int copyCount = 0;

    public DecorationAdapter(Context context, ArrayList<DecorationItem> decorations) {
        this.context = context;
        this.decorations = decorations;
        shareUtils = new AppUtils(context);
        favorites = new PoetryDatabase(context);
    }


    // Puts the sample between the two halves of a "start-end" style.
    private String decorate(String sample, String styles) {
        String result;

        // The argument is a regex, so the hyphen is escaped. Example: style "[-]" with sample "-"
        // splits into "[" and "]" and returns "[-]". With more than one hyphen, parts after the
        // second are dropped. With no hyphen, or an empty end such as "x-" (split drops trailing
        // empty strings), there is a single element and styleArray[1] throws
        // ArrayIndexOutOfBoundsException.
        String[] styleArray = styles.split("\\-");

        String startStyle = styleArray[0];
        String endStyle = styleArray[1];

        result = startStyle + sample + endStyle;

        return result;
    }

    @Override
    public int getItemCount() {
        return decorations.size();
    }

    /**
     * Rebinds every row, so each shows the current separator.
     */
    public void applyFilter() {
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        DecorationHolder viewHolder = (DecorationHolder) holder;
        viewHolder.numberText.setText(decorations.get(position).getDecorationNo());
        // The icon is set in both branches because holders are recycled and would otherwise keep
        // the previous row's icon.
        if (favorites.getFancyById(decorations.get(position).getId())) {
            viewHolder.favoriteButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_remove_favorite));
        } else {
            viewHolder.favoriteButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_add_favorite));
        }
        String decorated = decorate(separator, decorations.get(position).getDecorationStyle());
        // The decorated string is parsed as HTML, so styles may carry markup; the text later
        // copied or shared is read back from the view, so it is the rendered text, not the raw
        // string.
        viewHolder.styleText.setText(Html.fromHtml(decorated));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_style_items, parent, false);
        return new DecorationHolder(view);
    }

    class DecorationHolder extends RecyclerView.ViewHolder {
        TextView styleText, numberText;
        AppCompatImageButton shareButton, shareWhatsappButton, favoriteButton;

        private DecorationHolder(View itemView) {
            super(itemView);
            numberText = itemView.findViewById(R.id.styleNoText);
            styleText = itemView.findViewById(R.id.styleText);
            shareWhatsappButton = itemView.findViewById(R.id.button4);
            shareButton = itemView.findViewById(R.id.button3);
            favoriteButton = itemView.findViewById(R.id.button2);


            // Listeners are attached once per holder and read the holder's current views and
            // position when fired, so they follow whatever row the holder is bound to at that
            // moment.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // Copies the rendered text; returning true consumes the long press, so the
                    // click listener does not also run.
                    AppUtils.coptText(context, styleText.getText().toString());
                    copyCount++;

                    return true;

                }
            });


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView styleText = v.findViewById(R.id.styleText);
                    StyleDialogFragment editSheet = StyleDialogFragment.newInstance();
                    Bundle bundle = new Bundle();
                    // An empty "copy_style" goes with the displayed style in the bundle handed to
                    // setArguments.
                    bundle.putString("copy_style", "");
                    bundle.putString("style", styleText.getText().toString());
                    editSheet.setArguments(bundle);
                    // The cast requires context to be an AppCompatActivity; any other Context
                    // throws ClassCastException here.
                    editSheet.show(((AppCompatActivity) context).getSupportFragmentManager(), "nothing");
                }
            });

            shareWhatsappButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    shareUtils.shareWhatsapp(styleText.getText().toString());

                }
            });

            favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time and asks the database again rather than
                    // trusting the icon, then removes or adds the favourite. The icon and toast
                    // change only when the database call returns true, so a failed call leaves the
                    // row as it was.
                    if (favorites.getFancyById(decorations.get(getAdapterPosition()).getId())) {

                        boolean status = favorites.removeFancyFavById(decorations.get(getAdapterPosition()).getId());

                        if (status) {
                            favoriteButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_add_favorite));
                            Toast.makeText(context, "Removed from favourite successfully!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        boolean status = favorites.addFancyFavFavourite(decorations.get(getAdapterPosition()).getId());
                        if (status) {
                            favoriteButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_remove_favorite));
                            Toast.makeText(context, "Added to favourite successfully!", Toast.LENGTH_SHORT).show();
                        }
                    }


                }
            });
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.shareText(context, styleText.getText().toString());
                }
            });

        }
    }
}
