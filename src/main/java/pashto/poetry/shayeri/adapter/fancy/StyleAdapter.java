/*
 * Binds a list of style items to rows, each showing the item's number and a preview built from the
 * shared digits template. Each digit character in the template is replaced by the glyph at that
 * index in the item's getStyleSmall list, other characters are kept, and the result is rendered as
 * HTML. On every bind, the favourite icon is read from PoetryDatabase, and the favourite button
 * toggles the stored state. Tapping a row opens StyleDialogFragment with the rendered text.
 * Long-press and the copy button copy it, and the share button shares it.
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

public class StyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Indexed by adapter position. Each item's getStyleSmall list needs an entry at every index
     * named by a digit in digits.
     */
    private final ArrayList<StyleItem> items;
    // Template text; each digit is replaced by the style glyph at that index
    public static String digits = "123456.....";
    /**
     * Opened once per adapter, then queried on every bind and on every favourite tap.
     */
    private final PoetryDatabase favouriteStore;
    private int copyCount = 0;

    public StyleAdapter(Context context, ArrayList<StyleItem> items) {
        this.context = context;
        this.items = items;
        this.favouriteStore = new PoetryDatabase(this.context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Rebinds every row, so each shows the current digits template.
     */
    public void applyFilter() {
        // digits is static, so a new template set anywhere reaches every adapter's rows once they
        // rebind through this call.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.style_item, parent, false);
        return new StyleViewHolder(view);
    }

    /**
     * Listeners are attached once per holder and read the position or text at click time, so a
     * recycled holder acts on the row it currently shows.
     */
    class StyleViewHolder extends RecyclerView.ViewHolder {

        TextView numberText;
        TextView styleText;
        AppCompatImageButton copyButton, shareButton, favouriteButton, warningButton;

        private StyleViewHolder(View itemView) {
            super(itemView);
            numberText = itemView.findViewById(R.id.text_number);
            styleText = itemView.findViewById(R.id.text_stylish);
            copyButton = itemView.findViewById(R.id.button_copy);
            shareButton = itemView.findViewById(R.id.button_share);
            favouriteButton = itemView.findViewById(R.id.button_favourite);
            warningButton = itemView.findViewById(R.id.warning_button);

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so the click listener does not also
                    // open the dialog.
                    AppUtils.coptText(context, styleText.getText().toString());
                    copyCount++;
                    return true;
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the rendered text from the clicked row, so the dialog gets exactly the
                    // shown preview; copy_style is passed empty.
                    TextView stylishDialogText = v.findViewById(R.id.text_stylish);
                    StyleDialogFragment styleDialogFragment = StyleDialogFragment.newInstance();
                    Bundle args = new Bundle();
                    args.putString("copy_style", "");
                    args.putString("style", stylishDialogText.getText().toString());
                    styleDialogFragment.setArguments(args);
                    // The cast requires the adapter's context to be an AppCompatActivity.
                    styleDialogFragment.show(((AppCompatActivity) context).getSupportFragmentManager(), "nothing");
                }
            });

            copyButton.setOnClickListener((v) -> {
                AppUtils.coptText(context, styleText.getText().toString());
            });

            favouriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is read from the store, not from the icon, and the icon changes
                    // only when the store reports that the remove or add succeeded.
                    boolean isFavourite = favouriteStore.getFancyById(items.get(getAdapterPosition()).getId());
                    if (isFavourite) {
                        boolean ifRemoved = favouriteStore.removeFancyFavById(items.get(getAdapterPosition()).getId());
                        if (ifRemoved) {
                            favouriteButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_favorite_border));
                            Toast.makeText(context, "Removed from favourite successfully!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        boolean ifAdded = favouriteStore.addFancyFavFavourite(items.get(getAdapterPosition()).getId());
                        if (ifAdded) {
                            favouriteButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_favorite));
                            Toast.makeText(context, "Added to favourite successfully!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            shareButton.setOnClickListener((v) -> {
                AppUtils.shareText(context, styleText.getText().toString());
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StyleViewHolder styleViewHolder = (StyleViewHolder) holder;
        StyleItem item = items.get(position);

        // Set on every bind because holders are recycled; without this a row could keep the
        // previous row's icon.
        final boolean isFancFav = favouriteStore.getFancyById(item.getId());
        if (isFancFav) {
            styleViewHolder.favouriteButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_favorite));
        } else {
            styleViewHolder.favouriteButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_favorite_border));
        }


        styleViewHolder.numberText.setText(item.getNo());
        StringBuilder stylish = new StringBuilder();

        // Example: with the template "123456....." and glyphs g0..g9, the preview is g1 g2 g3 g4
        // g5 g6 followed by the five dots unchanged.
        for (int i = 0; i < digits.length(); i++) {
            String num = (digits.substring(i, i + 1));
            String styleChar = styleCharacter(num, position);
            stylish.append(styleChar);
        }
        // Parsed as HTML, so glyph strings can carry markup or character entities.
        styleViewHolder.styleText.setText(Html.fromHtml(stylish.toString()));

        // Only the exact string "no" shows the warning. The else branch hides it again on recycled
        // holders.
        if (item.getSuppoerted().equals("no")) {
            styleViewHolder.warningButton.setVisibility(View.VISIBLE);
            styleViewHolder.warningButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.apiMessage(context);
                }
            });
        } else {
            styleViewHolder.warningButton.setVisibility(View.GONE);
        }
    }

    // A digit selects the style glyph at that index; any other character is kept as is
    private String styleCharacter(String character, int position) {
        int digitSelected;

        switch (character) {
            case "1":
                digitSelected = 1;
                break;
            case "2":
                digitSelected = 2;
                break;
            case "3":
                digitSelected = 3;
                break;
            case "4":
                digitSelected = 4;
                break;
            case "5":
                digitSelected = 5;
                break;
            case "6":
                digitSelected = 6;
                break;
            case "7":
                digitSelected = 7;
                break;
            case "8":
                digitSelected = 8;
                break;
            case "9":
                digitSelected = 9;
                break;
            case "0":
                digitSelected = 0;
                break;
            default:
                return character;
        }

        // Example: character "3" at position 2 returns items.get(2).getStyleSmall().get(3). The
        // list is zero-based, so "0" picks its first entry.
        return items.get(position).getStyleSmall().get(digitSelected);
    }
}
