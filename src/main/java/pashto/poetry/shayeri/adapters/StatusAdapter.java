/*
 * Shows status images from a list of URL strings, each loaded by Glide and center-cropped. Tapping
 * an image opens PreviewStatusActivity with type "image" and that URL. Both binding and clicking
 * cast the entry to String.
 */
package pashto.poetry.shayeri.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import pashto.poetry.shayeri.R;
import pashto.poetry.shayeri.activities.PreviewStatusActivity;
import pashto.poetry.shayeri.utils.AppUtils;

public class StatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * The caller's list is held by reference, so changes made to it appear only after a notify.
     */
    private final ArrayList<Object> statusUrls;

    public StatusAdapter(Context ctx, ArrayList<Object> urls) {
        this.context = ctx;
        this.statusUrls = urls;
        // The AppUtils instance is not stored; only the work its constructor does takes effect.
        new AppUtils(ctx);
    }

    @Override
    public int getItemCount() {
        return statusUrls.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        StatusHolder statusHolder = (StatusHolder) holder;
        // The entry is cast to String, so an entry of any other type throws here.
        Glide.with(context).load((String) statusUrls.get(position)).centerCrop()
                .into(statusHolder.image);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_status, parent, false);
        return new StatusHolder(view);
    }

    public class StatusHolder extends RecyclerView.ViewHolder {

        ImageView image;

        public StatusHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(2131362073);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PreviewStatusActivity.class);
                    intent.putExtra("type", "image");
                    // The position is read at click time, so the URL matches the holder's current
                    // place in the list.
                    intent.putExtra("url", (String) statusUrls.get(getAdapterPosition()));
                    context.startActivity(intent);

                }
            });
        }
    }

}
