/*
 * Runs a search screen. Pressing Enter in the text box calls main(), which waits one second and
 * then checks the connection. It reads a base address from a private file, builds the search link,
 * fetches the page through MainActivity.getWebsite and shows the posters in a grid of seven rows
 * of three. getData fills href, poster and resultCount from the page text by cutting out one
 * result at a time; it relies on the start and end positions that getString leaves behind. Tapping
 * a poster opens the film screen or the serie screen, chosen from its link.
 */
package com.renlario.onstream;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class search extends AppCompatActivity implements View.OnClickListener {
    EditText search;
    int resultCount;
    TextView errorText;
    ImageView clear;
    String link;
    ScrollView scrollView;
    String site;
    /**
     * Parallel arrays indexed by result: slot i of poster, href and idSito all belong to the same
     * result, so all three hold 21 entries.
     */
    String[] poster = new String[21];
    String[] href = new String[21];
    String baseUrl;
    int[] idSito = {R.id.ris1, R.id.ris2, R.id.ris3, R.id.ris4, R.id.ris5, R.id.ris6, R.id.ris7, R.id.ris8, R.id.ris9, R.id.ris10, R.id.ris11, R.id.ris12, R.id.ris13, R.id.ris14, R.id.ris15, R.id.ris16, R.id.ris17, R.id.ris18, R.id.ris19, R.id.ris20, R.id.ris21};
    ImageView[] iwSito = new ImageView[21];
    /**
     * Seven rows hold the 21 result views, three per row.
     */
    int[] linearId = {R.id.linear1, R.id.linear2, R.id.linear3, R.id.linear4, R.id.linear5, R.id.linear6, R.id.linear7};
    LinearLayout[] linear = new LinearLayout[7];
    MainActivity mainActivity = new MainActivity();
    /**
     * Span of the last result cut by getString, used by getData to delete it from site.
     */
    int start, end;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_search);
            search = findViewById(R.id.search_text);
            errorText = findViewById(R.id.errorText);
            clear = findViewById(R.id.clear_icon);
            clear.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true consumes the Enter key-down, so the key press only starts a search; any
        // other key falls through to normal editing.
        search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (i == KeyEvent.KEYCODE_ENTER)) {
                    // Ricerca da tastiera
                    main();
                    return true;
                }
                return false;
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the clear icon hidden while the box is empty, including after clear()
                // empties it.
                if (search.length() == 0) {
                    clear.setVisibility(View.INVISIBLE);
                } else {
                    clear.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void main() {
        try {
            scrollView = findViewById(R.id.loading);
            scrollView.setVisibility(View.VISIBLE);
            // The Handler is created on the UI thread here, so the posted Runnable also runs there
            // and may touch views directly.
            Handler handler = new Handler();
            Runnable r = new Runnable() {
                public void run() {
                    if (verificaConnessione()) {
                        // baseUrl must be read before the link is built from it, and spaces are
                        // replaced before getWebsite gets the link. The rest of the words is
                        // percent-encoded, so "&", "#" and "?" stay in the search.
                        getUrl();
                        scrollView = findViewById(R.id.noInternet);
                        scrollView.setVisibility(View.GONE);
                        scrollView = findViewById(R.id.allContent);
                        scrollView.setVisibility(View.VISIBLE);
                        link = baseUrl + "?search=" + Uri.encode(search.getText().toString(), " ");
                        verificaLink();
                        site = mainActivity.getWebsite(link);
                        getData(); //Ottenimento informazioni
                        setPoster(); //Stampo a schermo posters
                    } else {
                        scrollView = findViewById(R.id.allContent);
                        scrollView.setVisibility(View.GONE);
                        scrollView = findViewById(R.id.noInternet);
                        scrollView.setVisibility(View.VISIBLE);
                    }
                    scrollView = findViewById(R.id.loading);
                    scrollView.setVisibility(View.GONE);
                }

            };
            handler.postDelayed(r, 1000);
        } catch (Exception e) {
            Toast.makeText(this, "Si è verificato un errrore! Riprovare in un secondo momento", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each pass replaces the first space with "+". The tail is taken from one past the space,
     * which works because "+" and " " are both one character long, so "a b c" becomes "a+b+c"
     * after two passes.
     */
    public void verificaLink() {
        if (this.link.contains(" ")) {
            while (this.link.contains(" ")) {
                int spazio = this.link.indexOf(" ");
                this.link = this.link.substring(0, spazio) + "+" + this.link.substring(spazio + "+".length(), this.link.length());
            }
        }
    }

    /**
     * Joins every line of the file with a trailing newline, then strips the wrapping characters.
     * For a one-line file "{abc}" the text is "{abc}\n": substring(1, length-1) gives "abc}", the
     * "}" check trims that to "abc", and the result is "abc/". If the file can't be read, baseUrl
     * keeps its earlier value.
     */
    private void getUrl() {
        String urlText = null;
        FileInputStream fis = null;
        try {
            fis = openFileInput("OnChannelList.txt");
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            urlText = sb.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (urlText == null || urlText.isEmpty()) {
            Toast.makeText(this, "Errore con l'OnChannel list, riprovare", Toast.LENGTH_SHORT).show();
        } else {
            baseUrl = urlText.substring(1, urlText.length() - 1);
            if (urlText.contains("}"))
                baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
            baseUrl = baseUrl + "/";
        }
    }


    /**
     * Finds the first occurrence of id and grows a window from there, one character per pass,
     * until the window contains scopo; the window starts at id itself. If id is absent, indexOf
     * gives -1; if scopo never appears, the window runs past the end. Either case throws
     * StringIndexOutOfBoundsException to the caller.
     */
    public String getString(String stringa, String id, String scopo) {
        int posizione = stringa.indexOf(id); //posizione degli articoli delle singole anteprime del sito principale
        int count = 1;
        String parte = stringa.substring(posizione, posizione + count);
        while (!parte.contains(scopo)) {
            parte = stringa.substring(posizione, posizione + count);
            count++;
        }
        // Only the call that cuts out a whole result records start and end. On exit count is one
        // more than the length of the returned text.
        if (scopo == "</article>") {
            start = posizione;
            end = posizione + count;
        }
        return parte;
    }

    public void getData() { //Ricerco i dati della lista dei risultati
        if (site.contains("result-item")) {
            resultCount = 1;
            // On exit resultCount is one more than the number of stored results, so 3 matches
            // leave 4, or 0 when none is stored. The cap of 21 matches the sizes of href, poster
            // and idSito.
            while (site.contains("result-item") && resultCount <= 21) { //aggiornare qui il limite di visione delle anteprime
                try {
                    String article = getString(site, "result-item", "</article>"); //stringa che contiene tutti i riferimenti a film e href
                    String str = getString(article, "a href=", ">"); //cerco il link che va al film
                    // Drops the 8 characters of a href=" and the closing two characters, so a
                    // href="x/y"> yields x/y, which is appended to baseUrl.
                    href[resultCount - 1] = baseUrl + str.substring(8, str.length() - 2);
                    str = getString(article, "img src=", ".");
                    // The window stops at the first dot, so img src="p/a.png" yields p/a., and
                    // appending jpg makes p/a.jpg whatever the original extension was.
                    poster[resultCount - 1] = baseUrl + str.substring(9, str.length()) + "jpg";
                    // Removing the processed result from site makes the next pass's indexOf find
                    // the following result marker.
                    StringBuilder sb = new StringBuilder(site);
                    sb.delete(start, end);
                    site = sb.toString();
                    resultCount++;
                } catch (StringIndexOutOfBoundsException e) {
                    // A result without its link, its image or its closing tag is left out: only its
                    // marker goes, so the next pass reads the result after it.
                    site = site.replaceFirst("result-item", "");
                }
            }
            if (resultCount == 1) resultCount = 0; // none of the results could be read
        } else resultCount = 0;
    }

    /**
     * Hides all rows first, so rows from an earlier search don't stay on screen.
     */
    public void setPoster() {
        for (int i = 0; i <= linearId.length - 1; i++) {
            linear[i] = findViewById(linearId[i]);
            linear[i].setVisibility(View.GONE);
        }
        if (resultCount != 0) {
            errorText.setVisibility(View.GONE);
            // After a full page, getData leaves resultCount at 22, which goes to the else branch
            // that shows all seven rows and all 21 posters.
            if (resultCount <= 21) {
                for (int i = 0; i <= resultCount - 1; i++) {
                    iwSito[i] = findViewById(idSito[i]); //id risultati da 1 a 21
                    iwSito[i].setVisibility(View.VISIBLE);
                    Picasso.get().load(poster[i]).into(iwSito[i]);
                    iwSito[i].setOnClickListener(this);
                }
                for (int i = resultCount - 1; i <= 20; i++) {
                    iwSito[i] = findViewById(idSito[i]);
                    iwSito[i].setVisibility(View.GONE);
                }
                if (resultCount == 2) {
                    linear[0] = findViewById(linearId[0]);
                    linear[0].setVisibility(View.VISIBLE);
                } else {
                    // resultCount / 3 is integer division, so the ceil changes nothing and the
                    // loop shows resultCount/3 + 1 rows, capped at seven: a resultCount of 4 shows
                    // 2 rows, and 9 shows 4.
                    float colonne = resultCount / 3;
                    colonne = (int) Math.ceil(colonne);
                    for (int i = 0; i < colonne + 1 && i < linearId.length; i++) {
                        linear[i] = findViewById(linearId[i]);
                        linear[i].setVisibility(View.VISIBLE);
                    }
                }

            } else {
                for (int i = 0; i <= linearId.length - 1; i++) {
                    linear[i] = findViewById(linearId[i]);
                    linear[i].setVisibility(View.VISIBLE);
                }
                for (int i = 0; i <= 20; i++) {
                    iwSito[i] = findViewById(idSito[i]); //id risultati da 1 a 21
                    iwSito[i].setVisibility(View.VISIBLE);
                    Picasso.get().load(poster[i]).into(iwSito[i]);
                    iwSito[i].setOnClickListener(this);
                }
            }
        } else {
            errorText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            boolean trovato = false;
            Intent film = new Intent(this, film.class);
            Intent serie = new Intent(this, serie.class);
            int i = 1;
            // Scans the first resultCount view ids for the tapped one; i stays 1-based, so the
            // matching link is href[i - 1].
            while (i <= resultCount && trovato == false) { //se trovo l'elemento smetto di fare la ricerca
                if (v.getId() == idSito[i - 1]) {
                    trovato = true;
                } else {
                    i++;
                }
            }
            film.putExtra("Value", href[i - 1]);
            serie.putExtra("Value2", href[i - 1]);
            int result = controllo(href[i - 1]);
            if (result == 1) {
                startActivity(film);
            } else startActivity(serie);
        } catch (Exception e) {
            Toast.makeText(this, "Si è verificato un errrore! Riprovare in un secondo momento", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Any link containing "film" anywhere returns 1 and opens the film screen; every other link
     * returns 2 and opens the serie screen.
     */
    public int controllo(String url) {
        if (url.contains("film")) return 1;
        else return 2;
    }

    public void back(View view) {
        finish();
    }

    /**
     * Emptying the text fires afterTextChanged, which hides the clear icon. The keyboard is then
     * requested so a new query can be typed at once.
     */
    public void clear(View view) {
        search.setText("");
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(search, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Shows the loading view at once; main() shows it again and hides it after its one-second
     * delay.
     */
    public void riprova(View view) { //Nascondo la pagina senza connessione e riprovo la ricerca
        scrollView = findViewById(R.id.noInternet);
        scrollView.setVisibility(View.GONE);
        scrollView = findViewById(R.id.loading);
        scrollView.setVisibility(View.VISIBLE);
        main();
    }

    /**
     * Only mobile and Wi-Fi are checked, so a device linked only through another network type
     * counts as offline.
     */
    private boolean verificaConnessione() { //Controllo se hai internet
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo infoRete = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo infoReteWiFi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A device without a mobile radio, such as a Wi-Fi-only tablet, gets null for it.
        return (infoRete != null && infoRete.getState() == NetworkInfo.State.CONNECTED)
                || (infoReteWiFi != null && infoReteWiFi.getState() == NetworkInfo.State.CONNECTED);
    }
}
