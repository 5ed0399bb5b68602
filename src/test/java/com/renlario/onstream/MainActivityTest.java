/*
 * Checks the launcher: the site list it writes, when Continua a guardare shows and which screen it
 * opens, and what getWebsite returns.
 */
package com.renlario.onstream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends AppRun {

    @Test
    public void launcherSavesTheOnChannelListAndOpensSearch() throws Exception {
        MainActivity home = home();
        // The site address from R.string.onchannel, in braces.
        assertEquals("{http://localhost:8090}", file("OnChannelList.txt"));
        // Nothing has been played, so ContinuaGuardare.txt is absent and the control hides.
        assertEquals(View.GONE, home.findViewById(R.id.continua).getVisibility());
        home.findViewById(R.id.cerca).performClick();
        next(home, search.class);
    }

    @Test
    public void continueReopensTheLastTitlePlayedOnItsScreen() throws Exception {
        film f = open("città", film.class);
        tap(f, R.string.play);
        // A new launcher runs onResume again, which reads the record just written.
        MainActivity home = home();
        opens(home, R.id.continua, film.class, "Value", "film/la-citta-dei-ponti");

        // episodio records the series' address
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("ContinuaGuardare.txt", 0)) {
            // No newline is needed, as leggi reads only the first line.
            out.write(site("serie/il-faro").getBytes());
        }
        home = home();
        opens(home, R.id.continua, serie.class, "Value2", "serie/il-faro");
    }

    @Test
    public void getWebsiteGivesAnEmptyPageForOneThatCantBeHad() {
        assertEquals("", new MainActivity().getWebsite(site("film/nessuno")));
        assertTrue(new MainActivity().getWebsite(site("film/perche-no")).contains("<h1> Perché no</h1>"));
    }
}
