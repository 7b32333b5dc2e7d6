package app.catalog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Loads a row's picture from its URL. The logo view stands in for it until the picture has
 * loaded, and stays when there is none or it fails.
 */
public final class ImageLoader implements RequestListener<Drawable> {
    public final ImageView logo;

    public ImageLoader(ImageView logo) {
        this.logo = logo;
    }

    public static void load(Context context, ImageView image, String url, ImageView logo) {
        logo.setVisibility(View.VISIBLE);
        Glide.with(context).load(url).listener(new ImageLoader(logo)).into(image);
    }

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        logo.setVisibility(View.GONE);
        return false;
    }
}
