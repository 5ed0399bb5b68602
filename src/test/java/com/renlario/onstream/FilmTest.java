/*
 * Drives the film screen as opened from search and checks the page's details, the play, download
 * and trailer controls, similar titles and the offline panel. player() gives the token address
 * each play or download is expected to hand on. The words searched for pick pages of different
 * shapes, including one with several fields missing.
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
import org.robolectric.shadows.ShadowToast;
import web.SecureHosts;

public class FilmTest extends AppRun {

    static String text(film f, int id) {
        return ((TextView) f.findViewById(id)).getText().toString();
    }

    static String player(String id) {
        return "https://woof.tube/gettoken/" + SecureHosts.token(id);
    }

    @Test
    public void showsTheDetailsOfTheTitleOpenedFromSearch() throws Exception {
        film f = open("città", film.class);
        assertEquals("La città dei ponti", text(f, R.id.titolo));
        assertEquals("La città dei ponti", text(f, R.id.textNav));
        assertEquals("2019", text(f, R.id.data));
        assertEquals("112 min.", text(f, R.id.durata));
        assertEquals("7.4", text(f, R.id.valutazione));
        assertTrue(text(f, R.id.trama).startsWith("Un ingegnere torna nella città"));
        assertEquals(View.VISIBLE, f.findViewById(R.id.star).getVisibility());
        assertEquals(View.VISIBLE, f.findViewById(R.id.scrollTitoliSimili).getVisibility());
        // hrefTitoliSimili holds full site addresses, and a similar title may be a series, as
        // entry 6 is.
        assertEquals(site("serie/perle-del-sud"), f.hrefTitoliSimili[6]);
        // The banner view shows even though this build's ad library never fills it.
        assertEquals(View.VISIBLE, f.findViewById(R.id.adView).getVisibility());
        assertTrue(loaded(f.findViewById(R.id.poster)));
        assertTrue(loaded(f.findViewById(R.id.wallpaper)));
    }

    @Test
    public void playRecordsTheTitleAndHandsTheWoofAddressToAChooser() throws Exception {
        film f = open("città", film.class);
        tap(f, R.string.play);
        // The record is the film's page address, which continua later reopens on the film screen.
        assertEquals(site("film/la-citta-dei-ponti"), file("ContinuaGuardare.txt"));
        assertEquals(player("la-citta-dei-ponti"), video(f).getDataString());
    }

    @Test
    public void theLinkAAndVerystreamRoutesGiveTheWoofAddressToo() {
        // These films' pages lead to the player by other routes, yet the player field ends with
        // the same form of address.
        assertEquals(player("perche-no"), open("perché", film.class).player);
        assertEquals(player("il-caffe-della-nonna"), open("caffè", film.class).player);
    }

    @Test
    public void downloadGoesThroughTheRewardedAdToChrome() {
        film f = open("città", film.class);
        tap(f, R.string.download);
        Intent chrome = shadowOf(f).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chrome.getAction());
        assertEquals("com.android.chrome", chrome.getPackage());
        assertEquals(player("la-citta-dei-ponti") + "?download=true", chrome.getDataString());
    }

    @Test
    public void trailerPreferitiAndBack() {
        trailerPreferitiAndBack(open("città", film.class), "https://www.youtube.com/embed/QmVuZXR0");
    }

    @Test
    public void aFieldMissingFromThePageBlanksOrHidesJustThatField() {
        // A page with fields missing should blank or hide only those: title and length still show,
        // date and rating are empty, and the star and similar-title section hide.
        film f = open("notte", film.class);
        assertEquals("Notte sul lago", text(f, R.id.titolo));
        assertEquals("88 min.", text(f, R.id.durata));
        assertEquals("", text(f, R.id.data));
        assertEquals("", text(f, R.id.valutazione));
        assertEquals(View.GONE, f.findViewById(R.id.star).getVisibility());
        assertEquals(View.GONE, f.findViewById(R.id.titoliSimili).getVisibility());
        assertEquals(View.GONE, f.findViewById(R.id.scrollTitoliSimili).getVisibility());
        tap(f, R.string.trailer);
        assertEquals("Trailer non disponibile", ShadowToast.getTextOfLatestToast());
        tap(f, R.string.play);
        // With no source to play, the tap gives a toast and starts nothing.
        assertEquals("Riproduzione al momento non disponibile", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(f).getNextStartedActivity());
    }

    @Test
    public void aSimilarTitleOpensItsOwnScreen() {
        film f = open("città", film.class);
        // A film opens under Value and a series under Value2, the same keys continua uses.
        opens(f, R.id.simImage1, film.class, "Value", "film/perche-no");
        opens(f, R.id.simImage5, serie.class, "Value2", "serie/il-faro");
    }

    @Test
    public void offlineShowsNoInternetAndRiprovaLoadsOnceBack() {
        search s = search("città");
        s.findViewById(R.id.ris1).performClick();
        // The tap only queues the intent, so the film screen's first load, run in next(), sees the
        // network down.
        network(false);
        film f = next(s, film.class);
        idle(1000);
        assertEquals(View.VISIBLE, f.findViewById(R.id.noInternet).getVisibility());
        // Offline, the details stay blank until riprova reloads.
        assertEquals("", text(f, R.id.titolo));
        network(true);
        riprova(f);
        assertEquals(View.VISIBLE, f.findViewById(R.id.allContent).getVisibility());
        assertEquals("La città dei ponti", text(f, R.id.titolo));
    }
}
