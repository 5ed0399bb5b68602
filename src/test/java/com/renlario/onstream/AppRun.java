package com.renlario.onstream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import com.squareup.picasso.PicassoProvider;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import web.OnChannelSite;
import web.SecureHosts;

/** Starts the web stand-ins once and drives the app as a user does, from its launcher. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
    static OnChannelSite site;
    static SecureHosts hosts;

    @Before
    public void startStandIns() throws Exception {
        if (site == null) {
            site = new OnChannelSite(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.onchannel)).getPort());
            hosts = new SecureHosts();
        }
        // Robolectric creates no content provider of the manifest: Picasso.get() needs this one.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** The address of a page of the site, as the app builds it from OnChannelList.txt. */
    static String site(String path) {
        return RuntimeEnvironment.getApplication().getString(R.string.onchannel) + "/" + path;
    }

    /** Runs what the main looper has due within ms of its clock. */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts, as Android would, the activity that from asked for last; it must be of type. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the view of a: it must open type, handing on under key the site's page at path. */
    static void opens(Activity a, int view, Class<? extends Activity> type, String key, String path) {
        a.findViewById(view).performClick();
        assertEquals(site(path), next(a, type).getIntent().getStringExtra(key));
    }

    /** From the launcher to the search screen, then words and Enter, and the 1 s wait. */
    static search search(String words) {
        MainActivity home = home();
        home.findViewById(R.id.cerca).performClick();
        search s = next(home, search.class);
        EditText field = s.findViewById(R.id.search_text);
        field.setText(words);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle(1000);
        return s;
    }

    /** A title opened as the app does: searched for by name, its poster tapped, loaded. */
    static <T extends Activity> T open(String name, Class<T> type) {
        search s = search(name);
        s.findViewById(R.id.ris1).performClick();
        T screen = next(s, type);
        idle(1000);
        return screen;
    }

    /** Taps the control that shows the text of the string resource. */
    static void tap(Activity a, int text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(text), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** trailer opens the page's trailer, preferiti toasts, back closes the screen. */
    static void trailerPreferitiAndBack(Activity a, String trailer) {
        tap(a, R.string.trailer);
        assertEquals(trailer, shadowOf(a).getNextStartedActivity().getDataString());
        tap(a, R.string.preferiti);
        assertEquals("Presto disponibile", ShadowToast.getTextOfLatestToast());
        tap(a, R.string.indietro);
        assertTrue(a.isFinishing());
    }

    static String file(String name) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().openFileInput(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The video that the activity handed to the chooser last, or null when it started nothing. */
    static Intent video(Activity a) {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        if (chooser == null) return null;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent video = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", video.getType());
        return video;
    }

    /** Whether Picasso put a picture into the view within 20 s. */
    static boolean loaded(ImageView view) throws InterruptedException {
        long end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        while (!(view.getDrawable() instanceof BitmapDrawable) && System.nanoTime() < end) {
            idle(100); // Picasso's dispatcher batches on the looper clock
            Thread.sleep(10);
        }
        return view.getDrawable() instanceof BitmapDrawable;
    }

    /** Taps the noInternet panel's control and waits the 1 s of the reload. */
    static void riprova(Activity a) {
        ((ViewGroup) a.findViewById(R.id.noInternet)).getChildAt(0).performClick();
        idle(1000);
    }

    /** A device with no mobile radio, such as a Wi-Fi-only tablet, on Wi-Fi. */
    static void wifiOnly() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    static void network(boolean on) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo.State state = on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.DetailedState detail = on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_MOBILE, 0, true, state));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }
}
