/*
 * Shows the detail page of a series. After a one-second delay it checks connectivity and fetches a
 * probe page, then fetches the series page whose address arrives in the "Value2" intent extra. It
 * fills the title, poster, plot, backdrop, date, rating, trailer link, season buttons and
 * similar-title images by cutting fixed text slices out of the raw HTML. The base address for
 * relative links comes from a private text file read by getUrl, so it must be set before the
 * parsers build image and link addresses. The parsers leave link, trailer, numeroStagioni and
 * hrefTitoliSimili in fields, which the click handlers later read to open the episode screen, a
 * film screen, another instance of this screen or an external trailer viewer. Extraction steps sit
 * in their own try blocks, so a missing piece of the page blanks or hides only its own view.
 */
package com.renlario.onstream;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Season buttons and similar-title images both register this activity as their click listener, so
 * onClick must tell them apart by view id.
 */
public class serie extends AppCompatActivity implements View.OnClickListener {

    // Dichiarare gli oggetti xml //

    TextView titolo, trama, data, punteggio, textNav;
    ImageView poster, wallpaper, star;
    ScrollView s;

    // Stringhe varie //

    String link, sito, trailer, url;

    // Stagioni //

    int[] stagioneId = {R.id.stagione1, R.id.stagione2, R.id.stagione3, R.id.stagione4, R.id.stagione5, R.id.stagione6, R.id.stagione7, R.id.stagione8, R.id.stagione9, R.id.stagione10, R.id.stagione11, R.id.stagione12, R.id.stagione13, R.id.stagione14, R.id.stagione15, R.id.stagione16, R.id.stagione17, R.id.stagione18, R.id.stagione19, R.id.stagione20, R.id.stagione21, R.id.stagione22, R.id.stagione23, R.id.stagione24, R.id.stagione25, R.id.stagione26, R.id.stagione27, R.id.stagione28, R.id.stagione29, R.id.stagione30};
    /**
     * Parallel to stagioneId, textStagioneId and nStagioneId: index a in each array belongs to the
     * same season button, and the views are looked up in trovaStagioni.
     */
    RelativeLayout[] stagione = new RelativeLayout[stagioneId.length];
    /**
     * One slot longer than the button arrays because labels are stored from index 1. Slot 0 stays
     * unused, and onClick reads the array with the same 1-based position.
     */
    String[] numeroStagioni = new String[stagioneId.length + 1];
    /**
     * After trovaStagioni this holds the number of season labels found plus one, e.g. 4 for three
     * seasons.
     */
    int nStagioni = 0;
    int[] textStagioneId = {R.id.textStagione1, R.id.textStagione2, R.id.textStagione3, R.id.textStagione4, R.id.textStagione5, R.id.textStagione6, R.id.textStagione7, R.id.textStagione8, R.id.textStagione9, R.id.textStagione10, R.id.textStagione11, R.id.textStagione12, R.id.textStagione13, R.id.textStagione14, R.id.textStagione15, R.id.textStagione16, R.id.textStagione17, R.id.textStagione18, R.id.textStagione19, R.id.textStagione20, R.id.textStagione21, R.id.textStagione22, R.id.textStagione23, R.id.textStagione24, R.id.textStagione25, R.id.textStagione26, R.id.textStagione27, R.id.textStagione28, R.id.textStagione29, R.id.textStagione30};
    TextView[] textStagione = new TextView[textStagioneId.length];
    int[] nStagioneId = {R.id.nStagione1, R.id.nStagione2, R.id.nStagione3, R.id.nStagione4, R.id.nStagione5, R.id.nStagione6, R.id.nStagione7, R.id.nStagione8, R.id.nStagione9, R.id.nStagione10, R.id.nStagione11, R.id.nStagione12, R.id.nStagione13, R.id.nStagione14, R.id.nStagione15, R.id.nStagione16, R.id.nStagione17, R.id.nStagione18, R.id.nStagione19, R.id.nStagione20, R.id.nStagione21, R.id.nStagione22, R.id.nStagione23, R.id.nStagione24, R.id.nStagione25, R.id.nStagione26, R.id.nStagione27, R.id.nStagione28, R.id.nStagione29, R.id.nStagione30};
    TextView[] nStagione = new TextView[nStagioneId.length];

