/*
 * Drives the search screen from the launcher with words and Enter, and checks which posters show,
 * where a tap leads, the clear icon and the offline panel.
 */
package com.renlario.onstream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import org.junit.Test;

public class SearchTest extends AppRun {

    static int shown(search s, int id) {
        return s.findViewById(id).getVisibility();
    }

    @Test
    public void wordsAndEnterShowOnePosterPerMatchInRowsOfThree() throws Exception {
        search s = search("o"); // 9 of the 10 titles, one of them with no picture
        assertEquals(View.GONE, shown(s, R.id.errorText));
        assertEquals(View.GONE, shown(s, R.id.loading));
        // Eight posters show, as the match with no picture gets none, and ris9 stays hidden.
        for (int i = 0; i < 8; i++) assertEquals(View.VISIBLE, shown(s, s.idSito[i]));
        assertEquals(View.GONE, shown(s, R.id.ris9));
        // href follows the order of the posters shown, not of the matches.
        assertEquals(site("serie/cuori-di-verona"), s.href[6]); // after the one left out
        // Eight posters in rows of three need a third row: 3 + 3 + 2.
        assertEquals(View.VISIBLE, shown(s, R.id.linear3));
        assertTrue(loaded(s.findViewById(R.id.ris8)));

        s.findViewById(R.id.clear_icon).performClick();
        assertEquals("", ((EditText) s.findViewById(R.id.search_text)).getText().toString());
        // INVISIBLE, not GONE, so the icon keeps its space in the layout.
        assertEquals(View.INVISIBLE, shown(s, R.id.clear_icon));
    }

    @Test
    public void aSearchThatMatchesNothingShowsErrorText() {
        search s = search("zzz");
        assertEquals(View.VISIBLE, shown(s, R.id.errorText));
        // With no match, even the first row of posters hides.
        assertEquals(View.GONE, shown(s, R.id.linear1));
    }

    @Test
    public void offlineShowsNoInternetAndRiprovaSearchesOnceBack() {
        network(false);
        search s = search("faro");
        // network(false) comes before search(), so the first lookup sees no network.
        assertEquals(View.VISIBLE, shown(s, R.id.noInternet));
        assertEquals(View.GONE, shown(s, R.id.allContent));
        network(true);
        riprova(s);
        assertEquals(View.GONE, shown(s, R.id.noInternet));
        assertEquals(View.VISIBLE, shown(s, R.id.ris1));
        assertEquals(site("serie/il-faro"), s.href[0]);
    }

    @Test
    public void aTapOpensFilmOrSerieByTheAddress() {
        search s = search("il faro"); // the space goes as "+"
        // Both words together match one title, so no second poster shows.
        assertEquals(View.GONE, shown(s, R.id.ris2));
        opens(s, R.id.ris1, serie.class, "Value2", "serie/il-faro");

        s = search("città");
        opens(s, R.id.ris1, film.class, "Value", "film/la-citta-dei-ponti");
    }
}
