/*
 * Stand-in for the app's two servers, which can't be had here: the JSON server at
 * https://www.learnhub.example/Android/... (login, books, daily and monthly tests) and the status
 * server at http://status-server.example/android/markStatus/{id}/{status}. It serves both on
 * 127.0.0.1 (443 and 80); the JVM maps both names there with -Djdk.net.hosts.file=stubs/hosts, and
 * its key is the trust store that the build makes. Answers are computed from the records of
 * stubs/data.json, or of the file that the system property stubs.data names, read per request.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Servers {

    /** The last status marked for each id. */
    public static final Map<String, String> marks = new ConcurrentHashMap<>();
    private static boolean started;

    /** Starts both servers once per JVM; call it after Robolectric's setup. */
    public static synchronized void start() throws Exception {
        if (started) return;
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer learnhub = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        learnhub.setHttpsConfigurator(new HttpsConfigurator(ssl));
        learnhub.createContext("/Android/", Servers::learnhub);
        learnhub.start();
        HttpServer status = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        status.createContext("/android/markStatus/", Servers::markStatus);
        status.start();
        started = true;
    }

    /** /Android/{endpoint}/{user key}/{username}, answered for the student with that key. */
    static void learnhub(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/", -1);
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(
                    Paths.get(System.getProperty("stubs.data", "stubs/data.json"))), StandardCharsets.UTF_8));
            JSONObject student = path.length == 5 ? find(data.getJSONArray("students"), path[4], path[3]) : null;
            if (student == null) {
                answer(exchange, 403, "{\"error\":\"wrong username or key\"}");
            } else if (path[2].equals("login")) {
                JSONObject user = new JSONObject();
                for (String key : new String[]{"student_name", "cellno", "email", "username", "books", "student_id"}) {
                    user.put(key, student.getString(key));
                }
                answer(exchange, 200, user.toString());
            } else if (path[2].equals("books")) {
                JSONArray books = new JSONArray();
                JSONArray all = data.getJSONArray("books");
                List<String> owned = Arrays.asList(student.getString("books").split(","));
                for (int i = 0; i < all.length(); i++) {
                    if (owned.contains(all.getJSONObject(i).getString("srno"))) {
                        books.put(all.getJSONObject(i));
                    }
                }
                answer(exchange, 200, books.toString());
            } else if (path[2].equals("dailyTests")) {
                answer(exchange, 200, student.getJSONArray("daily_tests").toString());
            } else if (path[2].equals("monthlyTests")) {
                JSONArray tests = student.getJSONArray("monthly_tests");
                int pending = 0, completed = 0;
                for (int i = 0; i < tests.length(); i++) {
                    String status = tests.getJSONObject(i).getString("status");
                    if (status.isEmpty()) pending++;
                    if (status.equals("Taken")) completed++;
                }
                JSONArray monthly = new JSONArray().put(new JSONObject().put("total_tests", tests.length())
                        .put("pending_tests", pending).put("completed_tests", completed));
                for (int i = 0; i < tests.length(); i++) {
                    monthly.put(tests.get(i));
                }
                answer(exchange, 200, monthly.toString());
            } else {
                answer(exchange, 404, "{\"error\":\"no such page\"}");
            }
        } catch (JSONException e) {
            answer(exchange, 500, "{\"error\":\"bad data file\"}");
        }
    }

    /** /android/markStatus/{id}/{status}: keeps the status for that id. */
    static void markStatus(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/", -1);
        if (path.length != 5) {
            answer(exchange, 404, "no such page");
            return;
        }
        marks.put(path[3], path[4]);
        System.out.println("markStatus " + path[3] + " " + path[4]);
        answer(exchange, 200, "OK");
    }

    static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static JSONObject find(JSONArray students, String username, String key) throws JSONException {
        for (int i = 0; i < students.length(); i++) {
            JSONObject student = students.getJSONObject(i);
            if (student.getString("username").equals(username) && student.getString("key").equals(key)) {
                return student;
            }
        }
        return null;
    }
}
