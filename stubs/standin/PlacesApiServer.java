/*
 * Stand-in for the Places web API server (place/nearbysearch/json, place/details/json and
 * place/photo), which can't be reached here. It answers from its own data file, places.json,
 * beside it; a photo is a PNG of the asked size in one colour worked out from its reference, made
 * with javax.imageio. Runs and tests start it on 127.0.0.1 and point the system property
 * "places.base.url" at it.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public final class PlacesApiServer {
    private static final List<String> DETAIL_FIELDS = Arrays.asList("international_phone_number", "formatted_address", "photos");
    private final JsonArray places;
    private final Set<String> photoReferences = new HashSet<>();

    private PlacesApiServer() throws IOException {
        places = StandInServer.data("places.json").getAsJsonArray();
        for (JsonElement place : places) {
            if (place.getAsJsonObject().has("photos")) {
                for (JsonElement reference : place.getAsJsonObject().getAsJsonArray("photos")) {
                    photoReferences.add(reference.getAsString());
                }
            }
        }
    }

    /** Starts the server; its base URL is http://127.0.0.1:PORT/maps/api/. */
    public static HttpServer start(int port) throws IOException {
        PlacesApiServer api = new PlacesApiServer();
        return StandInServer.start(port, "/maps/api/place/", api::handle);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = StandInServer.query(exchange);
        String path = exchange.getRequestURI().getPath();
        JsonObject answer = new JsonObject();
        if (path.endsWith("/nearbysearch/json")) {
            nearby(query, answer);
        } else if (path.endsWith("/details/json")) {
            details(query, answer);
        } else if (path.endsWith("/photo")) {
            photo(exchange, query, answer);
            return;
        } else {
            answer.addProperty("status", "INVALID_REQUEST");
            StandInServer.send(exchange, 404, answer);
            return;
        }
        StandInServer.send(exchange, 200, answer);
    }

    /** The places of the asked type (any, when none is asked) within radius metres of location. */
    private void nearby(Map<String, String> query, JsonObject answer) {
        String[] location = query.getOrDefault("location", "").split(",");
        if (location.length != 2) {
            answer.addProperty("status", "INVALID_REQUEST");
            return;
        }
        double lat = Double.parseDouble(location[0].trim());
        double lng = Double.parseDouble(location[1].trim());
        double radius = Double.parseDouble(query.getOrDefault("radius", "50000"));
        String type = query.get("type");
        JsonArray results = new JsonArray();
        for (JsonElement element : places) {
            JsonObject place = element.getAsJsonObject();
            boolean ofType = type == null || place.getAsJsonArray("types").contains(new JsonPrimitive(type));
            double placeLat = place.get("lat").getAsDouble();
            double placeLng = place.get("lng").getAsDouble();
            if (!ofType || StandInServer.distance(lat, lng, placeLat, placeLng) > radius) {
                continue;
            }
            JsonObject result = new JsonObject();
            JsonObject geometry = new JsonObject();
            JsonObject position = new JsonObject();
            position.addProperty("lat", placeLat);
            position.addProperty("lng", placeLng);
            geometry.add("location", position);
            result.add("geometry", geometry);
            for (String key : new String[]{"name", "vicinity", "rating", "place_id", "types"}) {
                if (place.has(key)) {
                    result.add(key, place.get(key));
                }
            }
            if (place.has("photos")) {
                result.add("photos", photos(place));
            }
            results.add(result);
        }
        answer.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        answer.add("results", results);
    }

    /** Only the asked fields among international_phone_number, formatted_address and photos. */
    private void details(Map<String, String> query, JsonObject answer) {
        String placeId = query.get("placeid");
        List<String> fields = query.containsKey("fields") ? Arrays.asList(query.get("fields").split(",")) : DETAIL_FIELDS;
        for (JsonElement element : places) {
            JsonObject place = element.getAsJsonObject();
            if (!place.get("place_id").getAsString().equals(placeId)) {
                continue;
            }
            JsonObject result = new JsonObject();
            for (String field : DETAIL_FIELDS) {
                if (fields.contains(field) && place.has(field)) {
                    result.add(field, field.equals("photos") ? photos(place) : place.get(field));
                }
            }
            answer.addProperty("status", "OK");
            answer.add("result", result);
            return;
        }
        answer.addProperty("status", placeId == null ? "INVALID_REQUEST" : "NOT_FOUND");
    }

    /**
     * For a known photo reference, a PNG of maxwidth x maxheight pixels in one colour worked out
     * from the reference; otherwise 404 with the status.
     */
    private void photo(HttpExchange exchange, Map<String, String> query, JsonObject answer) throws IOException {
        if (!photoReferences.contains(query.get("photoreference"))) {
            answer.addProperty("status", query.containsKey("photoreference") ? "NOT_FOUND" : "INVALID_REQUEST");
            StandInServer.send(exchange, 404, answer);
            return;
        }
        int width = Integer.parseInt(query.getOrDefault("maxwidth", "400"));
        int height = Integer.parseInt(query.getOrDefault("maxheight", "300"));
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, (query.get("photoreference").hashCode() * 0x9E3779B1) >>> 8);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        StandInServer.send(exchange, 200, "image/png", png.toByteArray());
    }

    private static JsonArray photos(JsonObject place) {
        JsonArray photos = new JsonArray();
        for (JsonElement reference : place.getAsJsonArray("photos")) {
            JsonObject photo = new JsonObject();
            photo.add("photo_reference", reference);
            photo.addProperty("width", 400);
            photo.addProperty("height", 300);
            photos.add(photo);
        }
        return photos;
    }
}
