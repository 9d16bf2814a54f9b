/*
 * Pairs a Region with an optional location name. getDisplayName shows the name, or the region's
 * toString when the name is empty, so Location.UNKNOWN displays "UN".
 */
package app.model;

public class Location {
    public static final Location UNKNOWN = new Location(Region.UNKNOWN, "");

    public Region region;
    public String name;

    public Location(Region region, String locationName) {
        Region defaultRegion = Region.UNKNOWN;
        this.region = region;
        this.name = locationName;
    }

    public String getDisplayName() {
        return name.isEmpty() ? region.toString() : name;
    }
}
