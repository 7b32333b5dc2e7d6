/*
 * Shows a dialog with the device's MAC address, its device key, a QR code and two caller-supplied
 * texts, description and subscription. The MAC address and device key are read from an AppSettings
 * built from the context field. Both values also go into the query string of a portal URL, which
 * is drawn as the QR bitmap. The caller must set context, description and subscription before the
 * view is created. Reload goes to a ClickAdapter with code 7 and Exit to a
 * FragmentIndexClickListener with code 6. DescriptionCallback declares onReload and onExit,
 * matching the two buttons.
 */
package app.ui.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import api.ApiUtils;

import com.lantaria.player.R;
import com.lantaria.player.models.WordModels;

import listeners.ClickAdapter;
import listeners.FragmentIndexClickListener;

import data.AppSettings;

import utils.DeviceUtils;

public class DescriptionFragment extends DialogFragment{

	//callback
	public DescriptionCallback listener;
	
	public AppSettings deviceInfo ;
	public Context context;
	public WordModels words	=	new WordModels();
	
	public String description ;
	public String subscription ;
	public ImageView qrImage ;
	public TextView macAddressView ;
	public TextView subscriptionView ;
	public TextView deviceKeyView;
	public Button reloadButton ;
	public Button exitButton ;
	public TextView macLabelView;
	public TextView descriptionView ;
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_description, container, false);
		// A fresh AppSettings is built on every view creation, so each time the dialog is shown
		// its values are read again.
		deviceInfo		=	new AppSettings(context) ;
		words	=	ApiUtils.getWordModels(context);
		
		// load is called before any getter below reads the MAC address or device key.
		deviceInfo.load();
		
		descriptionView		=	(TextView) view.findViewById(R.id.txt_description) ;
		subscriptionView	=	(TextView) view.findViewById(R.id.txt_subscription) ;
		macAddressView		=	(TextView) view.findViewById(R.id.txt_mac_address) ;
		deviceKeyView		= 	(TextView) view.findViewById(R.id.txt_device_key);
		TextView deviceKeyLabel	=	(TextView) view.findViewById(R.id.str_device_key);

		reloadButton = (Button) view.findViewById(R.id.btn_reload);
		exitButton = (Button) view.findViewById(R.id.btn_cancel);
		macLabelView	=	(TextView) view.findViewById(R.id.str_mac_address);
		
		
		reloadButton.setText("Reload");
		exitButton.setText("Exit");

		qrImage	=	(ImageView) view.findViewById(R.id.image_qr);
		// The query is built by plain string concatenation, so both values appear exactly as the
		// getters return them, for example mac_address=X&device_key=Y.
		String deviceDetails	=	"https://www.player-portal.example/device?"
				+ "mac_address="+deviceInfo.getMacAddress()
				+ "&device_key="+deviceInfo.getDeviceKey();
		// The QR bitmap encodes the whole URL string built above, and it is made with the context
		// field as well.
		Bitmap qrBitmap		    =	DeviceUtils.createQrBitmap(context, deviceDetails) ;
		qrImage.setImageBitmap(qrBitmap);


		// These two fields are shown as given, so their values must be set before the view is
		// created.
		subscriptionView.setText(subscription);
		descriptionView.setText(description);
		macAddressView.setText(deviceInfo.getMacAddress());
		deviceKeyView.setText(deviceInfo.getDeviceKey());
        // Only the MAC label is localized from word models; the button labels above are fixed
        // English strings.
        macLabelView.setText(words.getMac_address());

		reloadButton.setOnClickListener(new ClickAdapter(this, 7));
		exitButton.setOnClickListener(new FragmentIndexClickListener(this, 6));
		
		// Reload gets the initial focus, so key or D-pad navigation starts on it.
		reloadButton.requestFocus();
		
		return view;
	}

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}
	
	public interface DescriptionCallback{
		void onReload();
		void onExit();
	}
}
