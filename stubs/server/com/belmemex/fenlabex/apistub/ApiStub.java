/*
 * Stand-in for the backend API (not served here): a small HTTPS server that answers the app's
 * Retrofit calls (ApiService) from its own state, plus /admin/... paths that stand for what
 * happens outside the app (a phone confirming a QR login, a payment arriving, an operator changing
 * static data). TLS 1.2/1.3 with a self-signed certificate for localhost / 127.0.0.1, made by the
 * JDK's keytool in the state dir on first start and exposed as PEM (certificatePem(), file
 * apistub-cert.pem). Every request is logged (method, path, device fields) to requests.log in the
 * state dir and to stdout. PUT /bucket/key on the next port, plain HTTP, stands for Aliyun's file store (OSS PutObject,
 * see Backend.putObject). Start: main(port, stateDir) or ApiStub.start(port) from a test.
 */
package com.belmemex.fenlabex.apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

public final class ApiStub {
    static final String ALIAS = "apistub", PASS = "apistub";
    static final String[] DEVICE_FIELDS = {"device", "uuid", "mac", "model", "app_version", "sys_version", "channel", "package_name", "langue"};

    private final Path dir;
    private final Backend backend;
    private final HttpsServer server;
    /** Aliyun's file store stand-in: plain HTTP on the next port, or any free one (its client takes no https IP address), same handler. */
    private final HttpServer fileStore;
    private final ExecutorService executor;
    private final String pem;
    private final List<JsonObject> calls = new ArrayList<>();

    /** Starts on 127.0.0.1:port (0 = any free port) with a fresh temporary state dir. */
    public static ApiStub start(int port) throws IOException {
        return start(port, Files.createTempDirectory("apistub"));
    }

    /** Starts on 127.0.0.1:port (0 = any free port), keeping state, certificate and logs in stateDir. */
    public static ApiStub start(int port, Path stateDir) throws IOException {
        return new ApiStub(port, stateDir);
    }