    // Titoli simili //

    int[] idTitoliSimili = {R.id.simImage1, R.id.simImage2, R.id.simImage3, R.id.simImage4, R.id.simImage5, R.id.simImage6, R.id.simImage7};
    /**
     * Slot i holds the view and the absolute link of the i-th similar title, filled in page order
     * by titoliSimili.
     */
    ImageView[] iwTitoliSimili = new ImageView[7];
    String[] hrefTitoliSimili = new String[7];

    // Classi //

    MainActivity mainActivity = new MainActivity();

    // Ads //

    private AdView mAdView;

    /**
     * main is called outside the try, so loading starts even if the layout or a view lookup
     * throws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Se si verifica un errore !!

        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_serie);

            // Ads //
            ads();

            // Dichiarare xml //

            textNav = findViewById(R.id.textNav);
            titolo = findViewById(R.id.titolo);
            trama = findViewById(R.id.trama);
            poster = findViewById(R.id.poster);
            wallpaper = findViewById(R.id.wallpaper);
            data = findViewById(R.id.data);
            punteggio = findViewById(R.id.valutazione);
            star = findViewById(R.id.star);

        } catch (Exception ee){

            // Scrivere l'errore //

            ee.printStackTrace();

        }

        // Metodo completo //

        main();

    }

    // Metodo completo //

    public void main(){

        // Se si verifica un errore !!

        try {

            // Caricamento //

            Handler handler = new Handler();

            // The work runs on this activity's thread after 1000 ms, so exceptions thrown inside
            // run are not caught by the surrounding try.
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {

                    if (verificaConnessione()){     // Se è connesso ad internet //

                        // Verificare se ritornata pagina web //

                        sito = mainActivity.getWebsite("https://www.google.it/");

                        // The retry schedules another run 1000 ms later and returns, so the
                        // loading view stays while the retry is pending.
                        if (sito == null || sito.isEmpty()){

                            // RIFARE IL MAIN //

                            main();
                            return;

                        } else {

                            // Ottenere l'url della pagina web //

                            getUrl();

                            // ScrollView con la connessione //

                            s = findViewById(R.id.noInternet);
                            s.setVisibility(View.GONE);
                            s = findViewById(R.id.allContent);
                            s.setVisibility(View.VISIBLE);

                            // Dati vari //

                            link = getIntent().getExtras().getString("Value2");
                            // Value2 is the page address passed by the launching screen. The
                            // fetched HTML feeds the three parsers, which rely on url having been
                            // set by getUrl above.
                            sito = mainActivity.getWebsite(link);

                            // getData fills titolo, which onClick later copies into the episode
                            // intent.
                            getData(sito);
                            trovaStagioni(sito);
                            titoliSimili(sito);
                        }

                    }else {       // Se non è connesso a internet //

                        // Schermata no internet //

                        s = findViewById(R.id.allContent);
                        // The no-connection pane replaces the content. riprova restores the
                        // loading view and schedules another attempt.
                        s.setVisibility(View.GONE);
                        s = findViewById(R.id.noInternet);
                        s.setVisibility(View.VISIBLE);

                    }

                    // Nascondere il caricamento //

                    s = findViewById(R.id.loading);
                    // Runs after every branch but the retry above.
                    s.setVisibility(View.GONE);
                }
            }, 1000);

        } catch (Exception r){

            // Errore! //

            Toast.makeText(this,"Si è verificato un errrore! Riprovare in un secondo momento", Toast.LENGTH_LONG).show();

        }
    }

    // Ottenere l'url del sito //

    private void getUrl(){

        // Variabili TXT //

        String ret = null;
        FileInputStream inputStream = null;

        try {
            // Reads the app's private file line by line and re-adds a newline after each line, so
            // ret ends with "\n" whenever the file has any line.
            inputStream = this.openFileInput("OnChannelList.txt");
            InputStreamReader inputStreamReader =
                    new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder();
            String receiveString;
            while ( (receiveString = bufferedReader.readLine()) != null ) {
                stringBuilder.append(receiveString);
                stringBuilder.append("\n");
            }
            ret = stringBuilder.toString();
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Se il file esiste //

        if (ret != null && !ret.isEmpty()){

            // Drops the first character and the trailing newline. If the text holds a closing
            // brace, one more trailing character goes. Example: a file holding {abc} gives
            // "{abc}\n", then "abc}", then "abc", and finally "abc/".
            url = ret.substring(1,ret.length()-1);

            if (ret.contains("}")){

                url = url.substring(0,url.length()-1);

            }

            url += "/";

        } else {

            Toast.makeText(serie.this,"Errore con l'OnChannel list, riprovare", Toast.LENGTH_SHORT).show();

        }

    }

    // Ottenere una stringa tra a e b //

    public String getString(String cercarein, String primodopo, String finoa){

        // Returns the text from the first occurrence of primodopo up to and including the first
        // occurrence of finoa found from there, grown one character per step. Example:
        // "x<h1>Nome</h1>" with "h1>" and "<" gives "h1>Nome<". An absent primodopo makes indexOf
        // return -1 and substring throw. A finoa that never follows runs the slice past the end
        // and also throws, so callers must catch.
        int startValue = cercarein.indexOf(primodopo);
        int endValue = 1;
        String parte = cercarein.substring(startValue, startValue + endValue);

        while (!parte.contains(finoa)){

            parte = cercarein.substring(startValue, startValue + endValue);
            endValue++;

        }

        return parte;

    }

    public void getData(String dati){

        // NOME SERIE //

        String ExNomeSerie = "";

        try {
            // The slice between "poster" and "sgeneros" is kept because the poster step below
            // searches it too. If this lookup throws, ExNomeSerie stays empty and the poster step
            // fails as well.
            ExNomeSerie = getString(dati, "poster", "sgeneros");
            String NomeSerie = getString(ExNomeSerie, "h1>", "<");
            // Drops the first four characters of the h1 slice and the closing "<".
            NomeSerie = NomeSerie.substring(4, NomeSerie.length() - 1);

           // Strani simboli //

            NomeSerie = NomeSerie.replaceAll("\u0432\u0402\u2122", "'");
            NomeSerie = NomeSerie.replaceAll("\u0432\u0402\u201c", "-");
            NomeSerie = NomeSerie.replaceAll("\u0413\u0401", "è");
            NomeSerie = NomeSerie.replaceAll("\u0413\u00a0", "à ");
            NomeSerie = NomeSerie.replaceAll("\u0413\u2116", "ù");
            NomeSerie = NomeSerie.replaceAll("\u0413\u00a9", "é");
            NomeSerie = NomeSerie.replaceAll("\u0432\u0402\u0098", "'");
            NomeSerie = NomeSerie.replaceAll("\u0413\u0406", "ò");

            // Mettere il titolo //

            titolo.setText(NomeSerie);
            textNav.setText(titolo.getText());

        } catch (Exception e){

            // Titolo missing //
            titolo.setText("");
            textNav.setText("");

        }

        //  POSTER //

        try {
            // The slice stops at the first dot. Dropping the nine characters of img src=" and
            // prefixing the base url leaves an address ending in a dot, so only "jpg" is appended.
            String Poster = getString(ExNomeSerie, "img src=", ".");
            Poster = Poster.substring(9, Poster.length());
            Poster = url + Poster + "jpg";

            // Picasso loads the image in the background and sets it on the view when ready.
            Picasso.get().load(Poster).into(poster);

        } catch (Exception e){

            // Poster missing //

        }

        //  TRAMA //

        try{
            String ExTrama = getString(dati, "itemprop=\"description\"", "</p>");
            // Drops 47 leading characters counted from the description marker, and the four
            // characters of "</p>".
            ExTrama = ExTrama.substring(47, ExTrama.length()-4);

            // Strani simboli //

            ExTrama = ExTrama.replaceAll("\u0432\u0402\u2122", "'");
            ExTrama = ExTrama.replaceAll("\u0432\u0402\u201c", "-");
            ExTrama = ExTrama.replaceAll("\u0413\u0401", "è");
            ExTrama = ExTrama.replaceAll("\u0413\u00a0", "à ");
            ExTrama = ExTrama.replaceAll("\u0413\u2116", "ù");
            ExTrama = ExTrama.replaceAll("\u0413\u00a9", "é");
            ExTrama = ExTrama.replaceAll("\u0432\u0402\u0098", "'");
            ExTrama = ExTrama.replaceAll("\u0413\u0406", "ò");

            // Mettere la trama //

            trama.setText(ExTrama);

        } catch (Exception e){

            // Trama missing //
            trama.setVisibility(View.GONE);
        }

        //  WALLPAPER //

        try{
            String ExWallpaper = getString(dati, "g-item" , ".jpg");
            // Drops 19 leading characters and keeps ".jpg". Unlike the poster, the result is
            // loaded as is, without the url prefix.
            String Wallpaper = ExWallpaper.substring(19, ExWallpaper.length());

            Picasso.get().load(Wallpaper).into(wallpaper);

        }catch (Exception e){

            // Wallpaper missing //

        }

        //  DATA //

        try{
            String ExData = getString(dati, "date", "</span>");
            // Drops six leading characters and the seven of "</span>". A result holding markup or
            // 14 or more characters is treated as no date and left blank.
            String Data = ExData.substring(6, ExData.length()-7);

            if ( Data.contains("<") || Data.contains(">") || Data.length() >= 14){

                data.setText("");

            } else {

                data.setText(Data);

            }

        }catch (Exception e){

            data.setText("");

        }

        // PUNTEGGIO //

        try {
            String ExPunteggio = getString(dati, "ratingValue", "</span>");
            // Keeps the text between offset 42 and the last eight characters. Anything holding
            // markup or four or more characters is rejected, and the star icon is hidden with it;
            // "7.5" fits, "10.00" does not.
            String Punteggio = ExPunteggio.substring(42, ExPunteggio.length() - 8);

            if (Punteggio.contains("<") || Punteggio.contains(">") || Punteggio.length() >= 4){

                punteggio.setText("");
                star.setVisibility(View.GONE);

            } else {

                punteggio.setText(Punteggio);

            }
        }catch (Exception e){

            punteggio.setText("");
            star.setVisibility(View.GONE);

        }

        // YOUTUBE //

        try{
            // The outer slice limits the search to the video box, so the first "https" inside it
            // starts the player address; the closing quote is then cut off. On failure trailer is
            // left unchanged.
            String ExTrailer = getString(getString(dati, "videobox", "/iframe"), "https", "\"");
            trailer = ExTrailer.substring(0, ExTrailer.length()-1);

        }catch (Exception e){

            // Trailer missing //

        }
    }

    // Bottone premuto! //
    @Override
    public void onClick(View view) {

        // Verificare se una stagione o un titolo simile //

        try {

            Intent player = new Intent(this, episodio.class);

            // Fare tante operazioni fino a che non si trova il pulsante che è stato premuto //

            boolean succede = false;
            int p = 1;

            // p counts from 1. If no season id matches, p ends at 31, and numeroStagioni[31] lies
            // outside the 31-slot array. That exception hands control to the similar-title branch
            // below.
            while (p <= stagioneId.length && succede == false) {

                if (view.getId() == stagioneId[p - 1]) {

                    succede = true;

                } else {

                    p++;

                }

            }

            // Because labels are stored from index 1, button 0 sends numeroStagioni[1]. "sito" is
            // the series page address read in main.
            player.putExtra("stagione", numeroStagioni[p]);
            player.putExtra("sito", link);
            player.putExtra("titolo", titolo.getText());

            // Aprire la pagina //

            startActivity(player);

        } catch (Exception e){

            // Pagina web //

            try {

                // Both intents get the same address, and the type check decides which one starts.
                Intent film = new Intent(this, film.class);
                Intent serie = new Intent(this, serie.class);

                // Fare tante operazioni fino a che non si trova il pulsante che è stato premuto //

                boolean succede = false;
                int p = 1;

                while (p <= idTitoliSimili.length && succede == false) {

                    if (view.getId() == idTitoliSimili[p - 1]) {

                        succede = true;

                    } else {

                        p++;

                    }

                }

                // An id outside the seven images leaves p at 8, and index 7 throws, ending in the
                // toast.
                film.putExtra("Value", hrefTitoliSimili[p - 1]);
                serie.putExtra("Value2", hrefTitoliSimili[p - 1]);

                // Verificare tipo //

                search s = new search();
                // Type 1 opens the film screen; any other value opens a new instance of this
                // series screen.
                int tipo = s.controllo(hrefTitoliSimili[p - 1]);

                // Aprire la pagina //

                if (tipo == 1){

                    startActivity(film);

                } else {

                    startActivity(serie);

                }

            }catch (Exception o){

                // Errore!! c'è stato un problema con le stagioni ecc... //

                Toast.makeText(this,"Si è verificato un errrore! Riprovare in un secondo momento", Toast.LENGTH_LONG).show();

            }

        }
    }

    // Ottenere le stagioni //

    public void trovaStagioni(String dati){

        try {

            // Verificare quante stagioni sono presenti //

            nStagioni = 1;

            // Each pass takes the first remaining "Stagione" label up to the next "<" and stores
            // it at numeroStagioni[nStagioni]. It then deletes the label from the local copy of
            // dati, so the next indexOf finds the following one. At most 30 labels are kept.
            while (dati.contains("Stagione") && nStagioni <= stagioneId.length) {

                int startValue = dati.indexOf("Stagione");
                int endValue = 1;
                String parte = dati.substring(startValue, startValue + endValue);

                while (!parte.contains("<")){

                    parte = dati.substring(startValue, startValue + endValue);
                    endValue++;

                }

                // Drops the "<" that ended the slice.
                parte = parte.substring(0, parte.length()-1);
                numeroStagioni[nStagioni] = parte;

                StringBuilder sb = new StringBuilder(dati);
                // endValue is one past the slice length here, so one character after the "<" is
                // deleted too.
                sb.delete(startValue, startValue + endValue);
                dati = sb.toString();

                nStagioni++;

            }

            if (nStagioni == 0){

                // Errore!! non ci sono stagioni //

                for (int g = 0; g <= stagioneId.length - 1; g++){

                    stagione[g] = findViewById(stagioneId[g]);
                    stagione[g].setVisibility(View.GONE);

                }

            } else {

                 // With fewer than 30 labels, buttons 0 to nStagioni-2 are shown and the rest
                 // hidden. Example: three labels give nStagioni 4, so buttons 0–2 are shown and
                 // 3–29 hidden.
                 if (nStagioni <= stagioneId.length) {

                     for (int a = 0; a <= nStagioni - 2; a++) {

                         stagione[a] = findViewById(stagioneId[a]);
                         textStagione[a] = findViewById(textStagioneId[a]);
                         textStagione[a].setText(numeroStagioni[a + 1]);
                         nStagione[a] = findViewById(nStagioneId[a]);

                         // Controllo ad estrarre il numero della stagione //

                         StringBuilder sb = new StringBuilder(textStagione[a].getText());
                         // Removes the first nine characters of the label, so "Stagione 3" shows
                         // "3" in the number view.
                         sb.delete(0, 9);
                         nStagione[a].setText(sb.toString());

                         // Aggiornare il pulsante //

                         stagione[a].setVisibility(View.VISIBLE);
                         stagione[a].setOnClickListener(this);

                     }

                     // Nascondere le stagioni non presenti //

                     for (int g = nStagioni - 1; g <= stagioneId.length - 1; g++){

                         stagione[g] = findViewById(stagioneId[g]);
                         stagione[g].setVisibility(View.GONE);

                     }

                 } else {

                     // Exactly 30 labels fill every button.
                     for (int a = 0; a <= stagioneId.length - 1; a++) {

                         stagione[a] = findViewById(stagioneId[a]);
                         textStagione[a] = findViewById(textStagioneId[a]);
                         textStagione[a].setText(numeroStagioni[a+1]);
                         nStagione[a] = findViewById(nStagioneId[a]);

                         // Controllo ad estrarre il numero della stagione //

                         StringBuilder sb = new StringBuilder(textStagione[a].getText());
                         sb.delete(0, 9);
                         nStagione[a].setText(sb.toString());

                         // Aggiornare il pulsante //

                         stagione[a].setVisibility(View.VISIBLE);
                         stagione[a].setOnClickListener(this);

                     }

                 }

            }

        } catch (Exception e){

            e.printStackTrace();

        }

    }

    // Ottenere i titoli simili //

    public void titoliSimili(String dati) {

        // Up to seven passes, one per image slot, each consuming the next link after the "Titoli
        // simili" heading.
        for (int i = 0; i <= 6; i++) {

            try {

                int startValue = dati.indexOf("Titoli simili");
                int endValue = 1;
                String parte = dati.substring(startValue, startValue + endValue);

                while (!parte.contains("</a>")) {

                    parte = dati.substring(startValue, startValue + endValue);
                    endValue++;

                }

                // Drops the 13 characters of the heading itself.
                parte = parte.substring(13, parte.length());

                // HREF //

                String href = getString(parte, "href", ">");
                // Drops href=" and the trailing quote and ">", so href="abc"> gives abc before the
                // base url is prefixed.
                href = href.substring(6, href.length() - 2);
                hrefTitoliSimili[i] = url + href;

                //Image //

                String image = getString(parte, "src=", ".jpg");
                // Drops src=" and keeps ".jpg", giving a path relative to the base url.
                image = image.substring(5, image.length());

                // Mostrare la immagini //

                iwTitoliSimili[i] = findViewById(idTitoliSimili[i]);
                Picasso.get().load(url + image).into(iwTitoliSimili[i]);

                // Mettere il pulsante //

                iwTitoliSimili[i].setOnClickListener(this);

                StringBuilder sb = new StringBuilder(dati);
                // Deletes everything after the heading up to the end of the consumed anchor. The
                // heading stays for the next pass, and the next slice reaches the following link.
                sb.delete(startValue + 13, startValue + endValue);
                dati = sb.toString();

            } catch (Exception r) {

                // Non ci sono altri titoli simili da mettere //

                HorizontalScrollView titoliSimili = findViewById(R.id.scrollTitoliSimili);
                TextView t = findViewById(R.id.titoliSimili);

                t.setVisibility(View.GONE);
                titoliSimili.setVisibility(View.GONE);

                break;

            }
        }
    }

    // Trailer //

    public void trailer(View view){

        try {

            // Opens the extracted address in any app that handles it. A failure to start the
            // viewer shows the toast.
            Intent a = new Intent(Intent.ACTION_VIEW, Uri.parse(trailer));

            startActivity(a);

        }catch (Exception r){

            Toast.makeText(this,"Trailer non disponibile", Toast.LENGTH_LONG).show();

        }

    }

    // Preferiti //

    public void preferiti(View view){

        Toast.makeText(this,"Presto disponibile", Toast.LENGTH_LONG).show();

    }

    // Back //

    public void back(View view){

        finish();

    }

    public void ads(){

        try {
            // The completion listener does nothing; the banner request is sent right after
            // initialize is called.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }catch (Exception f){

            mAdView.setVisibility(View.GONE);

        }

    }

    public void riprova(View view){

        // The loading view is shown before main and stays until the delayed run hides it or
        // schedules another retry.
        s = findViewById(R.id.noInternet);
        s.setVisibility(View.GONE);
        s = findViewById(R.id.loading);
        s.setVisibility(View.VISIBLE);

        // Ads //
        ads();

        // RIFARE IL MAIN //

        main();

    }

    private boolean verificaConnessione()               // Method to check the user's internet connectivity
    {
        ConnectivityManager CM = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        // Only mobile and Wi-Fi are checked; the device counts as online if either reports
        // CONNECTED. A device without one of them gets null for it.
        NetworkInfo mobile = CM.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = CM.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)
                || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
    }
}
