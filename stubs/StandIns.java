/*
 * Stand-ins for the app's server and its mail host, which can't be had here; stubs/hosts points
 * their names at this machine.
 *
 * The server: http://www.lawserver.example/IxteVia/php/ answers the laws' and the questions' counts
 * and pages of three from the posted OFFSET, out of stubs/data.json;
 * https://www.site.example/IxteVia/php/insertNewQuestion.php (its certificate is stubs/site.p12)
 * keeps each posted question, unanswered, at the head of the questions.
 *
 * The mail host: GreenMail's SMTP server where GMailSender sends, on port 587, with the app's
 * placeholder account.
 */
package stubs;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * start, which runs once, loads stubs/data.json into the two shared lists and then serves them.
 * The HTTP server gives counts and OFFSET-based slices of up to three entries, clamped to the
 * list's end. The HTTPS server, keyed from stubs/site.p12, prepends each posted form as a question
 * with an empty ANSWER. Every handler answers through reply, which sends a bare 503 while down is
 * set. GreenMail's SMTP server on port 587 holds the single placeholder user.
 */
public final class StandIns {
    private static final char[] PASSWORD = "stand-in".toCharArray();
    private static final int PAGE = 3;

    public static final List<JSONObject> laws = Collections.synchronizedList(new ArrayList<JSONObject>());
    public static final List<JSONObject> questions = Collections.synchronizedList(new ArrayList<JSONObject>());
    public static GreenMail mailHost;
    /** While set, every request fails, as with a server that can't be reached. */
    public static volatile boolean down;

    /** Brings both up, once for the JVM. */
    public static synchronized void start() throws Exception {
        if (mailHost != null) return;
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data.json")), StandardCharsets.UTF_8));
        addAll(laws, data.getJSONArray("laws"));
        addAll(questions, data.getJSONArray("questions"));

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/IxteVia/php/getLawsCount.php", exchange -> reply(exchange, String.valueOf(laws.size())));
        server.createContext("/IxteVia/php/getLawsByLimit.php", exchange -> reply(exchange, page("laws_array", laws, exchange)));
        server.createContext("/IxteVia/php/getQuestionsCount.php", exchange -> reply(exchange, String.valueOf(questions.size())));
        server.createContext("/IxteVia/php/getQuestionsByLimit.php", exchange -> reply(exchange, page("questions_array", questions, exchange)));
        server.start();

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/site.p12")) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(keyStore, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(keys.getKeyManagers(), null, null);
        HttpsServer site = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        site.setHttpsConfigurator(new HttpsConfigurator(tls));
        site.createContext("/IxteVia/php/insertNewQuestion.php", exchange -> {
            Map<String, String> question = form(exchange);
            question.put("ANSWER", "");
            questions.add(0, new JSONObject(question));
            reply(exchange, "1");
        });
        site.start();

        GreenMail mail = new GreenMail(new ServerSetup(587, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        mail.start();
        mail.setUser("sender@mail.example", "YOUR_PASSWORD");
        mailHost = mail;
    }

    private static void addAll(List<JSONObject> list, JSONArray array) throws org.json.JSONException {
        for (int i = 0; i < array.length(); i++) list.add(array.getJSONObject(i));
    }

    private static String page(String name, List<JSONObject> list, HttpExchange exchange) throws IOException {
        int offset = Integer.parseInt(form(exchange).get("OFFSET"));
        synchronized (list) {
            int end = Math.min(offset + PAGE, list.size());
            return new JSONObject(Map.of(name, new JSONArray(list.subList(Math.min(offset, end), end)))).toString();
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        if (down) {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
