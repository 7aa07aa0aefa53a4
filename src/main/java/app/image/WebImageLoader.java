/*
 * Process-wide image loader, created on the first getInstance call, that hands web image URIs to a
 * delegate which builds a placeholder and applies the image.
 */
package app.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public class WebImageLoader {

    private static WebImageLoader instance;

    private boolean allowAnyScheme = false;

    private ImageDelegate delegate;

    public interface ImageDelegate {
        void applyImage(ImageView view, Uri uri, Drawable placeholder, String url);

        Drawable createPlaceholder(Context context, String url);
    }

    private WebImageLoader(ImageDelegate delegate) {
        this.delegate = delegate;
    }

    public static WebImageLoader getInstance() {
        if (instance == null) {
            instance = new WebImageLoader(new AbstractImageDelegate() {});
        }
        return instance;
    }

    /**
     * Only http and https URIs pass while allowAnyScheme is false, and a URI without a scheme
     * fails too. Once accepted it returns true even with no delegate set; the placeholder is built
     * first and handed to applyImage.
     */
    public boolean load(final ImageView view, Uri uri, final String serverUriString) {
        String scheme = uri.getScheme();
        if (!allowAnyScheme && !"http".equals(scheme) && !"https".equals(scheme)) {
            return false;
        }
        if (delegate != null) {
            Drawable placeholder = delegate.createPlaceholder(view.getContext(), serverUriString);
            delegate.applyImage(view, uri, placeholder, serverUriString);
        }
        return true;
    }
}
