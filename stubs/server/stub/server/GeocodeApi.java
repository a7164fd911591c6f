// Stand-in for Google's geocoding web service (GET /maps/api/geocode/json?latlng=lat,lng&language), which the
// app asks for the address of a point when the device's geocoder fails: answered from the server's data, the
// address of the place nearest to the point, in Google's form (status, results[].formatted_address).
package stub.server;

import com.google.gson.*;

import java.util.Comparator;

import static stub.server.HotplaceServer.obj;

final class GeocodeApi {

    private final Store store;

    GeocodeApi(Store store) {
        this.store = store;
    }

    JsonObject reverse(HotplaceServer.Req r) {
        double[] at;
        try {
            String[] latlng = r.q("latlng").split(",");
            at = new double[] {Double.parseDouble(latlng[0]), Double.parseDouble(latlng[1])};
        } catch (RuntimeException e) {
            return obj("status", "INVALID_REQUEST", "results", new JsonArray());
        }
        JsonArray results = new JsonArray();
        store.places.stream().filter(p -> p.addr != null)
                .min(Comparator.comparingDouble(p -> Store.distance(at[0], at[1], p.lat, p.lng)))
                .ifPresent(p -> results.add(obj("formatted_address", "대한민국 " + p.addr,
                        "geometry", obj("location", obj("lat", p.lat, "lng", p.lng)))));
        return obj("status", results.size() == 0 ? "ZERO_RESULTS" : "OK", "results", results);
    }
}
