// Stand-in for the app's backend: a small HTTP server on 127.0.0.1 that issues and checks tokens
// and answers the app's calls from catalog.json (see Catalog). Not the real backend.
package com.selsatia.golive.stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class BackendServer {

  private final HttpServer server;
  private final String baseUrl;
  private final Catalog catalog;
  private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();
  private final Set<String> refreshTokens = ConcurrentHashMap.newKeySet();
  private final List<String> requests = new CopyOnWriteArrayList<>();
  private final Map<String, String> lastBodies = new ConcurrentHashMap<>();

  private BackendServer(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    catalog = new Catalog(loadCatalog(), baseUrl);
    server.createContext("/", this::handle);
  }

  /** Starts the server; port 0 takes any free port. */
  public static BackendServer start(int port) throws IOException {
    BackendServer backend = new BackendServer(port);
    backend.server.start();
    return backend;
  }

  public String getBaseUrl() {
    return baseUrl;
  }

  public void stop() {
    server.stop(0);
  }

  /** Makes every access token issued so far invalid; refresh tokens stay valid. */
  public void expireTokens() {
    accessTokens.clear();
  }

  /** "METHOD path?query" of each request so far, path without the leading slash. */
  public List<String> getRequests() {
    return new ArrayList<>(requests);
  }

  /** The last non-empty request body sent to the path (no leading slash, no query), or null. */
  public String getLastBody(String path) {
    return lastBodies.get(path);
  }

  private void handle(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getPath().substring(1);
    String query = ex.getRequestURI().getRawQuery();
    String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
    requests.add(ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
    if (!body.isEmpty()) lastBodies.put(path, body);
    try {
      if (path.startsWith("images/")) {
        send(ex, 200, "image/png", png(path));
      } else if (path.startsWith("streams/")) {
        send(ex, 200, "application/dash+xml", mpd(path));
      } else if (path.startsWith("oauth/")) {
        sendJson(ex, 200, auth(path, body));
      } else if (path.startsWith("api/")) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || !accessTokens.contains(auth.substring(7))) {
          throw new Catalog.Fail(401, "NOT_AUTHENTICATED", "Access token is missing or expired");
        }
        sendJson(ex, 200, catalog.api(path, parseForm(query), body));
      } else {
        throw Catalog.notFound(path);
      }
    } catch (Catalog.Fail f) {
      sendJson(ex, f.status, Catalog.obj("code", f.code, "message", f.getMessage()));
    } catch (RuntimeException e) {
      sendJson(ex, 400, Catalog.obj("code", "INVALID_INPUT", "message", String.valueOf(e)));
    }
  }

  private JsonObject auth(String path, String body) {
    switch (path) {
      case "oauth/token": {
        Map<String, String> form = parseForm(body);
        if ("refresh_token".equals(form.get("grant_type"))) {
          if (refreshTokens.remove(String.valueOf(form.get("refresh_token")))) return issueToken();
          throw new Catalog.Fail(401, "NOT_AUTHENTICATED", "Refresh token is not valid");
        }
        JsonElement password = catalog.data.getAsJsonObject("users").get(String.valueOf(form.get("username")));
        if (password != null && password.getAsString().equals(form.get("password"))) return issueToken();
        throw new Catalog.Fail(400, "WRONG_PASSWORD", "Wrong user name or password");
      }
      case "oauth/voucher": {
        JsonElement voucher = json(body).get("voucherId");
        if (voucher != null && catalog.data.getAsJsonArray("vouchers").contains(voucher)) return issueToken();
        if (voucher != null && catalog.data.getAsJsonArray("deviceLimitVouchers").contains(voucher)) {
          // Only the code: the app maps it to its own device-limit message.
          throw new Catalog.Fail(400, "DEVICE_LIMIT_EXCEEDED", null);
        }
        throw new Catalog.Fail(400, "INVALID_VOUCHER", "Voucher code is not valid");
      }
      case "oauth/isp":
        if (Catalog.str(json(body), "deviceId") != null) return issueToken();
        throw new Catalog.Fail(400, "INVALID_INPUT", "Device id is missing");
      case "oauth/otp/code":
        return Catalog.obj("transactionId", "tx-" + Catalog.str(json(body), "msisdn"));
      case "oauth/otp": {
        JsonObject r = json(body);
        if (("tx-" + Catalog.str(r, "msisdn")).equals(Catalog.str(r, "transactionId"))
            && Catalog.str(catalog.data, "otpCode").equals(Catalog.str(r, "otp"))) {
          return issueToken();
        }
        throw new Catalog.Fail(400, "INVALID_OTP", "OTP code is not valid");
      }
      default:
        throw Catalog.notFound(path);
    }
  }

  private JsonObject issueToken() {
    String access = UUID.randomUUID().toString();
    String refresh = UUID.randomUUID().toString();
    accessTokens.add(access);
    refreshTokens.add(refresh);
    return Catalog.obj("access_token", access, "refresh_token", refresh, "token_type", "bearer", "expires_in", 3600);
  }

  private static JsonObject json(String body) {
    return JsonParser.parseString(body).getAsJsonObject();
  }

  private static Map<String, String> parseForm(String text) {
    Map<String, String> map = new HashMap<>();
    if (text == null || text.isEmpty()) return map;
    try {
      for (String pair : text.split("&")) {
        int eq = pair.indexOf('=');
        String key = eq < 0 ? pair : pair.substring(0, eq);
        map.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
      }
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    return map;
  }

  private static void sendJson(HttpExchange ex, int status, JsonElement json) throws IOException {
    send(ex, status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
  }

  private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(bytes);
    }
  }

  private static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
    return out.toByteArray();
  }

  /** catalog.json from the class path. */
  private static JsonObject loadCatalog() throws IOException {
    try (InputStream in = BackendServer.class.getResourceAsStream("/catalog.json")) {
      return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }
  }

  /** About 4 KB of bytes for streams/<id>.mpd: the path, repeated. */
  private static byte[] mpd(String path) {
    StringBuilder sb = new StringBuilder();
    while (sb.length() < 4096) sb.append(path).append('\n');
    return sb.toString().getBytes(StandardCharsets.UTF_8);
  }

  /** A 16x16 PNG of one colour taken from the name: each row is filter 0 and 16 RGB pixels. */
  private static byte[] png(String name) {
    int rgb = name.hashCode();
    byte[] raw = new byte[16 * 49];
    for (int i = 0; i < raw.length; i++) raw[i] = (byte) (i % 49 == 0 ? 0 : rgb >> (8 * ((i % 49 - 1) % 3)));
    Deflater deflater = new Deflater();
    deflater.setInput(raw);
    deflater.finish();
    byte[] packed = new byte[1024];
    int size = deflater.deflate(packed);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10}, 0, 8);
    chunk(out, "IHDR", new byte[]{0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
    chunk(out, "IDAT", Arrays.copyOf(packed, size));
    chunk(out, "IEND", new byte[0]);
    return out.toByteArray();
  }

  private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
    byte[] name = type.getBytes(StandardCharsets.US_ASCII);
    CRC32 crc = new CRC32();
    crc.update(name);
    crc.update(data);
    out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
    out.write(name, 0, 4);
    out.write(data, 0, data.length);
    out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
  }
}
