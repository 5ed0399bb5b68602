/*
 * Shows a detail screen for one title. After a one-second delay it checks the network, reads a
 * base URL from an internal file, fetches the page named by the "Value" intent extra, and cuts the
 * title, plot, images, date, runtime, score, trailer, a stream link and up to seven related titles
 * out of the HTML by substring matching. Each scraped field is parsed in its own try block, so a
 * missing piece only blanks or hides its own view. The shared fields tie the steps together:
 * getUrl must fill url before getData and titoliSimili prefix relative paths with it, and play and
 * download read the player link that getData built. A banner and a rewarded ad are loaded on
 * create, and a loaded rewarded ad gates the download, which then starts from the reward callback.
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Registered as the click listener for the related-title images and as the listener for the
 * rewarded ad, so both kinds of callback arrive here.
 */
public class film extends AppCompatActivity implements View.OnClickListener, RewardedVideoAdListener {

    TextView titolo, data, durata, punteggio, textNav, trama;
    ImageView poster, wallpaper, star;
    /**
     * player is the stream link built by getData, sito holds the last fetched page, trailer is
     * scraped from that page, and url is the base address from getUrl, ending in "/".
     */
    public String player, sito, trailer, url;
    ScrollView s;

    /**
     * Seven view ids in the same order as iwTitoliSimili and hrefTitoliSimili, so index k of all
     * three refers to the same related title.
     */
    int[] idTitoliSimili = {R.id.simImage1, R.id.simImage2, R.id.simImage3, R.id.simImage4, R.id.simImage5, R.id.simImage6, R.id.simImage7};

    ImageView[] iwTitoliSimili = new ImageView[7];
    String[] hrefTitoliSimili = new String[7];

    /**
     * Created directly and used only through getWebsite, whose string result for a URL is the text
     * every parser below reads.
     */
    MainActivity mainActivity = new MainActivity();
    /**
     * Cleared by onRewardedVideoAdFailedToLoad and never set back, so after one load failure
     * downloads skip the ad for the rest of this activity's life.
     */
    boolean ad = true;

