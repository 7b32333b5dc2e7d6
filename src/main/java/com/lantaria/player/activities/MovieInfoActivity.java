/*
 * Shows the detail screen for one movie and lets the user play it, favorite it or open its
 * trailer. onCreate finds the movie in ChannelRepository, either by the intent's name or by its
 * stream id. It then sets the favorite star and logo, and either fills placeholders through
 * showNoInfo or requests movie info from the server with MovieInfoResponseCallback. The static
 * bindMovieDetails and showCast take the activity as an argument and fill its public fields.
 * bindMovieDetails reads movieInfo, so that field must be set before it is called. onClick handles
 * the back, play, favorite and trailer buttons.
 */
package com.lantaria.player.activities;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.catalog.CastAdapter;

import network.ApiClient;

import base.BaseActivity;

import callbacks.AddFavoriteCallback;

import com.bumptech.glide.Glide;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.lantaria.player.R;
import com.lantaria.player.models.CastModel;
import com.lantaria.player.models.MovieInfoResponse;
import com.lantaria.player.models.MovieModel;
import com.lantaria.player.models.WordModels;
import com.lantaria.player.view.LiveHorizontalGridView;

import data.AppSettings;
import data.ChannelRepository;

import api.ApiUtils;

import app.ui.listeners.CastResponseCallback;
import app.ui.listeners.DismissDialogListener;
import app.ui.listeners.MovieInfoPlayerInstallListener;
import app.ui.listeners.MovieInfoResponseCallback;
import app.ui.listeners.CastSelectionHighlighter;

import player.RemoveFavoriteCallback;

import utils.DeviceUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * All fields are public, and the static methods at the end of the class reach views and state
 * through an activity argument instead of this.
 */
public class MovieInfoActivity extends BaseActivity implements View.OnClickListener {


    public RelativeLayout playButton,trailerButton;
    public ImageButton favButton;
    public TextView nameText,yearText,ratingText,addedText,descriptionText,genreText,playText,trailerText;
    public RoundedImageView logoImage;

    /**
     * Stays null in M3U mode and until a movie-info response has set it; the trailer button checks
     * for null before reading it.
     */
    public MovieInfoResponse movieInfo;
    public List<CastModel> casts;
    public MovieModel movie;
    /**
     * streamId first holds the intent extra and is then replaced by the stored movie's own id once
     * the movie is found.
     */
    public String categoryName="", streamId="", playUrl ="", tmdbId ="";
    /**
     * Mirrors the movie's stored favorite flag; the favorite button flips it and the star tint at
     * once, before the repository update finishes.
     */
    public boolean favorite=false;

    public SimpleRatingBar ratingBar;
    public ImageView movieBackground,imageBackground;


    public AppSettings settings;
    /**
     * Starts as an empty WordModels and is replaced in onCreate before any label text is read from
     * it.
     */
    public WordModels words=new WordModels();

