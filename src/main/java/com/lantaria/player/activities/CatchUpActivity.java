/*
 * Shows catch-up listings for one channel. On create it finds the stored EPGChannel whose name
 * equals LiteApp.catchUpChannelName, shows its number, name and icon, and attaches empty adapters
 * to a date list and a programme list. It then requests the channel's catch-up EPG from the
 * server, with EpgCallback receiving the response. D-pad handling moves focus between the back
 * button and the two lists, reading the public fields selectedDateIndex, selectedEpgIndex and
 * epgs. The back key returns RESULT_OK to the caller.
 */
package com.lantaria.player.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.catalog.CatchupDateAdapter;
import app.catalog.CatchUpEpgAdapter;
import app.ui.listeners.ViewSelectionBinder;
import callbacks.EpgCallback;
import app.ui.listeners.ViewSelectionWatcher;

import actions.IndexedAction;

import handlers.IndexedHandler;

import com.bumptech.glide.Glide;

import com.lantaria.player.R;
import com.lantaria.player.apps.LiteApp;
import com.lantaria.player.models.CatchUpEpg;
import com.lantaria.player.models.EPGChannel;
import com.lantaria.player.models.WordModels;
import com.lantaria.player.view.LiveVerticalGridView;

import base.BaseActivity;

import listeners.FragmentIndexClickListener;

import network.ApiClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import api.ApiUtils;

import utils.DeviceUtils;

import data.AppSettings;

import data.ChannelRepository;

public class CatchUpActivity extends BaseActivity {

    public LiveVerticalGridView dateList;
    public LiveVerticalGridView epgList;
    public ProgressBar progressBar;
    public AppSettings appSettings;
    public EPGChannel channel;
    /**
     * All three start at -1 so that no row counts as selected; the DPAD_UP check compares against
     * 0 and never fires while they are -1.
     */
    public int selectedDateIndex=-1, pendingIndex=-1, selectedEpgIndex=-1;
    public static final int INITIAL_INDEX = 0;
    public List<CatchUpEpg> epgEntries,epgs;
    public TextView channelName, catchUpText;
    public ImageView channelImage;
    public CatchUpEpgAdapter epgAdapter;
    public CatchupDateAdapter dateAdapter;
    public ArrayList items;
    public ImageButton backButton;
    /**
     * Both formatters use the device's default locale; this one gives an abbreviated month name
     * followed by the day of the month.
     */
    public SimpleDateFormat monthDayFormat = new SimpleDateFormat("MMM d");
    public SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEE");
    public WordModels words = new WordModels();



    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    // Return a result to the caller and close
                    Intent intent = new Intent();
                    // The extra's value is an empty string, and the result is RESULT_OK whenever
                    // the back key closes the screen.
                    intent.putExtra("is_changed", "");
                    setResult(RESULT_OK, intent);
                    finish();
                    return true; // Event consumed; don't pass it further
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Pressing up on the first row of either list jumps to the back button. The
                    // button is made focusable only here, because otherwise it stays non-focusable
                    // and ordinary list navigation cannot land on it.
                    if ((dateList.hasFocus() && selectedDateIndex==0)
                            || (epgList.hasFocus() && selectedEpgIndex==0)
                    ){
                        backButton.setFocusable(true);
                        backButton.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Leaving the back button downward makes it non-focusable again and returns
                    // focus to the date list.
                    if(backButton.hasFocus()){
                        backButton.setFocusable(false);
                        dateList.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right from the back button goes to the programme list only when epgs has
                    // entries; otherwise the event falls through to default handling.
                    if(backButton.hasFocus() && epgs!=null && epgs.size()>0) {
                        backButton.setFocusable(false);
                        epgList.requestFocus();
                        return true;
                    }else if(dateList.hasFocus()){
                        // Before focus moves to the programme list, the adapter is told which date
                        // is current. This lets it mark that row as the chosen date.
                        dateAdapter.selectedPosition = selectedDateIndex;
                        dateAdapter.dateSelected = true;
                        dateAdapter.updateSelection(selectedDateIndex);
                        epgList.requestFocus();
                        return true;
                    }
                    break;
            }
        }