    private AdView banner;
    private RewardedVideoAd video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_film);

            // Runs before the views are looked up; on failure it hides only the banner, and the
            // rest of the setup carries on.
            ads();

            titolo = findViewById(R.id.titolo);
            trama = findViewById(R.id.trama);

            poster = findViewById(R.id.poster);
            wallpaper = findViewById(R.id.wallpaper);
            data = findViewById(R.id.data);
            durata = findViewById(R.id.durata);
            punteggio = findViewById(R.id.valutazione);
            star = findViewById(R.id.star);
            textNav = findViewById(R.id.textNav);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Called outside the try, so loading starts even if a view lookup above threw.
        main();

    }

    public void main() {
        try {

            // Runs one second later on this thread's looper. A null or empty probe result calls
            // main() again, so attempts repeat every second with no limit while the probe keeps
            // failing, and the loading view stays meanwhile.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if(verificaConnessione()) {
                        // A fixed page is fetched as a probe; an empty or null result is treated
                        // as no usable connection even when the radio reports one.
                        sito = mainActivity.getWebsite("https://www.google.it/");

                        if (sito == null || sito.isEmpty()) {
                            main();
                            return;
                        } else {
                            // Must run before getData and titoliSimili, which prefix scraped
                            // relative paths with url.
                            getUrl();

                            s = findViewById(R.id.noInternet);
                            s.setVisibility(ScrollView.GONE);
                            s = findViewById(R.id.allContent);
                            s.setVisibility(ScrollView.VISIBLE);

                            // Reads the "Value" extra; if it is missing the exception escapes this
                            // runnable, because the surrounding try only guards the posting.
                            sito = mainActivity.getWebsite(getIntent().getExtras().getString("Value"));
                            getData(sito);
                            titoliSimili(sito);
                        }
                    } else {
                        s = findViewById(R.id.allContent);
                        s.setVisibility(ScrollView.GONE);
                        s = findViewById(R.id.noInternet);
                        s.setVisibility(ScrollView.VISIBLE);
                    }

                    // The loading view is hidden on every path but a pending retry, whether content
                    // or the offline view is showing.
                    s = findViewById(R.id.loading);
                    s.setVisibility(ScrollView.GONE);
                }

            }, 1000);

        } catch (Exception e) {
            Toast.makeText(this, "Si è verificato un errrore! Riprovare in un secondo momento", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the whole file into one string, adding a "\n" after every line, then trims it into
     * url.
     */
    private void getUrl() {
        String risultato = null;
        FileInputStream file = null;
        try {
            file = openFileInput("OnChannelList.txt");
            InputStreamReader inputStreamReader = new InputStreamReader(file);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder();
            String riga;
            while ( (riga = bufferedReader.readLine()) != null ) {
                stringBuilder.append(riga).append("\n");
            }
            risultato = stringBuilder.toString();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // An empty file leaves url unchanged, so the previous value, or null on first load, is
        // what the later parsers prefix.
        if (risultato == null || risultato.isEmpty())
            Toast.makeText(this, "Errore con l'OnChannel list, riprovare", Toast.LENGTH_SHORT).show();
        else {
            url = risultato.substring(1, risultato.length() - 1);

            // con la "}" finale va tolto un carattere in più
            if (risultato.contains("}"))
                url = url.substring(0, url.length() - 1);

            url = url + "/";
        }
    }

    public void play(View v) {
        try {
            // Runs first; an exception other than I/O escapes it to this catch, which shows the
            // toast and skips the chooser.
            continuaGuardare();

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(player), "video/*");
            startActivity(Intent.createChooser(intent, "Continua con.."));

        } catch (Exception e) {
            Toast.makeText(this, "Riproduzione al momento non disponibile", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stores the current page address from the "Value" extra, replacing the file's previous
     * content because MODE_PRIVATE does not append.
     */
    private void continuaGuardare() {
        String v = getIntent().getExtras().getString("Value");
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = openFileOutput("ContinuaGuardare.txt", MODE_PRIVATE);
            fileOutputStream.write(v.getBytes());

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void download(View v) {
        try {
                  // With a loaded rewarded ad, the download starts from onRewarded instead of
                  // here; ad turns false only when loading fails.
                  if (ad && video.isLoaded()) {
                      video.show();

                  }
                  else {
                      // Asks the stream host for a download by adding a query flag; the intent is
                      // pinned to one browser package, so if that package is absent startActivity
                      // throws and the toast shows.
                      String a = player + "?download=true";
                      Intent c = new Intent(Intent.ACTION_VIEW , Uri.parse(a));
                      c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                      c.setPackage("com.android.chrome");
                      startActivity(c);
                  }
        } catch (Exception e) {
            Toast.makeText(this, "Download al momento non disponibile", Toast.LENGTH_LONG).show();
        }
    }

    public void trailer(View v) {
        try {
            Intent c = new Intent(Intent.ACTION_VIEW , Uri.parse(trailer));

            startActivity(c);

        } catch (Exception e) {
            Toast.makeText(this, "Trailer non disponibile", Toast.LENGTH_LONG).show();
        }
    }

    public void preferiti(View v) {
        Toast.makeText(this, "Presto disponibile", Toast.LENGTH_LONG).show();
    }

    /**
     * Returns the shortest slice of str that starts at the first match of firstChar and contains
     * last, growing it one character at a time. If firstChar is absent, indexOf gives -1 and
     * substring throws; if last never follows, the slice runs past the end and throws. Callers
     * rely on both exceptions to fall back. Example: str "a=x;y;", firstChar "=", last ";" gives
     * "=x;".
     */
    public String getString(String str, String firstChar, String last) {
        String a;

        int i = str.indexOf(firstChar);
        int j = 1;

        a = str.substring(i, i+1);

        while(a.contains(last) == false) {
            a = str.substring(i, i+j);
            j++;
        }

        return a;
    }

    public void getData(String info) {
        String info1 = "";

        //Titolo
        try {
            // The slice from "poster" to "sgeneros" is kept in info1 because the poster step below
            // searches inside it.
            info1 = getString(info, "poster", "sgeneros");
            String titoloFilm = getString(info1, "h1>", "<");
            // Keeps the text from the fifth character of the match up to, but not including, the
            // closing "<".
            titoloFilm = titoloFilm.substring(4, titoloFilm.length()-1);

            titolo.setText(titoloFilm.replaceAll("\u0432\u0402\u2122","\'").replaceAll("\u0432\u0402\u201c","-")
                    .replaceAll("\u0413\u0401","\u00e8").replaceAll("\u0413\u00a0","\u00e0 ")
                    .replaceAll("\u0413\u2116","\u00f9").replaceAll("\u0413\u00a9","\u00e9")
                    .replaceAll("\u0432\u0402\u0098","'").replaceAll("\u0413\u0406","\u00f2"));
            // Mirrors the title into the navigation bar text.
            textNav.setText(titolo.getText());

        } catch (Exception e) {
            titolo.setText("");
            textNav.setText("");
        }

        //Poster
        try {
            // Works on the slice left by the title step; if that slice was never set, info1 is
            // still "", getString throws, and the poster is skipped.
            info1 = getString(info1, "img src=", ".");
            // Drops the 9-character prefix img src=" and keeps the trailing "."; "jpg" is added
            // when loading, so "p/1." becomes url + "p/1.jpg".
            info1 = info1.substring(9, info1.length());

            Picasso.get().load(url + info1 + "jpg").into(poster);

        } catch (Exception e) {}

        //Trama
        try {
            info1 = getString(info, "itemprop=\"description\"", "</p>");
            // Drops a fixed-width prefix and the closing "</p>"; any failure hides the plot view
            // instead of leaving it empty.
            info1 = info1.substring(47, info1.length()-4);

            trama.setText(info1.replaceAll("\u0432\u0402\u2122","\'").replaceAll("\u0432\u0402\u201c","-")
                    .replaceAll("\u0413\u0401","\u00e8").replaceAll("\u0413\u00a0","\u00e0 ")
                    .replaceAll("\u0413\u2116","\u00f9").replaceAll("\u0413\u00a9","\u00e9")
                    .replaceAll("\u0432\u0402\u0098","'").replaceAll("\u0413\u0406","\u00f2"));

        } catch (Exception e) {
            trama.setVisibility(TextView.GONE);
        }

        /*Player*/
        //woof.tube tramite stream.php
        try {
            // The first of three nested attempts, each tried only if the previous one threw; if
            // all three fail, player keeps its earlier value.
            info1 = getString(info, "/stream.php", ">");
            // Drops the last two characters, the quote and ">" that ended the match.
            info1 = info1.substring(0, info1.length() - 2);

            info1 = getString(mainActivity.getWebsite(url + info1), "https://woof.tube", ">");
            info1 = info1.substring(0, info1.length() - 2);

            int i =  info1.indexOf("/e/");
            info1 = info1.substring(0, i) + "/stream/" + info1.substring(i + 3, info1.length());

            info1 = getString(mainActivity.getWebsite(info1), "id=\"videolink\">", "</p>");

            // Strips the 15-character id="videolink"> and the 4-character </p>, leaving the token
            // path appended to the gettoken address.
            player = "https://woof.tube/gettoken/" + info1.substring(15, info1.length() - 4);
        } catch (Exception e) {
            //woof.tube tramite link_a
            try {
                info1 = getString(info, "link_a", ">");
                // Fixed-width trims cut the path out of the anchor, and the host prefix is then
                // added back in front of it.
                info1 = info1.substring(14, info1.length() - 18);
                info1 = info1.substring(22, info1.length());
                info1 = "https://woof.tube" + info1;

                info1 = getString(mainActivity.getWebsite(info1), "id=\"videolink\">", "</p>");
                player =  "https://woof.tube/gettoken/" + info1.substring(15, info1.length() - 4);
            } catch (Exception e1) {
                //Verystream
                try {
                    info1 = getString(info, "/stream.php", ">");
                    info1 = info1.substring(0, info1.length() - 2);

                    info1 = getString(mainActivity.getWebsite(url + info1), "https://verystream", ">");
                    info1 = info1.substring(0, info1.length() - 2);

                    int i =  info1.indexOf("/e/");
                    info1 = info1.substring(0, i) + "/stream/" + info1.substring(i + 3, info1.length());
                    // Keeps the path after the first 22 characters and appends it to the same host
                    // the other two attempts use.
                    info1 = info1.substring(22, info1.length());
                    info1 = "https://woof.tube" + info1;

                    info1 = getString(mainActivity.getWebsite(info1), "id=\"videolink\">", "</p>");
                    player =  "https://woof.tube/gettoken/" + info1.substring(15, info1.length() - 4);
                } catch (Exception e3) {
                }
            }
        }

        //cover
        try {
            info1 = getString(info, "g-item", ".jpg");
            // Drops a fixed prefix and keeps the ".jpg" ending, leaving a full image address that
            // is loaded without the url prefix.
            info1 = info1.substring(19, info1.length());

            Picasso.get().load(info1).into(wallpaper);
        } catch (Exception e) {}

        //Data
        try {
            info1 = getString(info, "date", "</span>");
            // Removes "date" plus two characters at the front and the 7-character "</span>" at the
            // end.
            info1 = info1.substring(6, info1.length()-7);

            // Text containing markup or 14 characters or more means the match landed on something
            // other than a date, so the field is blanked.
            if (info1.contains("<") == false && info1.contains(">") == false && info1.length() < 14)
                data.setText(info1);
            else
                data.setText("");

        } catch (Exception e) {
            data.setText("");
        }

        //Durata
        try {
            info1 = getString(info, "runtime", ".");
            // Keeps everything after the first 9 characters, including the "." that ended the
            // match; at most 8 characters with no markup are shown.
            info1 = info1.substring(9, info1.length());

            if (info1.contains("<") == false && info1.contains(">") == false && info1.length() < 9)
                durata.setText(info1);
            else
                durata.setText("");

        } catch (Exception e) {
            durata.setText("");
        }

        //Punteggio
        try {
            info1 = getString(info, "\"valor\"><strong>", "</strong>");
            // Strips the 16-character "valor"><strong> and the 9-character </strong>; a score of
            // more than 3 characters or one containing markup is rejected.
            info1 = info1.substring(16, info1.length()-9);

            if (info1.contains("<") == false && info1.contains(">") == false && info1.length() < 4)
                punteggio.setText(info1);
            else {
                punteggio.setText("");
                // The star icon is hidden together with the rejected score, so no icon is shown
                // without a number.
                star.setVisibility(ImageView.GONE);
            }

        } catch (Exception e) {
            punteggio.setText("");
            star.setVisibility(ImageView.GONE);
        }

        //Trailer
        try {
            info1 = getString(info, "videobox", "/iframe");
            // Takes the first https address inside the video box and removes its closing quote.
            info1 = getString(info1, "https", "\"");
            trailer = info1.substring(0, info1.length()-1);

        } catch (Exception e) {}
    }

    @Override
    public void onClick(View view) {
        try {
            Intent film = new Intent(this, film.class);
            Intent serie = new Intent(this, serie.class);

            boolean exit = false;
            int i = 1;

            // i is 1-based. A view id not in idTitoliSimili leaves i at 8, so hrefTitoliSimili[7]
            // throws and the catch shows the toast.
            while(i < 8 && exit == false) {
                if (view.getId() == idTitoliSimili[i-1]) {
                    exit = true;
                } else {
                    i++;
                }
            }
            film.putExtra("Value", hrefTitoliSimili[i - 1]);
            // Both intents carry the same address under different keys, because the two target
            // activities read different extras.
            serie.putExtra("Value2", hrefTitoliSimili[i - 1]);

            search s = new search();

            // A result of 1 from controllo opens this activity again for the related title; any
            // other value opens serie.
            if (s.controllo(hrefTitoliSimili[i - 1]) == 1)
                startActivity(film);
            else
                startActivity(serie);

        } catch (Exception e) {
            Toast.makeText(this, "Si è verificato un errrore! Riprovare in un secondo momento", Toast.LENGTH_LONG).show();
        }
    }

    public void titoliSimili(String info1) {
        // Up to seven passes; the first exception hides the whole related-titles row, even if
        // earlier passes already loaded images.
        for (int k = 0; k<=6; k++) {
            try {
                // info1 is this method's own copy, so the edits below never change sito.
                int i = info1.indexOf("Titoli simili");
                String a = info1.substring(i, i + 1);

                int j = 1;
                while (a.contains("</a>") == false) {
                    a = info1.substring(i, i+j);
                    j++;
                }

                // Drops the 13-character "Titoli simili" marker, leaving the first anchor that
                // follows it.
                a = a.substring(13, a.length());

                String href = getString(a, "href", ">");

                // Drops href=" (6 characters) and the closing quote and ">" (2 characters).
                href = href.substring(6, href.length()-2);
                hrefTitoliSimili[k] = url + href;

                String img = getString(a, "src=", ".jpg");
                // Drops src=" and keeps the ".jpg" ending, so url + img is a full image address.
                img = img.substring(5, img.length());

                iwTitoliSimili[k] = findViewById(idTitoliSimili[k]);

                Picasso.get().load(url + img).into(iwTitoliSimili[k]);

                iwTitoliSimili[k].setOnClickListener(this);

                StringBuilder str = new StringBuilder(info1);
                // Deletes the consumed anchor text after the marker but keeps the marker itself,
                // so the next pass finds the next anchor.
                str.delete(i+13, i+j);

                info1 = str.toString();

            } catch (Exception e) {
                HorizontalScrollView s = findViewById(R.id.scrollTitoliSimili);
                TextView text = findViewById(R.id.titoliSimili);

                text.setVisibility(View.GONE);
                s.setVisibility(HorizontalScrollView.GONE);
                break;
            }
        }
    }

    public void back(View v) {
        finish();
    }

    public void ads() {
        try {
            // The completion callback is empty, so the ad loads below do not wait for
            // initialization to finish.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            banner = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            banner.loadAd(adRequest);


            video = MobileAds.getRewardedVideoAdInstance(this);
            video.setRewardedVideoAdListener(this);
            // Load results arrive through the listener methods below;
            // onRewardedVideoAdFailedToLoad clears the ad flag.
            video.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());

        } catch (Exception e) {
            banner.setVisibility(AdView.GONE);
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // A fresh ad is loaded after the user closes one, so the next download can be gated again.
        video = MobileAds.getRewardedVideoAdInstance(this);
        video.setRewardedVideoAdListener(this);
        video.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Same download intent as the fallback in download(); it reads player as it stands when
        // the reward arrives.
        String a = player + "?download=true";
        Intent c = new Intent(Intent.ACTION_VIEW, Uri.parse(a));
        c.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.setPackage("com.android.chrome");
        startActivity(c);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        ad = false;
    }

    @Override
    public void onRewardedVideoCompleted() {
        // Also reloads when the video completes, so completing and then closing an ad loads a new
        // one twice.
        video = MobileAds.getRewardedVideoAdInstance(this);
        video.setRewardedVideoAdListener(this);
        video.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());
    }

    /**
     * Swaps the offline view for the loading view, then repeats the ad setup and the delayed load.
     */
    public void riprova(View v) {
        s = findViewById(R.id.noInternet);
        s.setVisibility(ScrollView.GONE);
        s = findViewById(R.id.loading);
        s.setVisibility(ScrollView.VISIBLE);

        ads();
        main();
    }

    private boolean verificaConnessione() {
        boolean connessione = false;

        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        // Only mobile and Wi-Fi are checked; any other transport reads as offline and shows the
        // no-internet view.
        NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
                (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED))
        {
            connessione = true;

        } else
            connessione = false;

        return connessione;

    }
}
