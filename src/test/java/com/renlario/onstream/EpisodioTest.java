/*
 * Drives the episodes screen as a user reaches it, from search through the series screen to a
 * season button, against the site and video hosts that AppRun starts once and keeps in static
 * fields. After each opening or tap, the test idles the main looper's clock 1 s and then expects
 * the screen's work to be done. The tests check the rows a season yields, the address a play or
 * download hands on, and the record in ContinuaGuardare.txt. They also check the screen when the
 * hosts or the network are gone.
 */
package com.renlario.onstream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import web.SecureHosts;

public class EpisodioTest extends AppRun {

    /** The episodes screen as the app opens it: from a season button of the series screen. */
    static episodio season(String name, int n) {
        serie s = open(name, serie.class);
        // stagioneId is indexed from 0, so season n is entry n - 1. The click only queues the
        // intent, which next() checks and builds.
        s.findViewById(s.stagioneId[n - 1]).performClick();
        episodio e = next(s, episodio.class);
        idle(1000);
        return e;
    }

    static String text(episodio e, int id) {
        return ((TextView) e.findViewById(id)).getText().toString();
    }

    /** Taps a control of an episode's row and waits the 1 s before the lookup. */
    static void tapAndWait(episodio e, int id) {
        e.findViewById(id).performClick();
        idle(1000);
    }

    static String player(String id) {
        // The fixed player prefix plus the token SecureHosts derives from an episode id, such as
        // il-faro-1x2 for season 1, episode 2.
        return "https://woof.tube/gettoken/" + SecureHosts.token(id);
    }

    @Test
    public void listsTheSeasonAndPlayRecordsTheSeriesAndHandsTheEpisode() throws Exception {
        episodio e = season("faro", 1);
        assertEquals("Il faro - Stagione 1", text(e, R.id.textNav));
        for (int k = 1; k <= 4; k++) {
            // This season has four episodes, so rows 1 to 4 show, labelled season-episode, and row
            // 5 stays hidden.
            assertEquals(View.VISIBLE, e.findViewById(e.episodioId[k - 1]).getVisibility());
            assertEquals("1-" + k, text(e, e.textEpisodioId[k - 1]));
            assertEquals("Episodio " + k, text(e, e.titoloEpisodioId[k - 1]));
        }
        assertEquals(View.GONE, e.findViewById(R.id.e5).getVisibility());
        assertTrue(loaded(e.findViewById(R.id.imgE1)));

        tapAndWait(e, R.id.playE2);
        // Playing records the series' address, not the episode's, so Continua a guardare reopens
        // the series screen.
        assertEquals(site("serie/il-faro"), file("ContinuaGuardare.txt"));
        assertEquals(player("il-faro-1x2"), video(e).getDataString());
        tapAndWait(e, R.id.e3);
        assertEquals(player("il-faro-1x3"), video(e).getDataString());
        assertEquals(View.GONE, e.findViewById(R.id.progressBar2).getVisibility());
    }

    @Test
    public void downloadGoesThroughTheRewardedAdToChrome() {
        episodio e = season("faro", 1);
        tapAndWait(e, R.id.downloadE1);
        // The rewarded ad in this build reports the reward as soon as it is shown, so the browser
        // intent is already queued after the wait.
        Intent chrome = shadowOf(e).getNextStartedActivity();
        assertEquals("com.android.chrome", chrome.getPackage());
        assertEquals(player("il-faro-1x1") + "?download=true", chrome.getDataString());
    }

    @Test
    public void theLinkAAndVerystreamRoutesGiveTheWoofAddressToo() {
        episodio e = season("verona", 2);
        tapAndWait(e, R.id.playE5);
        // These pages lead to the player by other routes, yet the handed-on address has the same
        // form.
        assertEquals(player("cuori-di-verona-2x5"), video(e).getDataString());
        e = season("perle", 1);
        tapAndWait(e, R.id.playE1);
        assertEquals(player("perle-del-sud-1x1"), video(e).getDataString());
    }

    @Test
    public void aSeasonOfTwentySevenEpisodesShowsThemAll() throws Exception {
        episodio e = season("faro", 2);
        // A season fills exactly as many rows as it has episodes: here 27 show and row 28 hides.
        assertEquals(View.VISIBLE, e.findViewById(R.id.e27).getVisibility());
        assertEquals("2-27", text(e, R.id.textE27));
        assertEquals(View.GONE, e.findViewById(R.id.e28).getVisibility());
        assertTrue(loaded(e.findViewById(R.id.imgE27)));
    }

    @Test
    public void aFailedLookupAfterAGoodOneStartsNoPlayer() throws Exception {
        episodio e = season("faro", 1);
        tapAndWait(e, R.id.playE1);
        assertEquals(player("il-faro-1x1"), video(e).getDataString());
        // hosts is static and shared by every test, and startStandIns builds it only together with
        // the site. Without a new one here, later tests would find the video host down.
        hosts.stop(); // the video host is down
        try {
            tapAndWait(e, R.id.playE2);
            assertEquals("Si è verificato un errrore! Riprovare in un secondo momento", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(e).getNextStartedActivity());
            assertEquals(View.GONE, e.findViewById(R.id.progressBar2).getVisibility());
        } finally {
            hosts = new SecureHosts();
        }
    }

    @Test
    public void aSeasonPageWithNoPicturesOrThatCantBeHadListsNoEpisodes() {
        for (String page : new String[] {"serie/senza-volto", "serie/nessuna"}) {
            // Built straight from the three extras serie sends, to feed it a page with no pictures
            // and one the site can't serve, which getWebsite turns into "".
            episodio e = Robolectric.buildActivity(episodio.class, new Intent().putExtra("stagione", "Stagione 1")
                    .putExtra("sito", site(page)).putExtra("titolo", "Il ladro senza volto")).setup().get();
            idle(1000);
            assertEquals(View.VISIBLE, e.findViewById(R.id.allContent).getVisibility());
            assertEquals(View.GONE, e.findViewById(R.id.e1).getVisibility());
        }
    }

    @Test
    public void itRetriesUntilTheProbeAnswers() throws Exception {
        serie s = open("faro", serie.class);
        s.findViewById(R.id.stagione1).performClick();
        // The hosts stop after the tap but before next() builds the screen, so its first load gets
        // no answer.
        hosts.stop(); // the probe returns nothing
        episodio e;
        try {
            e = next(s, episodio.class);
            idle(1000);
            assertEquals(View.GONE, e.findViewById(R.id.allContent).getVisibility());
        } finally {
            hosts = new SecureHosts();
        }
        // One more second after the hosts are back is enough for the retry to fill the screen.
        idle(1000);
        assertEquals("Il faro - Stagione 1", text(e, R.id.textNav));
    }

    @Test
    public void offlineShowsNoInternetAndRiprovaReloadsOnceBack() {
        serie s = open("faro", serie.class);
        s.findViewById(R.id.stagione1).performClick();
        // Cut before next() builds the screen, so its first load sees no network.
        network(false);
        episodio e = next(s, episodio.class);
        idle(1000);
        assertEquals(View.VISIBLE, e.findViewById(R.id.noInternet).getVisibility());
        network(true);
        riprova(e);
        assertEquals(View.VISIBLE, e.findViewById(R.id.allContent).getVisibility());
        assertEquals("1-1", text(e, R.id.textE1));
        e.findViewById(R.id.backButton).performClick();
        assertTrue(e.isFinishing());
    }
}
