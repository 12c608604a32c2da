/*
 * Lists text styles, each shown by converting the shared static sampleText letter by letter into
 * that style's alphabet and rendering the result as HTML. onBindViewHolder loops over sampleText
 * and passes each character, with the row position, to convertCharacter, which looks the letter up
 * in the item's small or capital list. The bind also sets the favourite icon from PoetryDatabase
 * and shows a warning button for items marked unsupported. The holder's listeners are set once in
 * its constructor and copy, share, open StyleDialogFragment or toggle the favourite using the
 * row's rendered text. A new sampleText reaches the screen only through applyFilter() or another
 * rebind.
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
import pashto.poetry.shayeri.style.StyleItem;
import pashto.poetry.shayeri.utils.AppUtils;

public class FancyTextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<StyleItem> items;
    private final Context context;
    private final PoetryDatabase favorites;
    /**
     * Shared by all instances and read on every bind; each row shows this same text in its own
     * style.
     */
    public static String sampleText = "fancy text";
    private int copyCount = 0;
    public FancyTextAdapter(Context context, ArrayList<StyleItem> items) {
        this.context = context;
        this.items = items;
        favorites = new PoetryDatabase(context);
    }

    // Maps a Latin letter to its form in the given style; other characters are returned unchanged.
    private String convertCharacter(String character, int position) {
        String result;

        // index is the letter's place in the alphabet, 0 for a or A through 25 for z or Z, and the
        // two flags choose which of the item's lists to read. Characters outside a–z and A–Z, such
        // as spaces, digits or accented letters, match no case, leave both flags false and fall
        // through to the unchanged branch.
        int index = 0;
        boolean textSmall = false, textCapital = false;
        switch (character) {
            case "a":
                index = 0;
                textSmall = true;
                break;
            case "b":
                index = 1;
                textSmall = true;
                break;
            case "c":
                index = 2;
                textSmall = true;
                break;
            case "d":
                index = 3;
                textSmall = true;
                break;
            case "e":
                index = 4;
                textSmall = true;
                break;
            case "f":
                index = 5;
                textSmall = true;
                break;
            case "g":
                index = 6;
                textSmall = true;
                break;
            case "h":
                index = 7;
                textSmall = true;
                break;
            case "i":
                index = 8;
                textSmall = true;
                break;
            case "j":
                index = 9;
                textSmall = true;
                break;
            case "k":
                index = 10;
                textSmall = true;
                break;
            case "l":
                index = 11;
                textSmall = true;
                break;
            case "m":
                index = 12;
                textSmall = true;
                break;
            case "n":
                index = 13;
                textSmall = true;
                break;
            case "o":
                index = 14;
                textSmall = true;
                break;
            case "p":
                index = 15;
                textSmall = true;
                break;
            case "q":
                index = 16;
                textSmall = true;
                break;
            case "r":
                index = 17;
                textSmall = true;
                break;
            case "s":
                index = 18;
                textSmall = true;
                break;
            case "t":
                index = 19;
                textSmall = true;
                break;
            case "u":
                index = 20;
                textSmall = true;
                break;
            case "v":
                textSmall = true;
                index = 21;
                break;
            case "w":
                index = 22;
                textSmall = true;
                break;
            case "x":
                index = 23;
                textSmall = true;
                break;
            case "y":
                index = 24;
                textSmall = true;
                break;
            case "z":
                index = 25;
                textSmall = true;
                break;

            case "A":
                index = 0;
                textCapital = true;
                break;
            case "B":
                index = 1;
                textCapital = true;
                break;
            case "C":
                index = 2;
                textCapital = true;
                break;
            case "D":
                index = 3;
                textCapital = true;
                break;
            case "E":
                index = 4;
                textCapital = true;
                break;
            case "F":
                index = 5;
                textCapital = true;
                break;
            case "G":
                index = 6;
                textCapital = true;
                break;
            case "H":
                index = 7;
                textCapital = true;
                break;
            case "I":
                index = 8;
                textCapital = true;
                break;
            case "J":
                index = 9;
                textCapital = true;
                break;
            case "K":
                index = 10;
                textCapital = true;
                break;
            case "L":
                index = 11;
                textCapital = true;
                break;
            case "M":
                index = 12;
                textCapital = true;
                break;
            case "N":
                index = 13;
                textCapital = true;
                break;
            case "O":
                index = 14;
                textCapital = true;
                break;
            case "P":
                index = 15;
                textCapital = true;
                break;
            case "Q":
                index = 16;
                textCapital = true;
                break;
            case "R":
                index = 17;
                textCapital = true;
                break;
            case "S":
                index = 18;
                textCapital = true;
                break;
            case "T":
                index = 19;
                textCapital = true;
                break;
            case "U":
                index = 20;
                textCapital = true;
                break;
            case "V":
                index = 21;
                textCapital = true;
                break;
            case "W":
                index = 22;
                textCapital = true;
                break;
            case "X":
                index = 23;
                textCapital = true;
                break;
            case "Y":
                index = 24;
                textCapital = true;
                break;
            case "Z":
                index = 25;
                textCapital = true;
                break;
        }

        // Uses the style of the row being bound, so each list from getStyleSmall() and
        // getStylesCapital() needs at least 26 entries, one per letter in alphabet order; a
        // shorter list throws IndexOutOfBoundsException when a later letter appears. Example: for
        // "f", index 5 picks the sixth entry of the small list.
        if (textSmall) {
            result = items.get(position).getStyleSmall().get(index);
        } else if (textCapital) {
            result = items.get(position).getStylesCapital().get(index);
        } else {
            result = character;
        }


        return result;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Rebinds every row, so each shows the current sampleText.
     */
    public void applyFilter() {
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        FancyHolder viewHolder = (FancyHolder) holder;
        // The item is fetched once and reused for the favourite check, the number, the styled text
        // and the warning state.
        StyleItem item = items.get(position);

        // The icon is set in both branches because recycled holders would otherwise keep the
        // previous row's icon.
        if (favorites.getFancyById(item.getId())) {
            viewHolder.favoriteButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_remove_favorite));
        } else {
            viewHolder.favoriteButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_add_favorite));
        }
        viewHolder.numberText.setText(item.getNo());
        StringBuilder style = new StringBuilder();
        // substring(i, i + 1) takes one UTF-16 char at a time. Example: the default "fancy text"
        // makes ten lookups: f=5, a=0, n=13, c=2 and y=24 from the small list, the space
        // unchanged, then t=19, e=4, x=23 and t=19.
        for (int i = 0; i < sampleText.length(); i++) {
            style.append(convertCharacter(sampleText.substring(i, i + 1), position));
        }
        // Parsed as HTML, so style entries may contain markup; the text later copied or shared is
        // read back from the view, so it is the rendered text, not the built string.
        viewHolder.textView.setText(Html.fromHtml(style.toString()));
        // equals is called on the value from getSuppoerted(), so it must be non-null. Only the
        // exact value "no" shows the warning; visibility is set in both branches and the listener
        // is replaced on each bind because holders are reused across rows.
        if (item.getSuppoerted().equals("no")) {
            viewHolder.warningButton.setVisibility(View.VISIBLE);
            viewHolder.warningButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AppUtils.apiMessage(context);
                }
            });
        } else {
            viewHolder.warningButton.setVisibility(View.GONE);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_style_items, parent, false);
        return new FancyHolder(view);
    }

    class FancyHolder extends RecyclerView.ViewHolder {
        TextView textView, numberText;
        AppCompatImageButton shareButton, favoriteButton, shareWhatsappButton, warningButton;

        private FancyHolder(View itemView) {
            super(itemView);
            numberText = itemView.findViewById(R.id.styleNoText);
            textView = itemView.findViewById(R.id.styleText);
            shareWhatsappButton = itemView.findViewById(R.id.button4);
            shareButton = itemView.findViewById(R.id.button3);
            favoriteButton = itemView.findViewById(R.id.button2);
            warningButton = itemView.findViewById(R.id.button1);
            // Listeners are attached once per holder and read the holder's views and position when
            // fired, so they act on whatever row is bound at that moment.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // Returning true consumes the long press, so the click listener does not also
                    // run.
                    AppUtils.coptText(context, textView.getText().toString());
                    copyCount++;

                    return true;

                }
            });


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads R.id.styleText from the clicked row, the same id textView was bound
                    // from; the dialog receives that rendered text under "style" together with an
                    // empty "copy_style".
                    TextView styleText = v.findViewById(R.id.styleText);
                    StyleDialogFragment editSheet = StyleDialogFragment.newInstance();
                    Bundle bundle = new Bundle();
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
                    // Only shareWhatsapp is called on an instance, so one is built per click;
                    // copying and plain sharing use AppUtils's static methods.
                    AppUtils appUtils = new AppUtils(context);
                    appUtils.shareWhatsapp(textView.getText().toString());

                }
            });

            favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks the database again at click time, using the holder's current adapter
                    // position, rather than trusting the icon. The icon and toast change only when
                    // the add or remove call returns true, so a failed call leaves the row
                    // unchanged.
                    if (favorites.getFancyById(items.get(getAdapterPosition()).getId())) {
                        boolean status = favorites.removeFancyFavById(items.get(getAdapterPosition()).getId());

                        if (status) {
                            favoriteButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_add_favorite));
                            Toast.makeText(context, "Removed from favourite successfully!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        boolean status = favorites.addFancyFavFavourite(items.get(getAdapterPosition()).getId());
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
                    AppUtils.shareText(context, textView.getText().toString());
                }
            });

        }
    }
}
