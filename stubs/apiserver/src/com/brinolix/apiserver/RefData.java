// Stand-in for the app's server (not the real one): the reference data (cities, brands, series, car
// types, colours, 4S dealers), read from the small data files on the classpath under /apiserver/.
package com.brinolix.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class RefData {
    final JsonArray provinces = load("citys.json").getAsJsonArray();
    final JsonArray brands = load("brands.json").getAsJsonArray();
    final JsonObject colors = load("colors.json").getAsJsonObject();
    private final JsonArray series = load("series.json").getAsJsonArray();
    private final JsonArray cars = load("cars.json").getAsJsonArray();
    private final JsonArray dealers = load("dealers.json").getAsJsonArray();

    private static JsonElement load(String name) {
        InputStream in = RefData.class.getResourceAsStream("/apiserver/" + name);
        if (in == null) {
            throw new IllegalStateException("/apiserver/" + name + " is not on the classpath");
        }
        try (Reader reader = new InputStreamReader(in, "UTF-8")) {
            return new JsonParser().parse(reader);//lenient: the files start with a comment line
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String str(JsonElement o, String key) {
        return o.getAsJsonObject().get(key).getAsString();
    }

    /**
     * A city (not a province) as CityInfo, without its coordinates.
     */
    JsonObject city(String id) {
        for (JsonElement province : provinces) {
            for (JsonElement c : province.getAsJsonObject().getAsJsonArray("citys")) {
                if (str(c, "id").equals(id)) {
                    JsonObject city = c.getAsJsonObject().deepCopy();
                    city.remove("lat");
                    city.remove("lng");
                    return city;
                }
            }
        }
        throw new Backend.ApiError(Backend.BAD, "城市不存在");
    }

    /**
     * The city nearest to lat/lng (flat distance with the longitude scaled by cos(lat)).
     */
    JsonObject nearestCity(double lat, double lng) {
        String best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonElement province : provinces) {
            for (JsonElement e : province.getAsJsonObject().getAsJsonArray("citys")) {
                JsonObject c = e.getAsJsonObject();
                double dy = c.get("lat").getAsDouble() - lat;
                double dx = (c.get("lng").getAsDouble() - lng) * Math.cos(Math.toRadians(lat));
                if (dx * dx + dy * dy < bestDistance) {
                    bestDistance = dx * dx + dy * dy;
                    best = str(c, "id");
                }
            }
        }
        return city(best);
    }

    /**
     * Brands for "id,id"; an unknown id is an error.
     */
    List<JsonObject> brands(String ids) {
        List<JsonObject> list = new ArrayList<>();
        for (String id : ids.split(",")) {
            list.add(find(brands, "brand_id", id.trim(), "品牌不存在"));
        }
        return list;
    }

    JsonArray seriesOf(String brandId) {
        JsonArray list = new JsonArray();
        for (JsonElement s : series) {
            if (str(s, "brand_id").equals(brandId)) {
                list.add(s);
            }
        }
        return list;
    }

    /**
     * CarTypeInfo with its SeriesInfo.
     */
    JsonObject car(String carId) {
        JsonObject car = find(cars, "car_id", carId, "车型不存在").deepCopy();
        car.add("series", find(series, "series_id", str(car, "series_id"), "车系不存在"));
        return car;
    }

    /**
     * The car types of a series grouped by key (model year), one CarTypeBaseInfo per key.
     */
    JsonArray carTypes(String seriesId) {
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonElement c : cars) {
            if (str(c, "series_id").equals(seriesId)) {
                if (!groups.containsKey(str(c, "key"))) {
                    groups.put(str(c, "key"), new JsonArray());
                }
                groups.get(str(c, "key")).add(car(str(c, "car_id")));
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> group : groups.entrySet()) {
            JsonObject tab = new JsonObject();
            tab.addProperty("key", group.getKey());
            tab.add("data", group.getValue());
            list.add(tab);
        }
        return list;
    }

    /**
     * The 4S dealers of a city selling any of the brands "id,id".
     */
    JsonArray dealers(String cityId, String brandIds) {
        List<String> ids = Arrays.asList(brandIds.split(","));
        JsonArray list = new JsonArray();
        for (JsonElement d : dealers) {
            if (str(d, "city_id").equals(cityId) && ids.contains(str(d, "brand_id"))) {
                list.add(d);
            }
        }
        return list;
    }

    private static JsonObject find(JsonArray array, String key, String value, String notFound) {
        for (JsonElement e : array) {
            if (str(e, key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        throw new Backend.ApiError(Backend.BAD, notFound);
    }
}
