package network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.lantaria.player.models.CastResponse;
import com.lantaria.player.models.CatchUpEpgResponse;
import com.lantaria.player.models.MovieInfoResponse;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit client of a panel's player_api.php (and of TMDB for the cast).
 */
public final class ApiClient {

    public interface ApiService {
        @GET("player_api.php?action=get_vod_info")
        Call<MovieInfoResponse> getMovieInfo(@Query("username") String username, @Query("password") String password, @Query("vod_id") String vodId);

        @GET("player_api.php?action=get_series_info")
        Call<JsonObject> getSeriesInfo(@Query("username") String username, @Query("password") String password, @Query("series_id") String seriesId);

        /**
         * The stream's EPG with the archived programmes (titles Base64 encoded).
         */
        @GET("player_api.php?action=get_short_epg")
        Call<CatchUpEpgResponse> getShortEpg(@Query("username") String username, @Query("password") String password, @Query("stream_id") String streamId);

        @GET("player_api.php?action=get_simple_data_table")
        Call<CatchUpEpgResponse> getCatchUpEpg(@Query("username") String username, @Query("password") String password, @Query("stream_id") String streamId);

        /**
         * path is relative to the base URL, e.g. "550/credits?api_key=...".
         */
        @GET
        Call<CastResponse> getCredits(@Url String path);
    }

    public static ApiService create(String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .addConverterFactory(GsonConverterFactory.create())
                // Replies reach the screens on the main thread, as Retrofit does on a device.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        return retrofit.create(ApiService.class);
    }
}
