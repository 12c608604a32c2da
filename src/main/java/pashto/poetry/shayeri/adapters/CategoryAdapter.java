/*
 * Shows the parts of one novel as a list. Each row carries the part's name and the novel's cover
 * image, which Glide loads. When a row view is first inflated, a random colour from a fixed
 * palette is painted behind the name. Tapping a row opens ShowNovelActivity with the novel's
 * details and the tapped part's id. The holder looks that part up in the parts list by its current
 * adapter position.
 */
package pashto.poetry.shayeri.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Random;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.activities.ShowNovelActivity;
import pashto.poetry.shayeri.model.Novel;
import pashto.poetry.shayeri.model.NovelPart;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final Novel novel;
    private final ArrayList<NovelPart> parts;
    /**
     * Colours are parsed with Color.parseColor when a view is created, so every entry must be a
     * format that method accepts or inflation throws IllegalArgumentException.
     */
    private final String[] colors = {"#880E4F", "#4A148C", "#E65100", "#212121", "#D32F2F", "#FBC02D", "#1B5E20", "#bb4d00"};

    public CategoryAdapter(Context context, ArrayList<NovelPart> novelParts, Novel novel) {
        this.context = context;
        this.parts = novelParts;
        this.novel = novel;
    }

    @Override
    public int getItemCount() {
        return parts.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_poetry, viewGroup, false);
        // The colour is chosen once per created view, not per bind, so a recycled row keeps its
        // first colour even when it later shows a different part. nextInt(colors.length) returns 0
        // to 7 for the eight entries, so the index stays in range if the palette grows or shrinks.
        view.findViewById(R.id.partName).setBackgroundColor(Color.parseColor(colors[new Random().nextInt(colors.length)]));

        CategoryViewHolder categoryViewHolder = new CategoryViewHolder(view);
        return categoryViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
        categoryViewHolder.name.setText(parts.get(position).getName());
        // Every row loads the same image, the novel's image link, whatever part it shows.
        Glide.with(context).load(novel.getImage_link()).placeholder(R.drawable.ic_favorite_empty).into(categoryViewHolder.image);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.novelImage);
            this.name = itemView.findViewById(R.id.partName);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CategoryViewHolder.this.openNovel();
                }
            });
        }

        /**
         * The part id comes from getAdapterPosition() at click time, so it matches the row as
         * currently placed rather than the position it was bound at.
         */
        private void openNovel() {
            Intent intent = new Intent(CategoryAdapter.this.context, ShowNovelActivity.class);
            // The extras are keyed by plain strings, so the receiving activity must read these
            // exact keys.
            intent.putExtra("type", "novel");
            intent.putExtra("novel_name", CategoryAdapter.this.novel.getName());
            intent.putExtra("novel_id", CategoryAdapter.this.novel.getId());
            intent.putExtra("novel_image", CategoryAdapter.this.novel.getImage_link());
            intent.putExtra("novel_writer", CategoryAdapter.this.novel.getWriter());
            intent.putExtra("novel_publisher", CategoryAdapter.this.novel.getPublisher());
            intent.putExtra("part_id", parts.get(getAdapterPosition()).getId());
            CategoryAdapter.this.context.startActivity(intent);
        }
    }
}
