// Stand-in for the two https hosts that the app names and that can't be had here, started by the
// tests on 127.0.0.1:443 and told apart by the Host header:
// - woof.tube, the video host: /stream/<id> is a page whose id="videolink" paragraph holds the
//   token of the video's address, computed from the id;
// - www.google.it, the probe that film, serie and episodio fetch before going on: a page.
// The names reach 127.0.0.1 through the hosts file given to the test JVM, and the key store made
// by aapt.sh is both this server's key and the test JVM's trust store.
package web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SecureHosts {
    final HttpsServer server;

    /** Serves on 127.0.0.1:443 with the key in the trust store that the test JVM was given. */
    public SecureHosts() throws IOException, GeneralSecurityException {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::rispondi);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The token of a video: the first 16 hex digits of the SHA-256 of its id. */
    public static String token(String id) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(id.getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, hash)).substring(0, 16);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private void rispondi(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = ex.getRequestURI().getPath();
        Matcher m = Pattern.compile("/stream/([A-Za-z0-9-]+)").matcher(path);
        String pagina = null;
        if (host.equals("www.google.it") && path.equals("/")) {
            pagina = "<html><body><form action=\"/search\"><input name=\"q\"></form></body></html>\n";
        } else if (host.equals("woof.tube") && m.matches()) {
            pagina = "<html><body><video></video><p id=\"videolink\">" + token(m.group(1)) + "</p></body></html>\n";
        }
        byte[] corpo = (pagina != null ? pagina : "Not found").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", pagina != null ? "text/html; charset=utf-8" : "text/plain");
        ex.sendResponseHeaders(pagina != null ? 200 : 404, corpo.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(corpo);
        }
    }
}
