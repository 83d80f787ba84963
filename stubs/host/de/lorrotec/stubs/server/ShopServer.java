/*
 * Stand-in for the shop's web server (www.shop-example.com and its newsletter redirect hosts), which can't be had
 * here: a small JDK HTTP server with real state. It keeps the accounts of shop-data.json (beside this file) with
 * their profiles, a session cookie that the login form POST sets and the logout URL clears, and a basket per session
 * that the add-to-basket form POST fills and the basket merge joins to the account's basket. It answers the app's
 * REST calls under /{country}/{lang}/api/..., the login page and the other pages that the app fetches natively, the
 * newsletter HEAD redirects, the logo SVG and the connectivity probe's /generate_204, and Firebase Remote Config's
 * fetch (host firebaseremoteconfig.googleapis.com) with the values under "remoteConfig". It is reached directly
 * (http://localhost:PORT/de/de/api/esapp/session) or as the HTTP proxy named by http.proxyHost/http.proxyPort, whose
 * requests carry absolute URLs; absolute URLs in its answers are built on the host that was asked. Started with a
 * Basic user and password it is a non-production server: requests without them get a 401 Basic challenge.
 */
package de.lorrotec.stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class ShopServer {

    private static final List<String> COUNTRIES = List.of("de", "at", "ch");
    private static final List<String> LANGUAGES = List.of("de", "en", "fr");
    private static final String SESSION_COOKIE = "SID";
    private static final Pattern GTIN = Pattern.compile("\\(01\\)0?(\\d{13,14})");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** A browser session: the account logged in (or null) and the basket it sees. */
    private static final class Session {
        JsonObject account;
        Map<String, Integer> basket = new LinkedHashMap<>();
    }

    private final JsonObject data;
    /** The Authorization value that a non-production server asks for; null for a production server. */
    private final String basicAuth;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Map<String, Integer>> accountBaskets = new HashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "shop-server");
        thread.setDaemon(true);
        return thread;
    });
    private final HttpServer server;

    /** Usage: ShopServer PORT [BASIC_USER BASIC_PASSWORD]; with the Basic credentials it is a non-production server. */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        ShopServer shop = args.length >= 3 ? start(port, args[1], args[2]) : start(port);
        System.out.println("Shop stand-in on http://localhost:" + shop.port()
                + (shop.basicAuth == null ? " (production)" : " (non-production, Basic auth)"));
    }

    /** Starts a production server on the port (0: any free port) of this machine's loopback address. */
    public static ShopServer start(int port) throws IOException {
        return new ShopServer(port, null);
    }

    /** Starts a production server whose Remote Config answers these values in place of the data file's. */
    public static ShopServer start(int port, Map<String, ?> remoteConfig) throws IOException {
        ShopServer shop = start(port);
        remoteConfig.forEach((name, value) -> shop.data.getAsJsonObject("remoteConfig").addProperty(name, value.toString()));
        return shop;
    }

    /** Starts a non-production server that asks for Basic auth with the given user and password. */
    public static ShopServer start(int port, String basicUser, String basicPassword) throws IOException {
        String credentials = basicUser + ":" + basicPassword;
        return new ShopServer(port, "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(UTF_8)));
    }

    private ShopServer(int port, String basicAuth) throws IOException {
        try (Reader reader = new InputStreamReader(ShopServer.class.getResourceAsStream("shop-data.json"), UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        this.basicAuth = basicAuth;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            synchronized (this) {
                answer(ex);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", e.toString());
        } finally {
            ex.close();
        }
    }

    private void answer(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        // A proxy request names its host in the URI, a direct one in the Host header
        String host = uri.getHost() != null ? uri.getAuthority() : ex.getRequestHeaders().getFirst("Host");
        String origin = "http://" + (host == null ? "localhost:" + port() : host);
        String path = uri.getPath() == null ? "" : uri.getPath();
        if (path.equals("/generate_204")) {
            send(ex, 204, null, null);
            return;
        }
        JsonElement redirect = data.getAsJsonObject("redirects").get(path);
        if (uri.getHost() != null && uri.getHost().matches("(n|news)\\..+")) {
            // A newsletter host: redirects on the shop's www host, e.g. news.shop-example.de -> www.shop-example.com
            String[] labels = uri.getHost().split("\\.");
            redirect(ex, redirect, "http://www." + labels[labels.length - 2] + ".com");
            return;
        }
        // Every fetch gets the same entries with state UPDATE, whatever app version, country or
        // language the request body names. The real Remote Config service picks each parameter's
        // conditional values from such request details.
        if ("firebaseremoteconfig.googleapis.com".equals(uri.getHost()) && path.endsWith("/namespaces/firebase:fetch")) {
            // Remote Config's fetch, answered as its fetch client reads it: a state and the entries, all strings
            JsonObject entries = new JsonObject(), out = new JsonObject();
            data.getAsJsonObject("remoteConfig").entrySet().forEach(e -> entries.addProperty(e.getKey(), e.getValue().getAsString()));
            out.addProperty("state", "UPDATE");
            out.add("entries", entries);
            json(ex, 200, out);
            return;
        }
        if (basicAuth != null && !basicAuth.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"shop-example preview\"");
            send(ex, 401, "text/plain; charset=utf-8", "Authorization required");
            return;
        }
        if (redirect != null) {
            redirect(ex, redirect, origin);
            return;
        }
        String[] segments = path.substring(Math.min(1, path.length())).split("/", -1);
        if (!COUNTRIES.contains(segments[0])) {
            send(ex, 404, null, null);
            return;
        }
        // Paths are /{country}/{lang}/... or /{country}/... (logo, /Anmeldung, /myshop)
        boolean hasLanguage = segments.length > 1 && LANGUAGES.contains(segments[1]);
        String lang = hasLanguage ? segments[1] : "de";
        String rest = String.join("/", Arrays.copyOfRange(segments, hasLanguage ? 2 : 1, segments.length));
        String base = origin + "/" + segments[0] + "/" + lang;
        Session session = sessions.get(sessionId(ex));
        JsonObject account = session == null ? null : session.account;
        boolean post = ex.getRequestMethod().equals("POST");
        Map<String, String> form = post ? form(new String(ex.getRequestBody().readAllBytes(), UTF_8)) : Map.of();
        switch (rest) {
            case "api/esapp/session" -> json(ex, 200, Map.of("isLoggedIn", account != null,
                    "username", account == null ? "" : account.get("username").getAsString()));
            case "api/esapp/account-menu/customer-menu" ->
                    json(ex, 200, Map.of("logout", base + "/Abmeldung", "loginPage", base + "/Anmeldung"));
            case "api/esapp/basket/itemcount" -> json(ex, 200, Map.of("basketItemCount", count(session)));
            case "api/basket/basket/merge" -> {
                if (!post || account == null) {
                    send(ex, post ? 403 : 405, null, null);
                    return;
                }
                Map<String, Integer> joined =
                        accountBaskets.computeIfAbsent(account.get("username").getAsString(), k -> new LinkedHashMap<>());
                if (session.basket != joined) {
                    session.basket.forEach((article, quantity) -> joined.merge(article, quantity, Integer::sum));
                    session.basket = joined;
                }
                json(ex, 200, joined);
            }
            case "api/esapp/profile" -> {
                if (account == null) {
                    send(ex, 403, null, null);
                    return;
                }
                JsonObject profile = account.getAsJsonObject("profile");
                JsonArray items = new JsonArray();
                for (JsonElement element : profile.getAsJsonArray("items")) {
                    JsonObject item = element.getAsJsonObject(), out = new JsonObject();
                    out.addProperty("title", local(item.get("title"), lang));
                    out.addProperty("icon", link(base, item.get("icon"), lang));
                    out.addProperty("id", item.get("id").getAsString());
                    out.addProperty("target", link(base, item.get("target"), lang));
                    items.add(out);
                }
                JsonObject out = new JsonObject();
                out.addProperty("title", local(profile.get("title"), lang));
                out.addProperty("icon", link(base, profile.get("icon"), lang));
                out.addProperty("id", profile.get("id").getAsString());
                out.add("items", items);
                json(ex, 200, out);
            }
            case "api/esapp/settings" -> json(ex, 200, settingsItems(data.getAsJsonArray("settings"), base, lang));
            case "api/esapp/company" -> json(ex, 200, settingsItems(data.getAsJsonArray("company"), base, lang));
            case "api/esapp/barcode/search" -> {
                String query = form(uri.getRawQuery()).getOrDefault("query", "");
                Matcher gtin = GTIN.matcher(query); // GS1 text such as (01)04012345678901(21)...
                JsonElement target = data.getAsJsonObject("barcodes").get(gtin.find() ? gtin.group(1) : query);
                if (target == null) {
                    send(ex, 404, null, null);
                } else {
                    json(ex, 200, Map.of("link", link(base, target, lang)));
                }
            }
            case "Anmeldung" -> {
                JsonObject known = post ? account(form.get("username"), form.get("password")) : null;
                if (known == null) {
                    html(ex, session, base, "Login", loginForm(base, post));
                    return;
                }
                session = session != null ? session : newSession(ex);
                if (session.account != null && session.account != known) {
                    session.basket = new LinkedHashMap<>(); // another account's basket stays with it
                }
                session.account = known;
                ex.getResponseHeaders().set("Location", base + "/esapp/menu?logged=true");
                send(ex, 302, null, null);
            }
            case "Abmeldung" -> {
                sessions.remove(sessionId(ex));
                ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=; Path=/; Max-Age=0");
                ex.getResponseHeaders().set("Location", base + "/esapp/menu");
                send(ex, 302, null, null);
            }
            case "basket/add" -> {
                String article = form.getOrDefault("article", "");
                String amount = form.getOrDefault("quantity", "1");
                int quantity = amount.matches("\\d{1,6}") ? Integer.parseInt(amount) : 0;
                if (!post || article.isEmpty() || quantity < 1) {
                    send(ex, post ? 400 : 405, null, null);
                    return;
                }
                session = session != null ? session : newSession(ex);
                session.basket.merge(article, quantity, Integer::sum);
                ex.getResponseHeaders().set("Location", base + "/basket");
                send(ex, 302, null, null);
            }
            case "basket" -> {
                StringBuilder list = new StringBuilder("<ul>");
                if (session != null) {
                    session.basket.forEach((article, quantity) ->
                            list.append("<li>").append(quantity).append(" x ").append(escape(article)).append("</li>"));
                }
                html(ex, session, base, "Basket", list.append("</ul>").toString());
            }
            default -> {
                if (rest.endsWith(".svg")) {
                    send(ex, 200, "image/svg+xml", svg(rest));
                } else if (rest.startsWith("api/")) {
                    send(ex, 404, null, null);
                } else {
                    html(ex, session, base, rest, "<form method=\"POST\" action=\"" + base + "/basket/add\">"
                            + "<input type=\"hidden\" name=\"article\" value=\"" + escape(rest) + "\">"
                            + "<input name=\"quantity\" value=\"1\"><button>Add to basket</button></form>");
                }
            }
        }
    }

    private JsonObject account(String username, String password) {
        for (JsonElement element : data.getAsJsonArray("accounts")) {
            JsonObject account = element.getAsJsonObject();
            if (account.get("username").getAsString().equalsIgnoreCase(username)
                    && account.get("password").getAsString().equals(password)) {
                return account;
            }
        }
        return null;
    }

    private Session newSession(HttpExchange ex) {
        String id = UUID.randomUUID().toString();
        sessions.put(id, new Session());
        ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + id + "; Path=/; HttpOnly");
        return sessions.get(id);
    }

    private static String sessionId(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String cookie : header.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(SESSION_COOKIE)) {
                    return pair[1];
                }
            }
        }
        return null;
    }

    private static int count(Session session) {
        return session == null ? 0 : session.basket.values().stream().mapToInt(Integer::intValue).sum();
    }

    /** Settings and company entries as the app's ApiSettingsItem reads them: arrays always present. */
    private static JsonArray settingsItems(JsonArray source, String base, String lang) {
        JsonArray list = new JsonArray();
        for (JsonElement element : source) {
            JsonObject item = element.getAsJsonObject(), out = new JsonObject();
            out.addProperty("title", local(item.get("title"), lang));
            if (item.has("link")) out.addProperty("link", link(base, item.get("link"), lang));
            if (item.has("type")) out.addProperty("type", item.get("type").getAsString());
            out.add("additions", item.has("additions") ? item.get("additions") : new JsonArray());
            out.add("items", settingsItems(item.has("items") ? item.getAsJsonArray("items") : new JsonArray(), base, lang));
            list.add(out);
        }
        return list;
    }

    /** A text of the data file: one string, or one per language. */
    private static String local(JsonElement text, String lang) {
        return text.isJsonObject() ? text.getAsJsonObject().get(lang).getAsString() : text.getAsString();
    }

    /** A link of the data file, relative to /{country}/{lang}/ of the host asked. */
    private static String link(String base, JsonElement path, String lang) {
        String local = local(path, lang);
        return local.startsWith("http") ? local : base + "/" + local;
    }

    private static void redirect(HttpExchange ex, JsonElement target, String origin) throws IOException {
        if (target == null) {
            send(ex, 404, null, null);
            return;
        }
        ex.getResponseHeaders().set("Location", origin + target.getAsString());
        send(ex, 302, null, null);
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                values.put(URLDecoder.decode(parts[0], UTF_8), URLDecoder.decode(parts[1], UTF_8));
            }
        }
        return values;
    }

    private static String loginForm(String base, boolean failed) {
        // window.sts.login and window.loginIframe are what the app's login code calls in the page
        return (failed ? "<p>Wrong user name or password.</p>" : "")
                + "<form id=\"login\" method=\"POST\" action=\"" + base + "/Anmeldung\">"
                + "<input name=\"username\"><input name=\"password\" type=\"password\"><button>Log in</button></form>"
                + "<script>var f=document.getElementById('login');"
                + "window.loginIframe={submit:function(){HTMLFormElement.prototype.submit.call(f)}};"
                + "window.sts={login:function(u,p){f.username.value=u;f.password.value=p;window.loginIframe.submit()}};"
                + "f.onsubmit=function(e){e.preventDefault();location.href='es-app://login='"
                + "+btoa(JSON.stringify({username:f.username.value,password:f.password.value}))}</script>";
    }

    private void html(HttpExchange ex, Session session, String base, String title, String body) throws IOException {
        JsonObject account = session == null ? null : session.account;
        String user = account == null ? "<a href=\"" + base + "/Anmeldung\">Log in</a>"
                : escape(account.get("username").getAsString()) + " <a href=\"" + base + "/Abmeldung\">Log out</a>";
        send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + escape(title) + "</title></head><body><h1>" + escape(title) + "</h1><p>" + user
                + " | <a href=\"" + base + "/basket\">Basket (" + count(session) + ")</a></p>" + body
                + "<script>sessionStorage.setItem('esAppBasketCount','" + count(session) + "')</script></body></html>");
    }

    private static String svg(String path) {
        return path.contains("logo")
                ? "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"240\" height=\"60\" viewBox=\"0 0 240 60\">"
                + "<rect width=\"240\" height=\"60\" rx=\"8\" fill=\"#c8102e\"/></svg>"
                : "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"48\" height=\"48\" viewBox=\"0 0 48 48\">"
                + "<circle cx=\"24\" cy=\"24\" r=\"22\" fill=\"#37474f\"/></svg>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void json(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body));
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(UTF_8);
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        boolean empty = bytes.length == 0 || ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, empty ? -1 : bytes.length);
        if (!empty) ex.getResponseBody().write(bytes);
    }
}
