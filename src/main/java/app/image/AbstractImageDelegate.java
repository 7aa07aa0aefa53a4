package app.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * The default ImageDelegate: Picasso loads the image into the view, showing the placeholder from
 * LayoutUtils until it arrives.
 */
public abstract class AbstractImageDelegate implements WebImageLoader.ImageDelegate {

    @Override
    public void applyImage(ImageView view, Uri uri, Drawable placeholder, String url) {
        Picasso.with(view.getContext()).load(uri).placeholder(placeholder).into(view);
    }

    @Override
    public Drawable createPlaceholder(Context context, String url) {
        return LayoutUtils.getPlaceholderDrawable(context);
    }
}
