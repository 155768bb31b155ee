/*
 * Answers the app's weather and IP-location requests inside this process. handle splits the query,
 * answer picks the reply by path, and Gson writes it out; a null reply or a RuntimeException
 * becomes the 400 JSON error. Unlike the real services, no API key is read. The weather comes from
 * sine curves of the city's position and local time, so the same hour always gives the same
 * answer.
 */
package weatherstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replacement for the web services the app downloads from: the weather service (AccuWeather-style
 * location search, current conditions, hourly and daily forecasts) and the IP-location service
 * (ip-api.com). It answers from the cities in cities.json (read relative to the project
 * directory); the weather is computed from the city and the time of the request. Answers hold only
 * the fields the app reads. start() binds 127.0.0.1 on a free port and points the JVM's HTTP proxy
 * at it, so the app's own http:// addresses reach it.
 */
public final class WeatherStubServer {
    private static final String CITIES = "stubs/server/weatherstub/cities.json";
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    static final class City {
        String key;
        String name;
        String area;
        String country;
        double lat;
        double lon;
        String timeZone;
    }

    private final HttpServer server;
    private final List<City> cities;
    /** Position the IP lookup answers with; null: system properties weatherstub.ip.lat/lon, else the first city. */
    public volatile Number ipLat;
    public volatile Number ipLon;
    /** While set, every answer is a body that is not JSON. */
    public volatile boolean broken;
    /** Number of requests answered. */
    public final AtomicInteger served = new AtomicInteger();

