// Stand-in for the OnChannel site, which can't be had here; the tests start it over http on
// 127.0.0.1 at the port of the app's onchannel setting. It serves the catalogue in catalogo.txt
// beside this file as the pages the app reads: searches (?search=words), film and series pages
// with every season's episodes, episode pages, the stream.php pages that lead to the video host,
// and plain placeholder JPEGs for posters, covers and episode thumbnails.
// The app's parsers cut at fixed offsets and at the first occurrence of a marker, so the markup
// below is laid out to fit them. It answers HTTP/1.1 on a plain socket: the app asks for
// "//stream.php?id=...", which the JDK's HttpServer reads as the address of a host "stream.php"
// and refuses before any handler sees it.
package web;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OnChannelSite {
    static final Path DIR = Path.of("stubs", "web");

    /** One line of catalogo.txt; an empty field is missing from the title's page. */
    static class Titolo {
        String tipo, slug, nome, anno, minuti, voto, via, trailer, trama;
        String[] simili;
        int[] stagioni = new int[0];
        boolean foto;
    }

    final Map<String, Titolo> catalogo = new LinkedHashMap<>();
    final ServerSocket server = new ServerSocket();

    record Risposta(int stato, String tipo, byte[] corpo) {
    }

    public OnChannelSite(int port) throws IOException {
        for (String riga : Files.readAllLines(DIR.resolve("catalogo.txt"))) {
            if (riga.startsWith("#")) continue;
            String[] f = riga.split("\\|", -1);
            Titolo t = new Titolo();
            t.tipo = f[0]; t.slug = f[1]; t.nome = f[2]; t.anno = f[3]; t.minuti = f[4];
            t.voto = f[5]; t.via = f[6]; t.trailer = f[7]; t.trama = f[10];
            t.foto = f.length < 12 || !f[11].equals("no");
            if (!f[8].isEmpty()) {
                String[] n = f[8].split(",");
                t.stagioni = new int[n.length];
                for (int i = 0; i < n.length; i++) t.stagioni[i] = Integer.parseInt(n[i]);
            }
            t.simili = f[9].isEmpty() ? new String[0] : f[9].split(",");
            catalogo.put(t.slug, t);
        }
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress("127.0.0.1", port));
        Thread accetta = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> servi(socket)).start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        accetta.setDaemon(true);
        accetta.start();
    }

    public void stop() throws IOException {
        server.close();
    }

    /** One request a connection: "GET target HTTP/1.1", the headers, then the answer and close. */
    private void servi(Socket socket) {
        try (socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            String target = in.readLine().split(" ")[1];
            String host = null;
            for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
                if (header.toLowerCase(Locale.ROOT).startsWith("host:")) host = header.substring(5).trim();
            }
            Risposta r = rispondi(target, host);
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 " + r.stato() + (r.stato() == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + r.tipo()
                    + "\r\nContent-Length: " + r.corpo().length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(r.corpo());
            out.flush();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    Risposta rispondi(String target, String host) throws IOException {
        // The app joins the base address "http://host:port/" with paths that may start with "/".
        String[] uri = target.split("\\?", 2);
        String path = uri[0].replaceFirst("^/+", "");
        String query = uri.length > 1 ? uri[1] : null;
        String base = "http://" + host + "/";
        Matcher m;
        String pagina = null;
        byte[] immagine = null;
        if (path.isEmpty() && query != null && query.startsWith("search=")) {
            pagina = cerca(URLDecoder.decode(query.substring(7), StandardCharsets.UTF_8));
        } else if ((m = Pattern.compile("(film|serie)/([a-z-]+)").matcher(path)).matches()) {
            Titolo t = catalogo.get(m.group(2));
            if (t != null && t.tipo.equals(m.group(1))) pagina = scheda(t, base);
        } else if ((m = Pattern.compile("episodio/([a-z-]+)/(\\d+)x(\\d+)").matcher(path)).matches()) {
            Titolo t = episodio(m.group(1), m.group(2), m.group(3));
            if (t != null) pagina = "<html><body><h1> " + t.nome + " " + m.group(2) + "x" + m.group(3) + "</h1>\n"
                    + player(t, m.group(1) + "-" + m.group(2) + "x" + m.group(3)) + "</body></html>\n";
        } else if (path.equals("stream.php") && query != null && query.startsWith("id=")) {
            pagina = stream(query.substring(3));
        } else if ((m = Pattern.compile("(poster|cover)/([a-z-]+)\\.jpg").matcher(path)).matches()) {
            if (catalogo.containsKey(m.group(2))) immagine = Files.readAllBytes(DIR.resolve(m.group(1) + ".jpg"));
        } else if ((m = Pattern.compile("thumb/([a-z-]+)/(\\d+)x(\\d+)\\.jpg").matcher(path)).matches()) {
            if (episodio(m.group(1), m.group(2), m.group(3)) != null) immagine = Files.readAllBytes(DIR.resolve("thumb.jpg"));
        }
        if (pagina != null) return new Risposta(200, "text/html; charset=utf-8", pagina.getBytes(StandardCharsets.UTF_8));
        if (immagine != null) return new Risposta(200, "image/jpeg", immagine);
        return new Risposta(404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    /** The series that has episode e of season s, or null. */
    private Titolo episodio(String slug, String s, String e) {
        Titolo t = catalogo.get(slug);
        int stagione = Integer.parseInt(s), numero = Integer.parseInt(e);
        if (t == null || stagione < 1 || stagione > t.stagioni.length) return null;
        return numero >= 1 && numero <= t.stagioni[stagione - 1] ? t : null;
    }

    /** Every title whose name holds all the words, in catalogue order. */
    private String cerca(String parole) {
        StringBuilder sb = new StringBuilder("<html><body><div class=\"search-page\">\n");
        for (Titolo t : catalogo.values()) {
            boolean trovato = true;
            for (String parola : parole.trim().toLowerCase(Locale.ROOT).split("\\s+")) {
                trovato &= t.nome.toLowerCase(Locale.ROOT).contains(parola);
            }
            if (trovato) {
                sb.append("<article class=\"result-item\"><a href=\"").append(t.tipo).append('/').append(t.slug).append("\">")
                        .append(img(t, "poster/" + t.slug + ".jpg")).append("</a></article>\n");
            }
        }
        return sb.append("</div></body></html>\n").toString();
    }

    private String scheda(Titolo t, String base) {
        StringBuilder sb = new StringBuilder("<html><body>\n");
        sb.append("<div class=\"poster\">").append(img(t, "poster/" + t.slug + ".jpg")).append("</div>\n");
        sb.append("<div class=\"data\"><h1> ").append(t.nome).append("</h1>\n");
        if (!t.anno.isEmpty()) sb.append("<span class=\"date\">").append(t.anno).append("</span>\n");
        if (!t.minuti.isEmpty()) sb.append("<span class=\"runtime\">").append(t.minuti).append(" min.</span>\n");
        sb.append("<div class=\"sgeneros\"></div></div>\n");
        sb.append("<div class=\"g-item\">\n").append(img(t, base + "cover/" + t.slug + ".jpg")).append("</div>\n");
        sb.append("<div itemprop=\"description\" class=\"descrizione\">\n<p>").append(t.trama).append("</p></div>\n");
        if (!t.voto.isEmpty()) {
            if (t.tipo.equals("film")) sb.append("<div class=\"valor\"><strong>").append(t.voto).append("</strong></div>\n");
            else sb.append("<span itemprop=\"ratingValue\" class=\"valutazione-pubblico\">").append(t.voto).append(" </span>\n");
        }
        if (!t.trailer.isEmpty()) {
            sb.append("<div id=\"videobox\"><iframe src=\"https://www.youtube.com/embed/").append(t.trailer).append("\"></iframe></div>\n");
        }
        if (t.tipo.equals("film")) sb.append(player(t, t.slug));
        for (int s = 1; s <= t.stagioni.length; s++) {
            sb.append("<div class=\"se-c\"><span class=\"se-t\">Stagione ").append(s).append("</span>\n<ul class=\"episodios\">\n");
            for (int e = 1; e <= t.stagioni[s - 1]; e++) {
                String ep = t.slug + "/" + s + "x" + e;
                sb.append("<li>").append(img(t, "thumb/" + ep + ".jpg")).append("<div class=\"numerando\"> ").append(s).append('-').append(e)
                        .append(" </div><a href=\"episodio/").append(ep).append("\"> Episodio ").append(e).append("</a><span></span></li>\n");
            }
            sb.append("</ul></div>\n");
        }
        if (t.simili.length > 0) {
            sb.append("<h2>Titoli simili</h2><div class=\"simili\">\n");
            for (String slug : t.simili) {
                Titolo simile = catalogo.get(slug);
                sb.append("<a href=\"").append(simile.tipo).append('/').append(slug).append("\"><img src=\"poster/")
                        .append(slug).append(".jpg\"></a>\n");
            }
            sb.append("</div>\n");
        }
        return sb.append("</body></html>\n").toString();
    }

    /** The img tag of a picture of t, or nothing for a title with no pictures. */
    private static String img(Titolo t, String src) {
        return t.foto ? "<img src=\"" + src + "\">" : "";
    }

    /** The link to the video that a film's or an episode's page offers, by the title's route. */
    private String player(Titolo t, String id) {
        switch (t.via) {
            case "woof":
            case "verystream":
                return "<a class=\"player\" href=\"/stream.php?id=" + id + "\">Guarda</a>\n";
            case "link_a":
                return "<a class=\"link_a\" href=\"https://verystream.com/stream/" + id + "\" target=\"_blank\">Guarda</a>\n";
            default:
                return "";
        }
    }

    /** The stream page of a video id: an iframe on the host of its title's route. */
    private String stream(String id) {
        Matcher m = Pattern.compile("([a-z-]+?)(?:-(\\d+)x(\\d+))?").matcher(id);
        if (!m.matches()) return null;
        Titolo t = m.group(2) == null ? catalogo.get(id) : episodio(m.group(1), m.group(2), m.group(3));
        if (t == null || (m.group(2) == null) != t.tipo.equals("film")) return null;
        String host = t.via.equals("woof") ? "https://woof.tube" : t.via.equals("verystream") ? "https://verystream.com" : null;
        return host == null ? null : "<html><body><iframe src=\"" + host + "/e/" + id + "\"></iframe></body></html>\n";
    }
}
