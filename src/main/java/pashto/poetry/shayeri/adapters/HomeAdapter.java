/*
 * Drives the home screen RecyclerView from a mixed list of Category objects, NativeBannerAd
 * objects and String markers whose text selects a section type. getItemViewType maps each entry to
 * a type code, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder
 * fills it. For each section row, binding creates a nested horizontal adapter: HashtagAdapter,
 * NovelAdapter or PoetryListAdapter. The static isLoading flag replaces the whole list with one
 * loading cell. The static holder classes use the static context to build their intents. setItems
 * swaps in a new list and redraws.
 */
package pashto.poetry.shayeri.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;

import java.util.ArrayList;

import pashto.poetry.shayeri.PostActivity;
import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.activities.MainActivity;
import pashto.poetry.shayeri.activities.NovelsActivity;
import pashto.poetry.shayeri.activities.PoetryActivity;
import pashto.poetry.shayeri.model.Category;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The codes only need to be distinct, since they pass from getItemViewType to
     * onCreateViewHolder and onBindViewHolder.
     */
    private static final int TYPE_LOADING = 10;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HASHTAG = 1;
    private static final int TYPE_NOVEL_NEW = 4;
    private static final int TYPE_NOVEL_POPULAR = 5;
    private static final int TYPE_NEW_POST = 7;
    private static final int TYPE_SHIMMER = 11;
    private static final int TYPE_NATIVE_AD = 8;
    @SuppressLint("StaticFieldLeak")
    public static Context context;
    /**
     * Read by getItemCount and getItemViewType on every call; after flipping it, the list changes
     * on screen only after a notify, such as the one setItems sends.
     */
    public static boolean isLoading = true;
    /**
     * One styling object, built in the constructor and shared by every ad cell.
     */
    private final NativeAdViewAttributes adAttributes;
    private ArrayList<Object> items;

    public HomeAdapter(Context mContext, ArrayList<Object> items) {
        context = mContext;
        this.items = items;
        adAttributes = new NativeAdViewAttributes(context);
        adAttributes.setTitleTextColor(Color.BLACK)
                .setBackgroundColor(Color.parseColor("#EEECEC"))
                .setButtonColor(Color.parseColor("#6200EE"))
                .setButtonTextColor(Color.WHITE)
                .setTitleTextColor(Color.parseColor("#00008B"))
                .setDescriptionTextColor(Color.parseColor("#696969"));
    }

    /**
     * Stores the caller's list object itself, then redraws every row.
     */
    public void setItems(ArrayList<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A single loading cell is shown while the data is loading
        return isLoading ? 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Checked first, so position 0 never indexes items while loading, even when the list is
        // empty.
        if (isLoading) {
            return TYPE_LOADING;
        }

        // Markers are compared with resource strings, so whoever builds the list must insert those
        // same strings; "shimmer" is the one literal marker.
        if (items.get(position) instanceof String && items.get(position).equals(context.getString(R.string.new_post))) {
            return TYPE_NEW_POST;
        }
        if (items.get(position) instanceof String && items.get(position).equals("shimmer")) {
            return TYPE_SHIMMER;
        }
        if (items.get(position) instanceof String && items.get(position).equals(context.getString(R.string.tag))) {
            return TYPE_HASHTAG;
        } else if (items.get(position) instanceof Category) {
            return TYPE_ITEM;
        } else if (items.get(position) instanceof String && items.get(position).equals(context.getString(R.string.new_novels))) {
            return TYPE_NOVEL_NEW;
        } else if (items.get(position) instanceof String && items.get(position).equals(context.getString(R.string.popular_novels))) {
            return TYPE_NOVEL_POPULAR;
        }else if (items.get(position) instanceof NativeBannerAd) {
            return TYPE_NATIVE_AD;
        }

        // An unmatched entry falls back to TYPE_ITEM; the cast to Category in onBindViewHolder
        // then throws, and the exception is caught and logged, leaving the row as inflated.
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        switch (getItemViewType(position)) {
            case TYPE_ITEM:

                // Any exception while binding a category is logged, and the row keeps its inflated
                // content.
                try {
                    CategoryHolder categoryHolder = (CategoryHolder) holder;
                    Glide.with(context)
                            .load(((Category) items.get(position)).getCat_icon())
                            .centerCrop()
                            .placeholder(2131230864)
                            .into(categoryHolder.icon);
                    categoryHolder.name.setText(((Category) items.get(position)).getCat_name());
                    categoryHolder.details.setText(((Category) items.get(position)).getCat_details());

                } catch (Exception e) {
                    Log.d("Error TYPE_ITEM", "onBindViewHolder: " + e.getMessage());
                }
                break;
            case TYPE_HASHTAG:
                HeaderHolder headerHolder = (HeaderHolder) holder;
                headerHolder.title.setText((String) items.get(position));
                headerHolder.title.setMaxLines(1);
                // Each bind builds a new home-mode HashtagAdapter, which starts its own Firebase
                // query, so rebinding this row loads the hashtags again.
                HashtagAdapter hashtagAdapter = new HashtagAdapter(context, true, false);
                headerHolder.list.setAdapter(hashtagAdapter);

                break;
            case TYPE_NEW_POST:
                break;
            case TYPE_NOVEL_NEW:
                SectionHolder sectionHolderNew = (SectionHolder) holder;
                sectionHolderNew.title.setText((String) items.get(position));
                // As with hashtags, a new NovelAdapter is created every time this row is bound.
                NovelAdapter novelAdapter = new NovelAdapter(context, false, true);
                sectionHolderNew.list.setAdapter(novelAdapter);
                break;
            case TYPE_NOVEL_POPULAR:
                TitledSectionHolder sectionHolderPopular = (TitledSectionHolder) holder;
                sectionHolderPopular.title.setText((String) items.get(position));
                // The popular row gets a new PoetryListAdapter on each bind.
                PoetryListAdapter listAdapter = new PoetryListAdapter(context, true, false);
                sectionHolderPopular.list.setAdapter(listAdapter);
                break;
            case TYPE_LOADING:
                break;
            case TYPE_SHIMMER:
                break;
            case TYPE_NATIVE_AD:
                AdHolder adHolder = (AdHolder) holder;
                NativeBannerAd nativeAd = (NativeBannerAd) items.get(position);
                // If the ad is null or not loaded yet, the container is left as it is.
                if (nativeAd != null && nativeAd.isAdLoaded()) {
                    // A recycled holder drops the ad it showed before taking this one.
                    View adView = NativeBannerAdView.render(context, nativeAd, NativeBannerAdView.Type.HEIGHT_120, adAttributes);
                    adHolder.adContainer.removeAllViews();
                    adHolder.adContainer.addView(adView);

                }
                break;
            default:
                // Any other type that still got a category holder shows icon and name only
                if (holder instanceof CategoryHolder) {
                    CategoryHolder itemHolder = (CategoryHolder) holder;
                    Glide.with(context)
                            .load(((Category) items.get(position)).getCat_icon())
                            .centerCrop()
                            .into(itemHolder.icon);
                    itemHolder.name.setText(((Category) items.get(position)).getCat_name());
                }

        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;
        // The three section types share main_section_layout; the holder class alone decides which
        // "type" extra the more button sends.
        switch (viewType) {
            case TYPE_ITEM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item, parent, false);
                return new CategoryHolder(view);
            case TYPE_HASHTAG:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_section_layout, parent, false);
                return new HeaderHolder(view);
            case TYPE_NOVEL_NEW:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_section_layout, parent, false);
                return new SectionHolder(view);
            case TYPE_NOVEL_POPULAR:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_section_layout, parent, false);
                return new TitledSectionHolder(view);
            case TYPE_NEW_POST:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_post, parent, false);
                return new PostHolder(view);
            case TYPE_SHIMMER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shimmer_item_category, parent, false);
                return new ShimmerHolder(view);
            case TYPE_LOADING:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
                return new LoadingHolder(view);
            case TYPE_NATIVE_AD:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_banner_ad_container, parent, false);
                return new AdHolder(view);
        }
        // An unknown view type falls back to a category row.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item, parent, false);
        return new CategoryHolder(view);
    }

    private static class ShimmerHolder extends RecyclerView.ViewHolder {
        public ShimmerHolder(View itemView) {
            super(itemView);
        }
    }

    private static class LoadingHolder extends RecyclerView.ViewHolder {
        public LoadingHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Hashtag section header: the divider is hidden, the list scrolls horizontally, and both the
     * more button and the container open NovelsActivity with the tag type.
     */
    public static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView moreButton;
        RecyclerView list;
        LinearLayout container;
        View divider;

        public HeaderHolder(@NonNull View itemView) {
            super(itemView);
            list = itemView.findViewById(R.id.list_section);
            moreButton = itemView.findViewById(2131362149);
            container = itemView.findViewById(R.id.container);
            divider = itemView.findViewById(R.id.divider);
            // Only this holder hides the divider; the other section holders leave it as laid out.
            divider.setVisibility(View.GONE);
            title = itemView.findViewById(R.id.section_title);
            moreButton = itemView.findViewById(R.id.btn_more);
            // The static context is used here, so the layout manager takes whichever context the
            // latest HomeAdapter constructor set.
            list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            list.setHasFixedSize(true);
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, NovelsActivity.class);
                    intent.putExtra("type", context.getString(R.string.tag));
                    context.startActivity(intent);
                }
            });

            // A tap anywhere in the container is forwarded to the more button, so both open the
            // same screen.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreButton.callOnClick();
                }
            });

        }
    }

    /**
     * New-novels section: works like HeaderHolder but sends the new_novels string as the type and
     * keeps the divider.
     */
    public static class SectionHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView moreButton;
        RecyclerView list;
        LinearLayout container;

        SectionHolder(@NonNull View itemView) {
            super(itemView);
            list = itemView.findViewById(R.id.list_section);
            title = itemView.findViewById(R.id.section_title);
            moreButton = itemView.findViewById(R.id.btn_more);
            container = itemView.findViewById(R.id.container);
            list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            list.setHasFixedSize(true);
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, NovelsActivity.class);
                    intent.putExtra("type", context.getString(R.string.new_novels));
                    context.startActivity(intent);
                }
            });

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreButton.callOnClick();
                }
            });
        }
    }

    /**
     * Popular section: same wiring, sending the popular_novels string as the type.
     */
    public static class TitledSectionHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView moreButton;
        RecyclerView list;
        LinearLayout container;

        TitledSectionHolder(@NonNull View itemView) {
            super(itemView);
            list = itemView.findViewById(R.id.list_section);
            moreButton = itemView.findViewById(R.id.btn_more);
            container = itemView.findViewById(R.id.container);
            title = itemView.findViewById(R.id.section_title);
            list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            list.setHasFixedSize(true);
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, NovelsActivity.class);
                    intent.putExtra("type", context.getString(R.string.popular_novels));
                    context.startActivity(intent);
                }
            });

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreButton.callOnClick();
                }
            });
        }
    }

    /**
     * Not static, because the click handler reads the adapter's items list.
     */
    public class CategoryHolder extends RecyclerView.ViewHolder {
        TextView name, details;
        ImageView icon;

        CategoryHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(2131362375);
            details = itemView.findViewById(R.id.text_details);
            icon = itemView.findViewById(2131362065);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is looked up at click time so the current Category is used;
                    // each of its fields goes to PoetryActivity as a separate extra.
                    Intent intent = new Intent(HomeAdapter.context, PoetryActivity.class);
                    intent.putExtra("cat_id", ((Category) items.get(getAdapterPosition())).getId());
                    intent.putExtra("cat_name", ((Category) items.get(getAdapterPosition())).getCat_name());
                    intent.putExtra("cat_icon", ((Category) items.get(getAdapterPosition())).getCat_icon());
                    intent.putExtra("cat_details", ((Category) items.get(getAdapterPosition())).getCat_details());
                    intent.putExtra("can_copy", ((Category) items.get(getAdapterPosition())).getCat_copy());
                    intent.putExtra("facebook", ((Category) items.get(getAdapterPosition())).getFaceboook());
                    intent.putExtra("youtube", ((Category) items.get(getAdapterPosition())).getYoutube());
                    intent.putExtra("telegram", ((Category) items.get(getAdapterPosition())).getTelegram());
                    intent.putExtra("whatsapp", ((Category) items.get(getAdapterPosition())).getWhatsapp());
                    HomeAdapter.context.startActivity(intent);
                }
            });
        }

    }

    /**
     * Opens PostActivity only once MainActivity.categories has entries; otherwise a toast asks the
     * user to wait.
     */
    public static class PostHolder extends RecyclerView.ViewHolder {

        PostHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MainActivity.categories.size() == 0) {
                        Toast.makeText(context, "please wait a bit..", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(context, PostActivity.class);
                        context.startActivity(intent);
                    }
                }
            });
        }

    }

    /**
     * onBindViewHolder empties adContainer and adds the rendered banner to it.
     */
    public static class AdHolder extends RecyclerView.ViewHolder {
        LinearLayout adContainer;

        AdHolder(@NonNull View itemView) {
            super(itemView);
            LinearLayout nativeAdContainer = itemView.findViewById(R.id.native_ad_container);
            adContainer = itemView.findViewById(R.id.ad_container);
        }

    }
}
