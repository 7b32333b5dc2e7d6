/*
 * Shows a title-less account dialog that, once, when its view is built, reads stored app info and
 * settings and fills four value fields: MAC address, a status worked out from the time left before
 * expiry, the expiry date and the device key. The matching labels come from the word set returned
 * by ApiUtils.getWordModels. Nothing updates the fields after onCreateView, so changed account
 * data only shows the next time the dialog is created.
 */
package app.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantaria.player.R;
import com.lantaria.player.models.AppInfoModel;
import com.lantaria.player.models.WordModels;

import data.AppSettings;
import listeners.ClickAdapter;
import api.ApiUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import androidx.fragment.app.DialogFragment;

public class AccountFragment extends DialogFragment {
    public static final int DEFAULT_STATE = 0;
    public AppSettings store;
    public AppInfoModel appInfo;
    public WordModels words = new WordModels();
    public Context context;
    /**
     * Expiry dates are parsed as year-month-day with no time, so the parsed instant is midnight in
     * the device's default time zone.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Milliseconds since the epoch of the expiry date, or 0 when the date cannot be read.
     */
    public long expiredMillis = 0L;
    public TextView accountView;
    public TextView macView;
    public TextView stateView;
    public TextView expireView;
    public TextView deviceKeyView;
    public TextView txt_mac;
    public TextView txt_state;
    public TextView txt_expire;
    public TextView txt_device_key;
    public View clickView;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // STYLE_NO_TITLE drops the dialog title bar, and theme 0 keeps the default dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);

        accountView = view.findViewById(R.id.str_account);
        macView = view.findViewById(R.id.str_mac);
        stateView = view.findViewById(R.id.str_state);
        expireView = view.findViewById(R.id.str_expire);
        deviceKeyView = view.findViewById(R.id.str_device_key);
        clickView = view.findViewById(R.id.view_click);
        txt_mac = view.findViewById(R.id.txt_mac);
        txt_state = view.findViewById(R.id.txt_state);
        txt_expire = view.findViewById(R.id.txt_expire);
        txt_device_key = view.findViewById(R.id.txt_device_key);

        // Clicks on this view are handed to ClickAdapter in mode 6.
        clickView.setOnClickListener(new ClickAdapter(this, 6));

        store = new AppSettings(context);
        appInfo = store.getAppInfo();
        store.load();

        // A missing or unparseable date falls back to 0, which makes the difference below negative
        // and so shows Free Trial.
        try {
            expiredMillis = dateFormat.parse(appInfo.getExpiredDate()).getTime();
        } catch (Exception e) {
            expiredMillis = 0;
        }

        txt_mac.setText(store.getMacAddress());
        long diffMillis = expiredMillis - new Date().getTime();
        // More than seven days left (604,800,000 ms) shows Activate, and anything else, including
        // an expired or unknown date, shows Free Trial; example: an expiry ten days ahead leaves
        // about 864,000,000 ms, so Activate.
        txt_state.setText(diffMillis > (60000  * 60 * 24 * 7) ? "Activate" : "Free Trial");

        // If reading the expiry date throws, the field reads unlimited instead.
        try {
            txt_expire.setText(appInfo.getExpiredDate());
        } catch (Exception e) {
            txt_expire.setText("unlimited");
        }
        txt_device_key.setText(appInfo.getDevice_key());

        // The labels are filled last, from the word set loaded here, replacing the default
        // WordModels created with the field.
        words = ApiUtils.getWordModels(context);
        accountView.setText(words.getAccount());
        macView.setText(words.getMac_address());
        expireView.setText(words.getExpire_date());
        stateView.setText(words.getApp_status());
        deviceKeyView.setText(words.getDevice_key());

        return view;
    }
}
