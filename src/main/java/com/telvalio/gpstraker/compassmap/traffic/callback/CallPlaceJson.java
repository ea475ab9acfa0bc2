/*
 * Retrofit interface for place lookups: one nearby-search request and three place-details
 * requests, each returning an unexecuted Call whose body stays a raw Gson JsonElement for the
 * caller to pick apart. Paths are relative, so they resolve against the Retrofit base URL.
 */
package com.telvalio.gpstraker.compassmap.traffic.callback;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CallPlaceJson {
    @GET("place/nearbysearch/json")
    Call<JsonElement> getNearBy(@Query("location") String location,
                                @Query("radius") String radius,
                                @Query("type") String type,
                                @Query("key") String api_key);

    @GET("place/details/json")
    Call<JsonElement> getPhoneNum(@Query("placeid") String placeid,
                                  @Query("fields") String fields,
                                  @Query("key") String api_key);

    /**
     * Omits fields, so the details response is not narrowed.
     */
    @GET("place/details/json")
    Call<JsonElement> getDetailAll(@Query("placeid") String placeid,
                                   @Query("key") String api_key);


    @GET("place/details/json")
    Call<JsonElement> getAllImage(@Query("placeid") String placeid,
                             @Query("fields") String fields,
                             @Query("key") String api_key);

}
