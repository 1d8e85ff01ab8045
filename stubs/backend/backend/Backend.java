/*
 * Stand-in for the app's company REST backend: the servers behind services/IApiService.kt,
 * services/timesheet/ITimesheetAPI.kt and services/payroll/IPayrollAPI.kt. That backend cannot be
 * had, so this is a small HTTPS (or plain HTTP) server on 127.0.0.1 that the tests and the start
 * command run in their own JVM. It keeps records in memory, seeded from stubs/backend/data.json
 * (and any stubs/backend/data/*.json), and answers in the app's envelope through the route tables
 * in stubs/backend/routes/*.txt, so that what a job saves shows up where the job reads it.
 * Licence fields are answered as a licence server that refuses.
 *
 * Use: Backend.start() returns "https://127.0.0.1:PORT" and makes this JVM trust the server's
 * certificate (stubs/backend/backend.p12, issued to IP 127.0.0.1); Backend.reset() reloads the
 * seed data; Backend.seed(...) and Backend.records(...) add and read records; Backend.sentOtp(...)
 * is the mailbox of the two-factor codes. Files are read relative to the working directory
 * (the project's base directory), or to the folder named by -Dbackend.dir.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

public final class Backend {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    static final File DIR = new File(System.getProperty("backend.dir", "stubs/backend"));
    static final char[] PASSWORD = "changeit".toCharArray();
    /** Operations that need no session: the login steps, and files (the app's image and download links carry none). */
    static final Set<String> OPEN = Set.of("login", "loginWithTenant", "otpWays", "loginWithOtp", "resendOtp", "file");
    static final SecureRandom RANDOM = new SecureRandom();

    static final List<Route> routes = new ArrayList<>();
    static final Map<String, List<JsonObject>> store = new HashMap<>();
    static final Map<String, Session> sessions = new HashMap<>();
    static final Map<String, Token> tokens = new HashMap<>();
    static final Map<String, String> sent = new HashMap<>();
    static HttpServer server;
    static String url;

    private Backend() {
    }

    /** Who a session cookie belongs to: the account and, once a tenant is known, its user record. */
    record Session(JsonObject account, JsonObject user) {
    }

    /** An access token of the login steps: its account, the code last sent, whether login may go on. */
    static final class Token {
        final JsonObject account;
        String otp;
        boolean verified;

        Token(JsonObject account) {
            this.account = account;
        }
    }

    /** Starts the HTTPS server once, trusted by this JVM, and returns its base URL. */
    public static String start() {
        return start(true);
    }

    /** Starts the server once (HTTPS or plain HTTP) and returns its base URL. */
    public static synchronized String start(boolean https) {
        if (server != null) return url;
        try {
            loadRoutes();
            reset();
            InetSocketAddress address = new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0);
            if (https) {
                trust();
                HttpsServer s = HttpsServer.create(address, 0);
                KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
                keys.init(keyStore(), PASSWORD);
                // Under Robolectric, Conscrypt stands first among the providers, and the JDK's own TLS
                // cannot set up its tables then: serve with Conscrypt where it is installed. Otherwise the
                // JDK's TLS sets up its tables now, on curves that Conscrypt can also serve if it is
                // installed later (it cannot make X25519 keys for the JDK).
                Provider conscrypt = Security.getProvider("Conscrypt");
                if (conscrypt == null && System.getProperty("jdk.tls.namedGroups") == null)
                    System.setProperty("jdk.tls.namedGroups", "secp256r1,secp384r1");
                SSLContext context = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS", "SunJSSE");
                context.init(keys.getKeyManagers(), null, null);
                context.createSSLEngine();
                s.setHttpsConfigurator(new HttpsConfigurator(context));
                server = s;
            } else {
                server = HttpServer.create(address, 0);
            }
            server.createContext("/", Backend::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            url = (https ? "https" : "http") + "://127.0.0.1:" + server.getAddress().getPort();
            return url;
        } catch (Exception e) {
            throw new IllegalStateException("backend: cannot start", e);
        }
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
        url = null;
    }

    /** Drops every session, token and record and loads the seed data again. */
    public static synchronized void reset() {
        store.clear();
        sessions.clear();
        tokens.clear();
        sent.clear();
        List<File> files = new ArrayList<>(List.of(new File(DIR, "data.json")));
        files.addAll(list(new File(DIR, "data"), ".json"));
        for (File f : files) {
            JsonObject data = JsonParser.parseString(read(f)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : data.entrySet())
                for (JsonElement record : e.getValue().getAsJsonArray()) collection(e.getKey()).add(record.getAsJsonObject());
        }
    }

    /** Adds records (a JSON object or array of objects) to a collection. */
    public static synchronized void seed(String collection, String json) {
        JsonElement e = JsonParser.parseString(json);
        for (JsonElement record : e.isJsonArray() ? e.getAsJsonArray() : List.of(e)) collection(collection).add(record.getAsJsonObject());
    }

    /** The live records of a collection, as the app left them. */
    public static synchronized List<JsonObject> records(String collection) {
        return collection(collection);
    }

    /** The two-factor code last sent to an account's user name, or null. */
    public static synchronized String sentOtp(String userName) {
        return sent.get(userName.toLowerCase(Locale.ROOT));
    }

    /**
     * Makes this JVM's default trust store (javax.net.ssl.trustStore) hold the server's certificate
     * beside the JDK's own authorities, before any HTTPS client of the app is built.
     */
    public static synchronized void trust() throws Exception {
        if ("backend".equals(System.getProperty("backend.trusted"))) return;
        KeyStore merged = KeyStore.getInstance("PKCS12");
        merged.load(null, null);
        String given = System.getProperty("javax.net.ssl.trustStore");
        File base = given != null ? new File(given) : new File(System.getProperty("java.home"), "lib/security/cacerts");
        try (InputStream in = new FileInputStream(base)) {
            KeyStore ks = KeyStore.getInstance(System.getProperty("javax.net.ssl.trustStoreType", KeyStore.getDefaultType()));
            String pw = System.getProperty("javax.net.ssl.trustStorePassword", "changeit");
            ks.load(in, pw.toCharArray());
            for (String alias : Collections.list(ks.aliases()))
                if (ks.isCertificateEntry(alias)) merged.setCertificateEntry(alias, ks.getCertificate(alias));
        } catch (Exception e) {
            System.err.println("backend: trusting only 127.0.0.1, the JDK's trust store did not load: " + e);
        }
        merged.setCertificateEntry("backend-127.0.0.1", keyStore().getCertificate("backend"));
        File file = File.createTempFile("backend-trust", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            merged.store(out, PASSWORD);
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("backend.trusted", "backend");
    }

    /** Runs the server on its own until the process is stopped: java ... backend.Backend [http]. */
    public static void main(String[] args) {
        System.out.println("backend: " + start(args.length == 0 || !args[0].equals("http")));
    }

    static KeyStore keyStore() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(DIR, "backend.p12"))) {
            ks.load(in, PASSWORD);
        }
        return ks;
    }

    static void loadRoutes() {
        routes.clear();
        for (File f : list(new File(DIR, "routes"), ".txt"))
            for (String line : read(f).split("\n"))
                if (!line.isBlank() && !line.trim().startsWith("#")) routes.add(new Route(line));
    }

    // ---------------------------------------------------------------- HTTP

    static void handle(HttpExchange x) throws IOException {
        Request q = new Request();
        JsonObject answer;
        try {
            q.method = x.getRequestMethod().toUpperCase(Locale.ROOT);
            q.path = normalize(x.getRequestURI().getRawPath());
            String query = x.getRequestURI().getRawQuery();
            if (query != null) for (String pair : query.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                q.query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
            byte[] bytes = x.getRequestBody().readAllBytes();
            String text = new String(bytes, StandardCharsets.UTF_8).trim();
            q.body = text.startsWith("{") || text.startsWith("[") ? JsonParser.parseString(text) : JsonNull.INSTANCE;
            q.text = text;
            q.bytes = bytes;
            synchronized (Backend.class) {
                q.session = sessions.get(x.getRequestHeaders().getFirst("x-sessionid"));
                answer = dispatch(q);
            }
        } catch (Exception e) {
            e.printStackTrace();
            q.status = 500;
            answer = fail(500, 0, "backend: " + e);
        }
        if (q.cookie != null) x.getResponseHeaders().add("Set-Cookie", "x-sessionid=" + q.cookie + "; Path=/; HttpOnly");
        x.getResponseHeaders().set("Content-Type", q.raw != null ? q.type : "application/json; charset=utf-8");
        byte[] out = q.raw != null ? q.raw : GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        x.sendResponseHeaders(q.status, out.length);
        x.getResponseBody().write(out);
        x.close();
    }

    static JsonObject dispatch(Request q) {
        for (Route r : routes) {
            var m = r.path.matcher(q.path);
            if (!r.method.equals(q.method) || !m.matches() || !r.accepts(q)) continue;
            for (int i = 0; i < r.vars.size(); i++) q.vars.put(r.vars.get(i), decode(m.group(i + 1)));
            if (!OPEN.contains(r.op) && q.session == null) {
                q.status = 401;
                return fail(401, 0, "The session has ended; please log in again");
            }
            return Operations.run(r, q);
        }
        System.err.println("backend: no route for " + q.method + " " + q.path);
        q.status = 404;
        return fail(404, 0, "No route for " + q.method + " " + q.path);
    }

    /** One request as the operations see it. */
    static final class Request {
        String method, path, cookie, text = "";
        int status = 200;
        Map<String, String> query = new LinkedHashMap<>();
        Map<String, String> vars = new LinkedHashMap<>();
        JsonElement body = JsonNull.INSTANCE;
        Session session;
        /** The request's body as sent; an answer of bytes (raw, of the given type) instead of JSON. */
        byte[] bytes = new byte[0], raw;
        String type;

        JsonObject object() {
            return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }

        /** A path variable, query parameter or top-level body field, by name in any case. */
        String param(String name) {
            for (Map<String, String> m : List.of(vars, query))
                for (Map.Entry<String, String> e : m.entrySet()) if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
            JsonElement e = field(object(), name);
            return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
        }

        /** The session's user record, or its account before a tenant is chosen. */
        JsonObject who() {
            return session == null ? null : session.user() != null ? session.user() : session.account();
        }

        String tenant() {
            JsonElement t = session == null || session.user() == null ? null : field(session.user(), "TenantID");
            return t == null || t.isJsonNull() ? null : t.getAsString();
        }
    }

    /**
     * One line of a route table: METHOD PATH OP [COLLECTION[.FIELD]] [IDFIELD] [FIELD=VALUE ...].
     * {Name} in the path binds a path variable that a record's field Name must equal. A VALUE is
     * $Field (the session user's field), @name (a request parameter) or a literal.
     */
    static final class Route {
        final String method, op, collection, member, idField;
        final java.util.regex.Pattern path;
        final List<String> vars = new ArrayList<>();
        final Map<String, String> bind = new LinkedHashMap<>();
        /** ?A.B=VALUE: the route answers only requests whose body field A.B (or parameter A) is VALUE. */
        final Map<String, String> when = new LinkedHashMap<>();

        Route(String line) {
            String[] t = line.trim().split("\\s+");
            method = t[0].toUpperCase(Locale.ROOT);
            StringBuilder re = new StringBuilder();
            String template = normalize(t[1]);
            var m = java.util.regex.Pattern.compile("\\{(\\w+)}").matcher(template);
            int last = 0;
            while (m.find()) {
                re.append(java.util.regex.Pattern.quote(template.substring(last, m.start()))).append("([^/]+)");
                vars.add(m.group(1));
                last = m.end();
            }
            re.append(java.util.regex.Pattern.quote(template.substring(last)));
            path = java.util.regex.Pattern.compile(re.toString(), java.util.regex.Pattern.CASE_INSENSITIVE);
            op = t[2];
            String c = t.length > 3 && !t[3].contains("=") ? t[3] : null;
            collection = c == null ? null : c.split("\\.")[0];
            member = c != null && c.contains(".") ? c.substring(c.indexOf('.') + 1) : null;
            String id = null;
            for (int i = c == null ? 3 : 4; i < t.length; i++) {
                int eq = t[i].indexOf('=');
                if (eq < 0) id = t[i];
                else if (t[i].startsWith("?")) when.put(t[i].substring(1, eq), t[i].substring(eq + 1));
                else bind.put(t[i].substring(0, eq), t[i].substring(eq + 1));
            }
            idField = id;
        }

        boolean accepts(Request q) {
            for (Map.Entry<String, String> w : when.entrySet()) {
                JsonElement v = q.object();
                for (String name : w.getKey().split("\\."))
                    v = v != null && v.isJsonObject() ? field(v.getAsJsonObject(), name) : null;
                if (!same(v, w.getValue()) && !w.getValue().equalsIgnoreCase(q.param(w.getKey()))) return false;
            }
            return true;
        }
    }

    // ---------------------------------------------------------------- envelope and helpers

    static JsonObject envelope(boolean success, int code, int subCode, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("Success", success);
        o.addProperty("Code", code);
        o.addProperty("SubCode", subCode);
        o.addProperty("UserMessage", message);
        o.addProperty("SystemMessage", (String) null);
        o.addProperty("ServerTime", LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
        if (!success && message != null) {
            JsonObject info = new JsonObject();
            info.addProperty("ErrorMessage", message);
            JsonArray infos = new JsonArray();
            infos.add(info);
            o.add("ValidateInfo", infos);
        }
        o.add("Data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    static JsonObject ok(JsonElement data) {
        return envelope(true, 200, 0, null, data);
    }

    static JsonObject fail(int code, int subCode, String message) {
        return envelope(false, code, subCode, message, null);
    }

    /** Copy-on-write, so that a test can read a collection while the server's threads change it. */
    static List<JsonObject> collection(String name) {
        return store.computeIfAbsent(name, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
    }

    /** A record's field by name in any case, or null. */
    static JsonElement field(JsonObject o, String name) {
        if (o == null) return null;
        if (o.has(name)) return o.get(name);
        for (Map.Entry<String, JsonElement> e : o.entrySet()) if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
        return null;
    }

    static String text(JsonObject o, String name) {
        JsonElement e = field(o, name);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    /** Whether a record's value equals a request's text: same text in any case, or same number. */
    static boolean same(JsonElement value, String wanted) {
        if (value == null || wanted == null || !value.isJsonPrimitive()) return false;
        String s = value.getAsString();
        if (s.equalsIgnoreCase(wanted)) return true;
        try {
            return Double.parseDouble(s) == Double.parseDouble(wanted);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static JsonPrimitive newToken() {
        return new JsonPrimitive(UUID.randomUUID().toString().replace("-", "") + Long.toHexString(RANDOM.nextLong()));
    }

    static String today(int plusDays) {
        return LocalDate.now().plusDays(plusDays).format(DateTimeFormatter.ISO_LOCAL_DATE);
    }

    static String normalize(String path) {
        String p = path.replaceAll("/+", "/");
        return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static String read(File f) {
        try {
            return Files.readString(f.toPath());
        } catch (IOException e) {
            throw new IllegalStateException("backend: cannot read " + f.getAbsolutePath(), e);
        }
    }

    static List<File> list(File dir, String suffix) {
        File[] files = dir.listFiles((d, n) -> n.endsWith(suffix));
        if (files == null) return List.of();
        Arrays.sort(files);
        return Arrays.asList(files);
    }
}