        // Keys not consumed above, such as up from a row other than the first, get normal focus
        // navigation.
        return super.dispatchKeyEvent(event);
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catch_up);
        DeviceUtils.init(this);
        // Application settings
         appSettings = new AppSettings(this);
        words = ApiUtils.getWordModels(this);
        channelImage = findViewById(R.id.channel_image);
        channelName = findViewById(R.id.channel_name);
        dateList = findViewById(R.id.date_list);
        epgList = findViewById(R.id.epg_list);
        catchUpText = findViewById(R.id.txt_catch);
        ConstraintLayout fullContainer = findViewById(R.id.fullContainer);
        progressBar = findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);
        backButton = findViewById(R.id.image_back);
        // The back button starts non-focusable so that initial focus goes to the lists.
        backButton.setFocusable(false);
        backButton.setOnClickListener(new FragmentIndexClickListener(this, 3));
        // On TV the grid view's own single-column and focus-preserving settings are used; other
        // devices get a plain vertical LinearLayoutManager.
        if (DeviceUtils.isTv(this)) {
            // Single column, focus kept after layout
            dateList.setNumColumns(1);
            dateList.setLoop(false);
            dateList.setPreserveFocusAfterLayout(true);
            dateList.setOnChildViewHolderSelectedListener(new ViewSelectionBinder(new View[]{null}));

            epgList.setNumColumns(1);
            epgList.setPreserveFocusAfterLayout(true);
            epgList.setLoop(false);
            epgList.setOnChildViewHolderSelectedListener(new ViewSelectionWatcher(new View[]{null}));
        } else {
            // Plain vertical lists
            dateList.setLayoutManager(
                    new androidx.recyclerview.widget.LinearLayoutManager(this, androidx.recyclerview.widget.RecyclerView.VERTICAL, false)
            );
            epgList.setLayoutManager(
                    new androidx.recyclerview.widget.LinearLayoutManager(this, androidx.recyclerview.widget.RecyclerView.VERTICAL, false)
            );
            dateList.setHasFixedSize(true);
            epgList.setHasFixedSize(true);
        }
        catchUpText.setText(words.getCatch_up());
        // Takes the first stored channel whose name equals the app-wide catch-up channel name.
        channel = ChannelRepository.getInstance().realm.where(EPGChannel.class).equalTo("name", LiteApp.catchUpChannelName).findFirst();
        // The header is the number, a space and the name; number 12 and name "News" give "12
        // News".
        channelName.setText(new StringBuilder().append(channel.getNum()).append(" ").append(channel.getName()).toString());
        try {
            // The channel icon is loaded with the app logo as placeholder; if building that
            // request throws, the logo itself is loaded instead.
            Glide.with(this)
                    .load(channel.getStream_icon())
                    .placeholder(R.drawable.home_logo)
                    .into(channelImage);

        }catch (Exception e){
            Glide.with(this)
                    .load(R.drawable.home_logo)
                    .placeholder(R.drawable.home_logo)
                    .into(channelImage);

        }


        // Both adapters start with empty lists, and each is given this activity with a numeric
        // index: 7 for dates and 5 for programmes.
        dateAdapter = new CatchupDateAdapter(this, new ArrayList<>(),new IndexedAction(this, 7));
        dateList.setAdapter(dateAdapter);

        epgAdapter = new CatchUpEpgAdapter(this, new ArrayList<>(), new IndexedHandler(this, 5) // click
        );
        epgList.setAdapter(epgAdapter);
        // The spinner is shown before the asynchronous request, and EpgCallback is handed this
        // activity.
        progressBar.setVisibility(View.VISIBLE);
        try {
            ApiClient.create(appSettings.getServerUrl()).getCatchUpEpg(
                    appSettings.getUsername(),
                    appSettings.getPassword(),
                    channel.getStream_id()
            ).enqueue(new EpgCallback(this));
        }catch (Exception e){
            // If creating or enqueuing the request throws, a no-EPG message is shown, the spinner
            // is hidden and epgEntries is set empty. Focus goes to the back button because the
            // lists have nothing to focus.
            Toast.makeText(this, words.getNo_epg_avaliable(), Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            epgEntries = new ArrayList<>();
            backButton.setFocusable(true);
            backButton.requestFocus();

        }
    }




}