    private WeatherStubServer() throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(CITIES), StandardCharsets.UTF_8)) {
            cities = Arrays.asList(GSON.fromJson(reader, City[].class));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public static WeatherStubServer start() {
        try {
            WeatherStubServer stub = new WeatherStubServer();
            stub.server.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(stub.port()));
            System.clearProperty("http.nonProxyHosts");
            return stub;
        } catch (IOException e) {
            throw new IllegalStateException("weather stub server did not start", e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private City city(String key) {
        for (City city : cities) {
            if (city.key.equals(key)) return city;
        }
        return null;
    }

    private City nearest(double lat, double lon) {
        City best = null;
        double bestDistance = Double.MAX_VALUE;
        for (City city : cities) {
            double dLon = (city.lon - lon) * Math.cos(Math.toRadians(lat));
            double distance = (city.lat - lat) * (city.lat - lat) + dLon * dLon;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = city;
            }
        }
        return best;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        Object body;
        try {
            body = answer(path, query);
        } catch (RuntimeException e) {
            body = null;
        }
        byte[] bytes;
        int status = 200;
        // The broken body is still sent with status 200 and the JSON content type, so a client
        // only fails when it parses the body.
        if (broken) {
            bytes = "<html>service unavailable".getBytes(StandardCharsets.UTF_8);
        } else if (body == null) {
            status = 400;
            bytes = "{\"Code\":\"400\",\"Message\":\"Invalid request\"}".getBytes(StandardCharsets.UTF_8);
        } else {
            String text = GSON.toJson(body);
            bytes = text.getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        served.incrementAndGet();
    }

    private Object answer(String path, Map<String, String> query) {
        String q = query.get("q");
        boolean metric = "true".equals(query.get("metric"));
        Matcher m;
        if (path.equals("/locations/v1/cities/geoposition/search")) {
            String[] position = q.split(",");
            // The service returns the location at the given point; this returns the nearest city
            // in cities.json by squared, longitude-scaled distance, so any position finds a city.
            return location(nearest(Double.parseDouble(position[0]), Double.parseDouble(position[1])), true);
        } else if (path.equals("/locations/v1/cities/autocomplete") || path.equals("/locations/v1/cities/search")) {
            boolean full = path.endsWith("search");
            String text = q.trim().toLowerCase(Locale.ROOT);
            List<Object> found = new ArrayList<>();
            for (City city : cities) {
                String name = city.name.toLowerCase(Locale.ROOT);
                boolean match = full ? name.contains(text) || city.country.toLowerCase(Locale.ROOT).startsWith(text)
                        || city.area.toLowerCase(Locale.ROOT).startsWith(text) : name.startsWith(text);
                // An empty or blank q matches nothing. A missing q throws at trim and ends in the
                // 400 answer.
                if (!text.isEmpty() && match) found.add(location(city, full));
            }
            return found;
        } else if ((m = Pattern.compile("/locations/v1/(\\w+)").matcher(path)).matches()) {
            return location(city(m.group(1)), true);
        } else if ((m = Pattern.compile("/currentconditions/v1/(\\w+)").matcher(path)).matches()) {
            return current(city(m.group(1)));
        } else if ((m = Pattern.compile("/forecasts/v1/hourly/(\\d+)hour/(\\w+)").matcher(path)).matches()) {
            // Any count is served here, while the service offers only fixed lengths such as 12 or
            // 120 hours and 5 or 15 days.
            return hourly(city(m.group(2)), Integer.parseInt(m.group(1)), metric);
        } else if ((m = Pattern.compile("/forecasts/v1/daily/(\\d+)day/(\\w+)").matcher(path)).matches()) {
            return daily(city(m.group(2)), Integer.parseInt(m.group(1)), metric);
        } else if (path.equals("/json")) {
            Number lat = ipLat != null ? ipLat : Double.valueOf(System.getProperty("weatherstub.ip.lat", String.valueOf(cities.get(0).lat)));
            Number lon = ipLon != null ? ipLon : Double.valueOf(System.getProperty("weatherstub.ip.lon", String.valueOf(cities.get(0).lon)));
            return map("lat", lat, "lon", lon);
        }
        return null;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Map<String, Object> location(City city, boolean full) {
        Map<String, Object> location = map("Key", city.key, "LocalizedName", city.name,
                "Country", map("LocalizedName", city.country));
        if (full) {
            location.put("TimeZone", map("Name", city.timeZone));
            location.put("GeoPosition", map("Latitude", city.lat, "Longitude", city.lon));
        }
        return location;
    }

    // The weather model: deterministic in the city and the local time.

    static double temperature(City city, ZonedDateTime time) {
        double season = -Math.cos(2 * Math.PI * (time.getDayOfYear() - 15) / 365.0) * city.lat / 90 * 12;
        double hour = time.getHour() + time.getMinute() / 60.0;
        double daily = 5 * Math.sin(2 * Math.PI * (hour - 9) / 24);
        double drift = 2 * Math.sin(time.toLocalDate().toEpochDay() * 0.9 + city.lon / 7);
        return round(27 - 0.3 * Math.abs(city.lat) + season + daily + drift);
    }

    /** 0 (clear) to 1 (rain). */
    static double cloudiness(City city, ZonedDateTime time) {
        return 0.5 + 0.5 * Math.sin(time.toLocalDate().toEpochDay() * 1.3 + city.lat / 5 + time.getHour() * 0.15);
    }

    private static final int[] DAY_ICONS = {1, 3, 6, 7, 12, 18};
    private static final int[] NIGHT_ICONS = {33, 35, 38, 7, 39, 18};
    private static final String[] DAY_TEXTS = {"Sunny", "Partly sunny", "Mostly cloudy", "Cloudy", "Showers", "Rain"};
    private static final String[] NIGHT_TEXTS = {"Clear", "Partly cloudy", "Mostly cloudy", "Cloudy", "Showers", "Rain"};

    private static int sky(City city, ZonedDateTime time) {
        double x = cloudiness(city, time);
        return x < 0.2 ? 0 : x < 0.4 ? 1 : x < 0.6 ? 2 : x < 0.75 ? 3 : x < 0.9 ? 4 : 5;
    }

    private static boolean isDaylight(ZonedDateTime time) {
        return time.getHour() >= 6 && time.getHour() < 19;
    }

    private static int icon(City city, ZonedDateTime time) {
        return (isDaylight(time) ? DAY_ICONS : NIGHT_ICONS)[sky(city, time)];
    }

    private static String phrase(City city, ZonedDateTime time) {
        return (isDaylight(time) ? DAY_TEXTS : NIGHT_TEXTS)[sky(city, time)];
    }

    private static int precipitation(City city, ZonedDateTime time) {
        return (int) Math.round(Math.max(0, cloudiness(city, time) - 0.5) * 180);
    }

    private static double round(double value) {
        return Math.round(value * 10) / 10.0;
    }

    private static Map<String, Object> metric(double value) {
        return map("Metric", map("Value", round(value)));
    }

    private static List<Object> current(City city) {
        ZonedDateTime now = ZonedDateTime.now(ZoneId.of(city.timeZone));
        double temperature = temperature(city, now);
        double min = temperature;
        double max = temperature;
        for (int i = 1; i <= 24; i++) {
            double past = temperature(city, now.minusHours(i));
            min = Math.min(min, past);
            max = Math.max(max, past);
        }
        int humidity = (int) (35 + 55 * cloudiness(city, now));
        double wind = 5 + 15 * Math.abs(Math.sin(city.lat + city.lon + now.toLocalDate().toEpochDay()));
        double pressure = 1013 + 12 * Math.sin(now.toLocalDate().toEpochDay() * 0.7 + city.lon / 20);
        // Only Metric values are sent, whatever the metric parameter says; the service gives
        // Metric and Imperial side by side.
        return List.of(map("WeatherText", phrase(city, now), "WeatherIcon", icon(city, now),
                "Temperature", metric(temperature), "RelativeHumidity", humidity,
                "DewPoint", metric(temperature - (100 - humidity) / 5.0),
                "Wind", map("Speed", metric(wind)),
                "CloudCover", (int) (100 * cloudiness(city, now)),
                "Pressure", metric(pressure),
                "TemperatureSummary", map("Past24HourRange", map("Minimum", metric(min), "Maximum", metric(max)))));
    }

    private static List<Object> hourly(City city, int hours, boolean metric) {
        ZonedDateTime time = ZonedDateTime.now(ZoneId.of(city.timeZone)).truncatedTo(ChronoUnit.HOURS);
        List<Object> list = new ArrayList<>();
        for (int i = 1; i <= hours; i++) {
            ZonedDateTime hour = time.plusHours(i);
            double temperature = temperature(city, hour);
            list.add(map("EpochDateTime", hour.toEpochSecond(), "WeatherIcon", icon(city, hour),
                    "IsDaylight", isDaylight(hour),
                    "Temperature", map("Value", metric ? temperature : round(temperature * 1.8 + 32)),
                    "PrecipitationProbability", precipitation(city, hour)));
        }
        return list;
    }

    private static Map<String, Object> daily(City city, int days, boolean metric) {
        ZonedDateTime today = ZonedDateTime.now(ZoneId.of(city.timeZone)).truncatedTo(ChronoUnit.DAYS);
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < days; i++) {
            ZonedDateTime day = today.plusDays(i).withHour(7);
            double min = temperature(city, day.withHour(5));
            double max = temperature(city, day.withHour(15));
            list.add(map("Date", day.format(ISO), "EpochDate", day.toEpochSecond(),
                    "Temperature", map(
                            "Minimum", map("Value", metric ? min : round(min * 1.8 + 32)),
                            "Maximum", map("Value", metric ? max : round(max * 1.8 + 32))),
                    "Day", map("Icon", icon(city, day.withHour(13)), "IconPhrase", phrase(city, day.withHour(13)),
                            "PrecipitationProbability", precipitation(city, day.withHour(13))),
                    "Night", map("Icon", icon(city, day.withHour(23)), "IconPhrase", phrase(city, day.withHour(23)),
                            "PrecipitationProbability", precipitation(city, day.withHour(23)))));
        }
        return map("DailyForecasts", list);
    }
}
