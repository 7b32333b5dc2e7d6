/*
 * Shows catch-up television in four columns: categories that hold channels, the channels of the
 * chosen category, the days of a channel's past programme guide, and the programmes of one day.
 * onCreate builds the category list, shows the first category's channels and calls loadEpg for the
 * first channel. loadEpg clears the day and programme columns, fetches the channel's catch-up
 * guide through ApiClient, and groups the listings into one CatchupModel per calendar day. It then
 * selects today and the programme flagged as now playing, and gives focus to the day column.
 * dispatchKeyEvent moves focus between the columns and the search field on the directional keys.
 */
package com.lantaria.player.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.catalog.ChannelAdapter;
import app.catalog.CategoryAdapter;
import app.catalog.CatchupDateAdapter;
import app.catalog.CatchUpEpgAdapter;
import app.ui.listeners.CatchUpSelectionHandler;
import listeners.SearchTextWatcher;
import app.ui.listeners.ViewSelectionBinder;
import app.ui.listeners.ViewSelectionWatcher;
import app.ui.listeners.ViewSelectionMarker;
import app.ui.listeners.ViewSelectionTracker;

import com.lantaria.player.R;
import com.lantaria.player.models.CatchUpEpg;
import com.lantaria.player.models.CatchUpEpgResponse;
import com.lantaria.player.models.CatchupModel;
import com.lantaria.player.models.CategoryModel;
import com.lantaria.player.models.EPGChannel;
import com.lantaria.player.models.WordModels;
import com.lantaria.player.view.LiveVerticalGridView;

import data.AppSettings;
import data.ChannelRepository;

import base.BaseActivity;

import network.ApiClient;

import utils.DeviceUtils;

import player.ActionCallback;

import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import handlers.ChannelSelectionHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import api.ApiUtils;

public class LiveCatchActivity extends BaseActivity {
    public static final int DEFAULT_INDEX = 0;

    public EditText searchField;

    public LiveVerticalGridView categoryGrid;
    /**
     * Holds only categories with at least one channel, each carrying its channel count through
     * setCatch_size.
     */
    public ArrayList categories;
    /**
     * Index into categories for the initial selection; onCreate starts at 0.
     */
    public int categoryPosition = 0;

    public LiveVerticalGridView channelGrid;
    public ChannelAdapter channelAdapter;
    /**
     * Channels of the selected category; its first entry supplies the stream id for the first
     * loadEpg call.
     */
    public RealmResults<EPGChannel> channelResults;
    /**
     * Read by the up-key handler: only at channel 0 does up move focus into the search field.
     */
    public int channelIndex = 0;

    public LiveVerticalGridView dateGrid;
    public CatchupDateAdapter dateAdapter;
    /**
     * Stays -1 until the first guide reply selects a day.
     */
    public int dateIndex = -1;

    public LiveVerticalGridView epgGrid;
    public CatchUpEpgAdapter epgAdapter;
    /**
     * Stays -1 until a reply selects a programme; it then becomes the now-playing index, or 0 if
     * none is flagged.
     */
    public int epgIndex = -1;

    public AppSettings portalStore;
    /**
     * Its output is both the grouping key for days and the text compared with today. It uses the
     * default locale and time zone and contains no year.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d");    // e.g. Jun 25
    public SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE");      // e.g. Tuesday

    /**
     * One CatchupModel per day, rebuilt on every non-empty reply.
     */
    public ArrayList catchUpItems;
    /**
     * Raw listings of the last reply; set to an empty list on failure or on an empty reply.
     */
    public List<CatchUpEpg> epgListings;

    public String streamId = "";