    public TextView castLabel;
    public LiveHorizontalGridView castList;
    public CastAdapter castAdapter;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_info);
        DeviceUtils.init(MovieInfoActivity.this);
        settings = new AppSettings(MovieInfoActivity.this);
        words = ApiUtils.getWordModels(MovieInfoActivity.this);

        ConstraintLayout mainLayout=findViewById(R.id.fullContainer);
        logoImage = findViewById(R.id.image_logo);
        movieBackground = findViewById(R.id.movie_bg);
        imageBackground=findViewById(R.id.image_bg);

        nameText = findViewById(R.id.txt_name);
        yearText = findViewById(R.id.txt_year);
        ratingText =  findViewById(R.id.txt_rating);
        addedText = findViewById(R.id.txt_added);
        TextView genreLabel =  findViewById(R.id.str_genre);
        TextView addedLabel =  findViewById(R.id.str_added);
        castLabel =  findViewById(R.id.str_cast);
        descriptionText =  findViewById(R.id.txt_description);


        playText = findViewById(R.id.txt_play);
        trailerText =  findViewById(R.id.txt_trailer);


        playButton = findViewById(R.id.btn_play);
        favButton =  findViewById(R.id.btn_fav);
        trailerButton =  findViewById(R.id.btn_trailer);
        ImageButton backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        playButton.setOnClickListener(this);
        favButton.setOnClickListener(this);
        trailerButton.setOnClickListener(this);





        ratingBar = findViewById(R.id.rating_bar);
        genreText = findViewById(R.id.txt_genre);

        playText.setText(words.getPlay());

        trailerText.setText(words.getTrailer());





        castList=findViewById(R.id.cast_list);
        // The adapter starts with an empty list; showCast later swaps in the cast list and
        // notifies it.
        castAdapter = new CastAdapter(MovieInfoActivity.this, new ArrayList<>());
        castList.setAdapter(castAdapter);
        // On TV the custom grid view handles remote focus: looping is turned off, and focus is
        // kept after relayout. The one-element array gives the highlighter a mutable slot to
        // remember the last selected child between callbacks.
        if(DeviceUtils.isTv(this)) {
            castList.setLoop(false);
            castList.setPreserveFocusAfterLayout(true);
            View[] lastSelectedView = new View[1];
            castList.setOnChildViewHolderSelectedListener(new CastSelectionHighlighter(lastSelectedView));
        }
        else {
            // Non-TV devices get a plain horizontal, non-reversed linear layout instead.
            castList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        }



        streamId = getIntent().getStringExtra("stream_id");
        ChannelRepository channelRepository=ChannelRepository.getInstance();

        // The lookup depends on the source. For an M3U playlist or an empty stream id, the movie
        // is found by the "name" extra. Otherwise the first Realm MovieModel whose stream_id
        // equals the extra is used.
        if(settings.isM3u()||streamId.isEmpty())
            movie=channelRepository.getMovieByName(getIntent().getStringExtra("name"));
        else
            movie=channelRepository.realm.where(MovieModel.class).equalTo("stream_id", streamId).findFirst();


        categoryName=getIntent().getStringExtra("category_name");

        // Taking the id from the model keeps the info request and favorite calls on the stored id,
        // even when the movie was found by name.
        streamId = movie.getStream_id();
        // The assignment inside the condition stores the flag and picks the tint in one step:
        // yellow for a favorite, white otherwise.
        if(favorite=movie.isIs_favorite())
            favButton.setColorFilter(getResources().getColor(R.color.yellow));
        else
            favButton.setColorFilter(getResources().getColor(R.color.white));
        nameText.setText(movie.getName());


        try {
            // If loading through the activity throws, the catch loads only the default drawable
            // through the application context.
            Glide.with(this).load(movie.getStream_icon()).placeholder(R.drawable.default_bg).into(logoImage);
        }
        catch(Exception e){
            Glide.with(getApplicationContext()).load(R.drawable.default_bg).placeholder(R.drawable.default_bg).into(logoImage);
        }

        // M3U entries get placeholder details and no network call. Otherwise info for streamId is
        // requested with the stored credentials, and the reply arrives later in
        // MovieInfoResponseCallback.
        if(settings.isM3u())
            showNoInfo();
        else{
            ApiClient.create(settings.getServerUrl()).getMovieInfo(settings.getUsername(), settings.getPassword(),streamId)
                    .enqueue(new MovieInfoResponseCallback(MovieInfoActivity.this));

        }
        // Gives initial focus to Play so a remote can act without first moving focus.
        playButton.requestFocus();







    }



    /**
     * The dialog cannot be cancelled by back or outside taps. It closes only through OK, which
     * passes playerOption to the install listener, or through Cancel.
     */
    public final void showExternalPlayerDialog(final int playerOption) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MovieInfoActivity.this);
        builder.setTitle(words.getInstall_external_player());
        String wantExternalPlayer = words.getWant_external_player();
        builder.setMessage(wantExternalPlayer);
        builder.setCancelable(false);
        builder.setPositiveButton(words.getOk(), new MovieInfoPlayerInstallListener(MovieInfoActivity.this, playerOption));
        builder.setNegativeButton(words.getCancel(), DismissDialogListener.INSTANCE);
        builder.create().show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            finish();

        }
        else if (id == R.id.btn_play) {
            // 0: built-in player, 1: VLC, 2: another external player
            int playerOption = settings.getPlayerType();
            // M3U movies play their stored URL. Other movies get a URL built from the server
            // address, credentials, stream id and file extension. The built-in player branch does
            // not pass this URL on.
            playUrl = settings.isM3u()?movie.getUrl():ApiUtils.buildStreamUrl(settings.getServerUrl(), settings.getUsername(), settings.getPassword(), movie.getStream_id(), movie.getExtension());


            if(playerOption==0) {
                // The built-in player receives identifiers, the category and the description text
                // shown on screen, not a URL.
                Intent intent = new Intent(MovieInfoActivity.this, MoviePlayerActivity.class);
                intent.putExtra("name", movie.getName());
                intent.putExtra("stream_id", movie.getStream_id());
                intent.putExtra("description", descriptionText.getText().toString());
                intent.putExtra("category_name", categoryName);
                startActivity(intent);
            }
            else if(playerOption==1) {
                // Option 1 runs only when DeviceUtils finds the player app. The intent is pinned
                // to a fixed package and activity, and the type is normalised. Any exception while
                // starting it is caught and nothing is shown.
                if (DeviceUtils.getVlcPlayer(MovieInfoActivity.this) != null) {
                    String name = movie.getName();
                    try {
                        Uri uri = Uri.parse(playUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setPackage("org.videolan.vlc");
                        intent.setDataAndTypeAndNormalize(uri, "video/*");
                        intent.putExtra("title", name);
                        intent.putExtra("from_start", true);
                        intent.putExtra("position", 90000L);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(new ComponentName("org.videolan.vlc", "org.videolan.vlc.gui.video.VideoPlayerActivity"));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                } else {
                    showExternalPlayerDialog( 1);
                }
            }
            else if(playerOption==2) {
                // Option 2 targets the package and class that DeviceUtils reports and sends the
                // URL with the HLS playlist MIME type. If no app is found, or starting it throws
                // ActivityNotFoundException, the install dialog opens for option 2.
                DeviceUtils.AppInfo playerApp = DeviceUtils.getExternalPlayer(MovieInfoActivity.this);

                if (playerApp != null) {
                    String packageName = playerApp.packageName;
                    String className = playerApp.className;
                    try {
                        Uri uri = Uri.parse(playUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setPackage(packageName);
                        intent.setClassName(packageName, className);
                        intent.setDataAndType(uri, "application/x-mpegURL");
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        showExternalPlayerDialog( 2);
                    }

                } else {
                    showExternalPlayerDialog( 2);
                }
            }

        }
        else if (id == R.id.btn_fav) {

            // This is a case-sensitive substring test on the category name. "adult movies" is
            // blocked, but "Adult" is not. Blocked movies only get a toast, and their favorite
            // state is not touched.
            if(categoryName.contains("xxx") || categoryName.contains("porn") || categoryName.contains("adult")) {
                Toast.makeText(MovieInfoActivity.this,words.getCant_add_this_movie(),Toast.LENGTH_SHORT).show();
                return;
            }

            // The flag and tint flip first, then the repository is updated by movie name. Removing
            // uses RemoveFavoriteCallback and adding uses AddFavoriteCallback, each with its own
            // int argument.
            if (favorite) {
                favorite = false;
                favButton.setColorFilter(getResources().getColor(R.color.white));
                ChannelRepository.getInstance().updateMovieFavorite(movie.getName(), false, new RemoveFavoriteCallback(MovieInfoActivity.this, 10));                return;
            }
            else {
                favorite=true;
                favButton.setColorFilter(getResources().getColor(R.color.yellow));
                ChannelRepository.getInstance().updateMovieFavorite(movie.getName(), true, new AddFavoriteCallback(MovieInfoActivity.this, 9));
            }
        }
        else if(id == R.id.btn_trailer) {
            // If movieInfo is still null, or the trailer id is null or empty, control falls
            // through to the no-trailer toast below.
            if (movieInfo != null) {
                String trailer = movieInfo.getInfo().getYoutube_trailer();
                if (trailer != null && !trailer.isEmpty()) {
                    // TV devices open the watch URL in the YouTube app that was found; other
                    // devices use the vnd.youtube scheme, and a failure to start it asks to install
                    // YouTube.
                    if(DeviceUtils.isTv(MovieInfoActivity.this)) {
                        DeviceUtils.AppInfo youtubePlayerData=DeviceUtils.getYoutubeApp(MovieInfoActivity.this);
                        if (youtubePlayerData != null) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + trailer));
                            intent.setPackage(youtubePlayerData.packageName);
                            startActivity(intent);
                        } else {
                            Toast.makeText(MovieInfoActivity.this, "Please install youtube App.", Toast.LENGTH_SHORT).show();
                        }

                        // Returning here keeps TV devices off the vnd.youtube path below.
                        return;
                    }
                    try {
                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + trailer));
                        // The trailer starts in a new, cleared task that is left out of the
                        // recents list.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } catch (Exception ex) {
                        Toast.makeText(MovieInfoActivity.this, "Please install youtube App.", Toast.LENGTH_SHORT).show();
                    }

                    return;
                }
            }
            Toast.makeText(MovieInfoActivity.this,words.getNo_trailer(),Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Fills placeholders when no server info is used. Since the trailer button is hidden, focus is
     * linked straight between Play and Favorite so remote navigation skips the gap.
     */
    public final void showNoInfo() {


        ratingText.setText("N/A");
        genreText.setText("N/A");
        ratingBar.setRating(0);

        yearText.setText("N/A");
        addedText.setText("N/A");

        descriptionText.setText(words.getNo_information());
        genreText.setText("N/A");
        trailerButton.setVisibility(View.GONE);

        playButton.setNextFocusRightId(R.id.btn_fav);
        favButton.setNextFocusLeftId(R.id.btn_play);

    }
    /**
     * Copies the loaded movieInfo into the views and expects movieInfo and its info object to be
     * set. When a TMDB id is present, it also starts the cast request that ends in showCast.
     */
    public static void bindMovieDetails(MovieInfoActivity activity) {


        activity.addedText.setText(activity.movieInfo.getInfo().getReleasedate());
        activity.descriptionText.setText(activity.movieInfo.getInfo().getDescription());

        try {
            // The rating comes from the movie model, not from movieInfo. For example, "7.4" shows
            // "7.4/10" and sets the bar to 3.7. Any parse failure, including a null rating, shows
            // "N/A" with a zero rating.
            activity.ratingText.setText(Float.parseFloat(activity.movie.getRating()) + "/10");
            activity.ratingBar.setRating(Float.parseFloat(activity.movie.getRating()) / 2);
        } catch (Exception e) {
            activity.ratingText.setText("N/A");
            activity.ratingBar.setRating(0);
        }

        // Only the year of the release date is shown; empty if it can't be parsed
        String year = "";
        String releaseDate = activity.movieInfo.getInfo().getReleasedate();
        // The release date is parsed as year-month-day and reformatted to the year alone. For
        // example, "2019-05-17" gives "2019".
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        DateFormat outputFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
        try {
            year = outputFormat.format(inputFormat.parse(releaseDate));
        } catch (ParseException e) {
        }
        activity.yearText.setText(year);
        activity.genreText.setText(activity.movieInfo.getInfo().getGenre());

        // The large cover is loaded, and the image background shown, only when the cover URL is
        // not empty.
        if (!activity.movieInfo.getInfo().getCover_big().isEmpty()) {
            Glide.with(activity).load(activity.movieInfo.getInfo().getCover_big()).into(activity.movieBackground);
            activity.imageBackground.setVisibility(View.VISIBLE);
        }

        // Without a trailer the button is hidden, and Play and Favorite are focus-linked directly,
        // as in showNoInfo.
        if (!activity.movieInfo.getInfo().getYoutube_trailer().isEmpty()) {
            activity.trailerButton.setVisibility(View.VISIBLE);
        }
        else{
            activity.trailerButton.setVisibility(View.GONE);
            activity.favButton.setNextFocusLeftId(R.id.btn_play);
            activity.playButton.setNextFocusRightId(R.id.btn_fav);
        }


        // Only a non-empty TMDB id triggers the credits request. The id is put in front of
        // "/credits" and the key query and resolved against the movie endpoint base. For example,
        // id 603 requests 603/credits, and the reply goes to CastResponseCallback.
        if (!activity.movieInfo.getInfo().getTmdb_id().isEmpty()) {
            activity.tmdbId = activity.movieInfo.getInfo().getTmdb_id();
            String creditsPath = activity.tmdbId + "/credits?api_key=YOUR_TMDB_API_KEY";
            ApiClient.create("https://api.themoviedb.org/3/movie/").getCredits(creditsPath)
                    .enqueue(new CastResponseCallback(activity));
        }


    }
    /**
     * Stores the list on the activity and updates the cast row. A non-empty list is handed to the
     * adapter and shown with its label. An empty list hides both and gives the adapter a fresh
     * empty list.
     */
    public static void showCast(MovieInfoActivity activity, List<CastModel> casts) {
        activity.casts=casts;

        if(casts.size()>0) {
            activity.castList.setVisibility(View.VISIBLE);
            activity.castLabel.setVisibility(View.VISIBLE);
            activity.castAdapter.casts = casts;
            activity.castAdapter.notifyDataSetChanged();
        }else {
            activity.castList.setVisibility(View.GONE);
            activity.castLabel.setVisibility(View.GONE);
            activity.castAdapter.casts = new ArrayList<>();
            activity.castAdapter.notifyDataSetChanged();
        }
    }

    public static final int DEFAULT_INDEX=0;
}
