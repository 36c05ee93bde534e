/*
 * Retrofit interface that loads the offer list from a JSON file.
 */
package us.calmelor.makemoneyonline.earncash.network;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

import us.calmelor.makemoneyonline.earncash.domain.Offer;

public interface ApiClient {


    /**
     * The two path values fill the file name, so android and us give android_us.json.
     */
    @GET("/backend/storage/app/public/json/offers/{platform}_{country_code}.json")
    Call<List<Offer>> getOffers(@Path("platform") String platform, @Path("country_code") String country);

}