    /**
     * Programmes of the selected day, also handed to epgAdapter as its items.
     */
    public List<CatchUpEpg> dayEpgEvents;
    public WordModels words;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_live_catch);
        // Initialised before the isTv check below.
        DeviceUtils.init(this);

        // Initialize AppSettings and load translation labels
        portalStore = new AppSettings(this);
        words = ApiUtils.getWordModels(this);

        // Initialize UI elements from the layout
        searchField = (EditText) findViewById(R.id.et_search);
        categoryGrid = findViewById(R.id.recycler_category);
        channelGrid = findViewById(R.id.recycler_channel);
        dateGrid = findViewById(R.id.recycler_date);
        epgGrid = findViewById(R.id.recycler_epg);

        // On TV devices the grids handle focus themselves; elsewhere plain vertical lists are used
        if (DeviceUtils.isTv(this)) {
            categoryGrid.setNumColumns(1);
            categoryGrid.setLoop(false);
            // Only the category and channel grids keep their focus after layout; the date and
            // programme grids do not set this.
            categoryGrid.setPreserveFocusAfterLayout(true);

            // Each grid gets its own one-slot View array, so the four selection listeners share no
            // state.
            View[] focusedCategoryView = new View[1];

            categoryGrid.setOnChildViewHolderSelectedListener(
                    new ViewSelectionBinder(focusedCategoryView)
            );

            channelGrid.setNumColumns(1);
            channelGrid.setLoop(false);
            channelGrid.setPreserveFocusAfterLayout(true);

            View[] focusedChannelView = new View[1];

            channelGrid.setOnChildViewHolderSelectedListener(
                    new ViewSelectionWatcher(focusedChannelView)
            );

            dateGrid.setNumColumns(1);
            dateGrid.setLoop(false);

            View[] focusedDateView = new View[1];

            dateGrid.setOnChildViewHolderSelectedListener(
                    new ViewSelectionMarker(focusedDateView)
            );

            epgGrid.setNumColumns(1);
            epgGrid.setLoop(false);

            View[] focusedProgramView = new View[1];

            epgGrid.setOnChildViewHolderSelectedListener(
                    new ViewSelectionTracker(focusedProgramView)
            );
        } else {
            // Other devices use plain vertical linear layouts with no selection listeners.
            categoryGrid.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            channelGrid.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            dateGrid.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            epgGrid.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        }

        // Handle search logic with a listener
        searchField.addTextChangedListener(new SearchTextWatcher(this));

        // Load categories that contain catch-up channels
        ArrayList categories = new ArrayList();
        // Uses the same filter as HomeActivity.openCatch: a category is kept only if it has at
        // least one channel. The count is copied onto a new CategoryModel, so the list holds these
        // copies, not the stored categories.
        for (CategoryModel categoryModel : portalStore.getLiveCategories()) {
            int catchCountSize = ChannelRepository.getInstance().getChannels(categoryModel, "").size();
            if (catchCountSize > 0) {
                CategoryModel model = new CategoryModel(categoryModel.getId(), categoryModel.getName());
                model.setCatch_size(catchCountSize);

                categories.add(model);
            }
        }

        // The local list shadowed the field until it is stored here.
        this.categories = categories;

        // Initialize category adapter
        CategoryAdapter categoryAdapter = new CategoryAdapter(
                this,
                categories,
                categoryPosition,
                new CatchUpSelectionHandler(this, 0)
        );

        categoryGrid.setAdapter(categoryAdapter);
        // The selection is set after the adapter, so the grid has items to select.
        categoryGrid.setSelectedPosition(categoryPosition);

        // Initialize channel adapter
        RealmResults<EPGChannel> realmResults = ChannelRepository.getInstance().getChannels((CategoryModel) categories.get(categoryPosition), "");
        channelResults = realmResults;

        channelAdapter = new ChannelAdapter(
                this,
                realmResults,
                DEFAULT_INDEX,
                new ChannelSelectionHandler(this, 7)
        );

        channelGrid.setAdapter(channelAdapter);

        // Initialize date adapter
        dateAdapter = new CatchupDateAdapter(
                this,
                new ArrayList(),
                new ActionCallback(this, 11)
        );

        // The day and programme adapters start empty; loadEpg fills them when the reply arrives.
        dateGrid.setAdapter(dateAdapter);

        // Initialize EPG adapter
        epgAdapter = new CatchUpEpgAdapter(
                this,
                new ArrayList(),
                new CatchUpSelectionHandler(this, 1)
        );

        epgGrid.setAdapter(epgAdapter);

        // Keep the search field out of focus until the user moves up to it
        searchField.setFocusable(false);

        // Load EPG for the selected channel
        loadEpg(channelResults.get(DEFAULT_INDEX).getStream_id());
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled here; key-up events go straight to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Moving down makes the search field unfocusable again, so later focus moves
                    // skip it.
                    if (searchField.hasFocus()) {
                        searchField.setFocusable(false);
                        channelGrid.requestFocus();
                        return true;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up enters the search field only from the first channel; in other cases the
                    // grid handles up itself.
                    if (channelGrid.hasFocus() && channelIndex == 0) {
                        searchField.setFocusable(true);
                        searchField.requestFocus();
                        return true;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right moves one column: category to channel to day to programme. From the
                    // programme column it falls through to the default handling.
                    if (categoryGrid.hasFocus()) {
                        channelGrid.requestFocus();
                        return true;
                    } else if (channelGrid.hasFocus()) {
                        dateGrid.requestFocus();
                        return true;
                    } else if (dateGrid.hasFocus()) {
                        epgGrid.requestFocus();
                        return true;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left walks the same chain in reverse, stopping at the category column.
                    if (epgGrid.hasFocus()) {
                        dateGrid.requestFocus();
                        return true;
                    } else if (dateGrid.hasFocus()) {
                        channelGrid.requestFocus();
                        return true;
                    } else if (channelGrid.hasFocus()) {
                        categoryGrid.requestFocus();
                        return true;
                    }
                    break;

                case KeyEvent.KEYCODE_BACK:
                    // Back finishes the activity but is not consumed, so super still receives the
                    // event.
                    finish();
                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Load the EPG (Electronic Program Guide) data for a specific channel.
     * Groups EPG events by day and prepares them for display.
     */
    public final void loadEpg(String stream_Id) {
        // Stored before the asynchronous call, so it always names the most recently requested
        // channel, not the one whose reply arrives. A reply for another channel is dropped.
        streamId = stream_Id;
        // The date and programme columns show nothing of the channel before.
        dateAdapter.dates = new ArrayList<>();
        // Each adapter is notified right after its list is replaced, so the previous channel's
        // rows disappear at once.
        dateAdapter.notifyDataSetChanged();
        epgAdapter.items = new ArrayList<>();
        epgAdapter.notifyDataSetChanged();

        // Only exceptions thrown while building the client or enqueueing the call are caught here.
        // The reply arrives later in the callback, which Retrofit runs on the main thread on
        // Android.
        try {
            // Make API call to get EPG data
            ApiClient.create(portalStore.getServerUrl())
                    .getCatchUpEpg(portalStore.getUsername(), portalStore.getPassword(), stream_Id)
                    .enqueue(new Callback<CatchUpEpgResponse>() {

                        @Override
                        public void onResponse(Call<CatchUpEpgResponse> call, Response<CatchUpEpgResponse> response) {
                            if (!stream_Id.equals(streamId)) {
                                return;
                            }
                            // On a null body or empty list epgListings is cleared; the date and
                            // programme columns stay empty.
                            if (response.body() == null || response.body().getEpg_listings().size() == 0) {
                                epgListings = new ArrayList<>();
                                Toast.makeText(LiveCatchActivity.this, words.getNo_epg_avaliable(), Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // Get EPG listings from response
                            epgListings = response.body().getEpg_listings();

                            // A shorter name for the enclosing instance, used by the grouping code
                            // below.
                            LiveCatchActivity activity = LiveCatchActivity.this;
                            List<CatchUpEpg> epgItems = activity.epgListings;
                            int currentIndex = 0;

                            // The day list is rebuilt from scratch; currentIndex counts items so
                            // that the last one can close the final group.
                            activity.catchUpItems = new ArrayList();
                            List<CatchUpEpg> currentEpgList = new ArrayList<>();
                            String lastDate = null;
                            String lastDay = null;

                            // Group EPG items by day
                            for (CatchUpEpg item : epgItems) {
                                currentIndex++;

                                Calendar cal = Calendar.getInstance();
                                // start_timestamp is in seconds, so it is scaled to milliseconds.
                                cal.setTimeInMillis(item.getStart_timestamp() * 1000L);

                                String day = activity.dateFormat.format(cal.getTime());

                                // The first item opens the first group and sets its name and
                                // weekday.
                                if (lastDate == null) {
                                    lastDate = day;
                                    lastDay = activity.dayFormat.format(cal.getTime());
                                }

                                // A day change closes the group built so far under the previous
                                // day's name and weekday. Items for one day must be adjacent, or
                                // that day appears as two groups. For example, with days A, A, B,
                                // the third item closes group A with two items and starts B.
                                if (!day.equals(lastDate)) {
                                    CatchupModel catchupModel = new CatchupModel();
                                    catchupModel.setName(lastDate);
                                    catchupModel.setDayofweek(lastDay);
                                    catchupModel.setEpgEvents(currentEpgList);

                                    activity.catchUpItems.add(catchupModel);

                                    lastDay = activity.dayFormat.format(cal.getTime());
                                    lastDate = day;
                                    currentEpgList = new ArrayList<>();
                                }

                                currentEpgList.add(item);

                                // The last item closes the open group, so the final day is kept.
                                // With days A, A, B this adds B with one item, giving two days in
                                // all.
                                if (currentIndex == epgItems.size()) {
                                    CatchupModel catchupModel = new CatchupModel();
                                    catchupModel.setName(lastDate);
                                    lastDay = activity.dayFormat.format(cal.getTime());
                                    catchupModel.setDayofweek(lastDay);
                                    catchupModel.setEpgEvents(currentEpgList);
                                    activity.catchUpItems.add(catchupModel);
                                }
                            }

                            activity = LiveCatchActivity.this;
                            // If no EPG events exist
                            if (activity.catchUpItems.size() <= 0) {
                                Toast.makeText(activity, activity.words.getNo_epg_avaliable(), Toast.LENGTH_SHORT).show();
                                return;
                            }

                            currentIndex = 0;

                            int index2 = 0;
                            // Find today's date
                            while (true) {
                                if (index2 >= activity.catchUpItems.size()) {
                                    break;
                                }

                                String todayDate = activity.dateFormat.format(new Date());

                                if (todayDate.equalsIgnoreCase(((CatchupModel) activity.catchUpItems.get(index2)).getName())) {
                                    currentIndex = index2;
                                    break;
                                }

                                index2++;
                            }

                            // Stored before being used as the index into catchUpItems just below.
                            activity.dateIndex = currentIndex;
                            // Update date adapter
                            activity.dateAdapter.dates = activity.catchUpItems;
                            activity.dateAdapter.selectedPosition = currentIndex;
                            activity.dateAdapter.notifyDataSetChanged();

                            // Update EPG events
                            activity.dayEpgEvents = ((CatchupModel) activity.catchUpItems.get(activity.dateIndex)).getEpgEvents();

                            currentIndex = 0;
                            int nowPlayingFileIndex = -1;
                            // Find currently playing event
                            while (true) {
                                if (currentIndex >= activity.dayEpgEvents.size()) {
                                    break;
                                }
                                if (activity.dayEpgEvents.get(currentIndex).getNow_playing() == 1) {
                                    nowPlayingFileIndex = currentIndex;
                                }
                                currentIndex++;
                            }

                            // Set EPG index based on currently playing event
                            if (nowPlayingFileIndex == -1) {
                                activity.epgIndex = 0;
                            } else {
                                activity.epgIndex = nowPlayingFileIndex;
                            }

                            // Update EPG adapter
                            activity.epgAdapter.items = activity.dayEpgEvents;
                            // The whole list is redrawn before selecting, so the selected position
                            // exists in the grid.
                            activity.epgAdapter.notifyDataSetChanged();
                            activity.epgGrid.setSelectedPosition(activity.epgIndex);
                            activity.epgAdapter.notifyItemChanged(activity.epgIndex);

                            // playingIndex marks the now-playing row separately from the selected
                            // row.
                            activity.epgAdapter.playingIndex = nowPlayingFileIndex;
                            activity.epgAdapter.notifyItemChanged(nowPlayingFileIndex);
                            // Focus ends in the day column with today's entry selected.
                            activity.dateGrid.requestFocus();
                            activity.dateGrid.setSelectedPosition(activity.dateIndex);
                        }

                        // Handle API call failure
                        @Override
                        public void onFailure(Call<CatchUpEpgResponse> call, Throwable t) {
                            // Shows the same no-guide message and clears the raw listings; the day
                            // and programme columns stay as loadEpg cleared them.
                            Toast.makeText(LiveCatchActivity.this, words.getNo_epg_avaliable(), Toast.LENGTH_SHORT).show();
                            epgListings = new ArrayList<>();
                        }
                    });
        } catch (Exception e) {
            // Handle unexpected exceptions
            Toast.makeText(this, words.getNo_epg_avaliable(), Toast.LENGTH_SHORT).show();
            epgListings = new ArrayList<>();
        }
    }
}
