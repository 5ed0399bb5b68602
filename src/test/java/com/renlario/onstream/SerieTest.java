/*
 * Drives the series screen as opened from search and checks its details, the season buttons, the
 * extras a season hands to the episodes screen, similar titles, the trailer and the offline panel.
 * One test runs on a device that reports only Wi-Fi, to check that a series still opens.
 */
package com.renlario.onstream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SerieTest extends AppRun {

    static String text(serie s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDetailsAndOneButtonPerSeason() throws Exception {
        serie s = open("faro", serie.class);
        assertEquals("Il faro", text(s, R.id.titolo));
        assertEquals("Il faro", text(s, R.id.textNav));
        assertEquals("2016", text(s, R.id.data));
        assertEquals("8.1", text(s, R.id.valutazione));
        assertTrue(text(s, R.id.trama).startsWith("La famiglia che custodisce un faro"));
        for (int n = 1; n <= 3; n++) {
            // Season n fills the button at index n - 1 with "Stagione n" and the number n. This
            // series has three, so the fourth button hides.
            assertEquals(View.VISIBLE, s.findViewById(s.stagioneId[n - 1]).getVisibility());
            assertEquals("Stagione " + n, text(s, s.textStagioneId[n - 1]));
            assertEquals("" + n, text(s, s.nStagioneId[n - 1]));
        }
        assertEquals(View.GONE, s.findViewById(R.id.stagione4).getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.scrollTitoliSimili).getVisibility());
        assertTrue(loaded(s.findViewById(R.id.poster)));
    }

    @Test
    public void aSeasonOpensItsEpisodesAndASimilarTitleItsScreen() {
        serie s = open("faro", serie.class);
        s.findViewById(R.id.stagione2).performClick();
        Intent episodes = next(s, episodio.class).getIntent();
        // These three extras are all EpisodioTest passes when it builds the episodes screen
        // directly.
        assertEquals("Stagione 2", episodes.getStringExtra("stagione"));
        assertEquals(site("serie/il-faro"), episodes.getStringExtra("sito"));
        assertEquals("Il faro", episodes.getStringExtra("titolo"));

        opens(s, R.id.simImage1, film.class, "Value", "film/la-citta-dei-ponti");
        // Similar titles may be films, opened under Value, or series, opened under Value2.
        opens(s, R.id.simImage5, serie.class, "Value2", "serie/cuori-di-verona");
    }

    @Test
    public void aWifiOnlyDeviceSearchesAndOpensASeries() {
        // TYPE_MOBILE reports no info at all, so the network check must work from the Wi-Fi entry
        // alone.
        wifiOnly();
        serie s = open("faro", serie.class);
        assertEquals("Stagione 1", text(s, R.id.textStagione1));
    }

    @Test
    public void trailerPreferitiAndBack() {
        trailerPreferitiAndBack(open("faro", serie.class), "https://www.youtube.com/embed/RmFyb2Zh");
        tap(open("perle", serie.class), R.string.trailer); // its page has none
        assertEquals("Trailer non disponibile", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineShowsNoInternetAndRiprovaLoadsOnceBack() {
        search found = search("faro");
        found.findViewById(R.id.ris1).performClick();
        // The tap only queues the intent, and the network goes down before next() builds the
        // screen.
        network(false);
        serie s = next(found, serie.class);
        idle(1000);
        assertEquals(View.VISIBLE, s.findViewById(R.id.noInternet).getVisibility());
        network(true);
        riprova(s);
        assertEquals(View.VISIBLE, s.findViewById(R.id.allContent).getVisibility());
        // After riprova, the season buttons are filled.
        assertEquals("Stagione 1", text(s, R.id.textStagione1));
    }
}
