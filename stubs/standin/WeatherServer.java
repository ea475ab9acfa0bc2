/*
 * Stand-in for the current-weather service (GET /data/2.5/weather?lat=&lon=&APPID=), which can't
 * be reached here. It answers from its own data file, weather.json, beside it, for the station
 * nearest to the asked point. Runs and tests reach it by setting the JVM's http.proxyHost and
 * http.proxyPort to it on 127.0.0.1, so the app's query URL stays as written.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.Map;

public final class WeatherServer {
    private final JsonArray stations;

    private WeatherServer() throws IOException {
        stations = StandInServer.data("weather.json").getAsJsonArray();
    }

    public static HttpServer start(int port) throws IOException {
        WeatherServer service = new WeatherServer();
        return StandInServer.start(port, "/data/2.5/weather", service::handle);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = StandInServer.query(exchange);
        JsonObject answer = new JsonObject();
        double lat, lon;
        try {
            lat = Double.parseDouble(query.get("lat"));
            lon = Double.parseDouble(query.get("lon"));
        } catch (NullPointerException | NumberFormatException e) {
            answer.addProperty("cod", "400");
            answer.addProperty("message", "wrong or missing lat/lon");
            StandInServer.send(exchange, 400, answer);
            return;
        }
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement element : stations) {
            JsonObject station = element.getAsJsonObject();
            double d = StandInServer.distance(lat, lon, station.get("lat").getAsDouble(), station.get("lon").getAsDouble());
            if (d < best) {
                best = d;
                nearest = station;
            }
        }
        JsonObject coord = new JsonObject();
        coord.addProperty("lat", lat);
        coord.addProperty("lon", lon);
        answer.add("coord", coord);
        JsonObject main = new JsonObject();
        for (String key : new String[]{"temp", "pressure", "humidity"}) {
            main.add(key, nearest.get(key));
        }
        answer.add("main", main);
        answer.add("visibility", nearest.get("visibility"));
        JsonObject wind = new JsonObject();
        wind.add("speed", nearest.get("wind_speed"));
        wind.add("deg", nearest.get("wind_deg"));
        answer.add("wind", wind);
        JsonObject sys = new JsonObject();
        sys.add("id", nearest.get("id"));
        sys.add("sunrise", nearest.get("sunrise"));
        sys.add("sunset", nearest.get("sunset"));
        answer.add("sys", sys);
        answer.add("id", nearest.get("id"));
        answer.add("name", nearest.get("name"));
        answer.addProperty("cod", 200);
        StandInServer.send(exchange, 200, answer);
    }
}
