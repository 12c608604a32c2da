/*
 * Shows one category's poems in a list that starts with a profile header and has ad views mixed
 * in. The constructor inserts the String "type_profile" at index 0 of the caller's list.
 * getItemViewType then maps Poetry to 0, that marker to 2, and anything else to 1, which
 * onBindViewHolder casts to an AdView and attaches. Poem rows open PoetryDetails, share text
 * through a chooser, and toggle a favourite kept in PoetryDatabase. The header shows the category
 * image, name and publisher, plus a button for each non-empty social link.
 */
package pashto.poetry.shayeri.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.AdView;
import com.google.firebase.database.FirebaseDatabase;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.activities.PoetryDetails;
import pashto.poetry.shayeri.database.PoetryDatabase;
import pashto.poetry.shayeri.model.Poetry;
import pashto.poetry.shayeri.utils.AppUtils;

public class PoetryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * A list of mixed types; every entry that is neither a Poetry nor the profile marker must be
     * an AdView, or the cast in onBindViewHolder throws ClassCastException.
     */
    ArrayList<Object> items;
    Context context;
    String facebookLink;
    String whatsappLink;
    String youtubeLink;
    String telegramLink;
    private final String categoryName;
    private final String imageUrl;
    /**
     * Compared with 1 when sharing; only then does the shared message include the poem text. It is
     * also forwarded to PoetryDetails.
     */
    private final int canCopy;
    private final String publisher;
    private final String categoryId;
    /**
     * Local favourites store, queried on every bind and on each favourite tap.
     */
    private final PoetryDatabase favourites;

    public class ProfileViewHolder extends RecyclerView.ViewHolder {
        ImageView facebookButton;
        CircleImageView avatar;
        TextView title;
        TextView subtitleView;
        ImageView youtubeButton;
        ImageView telegramButton;
        ImageView whatsappButton;

        ProfileViewHolder(View profileView) {
            super(profileView);
            whatsappButton = profileView.findViewById(R.id.whatsappButton);
            youtubeButton = profileView.findViewById(R.id.youtubeButton);
            telegramButton = profileView.findViewById(R.id.telegramButton);
            facebookButton = profileView.findViewById(R.id.facebookButton);

            // Each button is hidden when its link is null or empty; otherwise it shows a toast and
            // opens the link through AppUtils. The links are read when the holder is created, so
            // changing a link field afterwards does not alter an existing header.
            if (youtubeLink == null || youtubeLink.equals("") || TextUtils.isEmpty(youtubeLink)) {
                youtubeButton.setVisibility(View.GONE);
            } else {
                youtubeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context, "Please wait..", Toast.LENGTH_SHORT).show();
                        AppUtils.openYoutube(context, youtubeLink);
                    }
                });
            }
            if (facebookLink == null || facebookLink.equals("") || TextUtils.isEmpty(facebookLink)) {
                facebookButton.setVisibility(View.GONE);
            } else {
                facebookButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context, "Please wait..", Toast.LENGTH_SHORT).show();
                        AppUtils.openFacebook(context, facebookLink);
                    }
                });
            }
            if (telegramLink == null || telegramLink.equals("") || TextUtils.isEmpty(telegramLink)) {
                telegramButton.setVisibility(View.GONE);
            } else {
                telegramButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context, "Please wait..", Toast.LENGTH_SHORT).show();
                        AppUtils.openTelegram(context, telegramLink);
                    }
                });
            }
            if (whatsappLink == null || whatsappLink.equals("") || TextUtils.isEmpty(whatsappLink)) {
                whatsappButton.setVisibility(View.GONE);
            } else {
                whatsappButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context, "Please wait..", Toast.LENGTH_SHORT).show();
                        AppUtils.openWhatsapp(context, whatsappLink);
                    }
                });
            }
            // These views are filled on each bind with the category image, name and publisher.
            title = profileView.findViewById(R.id.title);
            avatar = profileView.findViewById(R.id.avatar);
            subtitleView = profileView.findViewById(R.id.subtitle);
        }
    }

    /**
     * Wraps an empty container; the AdView for the position is attached in onBindViewHolder.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder {
        AdViewHolder(View adView) {
            super(adView);
        }
    }

    public class PoetryViewHolder extends RecyclerView.ViewHolder {
        ImageView favouriteButton;
        TextView poetryText;
        ImageView shareButton;
        ImageView copyButton;

        PoetryViewHolder(final View itemView) {
            super(itemView);
            this.favouriteButton = itemView.findViewById(R.id.favourite_button);
            this.poetryText = itemView.findViewById(R.id.poetry_text);
            this.shareButton = itemView.findViewById(R.id.share_button);
            this.copyButton = itemView.findViewById(R.id.copyText);
            // The poem is looked up by getAdapterPosition() at click time, so it matches the row's
            // current place after inserts or removals. The poem id is sent together with the
            // category image, name and copy flag.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PoetryDetails.class);
                    intent.putExtra("poetry_id", ((Poetry) items.get(getAdapterPosition())).getId());
                    intent.putExtra("cat_image", imageUrl);
                    intent.putExtra("cat_name", categoryName);
                    intent.putExtra("can_copy", canCopy);
                    context.startActivity(intent);
                }
            });
            this.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "Please wait..", Toast.LENGTH_SHORT).show();
                    // When canCopy is anything other than 1, the shared message contains only the
                    // fixed trailer and link, not the poem.
                    if (canCopy == 1) {
                        shareText(((Poetry) items.get(getAdapterPosition())).getPoetry_text());
                    } else {
                        shareText("");
                    }
                }
            });
            this.copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The copy button forwards to the row's click handler, so it opens the same
                    // details screen.
                    itemView.callOnClick();
                }
            });
        }
    }

    /**
     * The passed list is changed in place, so the caller's own list also gains the profile marker
     * at index 0 and all its other entries shift up by one. For example, a poem at index 0 moves
     * to index 1.
     */
    public PoetryAdapter(Context context, ArrayList<Object> poetries, String category, String imageUrl, String categoryId, int canCopy, String publisher, String fb, String youtube, String whatsapp, String telegram) {
        this.context = context;
        this.items = poetries;
        this.facebookLink = fb;
        this.whatsappLink = whatsapp;
        this.youtubeLink = youtube;
        this.telegramLink = telegram;
        // The first row is the profile header
        this.items.add(0, "type_profile");
        this.categoryName = category;
        this.imageUrl = imageUrl;
        this.canCopy = canCopy;
        this.publisher = publisher;
        this.categoryId = categoryId;
        // One favourites store is created per adapter and shared by all rows.
        this.favourites = new PoetryDatabase(context);
        FirebaseDatabase.getInstance().getReference().child("db_poetries").child(categoryId);
    }

    /**
     * Builds the message from the given text, a newline, a fixed trailer and a store link made
     * from this app's package name. It is sent as plain text through a chooser so the user picks
     * the target app.
     */
    private void shareText(String text) {
        String message = text + "\n\u062f \u067e\u0634\u062a\u0648 \u0627\u062f\u0628\u060c \u0646\u0627\u0648\u0644\u0648\u0646\u0648 \u0627\u0648 \u0634\u0639\u0631 \u0627\u0648 \u0634\u0627\u0639\u0631\u06cd \u062f\u067e\u0627\u0631\u0647 \u062f\u0627 \u0627\u064a\u067e \u0636\u0631\u0648\u0631 \u0627\u0646\u0633\u067c\u0627\u0644 \u06a9\u0693\u06cd\u060c \u0686\u0631\u062a\u0647 \u0686\u06d0 \u062a\u0627\u0633\u0648 \u062a\u0647 \u0628\u0647\u062a\u0631\u064a\u0646 \u0627\u0648 \u0645\u0646\u0638\u0645 \u0627\u0646\u062f\u0627\u0632 \u06a9\u06d0 \u0646\u0627\u0648\u0644\u0648\u0646\u0647\u060c \u0634\u0639\u0631\u0648\u0646\u0647 \u0627\u0648 \u063a\u0632\u0644\u064a \u0645\u064a\u0644\u0627\u0648\u06d0\u0696\u064a\u060c \u0647\u0644\u062a\u0647 \u062a\u0627\u0633\u0648 \u06a9\u0648\u0644\u06d0 \u0634\u0626 \u0686\u06d0 \u062e\u067e\u0644 \u0634\u0627\u0639\u0631\u06cd \u0647\u0645 \u0646\u0634\u0631 \u06a9\u0693\u0626.: https://play.google.com/store/apps/details?id=" + this.context.getPackageName();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Share Poetry");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
        this.context.startActivity(Intent.createChooser(sharingIntent, "Please Choose"));
    }

    /**
     * Replaces the list reference without inserting the profile marker, so a caller that wants the
     * header must include "type_profile" at index 0 itself.
     */
    public void updateItems(ArrayList<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in order: Poetry, then the exact marker String, then a fallback to 1. Any
        // other String therefore also counts as an ad row.
        if (this.items.get(position) instanceof Poetry) {
            return 0;
        }
        if (this.items.get(position) instanceof String) {
            if (this.items.get(position).equals("type_profile")) {
                return 2;
            }
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Any type other than 0 or 2 gets the ad container layout, matching the fallback in
        // getItemViewType.
        if (viewType == 0) {
            return new PoetryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_one_pashto_poorly_poetry, viewGroup, false));
        }
        if (viewType != 2) {
            return new AdViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ad, viewGroup, false));
        }
        return new ProfileViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_profile, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // For non-poem rows, type 1 moves the AdView into this holder and type 2 fills the header.
        if (viewType != 0) {
            if (viewType != 2) {
                AdViewHolder adViewHolder = (AdViewHolder) holder;
                AdView adView = (AdView) this.items.get(position);
                ViewGroup adContainer = (ViewGroup) adViewHolder.itemView;
                // A recycled container may still hold an earlier ad, and the AdView may still sit
                // in another row. Both are cleared first because addView throws
                // IllegalStateException for a view that already has a parent.
                if (adContainer.getChildCount() > 0) {
                    adContainer.removeAllViews();
                }
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                adContainer.addView(adView);
                return;
            }
            ProfileViewHolder profileViewHolder = (ProfileViewHolder) holder;
            Glide.with(this.context).load(this.imageUrl).placeholder(R.drawable.ic_favorite_empty).into(profileViewHolder.avatar);
            profileViewHolder.title.setText(this.categoryName);
            profileViewHolder.subtitleView.setText(this.publisher);
            return;
        }
        final PoetryViewHolder poetryViewHolder = (PoetryViewHolder) holder;
        final Poetry poetry = (Poetry) this.items.get(position);
        poetryViewHolder.poetryText.setText(poetry.getPoetry_text());
        // getLineCount is valid only after layout, so the check is posted to run once the TextView
        // has measured the new text. Text longer than 8 lines is then capped at 8 lines.
        poetryViewHolder.poetryText.post(new Runnable() {
            @Override
            public void run() {
                if (poetryViewHolder.poetryText.getLineCount() > 8) {
                    poetryViewHolder.poetryText.setMaxLines(8);
                }
            }
        });
        // The icon reflects whether the local store holds this poem's id at bind time.
        if (this.favourites.getPoetryById(((Poetry) this.items.get(position)).getId())) {
            poetryViewHolder.favouriteButton.setImageResource(R.drawable.ic_favorite_enabled);
        } else {
            poetryViewHolder.favouriteButton.setImageResource(R.drawable.ic_favorite_disabled);
        }
        // The listener captures this row's poem, so a tap toggles the poem that was bound, not one
        // looked up again by position.
        poetryViewHolder.favouriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A poem already stored is removed. Otherwise it is added with its text and
                // category, and the icon and toast change only if addFavourite returns true.
                if (PoetryAdapter.this.favourites.getPoetryById(poetry.getId())) {
                    PoetryAdapter.this.favourites.removePoetryById(poetry.getId());
                    poetryViewHolder.favouriteButton.setImageResource(R.drawable.ic_favorite_disabled);
                    Toast.makeText(PoetryAdapter.this.context, "Favourite Removed.", Toast.LENGTH_SHORT).show();
                } else if (PoetryAdapter.this.favourites.addFavourite(poetry.getId(), poetry.getPoetry_text(), PoetryAdapter.this.categoryId, PoetryAdapter.this.categoryName)) {
                    poetryViewHolder.favouriteButton.setImageResource(R.drawable.ic_favorite_enabled);
                    Toast.makeText(PoetryAdapter.this.context, "Favourite Saved.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
