/*
 * Lists the episodes of one season and turns a tapped episode into a playable or downloadable
 * video address. After a one-second delay, main checks the network, reads a base address from a
 * private file, loads the series page named by the sito extra and passes it to trovaEpisodi.
 * trovaEpisodi cuts one HTML block per episode out of that page and fills the matching rows of a
 * fixed set of 30. A tap saves the series address, maps the view id back to an episode number and
 * calls trovaLink, which walks from page to page with getString until it has a token link. Play
 * opens a video chooser, and download opens the link in a browser, behind a rewarded ad when one
 * is loaded.
 */
package com.renlario.onstream;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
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

@SuppressWarnings("ALL")
public class episodio extends AppCompatActivity implements View.OnClickListener, RewardedVideoAdListener {
    /**
     * Holds the raw text of the series page; trovaEpisodi deletes each parsed episode block from
     * it, so after the scan it no longer matches the fetched page.
     */
    String sito="";
    View clickedView;
    String videoLink="";
    /**
     * Next free episode slot during the scan, so it ends one above the number of episodes found; 0
     * means the season marker never appeared.
     */
    int n=0;
    ImageView back;
    TextView textNav;
    private AdView mAdView;
    private RewardedVideoAd video;
    ScrollView s;
    String stagione;
    /**
     * The id tables hold 30 entries while the view and data arrays below hold 35; view arrays are
     * indexed from 0 like the tables, data arrays from 1 like episode numbers.
     */
    int[]episodioId={R.id.e1,R.id.e2,R.id.e3,R.id.e4,R.id.e5,R.id.e6,R.id.e7,R.id.e8,R.id.e9,R.id.e10,R.id.e11,R.id.e12,R.id.e13,R.id.e14,R.id.e15,R.id.e16,R.id.e17,R.id.e18,R.id.e19,R.id.e20,R.id.e21,R.id.e22,R.id.e23,R.id.e24,R.id.e25,R.id.e26,R.id.e27,R.id.e28,R.id.e29,R.id.e30};
    RelativeLayout[]rlEpisodi=new RelativeLayout[35];
    int[]playId={R.id.playE1,R.id.playE2,R.id.playE3,R.id.playE4,R.id.playE5,R.id.playE6,R.id.playE7,R.id.playE8,R.id.playE9,R.id.playE10,R.id.playE11,R.id.playE12,R.id.playE13,R.id.playE14,R.id.playE15,R.id.playE16,R.id.playE17,R.id.playE18,R.id.playE19,R.id.playE20,R.id.playE21,R.id.playE22,R.id.playE23,R.id.playE24,R.id.playE25,R.id.playE26,R.id.playE27,R.id.playE28,R.id.playE29,R.id.playE30};
    ImageView[]iwPlay=new ImageView[35];
    int[]downloadId={R.id.downloadE1,R.id.downloadE2,R.id.downloadE3,R.id.downloadE4,R.id.downloadE5,R.id.downloadE6,R.id.downloadE7,R.id.downloadE8,R.id.downloadE9,R.id.downloadE10,R.id.downloadE11,R.id.downloadE12,R.id.downloadE13,R.id.downloadE14,R.id.downloadE15,R.id.downloadE16,R.id.downloadE17,R.id.downloadE18,R.id.downloadE19,R.id.downloadE20,R.id.downloadE21,R.id.downloadE22,R.id.downloadE23,R.id.downloadE24,R.id.downloadE25,R.id.downloadE26,R.id.downloadE27,R.id.downloadE28,R.id.downloadE29,R.id.downloadE30};
    ImageView[]iwDownload=new ImageView[35];
    RelativeLayout[]rel = new RelativeLayout[35];
    /**
     * Holds the same row ids as episodioId; onClick checks it last, so a tap on the row itself
     * opens the player.
     */
    int[]relId={R.id.e1,R.id.e2,R.id.e3,R.id.e4,R.id.e5,R.id.e6,R.id.e7,R.id.e8,R.id.e9,R.id.e10,R.id.e11,R.id.e12,R.id.e13,R.id.e14,R.id.e15,R.id.e16,R.id.e17,R.id.e18,R.id.e19,R.id.e20,R.id.e21,R.id.e22,R.id.e23,R.id.e24,R.id.e25,R.id.e26,R.id.e27,R.id.e28,R.id.e29,R.id.e30};
    /**
     * Episode number text per episode, filled from index 1 by trovaEpisodi; titolo, wallpaper and
     * href below use the same index.
     */
    String[] episodio = new String[35];
    int[]textEpisodioId={R.id.textE1,R.id.textE2,R.id.textE3,R.id.textE4,R.id.textE5,R.id.textE6,R.id.textE7,R.id.textE8,R.id.textE9,R.id.textE10,R.id.textE11,R.id.textE12,R.id.textE13,R.id.textE14,R.id.textE15,R.id.textE16,R.id.textE17,R.id.textE18,R.id.textE19,R.id.textE20,R.id.textE21,R.id.textE22,R.id.textE23,R.id.textE24,R.id.textE25,R.id.textE26,R.id.textE27,R.id.textE28,R.id.textE29,R.id.textE30};
    TextView[]textEpisodio=new TextView[35];
    int[]titoloEpisodioId={R.id.titleE1,R.id.titleE2,R.id.titleE3,R.id.titleE4,R.id.titleE5,R.id.titleE6,R.id.titleE7,R.id.titleE8,R.id.titleE9,R.id.titleE10,R.id.titleE11,R.id.titleE12,R.id.titleE13,R.id.titleE14,R.id.titleE15,R.id.titleE16,R.id.titleE17,R.id.titleE18,R.id.titleE19,R.id.titleE20,R.id.titleE21,R.id.titleE22,R.id.titleE23,R.id.titleE24,R.id.titleE25,R.id.titleE26,R.id.titleE27,R.id.titleE28,R.id.titleE29,R.id.titleE30};
    TextView[]titoloEpisodio=new TextView[35];
    String[]titolo=new String[35];
    int[]wallpaperEpisodioId={R.id.imgE1,R.id.imgE2,R.id.imgE3,R.id.imgE4,R.id.imgE5,R.id.imgE6,R.id.imgE7,R.id.imgE8,R.id.imgE9,R.id.imgE10,R.id.imgE11,R.id.imgE12,R.id.imgE13,R.id.imgE14,R.id.imgE15,R.id.imgE16,R.id.imgE17,R.id.imgE18,R.id.imgE19,R.id.imgE20,R.id.imgE21,R.id.imgE22,R.id.imgE23,R.id.imgE24,R.id.imgE25,R.id.imgE26,R.id.imgE27,R.id.imgE28,R.id.imgE29,R.id.imgE30};
    ImageView[]wallpaperEpisodio=new ImageView[35];
    String[]wallpaper=new String[35];
    /**
     * Full episode page address: the base url joined to the relative link found in the page.
     */
    String[]href=new String[35];
    /**
     * Used only for its getWebsite method, whose result the parsing here treats as page text.
     */
    MainActivity mainActivity=new MainActivity();
    /**
     * Base address set by getUrl, ending in "/"; it stays null until a non-empty list file has
     * been read.
     */
    String url;
    /**
     * Cleared by onRewardedVideoAdFailedToLoad and never set again here, so after one failed load,
     * downloads skip the ad for the life of this activity.
     */
    boolean ad=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ads runs before the view lookups; an exception anywhere in this block is only logged,
        // and main still runs.
        try{
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_episodio);
            ads();
            textNav=findViewById(R.id.textNav);
            back=findViewById(R.id.backButton);
        }catch (Exception e){
            e.printStackTrace();
        }
        main();
    }

    public void main(){
        try{
            // The Handler is created on the main thread, so everything in run, including the
            // getWebsite calls, executes there one second later.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if(verificaConnessione()){
                        // A non-empty answer from this address is the reachability test; a null or
                        // empty one schedules another attempt a second later, with no limit on
                        // retries.
                        sito=mainActivity.getWebsite("https://www.google.it/");
                        if(sito==null || sito.isEmpty()){
                            main();
                            return;
                        }else{
                            // getUrl must run before trovaEpisodi, which prefixes every link and
                            // image path with url.
                            getUrl();
                            s=findViewById(R.id.noInternet);
                            s.setVisibility(View.GONE);
                            s=findViewById(R.id.allContent);
                            s.setVisibility(View.VISIBLE);
                            // The extras stagione, sito and titolo must be present; sito is then
                            // replaced by the page text fetched from the address in the extra.
                            stagione=getIntent().getExtras().getString("stagione");
                            sito=mainActivity.getWebsite(getIntent().getExtras().getString("sito"));
                            textNav.setText(getIntent().getExtras().getString("titolo") + " - " + stagione);
                            // trasforma reduces the season label to the bare value that
                            // trovaEpisodi turns into its search marker.
                            trasforma();
                            trovaEpisodi();
                        }
                    }else{
                        s=findViewById(R.id.allContent);
                        s.setVisibility(View.GONE);
                        s=findViewById(R.id.noInternet);
                        s.setVisibility(View.VISIBLE);
                    }
                    // The loading screen is hidden on both branches; a pending retry returns above
                    // and keeps it.
                    s=findViewById(R.id.loading);
                    s.setVisibility(View.GONE);
                }
            }, 1000);
        }catch (Exception e){
            Toast.makeText(episodio.this,"Si è verificato un errrore! Riprovare in un secondo momento" , Toast.LENGTH_LONG).show();
        }
    }
    public void trasforma(){
        // Removes the first nine characters, the length of "Stagione ", whenever the label
        // contains it; "Stagione 3" becomes "3", so the marker searched is "3-".
        if(stagione.contains("Stagione ")){
            StringBuilder sb=new StringBuilder(stagione);
            sb.delete(0, 9);
            stagione=sb.toString();
        }
    }
    private void getUrl()
    {
        FileInputStream fis = null;
        String lista = null;
        try {
            // Reads the app's private file line by line; each line gets a trailing newline, so the
            // stored text always ends with one.
            fis = openFileInput("OnChannelList.txt");
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            lista= sb.toString();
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
        if(lista!=null && !lista.isEmpty()){
            // Strip the surrounding characters of the stored list to get the base address
            url=lista.substring(1,lista.length()-1);
            if(lista.contains("}")){
                url=url.substring(0,url.length()-1);
            }
            url=url +"/";
        }else{
            // url keeps its previous value here, which is null on first use.
            Toast.makeText(episodio.this, "Errore con l'OnChannel list, riprovare", Toast.LENGTH_SHORT).show();
        }
    }
    // Returns the part of sito that starts at s1 and ends right after the first s2
    public String getString(String sito ,String s1, String s2){
        // If s1 is absent, c is -1 and substring throws StringIndexOutOfBoundsException; if no s2
        // follows, the window grows past the end and throws the same way. trovaLink relies on
        // these exceptions to fall through to its next route.
        int c=sito.indexOf(s1);
        String parte= sito.substring(c,c+1);
        int i=1;
        // The window widens by one character per pass, so it ends on the first s2 starting at or
        // after c; in a href="x">b with s1 href= and s2 > it grows to href="x">.
        while(parte.contains(s2)==false){
            parte=sito.substring(c,c+i);
            i++;
        }
        return parte;
    }
    /**
     * Scans sito for blocks introduced by the season marker, such as "3-" for season 3, storing
     * each block's number, title, image and link at index n, then fills or hides the rows.
     */
    public void trovaEpisodi(){
        int fine=0;
        if(sito.contains(stagione + "-")){
            n=1;
            // Each match is deleted from sito before the next pass, so indexOf always finds the
            // next unread marker; n<=29 caps the scan at 29 episodes, so n ends at most 30.
            while(sito.contains(stagione + "-") && n<=29 && fine==0) {
                int i = sito.indexOf(stagione + "-");
                String s= sito.substring(i,i+1);
                // The single character two positions before the marker, or empty when the marker
                // sits in the first two positions; i<2 avoids a negative index.
                String check= i<2 ? "" : sito.substring(i-2,i-1);
                int img=sito.lastIndexOf("<img src", i);
                // A marker counts only when the single character two positions before it is ">",
                // and an "<img src" before it and a "<span" after that image bound its block. The
                // first marker that fails this ends the whole scan, even if later ones would match.
                if(check.contains(">") && !check.contains(" ") && img>=0 && sito.indexOf("<span", img)>=0) {
                    // Widen the block backwards up to the image, then forwards up to the span
                    int c = 0;
                    while (s.contains("<img src") == false) {
                        s = sito.substring(i - c, i + 1);
                        c++;
                    }
                    int j = 1;
                    // If a span lies between the image and the marker, s already holds it and j
                    // stays 1.
                    while (s.contains("<span") == false) {
                        s = sito.substring(i - c, i + j);
                        j++;
                    }
                    String numerando = getString(s, "numerando", "</div>");
                    // Drops 12 leading and 7 trailing characters; the head holds the
                    // nine-character numerando key and the tail the six-character </div>, so the
                    // page layout around them must stay fixed.
                    episodio[n] = numerando.substring(12,numerando.length()-7);

                    String link = getString(s,"href=",">");
                    // Offset 6 skips href= and the opening quote, and length-2 drops the closing
                    // quote and >, so href="ep/1"> gives ep/1.
                    link=link.substring(6,link.length()-2);
                    href[n]=url + link;

                    String linkTitolo = getString(s, "href=", "</a>");
                    // Starts at the > that closes the anchor's opening tag; substring(2, length-4)
                    // then drops that >, the next character and the trailing </a>.
                    String nomeEpisodio = getString(linkTitolo, ">", "</a>");
                    nomeEpisodio=nomeEpisodio.substring(2,nomeEpisodio.length()-4);
                    // Each replaceAll swaps one fixed character sequence for the text given as its
                    // replacement; the patterns contain no regex metacharacters, so they match
                    // literally.
                    nomeEpisodio=nomeEpisodio.replaceAll("\u0432\u0402\u2122", "'");
                    nomeEpisodio=nomeEpisodio.replaceAll("\u0432\u0402\u201c", "-");
                    nomeEpisodio=nomeEpisodio.replaceAll("\u0413\u0401", "è");
                    nomeEpisodio=nomeEpisodio.replaceAll("\u0413\u00a0", "à ");
                    nomeEpisodio=nomeEpisodio.replaceAll("\u0413\u2116", "ù");
                    nomeEpisodio=nomeEpisodio.replaceAll("\u0413\u00a9", "é");
                    nomeEpisodio=nomeEpisodio.replaceAll("\u0432\u0402\u0098", "'");
                    nomeEpisodio=nomeEpisodio.replaceAll("\u0413\u0406", "ò");
                    titolo[n]=nomeEpisodio;

                    String wallp= getString(s,"img src=",">");
                    // Offset 9 skips img src= and its quote, and length-2 drops the closing quote
                    // and >.
                    wallpaper[n] = url + wallp.substring(9,wallp.length()-2);

                    StringBuilder sb=new StringBuilder(sito);
                    // Removing the block, marker included, is what lets the while condition move
                    // on; without it the same marker would be parsed again on every pass.
                    sb.delete(i - c, i + j);
                    sito=sb.toString();
                    n++;
                }else{
                    fine=1;
                }

            }
        }
        // n is 0 only when the marker was absent from the start; then all 30 rows are hidden.
        if(n==0){
            for(int c=0;c<=episodioId.length-1;c++){
                rlEpisodi[c]=findViewById(episodioId[c]);
                rlEpisodi[c].setVisibility(View.GONE);
            }
        }else{
            if(n <= episodioId.length){
                // Row c shows episode c+1. With 5 episodes found, n is 6, rows 0 to 4 are filled
                // and wired to onClick, and rows 5 to 29 are hidden. With n at 1, a marker that
                // failed the checks on its first match, no row is filled and all are hidden.
                for(int c=0;c<=n-2;c++){
                    rlEpisodi[c]=findViewById(episodioId[c]);
                    iwPlay[c]=findViewById(playId[c]);
                    iwDownload[c]=findViewById(downloadId[c]);
                    rel[c]=findViewById(relId[c]);
                    textEpisodio[c]=findViewById(textEpisodioId[c]);
                    titoloEpisodio[c]=findViewById(titoloEpisodioId[c]);
                    wallpaperEpisodio[c]=findViewById(wallpaperEpisodioId[c]);
                    textEpisodio[c].setText(episodio[c + 1]);
                    titoloEpisodio[c].setText(titolo[c + 1]);
                    // Picasso loads each image asynchronously into the row's ImageView.
                    Picasso.get().load(wallpaper[c + 1]).into(wallpaperEpisodio[c]);
                    rlEpisodi[c].setVisibility(View.VISIBLE);
                    iwPlay[c].setOnClickListener(this);
                    iwDownload[c].setOnClickListener(this);
                    rel[c].setOnClickListener(this);
                }
                for(int c=n-1;c<=episodioId.length-1;c++){
                    rlEpisodi[c]=findViewById(episodioId[c]);
                    rlEpisodi[c].setVisibility(View.GONE);
                }
            }else{
                for(int c=0;c<=episodioId.length-1;c++){
                    rlEpisodi[c]=findViewById(episodioId[c]);
                    iwPlay[c]=findViewById(playId[c]);
                    iwDownload[c]=findViewById(downloadId[c]);
                    rel[c]=findViewById(relId[c]);
                    textEpisodio[c]=findViewById(textEpisodioId[c]);
                    titoloEpisodio[c]=findViewById(titoloEpisodioId[c]);
                    wallpaperEpisodio[c]=findViewById(wallpaperEpisodioId[c]);
                    textEpisodio[c].setText(episodio[c + 1]);
                    titoloEpisodio[c].setText(titolo[c + 1]);
                    Picasso.get().load(wallpaper[c + 1]).into(wallpaperEpisodio[c]);
                    rlEpisodi[c].setVisibility(View.VISIBLE);
                    iwPlay[c].setOnClickListener(this);
                    iwDownload[c].setOnClickListener(this);
                    rel[c].setOnClickListener(this);
                }
            }
        }
    }
    @Override
    public void onClick(View v) {
        // The clicked view is kept in a field because the delayed task reads it a second later; a
        // newer click in between replaces it.
        clickedView=v;
        findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try{
                    // Saves the series address before the link lookup, so it is written even if
                    // the lookup then fails.
                    continuaGuardare();
                    int c=0,stop=0,azione=0;
                    while(stop==0){
                        // The loop's c++ still runs after the match, so c ends one past the
                        // zero-based slot: tapping playE3 matches at c=3 and leaves c=4, and
                        // href[c-1] is href[3], the third episode.
                        for(c=1;c<=playId.length && stop==0;c++){
                            if(clickedView.getId()==playId[c-1]){
                                iwPlay[c]=findViewById(playId[c-1]);
                                stop=1;
                                azione=1;
                            }
                        }
                        if(stop==0){
                            // Download ids are searched only when no play id matched.
                            for(c=1;c<=downloadId.length && stop==0;c++){
                                if(clickedView.getId()==downloadId[c-1]){
                                    stop=1;
                                    azione=2;
                                }
                            }
                        }
                        if(stop==0){
                            // Row ids equal episodioId; a match here opens the player, like the
                            // play button.
                            for(c=1;c<=relId.length && stop==0;c++){
                                if(clickedView.getId()==relId[c-1]){
                                    rel[c]=findViewById(relId[c-1]);
                                    stop=1;
                                    azione = 1;
                                }
                            }
                        }
                    }
                    // azione is 1 for play and row taps, which open a player, and 2 for download.
                    trovaLink(href[c-1],azione);
                }catch (Exception e){
                    // Exceptions that escape trovaLink, such as from the first page fetch or from
                    // starting an activity, end here with the progress bar hidden and no message.
                    findViewById(R.id.progressBar2).setVisibility(View.GONE);
                }
            }
        }, 1000);
    }
    /**
     * Tries three routes in turn, each a chain of fetches and getString cuts; any exception, such
     * as a marker missing from a page, moves on to the next route, and the first route that
     * completes sets videoLink.
     */
    public void trovaLink(String s, int azione){
        // Fetched once, outside the routes, so all three parse the same episode page.
        String stream = mainActivity.getWebsite(s);
        try{
            String percorso = getString(stream, "/stream.php", ">");
            // Drops the closing quote and > that getString leaves on the path.
            percorso = percorso.substring(0, percorso.length() - 2);
            String paginaStream = mainActivity.getWebsite(url + percorso);
            String embed = getString(paginaStream, "https://woof.tube", ">");
            embed = embed.substring(0, embed.length() - 2);
            int i = embed.indexOf("/e/");
            // Replaces the first /e/ segment with /stream/; if /e/ is absent, indexOf gives -1,
            // substring throws and control passes to the next route.
            embed = embed.substring(0, i) + "/stream/" + embed.substring(i + 3, embed.length());
            String paginaEmbed = mainActivity.getWebsite(embed);
            String tagToken = getString(paginaEmbed, "id=\"videolink\">", "</p>");
            // Offset 15 is the length of id="videolink">, and length-4 drops </p>, leaving the
            // element's text as the token appended to the fixed gettoken address.
            videoLink = "https://woof.tube/gettoken/" + tagToken.substring(15, tagToken.length() - 4);
        }catch (Exception e){
            try{
                String percorso = getString(stream, "link_a", ">");
                // Fixed offsets 14 and 18 cut the attribute text around the path; the path then
                // loses its first 22 characters before the first route's host is put in front.
                percorso = percorso.substring(14, percorso.length() - 18);
                String embed = "https://woof.tube" + percorso.substring(22, percorso.length());
                String paginaEmbed = mainActivity.getWebsite(embed);
                String tagToken = getString(paginaEmbed, "id=\"videolink\">", "</p>");
                videoLink = "https://woof.tube/gettoken/" + tagToken.substring(15, tagToken.length() - 4);
            }catch (Exception ex){
                try{
                    String percorso = getString(stream, "/stream.php", ">");
                    percorso = percorso.substring(0, percorso.length() - 2);
                    String paginaStream = mainActivity.getWebsite(url + percorso);
                    // Same steps as the first route, but the embed link is looked for on a second
                    // host.
                    String embed = getString(paginaStream, "https://verystream", ">");
                    embed = embed.substring(0, embed.length() - 2);
                    int i = embed.indexOf("/e/");
                    embed = embed.substring(0, i) + "/stream/" + embed.substring(i + 3, embed.length());
                    // The rewritten address loses its first 22 characters and takes the first
                    // route's host instead, so the token page is always read from that host.
                    embed = "https://woof.tube" + embed.substring(22, embed.length());
                    String paginaEmbed = mainActivity.getWebsite(embed);
                    String tagToken = getString(paginaEmbed, "id=\"videolink\">", "</p>");
                    videoLink = "https://woof.tube/gettoken/" + tagToken.substring(15, tagToken.length() - 4);
                }catch (Exception e1){
                    // If every route fails, the lookup ends here and no player is started.
                    Toast.makeText(episodio.this, "Si è verificato un errrore! Riprovare in un secondo momento", Toast.LENGTH_LONG).show();
                    findViewById(R.id.progressBar2).setVisibility(View.GONE);
                    return;
                }
            }

        }
        // Reached only after one of the routes has set videoLink.
        findViewById(R.id.progressBar2).setVisibility(View.GONE);
        if(azione==1){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(videoLink), "video/*");
            startActivity(Intent.createChooser(intent, "Continua con.."));
        }else{
            // With a loaded rewarded ad, the download waits for onRewarded. If loading failed or
            // has not finished yet, it starts straight away.
            if(ad==true && video.isLoaded()){
                video.show();
            }else{
                // The download address is the token link with ?download=true appended, opened in a
                // new task and restricted to the com.android.chrome package; onRewarded builds the
                // same intent.
                String urlVideo=videoLink + "?download=true";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlVideo));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage("com.android.chrome");
                startActivity(intent);
            }
        }
    }

    private void continuaGuardare(){
        FileOutputStream fos = null;
        String s = getIntent().getExtras().getString("sito");
        try {
            // Overwrites the file in private storage with the sito extra on every tap, so it holds
            // only the series of the last tapped episode; getBytes uses the platform default
            // charset.
            fos = openFileOutput("ContinuaGuardare.txt", MODE_PRIVATE);
            fos.write(s.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void back(View view) {
        finish();
    }
    /**
     * Called from onCreate and again from riprova; each call requests a new banner and a new
     * rewarded ad.
     */
    public void ads() {
        try{
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            video=MobileAds.getRewardedVideoAdInstance(this);
            video.setRewardedVideoAdListener(this);
            // The load finishes in the background; trovaLink checks isLoaded before showing the
            // ad.
            video.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",new AdRequest.Builder().build());
        }catch (Exception e){
            // Any exception during setup hides the banner instead of ending the activity.
            mAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() { }

    @Override
    public void onRewardedVideoAdOpened() { }

    @Override
    public void onRewardedVideoStarted() { }

    @Override
    public void onRewardedVideoAdClosed() {
        // A shown rewarded ad cannot be shown again, so closing one loads a fresh one for the next
        // download.
        video = MobileAds.getRewardedVideoAdInstance(this);
        video.setRewardedVideoAdListener(this);
        video.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build());
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Reads videoLink as left by the last trovaLink call, which is the link whose download
        // triggered the ad.
        String urlVideo=videoLink + "?download=true";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlVideo));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.android.chrome");
        startActivity(intent);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() { }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        ad=false;
    }

    @Override
    public void onRewardedVideoCompleted() {
        // Same reload as onRewardedVideoAdClosed, so one finished ad can request a reload here and
        // again on close.
        video = MobileAds.getRewardedVideoAdInstance(this);
        video.setRewardedVideoAdListener(this);
        video.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build());
    }
    public void riprova(View view) {
        // Retry handler: hides the offline screen, shows the loading screen and reruns the ad
        // setup and the delayed load from the start.
        s=findViewById(R.id.noInternet);
        s.setVisibility(View.GONE);
        s=findViewById(R.id.loading);
        s.setVisibility(View.VISIBLE);
        ads();
        main();
    }
    private boolean verificaConnessione() {
        ConnectivityManager CM = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo datiMobili = CM.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo WiFi = CM.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Only mobile and Wi-Fi count; a device connected through any other network type is
        // treated as offline.
        return (datiMobili != null && datiMobili.getState() == NetworkInfo.State.CONNECTED)
                || (WiFi != null && WiFi.getState() == NetworkInfo.State.CONNECTED);
    }
}