    /** Args: [port (default 8443)] [state/log dir (default ./apistub-state)]. */
    public static void main(String[] args) throws Exception {
        ApiStub s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443, Paths.get(args.length > 1 ? args[1] : "apistub-state"));
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        s.log("API stand-in listening on " + s.baseUrl() + " file store " + s.fileStoreUrl() + " state " + s.stateDir().toAbsolutePath() + " certificate " + s.certificateFile().toAbsolutePath());
        Thread.currentThread().join();
    }

    private ApiStub(int port, Path stateDir) throws IOException {
        dir = stateDir;
        Files.createDirectories(dir);
        backend = new Backend(dir, this::log);
        try {
            KeyStore ks = keyStore();
            pem = "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII))
                .encodeToString(((X509Certificate) ks.getCertificate(ALIAS)).getEncoded()) + "\n-----END CERTIFICATE-----\n";
            Files.writeString(certificateFile(), pem);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASS.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ctx) {
                @Override public void configure(HttpsParameters params) {
                    SSLParameters p = ctx.getDefaultSSLParameters();
                    p.setProtocols(new String[] {"TLSv1.3", "TLSv1.2"});
                    params.setSSLParameters(p);
                }
            });
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("TLS setup failed", e);
        }
        executor = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "apistub"); t.setDaemon(true); return t; });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        HttpServer store;
        try { store = HttpServer.create(new InetSocketAddress("127.0.0.1", port == 0 ? 0 : port + 1), 0); }
        catch (BindException e) { store = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); }
        fileStore = store;
        fileStore.setExecutor(executor);
        fileStore.createContext("/", this::handle);
        fileStore.start();
    }

    /** Loads the PKCS12 key store of the state dir, creating it with keytool (RSA, CN/SAN localhost, IP 127.0.0.1) if absent. */
    private KeyStore keyStore() throws Exception {
        Path file = dir.resolve("apistub-keystore.p12");
        if (!Files.exists(file)) {
            Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
                "-alias", ALIAS, "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost",
                "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-keystore", file.toString(), "-storetype", "PKCS12",
                "-storepass", PASS, "-keypass", PASS).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file.toFile())) { ks.load(in, PASS.toCharArray()); }
        return ks;
    }

    // ---------------------------------------------------------------- public API

    public int port() { return server.getAddress().getPort(); }
    public String baseUrl() { return "https://127.0.0.1:" + port() + "/"; }
    public String fileStoreUrl() { return "http://127.0.0.1:" + fileStore.getAddress().getPort(); }
    public Path stateDir() { return dir; }
    public String certificatePem() { return pem; }
    public Path certificateFile() { return dir.resolve("apistub-cert.pem"); }

    public void stop() {
        server.stop(0);
        fileStore.stop(0);
        executor.shutdownNow();
        synchronized (backend) { backend.save(); }
    }

    /** Last SMS code sent to cc+phone (either may be null = any), or null if none. */
    public String lastSmsCode(String cc, String phone) {
        return admin(() -> backend.lastSms(cc == null ? null : Backend.cc(cc), phone).get("sms_code").getAsString());
    }
    /** A logged-in client confirms the QR: as the user cc+phone (created if new); returns that user's id. */
    public int confirmQr(String qrid, String cc, String phone) { return admin(() -> backend.confirmQr(qrid, null, cc, phone).get("user_id").getAsInt()); }
    /** Same, as an existing user. */
    public int confirmQr(String qrid, int userId) { return admin(() -> backend.confirmQr(qrid, String.valueOf(userId), null, null).get("user_id").getAsInt()); }
    /** Marks the charge paid and extends its user's expiry; returns {charge, user}. */
    public JsonObject payCharge(int chargeId) { return admin(() -> backend.payCharge(chargeId)); }
    /** Merges fields into static data (a JSON null value restores the default). */
    public void setStaticData(JsonObject changes) { admin(() -> { backend.setStaticData(changes); return null; }); }
    public void setStaticData(Map<String, ?> changes) { setStaticData(Backend.G.toJsonTree(changes).getAsJsonObject()); }
    /** Publishes a release (version, version_name, whatsnew, force_version, content); null clears it. */
    public void setRelease(String version, String versionName, String whatsNew, String forceVersion) {
        admin(() -> {
            Backend.Release r = null;
            if (version != null) { r = new Backend.Release(); r.version = version; r.version_name = versionName; r.whatsnew = whatsNew; r.force_version = forceVersion; }
            backend.st.release = r;
            return null;
        });
    }
    public JsonArray receivedLogs() { return admin(() -> backend.readJsonl("received-logs.jsonl")); }
    public JsonArray connectionInfos() { return admin(() -> backend.readJsonl("connection-info.jsonl")); }
    /** Objects put into the file store stand-in (bucket, key, size, md5, AccessKeyId, user_id); the bytes are in oss/bucket/key. */
    public JsonArray ossObjects() { return admin(() -> Backend.G.toJsonTree(backend.st.ossObjects).getAsJsonArray()); }
    public JsonArray stsIssued() { return admin(() -> Backend.G.toJsonTree(backend.st.sts).getAsJsonArray()); }
    /** Every request seen so far: time, method, path, device fields, HTTP status, reply code. */
    public JsonArray calls() { synchronized (calls) { return Backend.G.toJsonTree(calls).getAsJsonArray(); } }
    /** The whole state (users, tokens, QR sessions, SMS codes, lines, connect sessions, charges, ...). */
    public JsonObject state() { return admin(() -> Backend.G.toJsonTree(backend.st).getAsJsonObject()); }

    private <T> T admin(java.util.function.Supplier<T> f) {
        synchronized (backend) { try { return f.get(); } finally { backend.save(); } }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        int status = 200; byte[] out; String type = "application/json; charset=utf-8", code = "";
        Backend.Req r = new Backend.Req();
        try {
            r.method = ex.getRequestMethod();
            r.path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8).replaceAll("/+", "/");
            r.ip = ex.getRemoteAddress().getAddress().getHostAddress();
            r.host = ex.getRequestHeaders().getFirst("Host") != null ? ex.getRequestHeaders().getFirst("Host") : "127.0.0.1:" + port();
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null && !auth.isBlank()) r.token = auth.trim().substring(auth.trim().lastIndexOf(' ') + 1);
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String kv : q.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                r.p.addProperty(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
            byte[] raw = ex.getRequestBody().readAllBytes();
            String body = r.method.equals("PUT") ? "" : new String(raw, StandardCharsets.UTF_8);
            if (!body.isBlank()) {
                JsonElement b;
                try { b = JsonParser.parseString(body); } catch (Exception e) { throw new Backend.ApiException(30003, 400, "body is not JSON"); }
                if (!b.isJsonObject()) throw new Backend.ApiException(30003, 400, "body must be a JSON object");
                b.getAsJsonObject().entrySet().forEach(e -> r.p.add(e.getKey(), e.getValue()));
            }
            byte[] file;
            if (r.path.equals("/generate_204")) status = 204;
            if (status == 204) out = new byte[0];
            else if (r.path.equals("/probe")) out = Backend.G.toJson(Backend.o("code", 0, "message", "success", "ip", r.ip)).getBytes(StandardCharsets.UTF_8);
            else if (r.path.equals("/admin/calls")) out = Backend.G.toJson(Backend.ok("calls", calls())).getBytes(StandardCharsets.UTF_8);
            else if (r.method.equals("PUT")) {
                String etag;
                synchronized (backend) { try { etag = backend.putObject(r, ex.getRequestHeaders().getFirst("Authorization"), raw); } finally { backend.save(); } }
                ex.getResponseHeaders().set("ETag", etag);
                out = new byte[0];
            }
            else if (r.path.startsWith("/download/") && (file = download(r.path.substring(10))) != null) { out = file; type = "application/vnd.android.package-archive"; }
            else {
                JsonObject reply;
                synchronized (backend) { try { reply = backend.api(r); } finally { backend.save(); } }
                code = String.valueOf(reply.get("code"));
                out = Backend.G.toJson(reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Backend.ApiException e) {
            status = e.http; code = String.valueOf(e.code);
            out = Backend.G.toJson(Backend.fail(e.code, e.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 500; code = "-2";
            out = Backend.G.toJson(Backend.fail(-2, "internal error: " + e)).getBytes(StandardCharsets.UTF_8);
            e.printStackTrace();
        }
        record(r, status, code);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, status == 204 ? -1 : out.length);
        if (status != 204) ex.getResponseBody().write(out);
        ex.close();
    }

    private byte[] download(String name) { synchronized (backend) { return backend.apk(name); } }

    private void record(Backend.Req r, int status, String code) {
        Integer user = r.token == null ? null : tokenUser(r.token);
        JsonObject c = Backend.o("time", Instant.now().toString(), "ip", r.ip, "method", r.method, "path", r.path, "status", status, "code", code);
        if (user != null) c.addProperty("user_id", user);
        StringBuilder line = new StringBuilder(r.method + " " + r.path + " -> " + status + (code.isEmpty() ? "" : " code=" + code));
        for (String f : DEVICE_FIELDS) if (r.s(f) != null) { c.addProperty(f, r.s(f)); line.append(' ').append(f).append('=').append(r.s(f)); }
        if (user != null) line.append(" user=").append(user);
        synchronized (calls) { calls.add(c); if (calls.size() > 5000) calls.remove(0); }
        log(line.toString());
    }

    private Integer tokenUser(String token) {
        synchronized (backend) { Backend.Token t = backend.st.tokens.get(token); return t == null ? null : t.userId; }
    }

    private void log(String msg) {
        String line = Instant.now() + " " + msg;
        System.out.println("[apistub] " + line);
        synchronized (calls) {
            try { Files.writeString(dir.resolve("requests.log"), line + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND); }
            catch (IOException e) { System.out.println("[apistub] log write failed: " + e); }
        }
    }
}
