// Stand-in for the app's web API server (the real one can't be had here): same endpoints and
// JSON shapes, on the JDK's built-in HTTP server, with all users, tokens and leads kept in memory.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {
    private static class User {
        long id; String email, password, first, last, state, token; int resets;
        final List<JSONObject> leads = new ArrayList<>();
        JSONObject json() { return obj("id", id, "email", email, "first_name", first, "last_name", last, "state", state); }
    }

    private static class ApiError extends Exception {
        final int status;
        ApiError(int status, String message) { super(message); this.status = status; }
    }

    private final HttpServer http;
    private final List<User> users = new ArrayList<>();
    private long nextId = 1;

    private ApiServer(HttpServer http) { this.http = http; }

    public static ApiServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ApiServer server = new ApiServer(http);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public int port() { return http.getAddress().getPort(); }
    public String url() { return "http://127.0.0.1:" + port(); }
    public void stop() { http.stop(0); }

    public synchronized String addUser(String email, String password, String firstName, String lastName, String state) {
        if (!List.of("active", "unactivated", "setting_password").contains(state)) throw new IllegalArgumentException("Bad state: " + state);
        if (byEmail(email) != null) throw new IllegalArgumentException("Email already taken: " + email);
        User u = new User();
        u.id = nextId++; u.email = email; u.password = password; u.first = firstName; u.last = lastName;
        u.state = state; u.token = UUID.randomUUID().toString().replace("-", "");
        users.add(u);
        return u.token;
    }

    public synchronized int resetRequests(String email) { User u = byEmail(email); return u == null ? 0 : u.resets; }
    public synchronized List<JSONObject> leads(String ownerEmail) { User u = byEmail(ownerEmail); return u == null ? List.of() : new ArrayList<>(u.leads); }
    public synchronized String password(String email) { User u = byEmail(email); return u == null ? null : u.password; }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JSONObject out;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JSONObject in;
            try { in = body.isEmpty() ? new JSONObject() : new JSONObject(body); }
            catch (JSONException e) { throw new ApiError(400, "Invalid JSON body"); }
            out = route(ex.getRequestMethod() + " " + ex.getRequestURI().getPath(), in, ex.getRequestHeaders().getFirst("Authorization"));
        } catch (ApiError e) {
            status = e.status; out = obj("error", e.getMessage());
        } catch (RuntimeException e) {
            status = 500; out = obj("error", "Internal error: " + e);
        }
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private JSONObject route(String route, JSONObject in, String auth) throws ApiError {
        switch (route) {
            case "POST /api/sessions": {
                if (in.has("token")) {
                    User u = byToken(in.optString("token"));
                    if (u == null) throw new ApiError(401, "Invalid token");
                    return session(u);
                }
                User u = byEmail(in.optString("email").trim());
                if (u == null || !u.password.equals(in.optString("password"))) throw new ApiError(401, "Invalid email or password");
                return session(u);
            }
            case "POST /api/users": {
                checkProfile(in, null);
                return session(byToken(addUser(in.optString("email").trim(), in.optString("password"),
                        in.optString("first_name").trim(), in.optString("last_name").trim(), "active")));
            }
            case "POST /api/users/me": {
                User u = authed(auth);
                checkProfile(in, u);
                u.first = in.optString("first_name").trim(); u.last = in.optString("last_name").trim();
                u.email = in.optString("email").trim(); u.password = in.optString("password"); u.state = "active";
                return session(u);
            }
            case "POST /api/password": {
                User u = authed(auth);
                String p = in.optString("password");
                if (p.length() < 6) throw new ApiError(422, "Password is too short");
                if (!p.equals(in.optString("password_confirmation"))) throw new ApiError(422, "Password confirmation doesn't match Password");
                u.password = p;
                return obj("user", u.json());
            }
            case "POST /api/password/reset": {
                String email = in.optString("email").trim();
                User u = byEmail(email);
                if (u == null) throw new ApiError(404, "No account with email " + email);
                u.resets++;
                return new JSONObject();
            }
            case "POST /api/leads": {
                User u = authed(auth);
                require(in, "first_name", "First name");
                require(in, "last_name", "Last name");
                return obj("lead", addLead(u, in.optString("first_name").trim(), in.optString("last_name").trim(), in.optString("email").trim()));
            }
            case "POST /api/leads/by_email": {
                User u = authed(auth);
                String email = in.optString("email").trim();
                User other = byEmail(email);
                if (other == null) throw new ApiError(404, "No user with email " + email);
                return obj("lead", addLead(u, other.first, other.last, other.email));
            }
            default: throw new ApiError(404, "Not found");
        }
    }

    private void checkProfile(JSONObject in, User self) throws ApiError {
        require(in, "first_name", "First name");
        require(in, "last_name", "Last name");
        require(in, "email", "Email");
        require(in, "password", "Password");
        User owner = byEmail(in.optString("email").trim());
        if (owner != null && owner != self) throw new ApiError(422, "Email has already been taken");
        if (in.optString("password").length() < 6) throw new ApiError(422, "Password is too short");
    }

    private static void require(JSONObject in, String key, String label) throws ApiError {
        if (in.optString(key).trim().isEmpty()) throw new ApiError(422, label + " can't be blank");
    }

    private JSONObject addLead(User owner, String first, String last, String email) {
        JSONObject lead = obj("id", nextId++, "first_name", first, "last_name", last, "email", email);
        owner.leads.add(lead);
        return lead;
    }

    private User authed(String header) throws ApiError {
        User u = header != null && header.startsWith("Token ") ? byToken(header.substring(6).trim()) : null;
        if (u == null) throw new ApiError(401, "Not authorized");
        return u;
    }

    private User byToken(String token) {
        for (User u : users) if (u.token.equals(token)) return u;
        return null;
    }

    private User byEmail(String email) {
        for (User u : users) if (u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    private static JSONObject session(User u) { return obj("token", u.token, "user", u.json()); }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        try { for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]); }
        catch (JSONException e) { throw new IllegalStateException(e); }
        return o;
    }

    private static String cap(String s) { return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1); }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        for (int i = 1; i < args.length; i++) {
            String[] p = args[i].split(":");
            String[] names = p[0].split("@")[0].split("[._+-]");
            server.addUser(p[0], p[1], cap(names[0]), cap(names[names.length - 1]), p.length > 2 ? p[2] : "active");
        }
        System.out.println("API server on " + server.url());
    }
}
