package com.renlario.onstream;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        salvaOnChannelList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Il controllo "Continua a guardare" appare solo dopo che un titolo è stato riprodotto //
        findViewById(R.id.continua).setVisibility(leggi("ContinuaGuardare.txt") == null ? View.GONE : View.VISIBLE);
    }

    // Salva l'indirizzo del sito nella forma che i getUrl leggono: {http://host:porta} //
    private void salvaOnChannelList() {
        FileOutputStream fos = null;
        try {
            fos = openFileOutput("OnChannelList.txt", MODE_PRIVATE);
            fos.write(("{" + getString(R.string.onchannel) + "}").getBytes());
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

    public void cerca(View view) {
        startActivity(new Intent(this, search.class));
    }

    // Riapre l'ultimo titolo riprodotto nella sua schermata, come search.controllo decide //
    public void continua(View view) {
        String url = leggi("ContinuaGuardare.txt");
        if (new search().controllo(url) == 1) {
            startActivity(new Intent(this, film.class).putExtra("Value", url));
        } else {
            startActivity(new Intent(this, serie.class).putExtra("Value2", url));
        }
    }

    private String leggi(String nome) {
        FileInputStream fis = null;
        try {
            fis = openFileInput(nome);
            return new BufferedReader(new InputStreamReader(fis)).readLine();
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the page at url as text (UTF-8), or "" when it can't be had, which the screens read
     * as a page with nothing on it. It needs no Context, so it works on an instance made with new
     * MainActivity(). The screens call it on the UI thread, where Android allows no network, so
     * the request runs on a worker thread that this waits for.
     */
    public String getWebsite(final String url) {
        final String[] pagina = {""};
        Thread richiesta = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Quotes what an address can't hold as it is, such as accented letters, and
                    // keeps the %-escapes it has
                    InputStream in = new URL(new URI(url).toASCIIString()).openStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int letti;
                    while ((letti = in.read(buffer)) != -1) {
                        out.write(buffer, 0, letti);
                    }
                    in.close();
                    pagina[0] = new String(out.toByteArray(), StandardCharsets.UTF_8);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        richiesta.start();
        try {
            richiesta.join();
        } catch (InterruptedException e) {
            return "";
        }
        return pagina[0];
    }
}
