/*
 * Feeds place suggestions to a filtering view as PlaceAutocomplete items. The Filter from
 * getFilter runs getAutocomplete on the filter's worker thread, where it blocks on a Places
 * autocomplete request that favours mBounds and is limited by mPlaceFilter. publishResults then
 * replaces the adapter's items on the main thread. Until setGoogleApiClient has supplied a
 * connected client, every query gives no suggestions.
 */
package com.telvalio.gpstraker.compassmap.traffic.activity.route;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Destination suggestions of the route finder: filtering asks Places for autocomplete predictions
 * of the typed text, through the client handed in once it is connected (none while it is null).
 */
public class RouteFinderAdapter extends ArrayAdapter<RouteFinderAdapter.PlaceAutocomplete> implements Filterable {
    private GoogleApiClient mGoogleApiClient;
    private LatLngBounds mBounds;
    private AutocompleteFilter mPlaceFilter;

    public RouteFinderAdapter(Context context, int resource, LatLngBounds bounds, AutocompleteFilter filter) {
        super(context, resource);
        mBounds = bounds;
        mPlaceFilter = filter;
    }

    /**
     * May be called at any time; the next filtering pass uses whichever client is set then.
     */
    public void setGoogleApiClient(GoogleApiClient googleApiClient) {
        mGoogleApiClient = googleApiClient;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint leaves count at 0, so publishResults empties the list.
                if (constraint != null) {
                    List<PlaceAutocomplete> resultList = getAutocomplete(constraint);
                    results.values = resultList;
                    results.count = resultList.size();
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Cleared first so old suggestions never mix with new ones, even when the new
                // result is empty.
                clear();
                if (results != null && results.count > 0) {
                    addAll((List<PlaceAutocomplete>) results.values);
                }
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                if (resultValue instanceof PlaceAutocomplete) {
                    // A filtering view such as AutoCompleteTextView puts this description in its
                    // text when a suggestion is picked.
                    return ((PlaceAutocomplete) resultValue).description;
                }
                return super.convertResultToString(resultValue);
            }
        };
    }

    private List<PlaceAutocomplete> getAutocomplete(CharSequence constraint) {
        List<PlaceAutocomplete> resultList = new ArrayList<>();
        // Read once into a local because setGoogleApiClient may change the field from the main
        // thread while this runs on the filter thread.
        GoogleApiClient client = mGoogleApiClient;
        if (client == null || !client.isConnected()) {
            return resultList;
        }
        // await blocks the filter thread for up to 60 seconds; performFiltering never runs on the
        // main thread, so the UI keeps responding meanwhile.
        AutocompletePredictionBuffer predictions = Places.GeoDataApi
                .getAutocompletePredictions(client, constraint.toString(), mBounds, mPlaceFilter)
                .await(60, TimeUnit.SECONDS);
        for (AutocompletePrediction prediction : predictions) {
            // getFullText(null) gives the whole suggestion text without styling the matched part.
            resultList.add(new PlaceAutocomplete(prediction.getPlaceId(), prediction.getFullText(null)));
        }
        // Called only after the loop, since the predictions come from this buffer and must be read
        // before it is released.
        predictions.release();
        return resultList;
    }

    /**
     * An inner class, not a static one, so each item keeps a reference to its adapter.
     */
    public class PlaceAutocomplete {
        public CharSequence placeId;
        public CharSequence description;

        PlaceAutocomplete(CharSequence placeId, CharSequence description) {
            this.placeId = placeId;
            this.description = description;
        }

        @Override
        public String toString() {
            // ArrayAdapter's default row view shows this text for each suggestion.
            return description.toString();
        }
    }
}
