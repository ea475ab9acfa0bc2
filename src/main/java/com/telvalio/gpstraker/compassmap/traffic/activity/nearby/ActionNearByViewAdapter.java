/*
 * Binds a list of nearby-place models to rows that show a name, an address and a photo, and opens
 * ClickListNearByViewActivity when a row is tapped. The adapter reads the list it was given at
 * bind and click time, so a row's data is fetched by position each time. Photos load through Glide
 * from a place-photo URL built from Retrofit2NearByPlaces.baseUrl(), the item's photo reference
 * and API_GOOGLE_MAPS. Rows without a reference show the ic_loading drawable.
 */
package com.telvalio.gpstraker.compassmap.traffic.activity.nearby;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvalio.gpstraker.compassmap.traffic.R;
import com.telvalio.gpstraker.compassmap.traffic.callback.Retrofit2NearByPlaces;
import com.telvalio.gpstraker.compassmap.traffic.model.ActionNearByViewModel;

import java.util.ArrayList;
import java.util.List;

public class ActionNearByViewAdapter extends RecyclerView.Adapter<ActionNearByViewAdapter.ViewHolder> {

    List<ActionNearByViewModel> mActionNearByViewModels = new ArrayList<>();
    /**
     * Sent as the key query parameter of each photo URL built in onBindViewHolder.
     */
    public static String API_GOOGLE_MAPS = "YOUR_GOOGLE_MAPS_API_KEY";
    Context context;

    public ActionNearByViewAdapter(List<ActionNearByViewModel> actionNearByViewModels, Context context) {
        mActionNearByViewModels = actionNearByViewModels;
        this.context = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvNamePlace;
        TextView tvAddress;
        ImageView imgPlace;

        public ViewHolder(View itemView) {
            super(itemView);
            tvAddress = itemView.findViewById(R.id.tvAddressPlace);
            tvNamePlace = itemView.findViewById(R.id.tvNamePlace);
            imgPlace = itemView.findViewById(R.id.imgPlace);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so it matches the data now bound to the row
            // rather than whatever was there when the holder was created.
            int position = getAdapterPosition();
            Intent intent = new Intent(context, ClickListNearByViewActivity.class);
            // These extra keys are what the detail screen receives. Note that imgUrl carries only
            // the raw photo reference, not the full URL that onBindViewHolder builds.
            intent.putExtra("place_id", mActionNearByViewModels.get(position).getPlace_id());
            intent.putExtra("lat", mActionNearByViewModels.get(position).getLatitude());
            intent.putExtra("long", mActionNearByViewModels.get(position).getLongitude());
            intent.putExtra("namePlace", mActionNearByViewModels.get(position).getNamePlace());
            intent.putExtra("ratingPlace", mActionNearByViewModels.get(position).getRatingPlace());
            intent.putExtra("phoneNum", mActionNearByViewModels.get(position).getPhone_num());
            intent.putExtra("address", mActionNearByViewModels.get(position).getAddressPlace());
            intent.putExtra("imgUrl", mActionNearByViewModels.get(position).getPhotoReference());
            context.startActivity(intent);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row itself. Passing the parent still
        // lets the row use its XML layout params.
        View view = layoutInflater.inflate(R.layout.item_action_nearby_view, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvNamePlace.setText(mActionNearByViewModels.get(position).getNamePlace());
        holder.tvAddress.setText(mActionNearByViewModels.get(position).getAddressPlace());
        // Setting the placeholder explicitly matters because holders are recycled. Without it, a
        // row lacking a reference could keep the photo of the item it showed before.
        if (mActionNearByViewModels.get(position).getPhotoReference() == null) {
            holder.imgPlace.setImageResource(R.drawable.ic_loading);
        } else {
            // For reference R, the URL is baseUrl() followed by
            // place/photo?maxheight=300&maxwidth=400&photoreference=R&key= and then the key.
            String urlImg = (Retrofit2NearByPlaces.baseUrl() + "place/photo?maxheight=300&maxwidth=400&photoreference="
                    + mActionNearByViewModels.get(position).getPhotoReference() + "&key="
                    + API_GOOGLE_MAPS);
            Glide.with(context)
                    .load(urlImg)
                    .into(holder.imgPlace);
        }


    }

    @Override
    public int getItemCount() {
        return mActionNearByViewModels.size();
    }
}
