/*
 * Static helpers shared across the app's screens: compact and grouped number formatting, reading
 * the comma-separated channel list from shared preferences, network, version and
 * signing-certificate lookups, intents for opening and sharing links, an ad request, a loading
 * dialog, and view tinting. createHttpInitializer ties several of them together: each API request
 * it prepares carries the package name and the hash from getSigningCertHash, and is pointed at the
 * host in AppConfig.apiRootUrl. applyPaletteColor feeds the dominant color of an image into
 * tintViewTree, which walks a view hierarchy recursively. The only state held is the fixed suffix
 * table that formatCount reads.
 */
package app.config;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.palette.graphics.Palette;

import com.applovin.mediation.AppLovinExtras;
import com.applovin.mediation.ApplovinAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.common.io.BaseEncoding;
import com.robinhood.ticker.TickerView;

import br.com.zenviza.contadordeinscritos.R;

import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import dialogs.AppDialog;

public abstract class Utils {
    /**
     * Maps each power of a thousand to its short-scale suffix; formatCount uses floorEntry to pick
     * the largest key not above the value.
     */
    private static final NavigableMap suffixes;
    static {
        // Keys are long literals so they box to Long, matching the boxed long that formatCount
        // looks up; Integer keys here would make the TreeMap comparison throw.
        suffixes = new TreeMap();
        suffixes.put(1000L, "k");
        suffixes.put(1000000L, "M");
        suffixes.put(1000000000L, "B");
        suffixes.put(1000000000000L, "T");
        suffixes.put(1000000000000000L, "P");
        suffixes.put(1000000000000000000L, "E");
    }
    /**
     * Returns one seventh of the default display's width in pixels; the division is on ints, so a
     * 1080-pixel width gives 154 rather than 154.28. Without a context it falls back to 90.
     */
    public static float getItemWidth(Context context) {
        if (context != null) {
            Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            return point.x / 7;
        }
        return 90.0f;
    }
    /**
     * MULTIPLY scales each pixel by the color, so white areas take the color fully and black areas
     * stay black; the filter is set on the drawable passed in.
     */
    public static void tintDrawable(Drawable drawable, int color) {
        drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
    }
    /**
     * Shortens a count to at most one decimal plus a suffix, truncating rather than rounding.
     * Traces: 999 stays "999"; 1234 picks key 1000, divides by 100 to get 12, and since 12 < 100
     * and 1.2 is not whole gives "1.2k"; 1000 gives 10 and "1k"; 15600000 picks 1000000, gives 156
     * and, being at least 100, "15M".
     */
    public static String formatCount(long value) {
        // Long.MIN_VALUE has no positive counterpart, so negating it would overflow back to
        // itself; formatting the value one above it yields the same text.
        if (value == Long.MIN_VALUE) {
            return formatCount(-9223372036854775807L);
        }
        if (value < 0) {
            return "-" + formatCount(-value);
        }
        if (value < 1000) {
            return Long.toString(value);
        }
        Map.Entry<Long, String> entry = suffixes.floorEntry(value);
        Long key = entry.getKey();
        String suffix = entry.getValue();
        // Dividing by a tenth of the key keeps one decimal digit inside the integer, e.g. 1999 /
        // 100 = 19 for "1.9k".
        long scaled = value / (key.longValue() / 10);
        // The decimal is shown only below 10 units and only when it is not zero; at 10 or more
        // units the tenth is dropped.
        if (scaled < 100 && scaled / 10.0d != scaled / 10) {
            return (scaled / 10.0d) + suffix;
        }
        return (scaled / 10) + suffix;
    }
    /**
     * Mutes audio for ads served through the AppLovin mediation adapter.
     */
    public static AdRequest buildAdRequest(Context context) {
        return new AdRequest.Builder().addNetworkExtrasBundle(ApplovinAdapter.class, new AppLovinExtras.Builder().setMuteAudio(true).build()).build();
    }
    /**
     * Returns the uppercase hex digest of the app's first signing certificate, or an empty string
     * when no signer is found or any lookup or digest step throws. From Android P on it reads
     * signing info: with several signers the first APK content signer is hashed, otherwise the
     * first entry of the certificate history; older versions hash the first entry of the legacy
     * signatures array.
     */
    public static String getSigningCertHash(Context context) {
        byte[] digest;
        String packageName = context.getPackageName();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                SigningInfo signingInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo;
                if (signingInfo.hasMultipleSigners()) {
                    Signature[] apkContentsSigners = signingInfo.getApkContentsSigners();
                    if (apkContentsSigners.length <= 0) {
                        return "";
                    }
                    Signature signature = apkContentsSigners[0];
                    MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                    messageDigest.update(signature.toByteArray());
                    digest = messageDigest.digest();
                } else {
                    Signature[] signingCertificateHistory = signingInfo.getSigningCertificateHistory();
                    if (signingCertificateHistory.length <= 0) {
                        return "";
                    }
                    Signature signature = signingCertificateHistory[0];
                    MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                    messageDigest.update(signature.toByteArray());
                    digest = messageDigest.digest();
                }
            } else {
                Signature[] signatures = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
                if (signatures.length <= 0) {
                    return "";
                }
                Signature signature = signatures[0];
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
                messageDigest.update(signature.toByteArray());
                digest = messageDigest.digest();
            }
            // With SHA-1 the 20-byte digest becomes 40 hex characters.
            return BaseEncoding.base16().encode(digest);
        } catch (Exception e) {
            return "";
        }
    }
    /**
     * Splits the stored channel string on commas and drops the first entry equal to the default
     * value, so a missing preference yields an empty list and "a,b" yields [a, b]. The copy into a
     * LinkedList matters because the list from Arrays.asList is fixed-size and its remove would
     * throw.
     */
    public static List getChannelList(Context context) {
        List linkedList = new LinkedList(Arrays.asList(getPrefString(context, AppConfig.prefsName).split(",")));
        linkedList.remove(AppConfig.defaultPrefValue);
        return linkedList;
    }
    public static String getPrefString(Context context, String prefsKey) {
        // prefsKey names both the file and the key.
        return context.getSharedPreferences(prefsKey, Context.MODE_PRIVATE).getString(prefsKey, AppConfig.defaultPrefValue);
    }
    public static String getVersionName(Context context) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }
        return packageInfo.versionName;
    }
    public static void openUrl(String url, Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
    /**
     * No active network gives false, and so does one that exists but is still connecting or
     * disconnected.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * The image must currently hold a BitmapDrawable, or the cast fails before any work starts.
     * Palette generation runs asynchronously, so the background and tint are applied later in the
     * listener, not before this method returns.
     */
    public static void applyPaletteColor(ImageView imageView, View view, Context context) {
        new Palette.Builder(((BitmapDrawable) imageView.getDrawable()).getBitmap()).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                List swatches = new ArrayList(palette.getSwatches());
                // With fewer than two swatches nothing is changed.
                if (swatches.size() > 1) {
                    // Most populated swatch first
                    Collections.sort(swatches, new Comparator<Palette.Swatch>() {
                        @Override
                        public int compare(Palette.Swatch first, Palette.Swatch second) {
                            return second.getPopulation() - first.getPopulation();
                        }
                    });
                    if (swatches.size() > 1) {
                        Palette.Swatch swatch = (Palette.Swatch) swatches.get(0);
                        view.setBackgroundColor(swatch.getRgb());
                        // The swatch's body text color is chosen to read against its rgb, so text
                        // in the tinted view stays legible on the new background.
                        Utils.tintViewTree(view, swatch.getBodyTextColor(), context);
                    }
                }
            }
        });
    }
    /**
     * Each request the returned initializer sets up gets 30-second connect and read timeouts and
     * names the app by package name and signing-certificate hash, the headers Google API keys
     * restricted to Android apps are checked against.
     */
    public static HttpRequestInitializer createHttpInitializer(Context context) {
        return new HttpRequestInitializer() {
            @Override
            public void initialize(HttpRequest httpRequest) {
                httpRequest.setConnectTimeout(30000);
                httpRequest.setReadTimeout(30000);
                httpRequest.getHeaders().set("X-Android-Package", context.getPackageName());
                // The hash is recomputed for every request, and an empty string is sent when it
                // cannot be read.
                httpRequest.getHeaders().set("X-Android-Cert", Utils.getSigningCertHash(context));
                // Sends the request to AppConfig.apiRootUrl; its default is the real API.
                GenericUrl root = new GenericUrl(AppConfig.apiRootUrl);
                // The interceptor runs just before the request executes and rewrites only scheme,
                // host and port, so the path and query built by the client stay as they were.
                httpRequest.setInterceptor(request -> {
                    request.getUrl().setScheme(root.getScheme());
                    request.getUrl().setHost(root.getHost());
                    request.getUrl().setPort(root.getPort());
                });
            }
        };
    }
    /**
     * A TextView gets the color as text color; a TickerView does too and stops there.
     * LinearLayout, RelativeLayout, CardView and ScrollView are descended into child by child; any
     * other container type is not entered, so its children keep their colors.
     */
    public static void tintViewTree(View view, int color, Context context) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
        if (view instanceof TickerView) {
            ((TickerView) view).setTextColor(color);
            return;
        }
        int i = 0;
        if (view instanceof LinearLayout) {
            LinearLayout linearLayout = (LinearLayout) view;
            float density = context.getResources().getDisplayMetrics().density;
            // A 1dp high layout is treated as a divider and takes the color as background
            if (linearLayout.getHeight() == ((int) ((1.0f * density) + 0.5f))) {
                linearLayout.setBackgroundColor(color);
            }
            while (i < linearLayout.getChildCount()) {
                tintViewTree(linearLayout.getChildAt(i), color, context);
                i++;
            }
            return;
        }
        if (view instanceof RelativeLayout) {
            RelativeLayout relativeLayout = (RelativeLayout) view;
            while (i < relativeLayout.getChildCount()) {
                tintViewTree(relativeLayout.getChildAt(i), color, context);
                i++;
            }
            return;
        }
        if (view instanceof CardView) {
            CardView cardView = (CardView) view;
            while (i < cardView.getChildCount()) {
                tintViewTree(cardView.getChildAt(i), color, context);
                i++;
            }
            return;
        }
        if (view instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) view;
            while (i < scrollView.getChildCount()) {
                tintViewTree(scrollView.getChildAt(i), color, context);
                i++;
            }
        }
    }
    /**
     * Opens the system chooser with the app name as subject and the app's URL string resource as
     * the shared text.
     */
    public static void shareText(String urlToShare, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT,
                context.getString(R.string.app_url));
        context.startActivity(Intent.createChooser(intent,
                context.getString(R.string.share_result)));
    }
    /**
     * Builds and shows at once an indeterminate progress dialog with the loading message; the
     * caller keeps the returned dialog to dismiss it.
     */
    public static AppDialog createLoadingDialog(Context context) {
        return new AppDialog.Builder(context).content(R.string.dialog_loading).progress(true, 0).show();
    }
    /**
     * Formats with US digits and a period as thousands separator, e.g. 1234567 gives "1.234.567"
     * and 999 gives "999"; a new format is built on every call.
     */
    public static String formatGrouped(long value) {
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();
        decimalFormatSymbols.setGroupingSeparator('.');
        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
        return decimalFormat.format(value);
    }
}
