/*
 * Robolectric tests of the app's helpers: pooled statements, entity insertion through a Room
 * database, the user-agent component, the web image loader, layout measurements and button state
 * drawables. Each test builds its own inputs, so the only shared state is the application context.
 * The layout test changes the device qualifiers partway through.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import app.db.EntityInsertion;
import app.db.PooledStatement;
import app.image.LayoutUtils;
import app.image.WebImageLoader;
import app.ui.drawable.StateDrawableFactory;
import app.useragent.AgentComponents;
import app.useragent.AgentVersion;
import app.useragent.UserAgent;
import app.useragent.UserAgentProvider;

import br.com.zenviza.contadordeinscritos.R;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentRuntime;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.KotlinVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import style.ButtonStyle;

/**
 * Robolectric supplies a real application context with the app's resources.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pooledStatementsBindAndAreReusedByCapacityUpToTheTrim() {
        PooledStatement statement = PooledStatement.acquire("SELECT ?, ?, ?", 3);
        statement.bindLong(1, 7);
        statement.bindString(2, "x");
        statement.bindNull(3);
        List<String> bound = new ArrayList<>();
        // A recording program captures what bindTo passes on, in order.
        statement.bindTo(new SupportSQLiteProgram() {
            public void bindNull(int index) { bound.add(index + " null"); }
            public void bindLong(int index, long value) { bound.add(index + " long " + value); }
            public void bindDouble(int index, double value) { bound.add(index + " double " + value); }
            public void bindString(int index, String value) { bound.add(index + " string " + value); }
            public void bindBlob(int index, byte[] value) { bound.add(index + " blob"); }
            public void clearBindings() { bound.clear(); }
            public void close() { }
        });
        assertEquals(Arrays.asList("1 long 7", "2 string x", "3 null"), bound);
        statement.release();
        // A released statement with capacity 3 serves a request for 2, and its SQL is replaced by
        // the new string.
        PooledStatement again = PooledStatement.acquire("SELECT ?", 2);
        assertSame(statement, again);
        assertEquals("SELECT ?", again.getSql());
        // While the pooled statement is still held, the next acquire gets a new object.
        assertNotSame(again, PooledStatement.acquire("SELECT ?", 2));

        List<PooledStatement> released = new ArrayList<>();
        // Seventeen statements, capacities 1001 to 1017, are released in order.
        for (int capacity = 1001; capacity <= 1017; capacity++) {
            released.add(PooledStatement.acquire("", capacity));
        }
        released.forEach(PooledStatement::release);
        // The 16th release trimmed the pool to ten, dropping capacities 1011 to 1016.
        assertSame(released.get(9), PooledStatement.acquire("", 1010));
        assertSame(released.get(16), PooledStatement.acquire("", 1011));
    }

    @Test
    public void entityInsertionInsertsAndReleasesItsStatementEvenWhenBindingFails() {
        // A minimal RoomDatabase whose open-helper callback creates one table.
        RoomDatabase db = new RoomDatabase() {
            protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
                return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                        .callback(new SupportSQLiteOpenHelper.Callback(1) {
                            public void onCreate(SupportSQLiteDatabase db) { db.execSQL("CREATE TABLE channel (title TEXT, subscribers INTEGER)"); }
                            public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) { }
                        }).build());
            }
            protected InvalidationTracker createInvalidationTracker() { return new InvalidationTracker(this); }
            public void clearAllTables() { }
        };
        // The null name gives an in-memory database. Runnable::run makes queries run on the
        // calling thread, and main-thread queries are allowed.
        db.init(new DatabaseConfiguration(context, null, new FrameworkSQLiteOpenHelperFactory(), new RoomDatabase.MigrationContainer(),
                null, true, RoomDatabase.JournalMode.TRUNCATE, Runnable::run, false, null));
        EntityInsertion insertion = new EntityInsertion(db) {
            @Override
            protected String createQuery() {
                return "INSERT INTO channel (title, subscribers) VALUES (?, ?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object entity) {
                String[] row = (String[]) entity;
                statement.bindString(1, row[0]);
                statement.bindLong(2, Long.parseLong(row[1]));
            }
        };
        insertion.execute(new String[]{"Ana's", "10"});
        // Acquiring and releasing here holds the shared statement only briefly, so the next
        // execute can take it again.
        SupportSQLiteStatement shared = insertion.acquire();
        insertion.release(shared);
        // "many" fails in Long.parseLong while binding, after the statement was taken.
        assertThrows(NumberFormatException.class, () -> insertion.execute(new String[]{"Bad", "many"}));
        // Getting the shared statement back shows that execute released it despite the exception.
        assertSame(shared, insertion.acquire());
        try (Cursor rows = db.query("SELECT title, subscribers FROM channel", null)) {
            // Only the first row was written; the failed insert left nothing.
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals("Ana's", rows.getString(0));
            assertEquals(10, rows.getLong(1));
        }
    }

    @Test
    public void userAgentJoinsItsAgentsResolvingContextVersionsWhenCreated() {
        AtomicInteger resolved = new AtomicInteger();
        // The container runs with a direct executor, no registrars and the listed components.
        ComponentContainer container = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                Component.of(context, Context.class),
                AgentComponents.fromStrings("app", "1.0"),
                AgentComponents.fromContext("package", c -> resolved.incrementAndGet() + "-" + ((Context) c).getPackageName()),
                UserAgentProvider.component());
        // The context-based version has not been resolved yet at construction.
        assertEquals(0, resolved.get());
        // The container's set of agents has no order.
        assertEquals(new HashSet<>(Arrays.asList("app/1.0", "package/1-br.com.zenviza.contadordeinscritos")),
                new HashSet<>(Arrays.asList(container.get(UserAgent.class).getUserAgent().split(" "))));
        // The version is the Kotlin runtime's current version string.
        assertEquals(KotlinVersion.CURRENT.toString(), AgentVersion.getVersion());
    }

    @Test
    public void webImageLoaderTakesOnlyWebSchemesAndHandsThemToItsDelegate() {
        ImageView view = new ImageView(context);
        // A file URI and a relative URI are both refused, and the view keeps no drawable.
        assertFalse(WebImageLoader.getInstance().load(view, Uri.parse("file:///sdcard/a.png"), ""));
        assertFalse(WebImageLoader.getInstance().load(view, Uri.parse("a.png"), ""));
        assertEquals(null, view.getDrawable());
        // An http URI is accepted. The placeholder is set at once, so the assertion does not
        // depend on the image loading.
        assertTrue(WebImageLoader.getInstance().load(view, Uri.parse("http://127.0.0.1:9/a.png"), ""));
        assertNotNull(view.getDrawable());
    }

    @Test
    public void layoutUtilsSizesColoursAndPaddings() {
        float density = context.getResources().getDisplayMetrics().density;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // The width is the screen minus 32dp, capped at 960 pixels.
        assertEquals(Math.min(960, width - Math.round(32 * density)), LayoutUtils.getMaxWidth(context));
        assertEquals(Math.round(56 * density), LayoutUtils.getPlaceholderDrawable(context).getIntrinsicWidth());
        ColorStateList colors = LayoutUtils.createColorStateList(0xFF000001, 0xFF000002);
        assertEquals(0xFF000002, colors.getColorForState(new int[]{android.R.attr.state_selected}, 0));
        assertEquals(0xFF000001, colors.getColorForState(new int[0], 0));
        // The default qualifiers and a 470x320dp screen are not tablets; a 2000x1000dp screen is,
        // and its width hits the 960 cap.
        assertFalse(LayoutUtils.isTablet(context));
        RuntimeEnvironment.setQualifiers("w470dp-h320dp");
        assertFalse(LayoutUtils.isTablet(context));
        RuntimeEnvironment.setQualifiers("w2000dp-h1000dp");
        assertTrue(LayoutUtils.isTablet(context));
        assertEquals(960, LayoutUtils.getMaxWidth(context));

        View view = new View(context);
        LayoutUtils.setHorizontalPadding(view);
        int padding = Math.round(16 * density);
        // 16dp on the left and right, nothing above or below.
        assertEquals(Arrays.asList(padding, 0, padding, 0), Arrays.asList(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom()));
        // Indent level 2 doubles the start padding and keeps the end padding at 16dp.
        LayoutUtils.setIndentPadding(view, 2);
        assertEquals(2 * padding, view.getPaddingStart());
        assertEquals(padding, view.getPaddingEnd());
    }

    @Test
    public void stateDrawablesHaveAPressedAndADefaultStateWithTheGivenRadius() throws Exception {
        // A null radius still gives two states, pressed first and an empty default set, each with
        // its own drawable and corner radius 0.
        StateListDrawable plain = new StateDrawableFactory(style(null)).createStateDrawable(context);
        assertEquals(2, plain.getStateCount());
        assertEquals(android.R.attr.state_pressed, plain.getStateSet(0)[0]);
        assertEquals(0, plain.getStateSet(1).length);
        assertNotSame(plain.getStateDrawable(0), plain.getStateDrawable(1));
        assertEquals(0f, ((GradientDrawable) plain.getStateDrawable(0)).getCornerRadius(), 0f);

        StateListDrawable rounded = new StateDrawableFactory(style(c -> 12f)).createStateDrawable(context);
        assertEquals(12f, ((GradientDrawable) rounded.getStateDrawable(0)).getCornerRadius(), 0f);
        assertEquals(12f, ((GradientDrawable) rounded.getStateDrawable(1)).getCornerRadius(), 0f);
        // The pressed state is tinted with the pressed colour, and the default state with the
        // background colour.
        assertEquals(0xFF008800, tint(rounded.getStateDrawable(0)));
        assertEquals(0xFF00FF00, tint(rounded.getStateDrawable(1)));
    }

    /** The colour that the drawable is tinted with (the framework keeps it in its constant state). */
    private static int tint(Drawable drawable) throws ReflectiveOperationException {
        // The tint is read by reflection from the framework's mTint field of the constant state,
        // taking its default colour.
        Field tint = drawable.getConstantState().getClass().getDeclaredField("mTint");
        tint.setAccessible(true);
        return ((ColorStateList) tint.get(drawable.getConstantState())).getDefaultColor();
    }

    private static ButtonStyle style(ButtonStyle.Dimension radius) {
        // A fixed style: green background, darker green when pressed, ic_search as the drawable,
        // and only the radius varies.
        return new ButtonStyle() {
            public int getBackgroundDrawableRes() { return R.drawable.ic_search; }
            public Integer getBackgroundColor() { return 0xFF00FF00; }
            public Integer getPressedBackgroundColor() { return 0xFF008800; }
            public Dimension getCornerRadius() { return radius; }
        };
    }
}
