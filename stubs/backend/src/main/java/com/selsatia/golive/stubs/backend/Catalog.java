// Stand-in for the app's backend: builds every JSON answer of the stub backend from catalog.json.
package com.selsatia.golive.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Catalog {

  /** An error answer: HTTP status and the body {"code", "message"}. */
  static final class Fail extends RuntimeException {
    final int status;
    final String code;

    Fail(int status, String code, String message) {
      super(message);
      this.status = status;
      this.code = code;
    }
  }

  final JsonObject data;
  private final String base;

  Catalog(JsonObject data, String base) {
    this.data = data;
    this.base = base;
  }

  /** Answers an authorised api/ call; path has no leading slash. */
  JsonElement api(String path, Map<String, String> q, String body) {
    if (path.equals("api/features")) return data.get("features");
    if (path.equals("api/v2/search")) return search(JsonParser.parseString(body).getAsJsonObject());
    if (path.equals("api/devices/playbackinfo")) return playbackInfo(JsonParser.parseString(body).getAsJsonObject());
    String[] p = path.split("/");
    if (p.length < 3 || !p[1].equals("devices")) throw notFound(path);
    int pageNum = q.containsKey("pageNum") ? Integer.parseInt(q.get("pageNum")) : 0;
    int pageSize = q.containsKey("pageSize") ? Integer.parseInt(q.get("pageSize")) : Integer.MAX_VALUE;
    boolean movie = p[2].equals("categories") || p[2].equals("vod");
    String kind = movie ? "movies" : "series";
    if (p[2].equals("categories") || p[2].equals("seriescategories")) {
      String list = movie ? "movieCategories" : "seriesCategories";
      if (p.length == 4) return category(find(list, p[3]), kind, pageNum, pageSize);
      // the category list: with hideVod / hideSeries the categories come without their items
      boolean hide = "true".equals(q.get(movie ? "hideVod" : "hideSeries"));
      JsonArray out = new JsonArray();
      for (JsonObject c : page(all(list), pageNum, pageSize)) out.add(category(c, kind, 0, hide ? 0 : Integer.MAX_VALUE));
      return out;
    }
    if (p.length == 4) return movie ? vodDetails(find(kind, p[3])) : seriesDetails(find(kind, p[3]));
    if (p.length == 7 && p[4].equals("seasons") && p[6].equals("episodes")) {
      return episodes(find(kind, p[3]), p[5], pageNum, pageSize);
    }
    throw notFound(path);
  }

  /** Category JSON of the app; series categories use the names "series" and "seriesCount". */
  private JsonObject category(JsonObject c, String kind, int pageNum, int pageSize) {
    boolean series = kind.equals("series");
    List<JsonObject> items = new ArrayList<>();
    for (JsonElement id : c.getAsJsonArray("items")) items.add(find(kind, id.getAsString()));
    JsonArray vods = new JsonArray();
    for (JsonObject item : page(items, pageNum, pageSize)) {
      vods.add(obj("id", item.get("id"), "title", item.get("title"), "covers", covers(str(item, "id"), series)));
    }
    return obj("id", c.get("id"), "name", c.get("name"), series ? "series" : "vods", vods,
               series ? "seriesCount" : "allVodCount", items.size());
  }

  private JsonObject vodDetails(JsonObject m) {
    String id = str(m, "id");
    JsonArray trailers = new JsonArray();
    for (int k = 1; k <= (m.has("trailers") ? m.get("trailers").getAsInt() : 0); k++) {
      trailers.add(obj("id", id + "-trailer" + k, "title", str(m, "title") + " - Trailer " + k, "url", stream(id + "-trailer" + k)));
    }
    JsonObject out = copy(m, "id", "title", "description", "cast", "director", "producer", "writer", "rating",
                          "runtime", "country", "genres");
    return merge(out, obj("releaseDate", m.get("year"), "covers", covers(id, false), "trailers", trailers,
                          "movie", obj("id", id, "title", m.get("title"), "url", stream(id)),
                          "isOfflineConsumption", m.has("offline")));
  }

  private JsonObject seriesDetails(JsonObject s) {
    JsonArray seasons = new JsonArray();
    for (JsonElement e : s.getAsJsonArray("seasons")) {
      JsonObject n = e.getAsJsonObject();
      JsonArray covers = new JsonArray();
      covers.add(cover(str(s, "id") + "-season" + str(n, "number"), 640, 360, false));
      seasons.add(merge(copy(n, "description", "country", "cast", "director", "writer"),
                        obj("seasonNumber", n.get("number"), "totalEpisodes", n.getAsJsonArray("episodes").size(),
                            "releaseDate", n.get("year"), "covers", covers)));
    }
    return merge(copy(s, "id", "title", "rating", "genres"),
                 obj("isOfflineConsumption", s.has("offline"), "seasons", seasons));
  }

  private JsonObject episodes(JsonObject s, String seasonNumber, int pageNum, int pageSize) {
    for (JsonElement e : s.getAsJsonArray("seasons")) {
      JsonObject n = e.getAsJsonObject();
      if (!seasonNumber.equals(str(n, "number"))) continue;
      JsonArray eps = n.getAsJsonArray("episodes");
      List<Integer> numbers = new ArrayList<>();
      for (int i = 1; i <= eps.size(); i++) numbers.add(i);
      JsonArray out = new JsonArray();
      for (int number : page(numbers, pageNum, pageSize)) {
        String id = str(s, "id") + "-" + seasonNumber + "-" + number;
        JsonArray covers = new JsonArray();
        covers.add(cover(id, 640, 360, false));
        out.add(merge(copy(eps.get(number - 1).getAsJsonObject(), "title", "description", "runtime"),
                      obj("id", id, "episodeNumber", number, "covers", covers)));
      }
      return obj("episodes", out);
    }
    throw notFound("season " + seasonNumber);
  }

  /** Titles containing the text (any case); EPG events first, then movies, then series. */
  private JsonObject search(JsonObject req) {
    String text = String.valueOf(str(req, "search")).toLowerCase(Locale.ROOT);
    String type = req.has("type") ? str(req, "type") : "";
    long now = System.currentTimeMillis();
    List<JsonObject> hits = new ArrayList<>();
    for (String kind : new String[]{"EPG", "VOD", "SERIES"}) {
      if (!type.isEmpty() && !type.equals(kind)) continue;
      for (JsonObject x : all(kind.equals("EPG") ? "epg" : kind.equals("VOD") ? "movies" : "series")) {
        if (!str(x, "title").toLowerCase(Locale.ROOT).contains(text)) continue;
        String id = str(x, "id");
        JsonObject hit = merge(copy(x, "id", "title", "description"), obj("type", kind));
        if (kind.equals("EPG")) {
          String channelId = str(x, "channelId");
          merge(hit, obj("channelId", channelId, "channelName", find("channels", channelId).get("name"),
                         "logo", image(channelId), "thumbUrl", image(id), "dash", stream(id), "cdn", base,
                         "start", time(now, x, "start"), "stop", time(now, x, "stop"),
                         "availabilityTime", time(now, x, "available"), "expiryTime", time(now, x, "expiry")));
        } else if (kind.equals("VOD")) {
          hit.addProperty("thumbUrl", image(id + "-cover"));
        } else {
          merge(hit, obj("thumbUrl", image(id + "-poster"),
                         "description", x.getAsJsonArray("seasons").get(0).getAsJsonObject().get("description")));
        }
        hits.add(hit);
      }
    }
    JsonArray results = new JsonArray();
    int pageNum = req.has("pageNum") ? req.get("pageNum").getAsInt() : 0;
    for (JsonObject hit : page(hits, pageNum, req.has("pageSize") ? req.get("pageSize").getAsInt() : 10)) results.add(hit);
    return obj("results", results, "totalHits", hits.size());
  }

  /** Stream and licence URLs built from the content id; an OFFLINE licence lasts two days. */
  private JsonObject playbackInfo(JsonObject req) {
    String id = str(req, "contentId");
    boolean offline = "OFFLINE".equals(str(req, "drmLicenseType"));
    String expiration = offline ? Instant.ofEpochSecond(System.currentTimeMillis() / 1000 + 2 * 86400).toString() : null;
    JsonObject params = obj("headers", obj("X-Content-Id", id), "queryParams", obj("contentType", str(req, "contentType")));
    return obj("streamUrl", stream(id), "drmInfo",
               obj("licenseServerUrl", base + "license", "licenseExpiration", expiration, "licenseRequestParams", params));
  }

  /** A movie has one cover; a series a wide one and a selected poster. */
  private JsonArray covers(String id, boolean series) {
    JsonArray a = new JsonArray();
    if (series) a.add(cover(id + "-wide", 640, 360, false));
    a.add(cover(id + (series ? "-poster" : "-cover"), 400, 600, series));
    return a;
  }

  private JsonObject cover(String id, int width, int height, boolean selected) {
    return obj("id", id, "uri", image(id), "resolution", obj("width", width, "height", height), "isSelected", selected);
  }

  private String image(String name) {
    return base + "images/" + name + ".png";
  }

  private String stream(String id) {
    return base + "streams/" + id + ".mpd";
  }

  /** ISO-8601 time of a field given in minutes relative to now, or null. */
  private static String time(long now, JsonObject x, String key) {
    return x.has(key) ? Instant.ofEpochSecond(now / 1000 + x.get(key).getAsLong() * 60).toString() : null;
  }

  private List<JsonObject> all(String key) {
    List<JsonObject> list = new ArrayList<>();
    for (JsonElement e : data.getAsJsonArray(key)) list.add(e.getAsJsonObject());
    return list;
  }

  private JsonObject find(String key, String id) {
    for (JsonObject x : all(key)) {
      if (id.equals(str(x, "id"))) return x;
    }
    throw notFound(id);
  }

  static Fail notFound(String what) {
    return new Fail(404, "RESOURCE_NOT_FOUND", "Not found: " + what);
  }

  static <T> List<T> page(List<T> all, int pageNum, int pageSize) {
    long from = Math.min((long) pageNum * pageSize, all.size());
    return all.subList((int) from, (int) Math.min(from + pageSize, all.size()));
  }

  static String str(JsonObject o, String key) {
    JsonElement e = o.get(key);
    return e == null || e.isJsonNull() ? null : e.getAsString();
  }

  /** The given fields of the catalog entry that it has. */
  private static JsonObject copy(JsonObject from, String... keys) {
    JsonObject o = new JsonObject();
    for (String key : keys) {
      if (from.has(key)) o.add(key, from.get(key));
    }
    return o;
  }

  private static JsonObject merge(JsonObject into, JsonObject from) {
    for (Map.Entry<String, JsonElement> e : from.entrySet()) into.add(e.getKey(), e.getValue());
    return into;
  }

  /** A JSON object from key / value pairs; null values are left out. */
  static JsonObject obj(Object... kv) {
    JsonObject o = new JsonObject();
    for (int i = 0; i < kv.length; i += 2) {
      Object v = kv[i + 1];
      if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
      else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
      else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
      else if (v != null) o.addProperty((String) kv[i], v.toString());
    }
    return o;
  }
}
