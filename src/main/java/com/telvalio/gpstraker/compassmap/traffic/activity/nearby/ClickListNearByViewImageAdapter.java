/*
 * Binds each photo reference in the caller's list to one ImageView. The photo URL is rebuilt on
 * every bind, and Glide downloads the image into the view.
 */
package com.telvalio.gpstraker.compassmap.traffic.activity.nearby;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telvalio.gpstraker.compassmap.traffic.R;
import com.telvalio.gpstraker.compassmap.traffic.callback.Retrofit2NearByPlaces;

import java.util.List;

/**
 * The photo strip of the place detail screen: one image a photo reference, loaded from the Places
 * photo service with the same URL and key as the list rows of ActionNearByViewAdapter.
 */
public class ClickListNearByViewImageAdapter extends RecyclerView.Adapter<ClickListNearByViewImageAdapter.ViewHolder> {

    /**
     * The caller's list itself is kept, so changes to it show only after the caller notifies this
     * adapter.
     */
    private List<String> listUrl;
    private Context context;

    public ClickListNearByViewImageAdapter(List<String> listUrl, Context context) {
        this.listUrl = listUrl;
        this.context = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgPlace;

        public ViewHolder(View itemView) {
            super(itemView);
            imgPlace = itemView.findViewById(R.id.iv_click_list_image);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_click_list_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Example: the reference "r1" gives baseUrl() +
        // "place/photo?maxheight=300&maxwidth=400&photoreference=r1&key=" + the key constant. The
        // reference is appended as it stands, without URL encoding, and baseUrl() must end in "/"
        // for the path to join.
        String urlImg = Retrofit2NearByPlaces.baseUrl() + "place/photo?maxheight=300&maxwidth=400&photoreference="
                + listUrl.get(position) + "&key=" + ActionNearByViewAdapter.API_GOOGLE_MAPS;
        // Glide ties the load to the context's lifecycle and replaces any earlier load still
        // pending on this recycled ImageView.
        Glide.with(context)
                .load(urlImg)
                .into(holder.imgPlace);
    }

    @Override
    public int getItemCount() {
        return listUrl.size();
    }
}
