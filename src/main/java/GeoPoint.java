import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class GeoPoint {

    private double latitude;

    private double longitude;

    /**
     * Raw text as given to setCoordinates, kept so that write can emit it unchanged; it stays null
     * after the no-argument constructor.
     */
    private String latitudeText = null;

    private String longitudeText = null;

    public GeoPoint(String lat, String lon) {
        setCoordinates(lat, lon);
    }

    /**
     * Leaves both texts null, so write emits two empty strings and hasCoordinates returns false.
     */
    public GeoPoint() {
        latitude = 0;
        longitude = 0;
    }

    /**
     * Reads the two UTF strings in the order write emits them; empty strings leave both
     * coordinates at 0.
     */
    public static final GeoPoint read(int version, DataInputStream dis)
            throws IOException {
        String latitude = dis.readUTF();
        String longitude = dis.readUTF();

        return new GeoPoint(latitude, longitude);
    }

    /**
     * Null texts go through Utils.emptyIfNull before writeUTF.
     */
    public final boolean write(DataOutputStream dos) throws IOException {
        dos.writeUTF(Utils.emptyIfNull(latitudeText));
        dos.writeUTF(Utils.emptyIfNull(longitudeText));

        return true;
    }

    public double distanceTo(GeoPoint target) {
    	// Passes the game settings' count as the units selector.
    	return distanceTo(target, GolfDataStore.getInstance().getGameSettings().getCount());
    }
    
    public double distanceTo(GeoPoint target, int units) {
        double lat1 = this.latitude;
        double lat2 = target.getLatitude();
        double lon1 = this.longitude;
        double lon2 = target.getLongitude();
        // TODO: precalculate radians once the lat and lons are known
        double lat1Rad = lat1 * 0.017453292519943295;
        double lat2Rad = lat2 * 0.017453292519943295;
        double dLon = lon2 * 0.017453292519943295 - lon1 * 0.017453292519943295;
        double dLat = lat2Rad - lat1Rad;

        // Haversine formula
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1Rad) * Math.cos(lat2Rad)
                * (Math.sin(dLon / 2) * Math.sin(dLon / 2));
        // The central angle in radians; a point one degree due north gives about 0.017453.
        double angle = 2 * TrigUtil.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double earthRadius = 6371.0;
        // Any nonzero units value switches to the 6967.41 radius; only 0 keeps 6371.
        if (units != 0) {
        	earthRadius = 6967.41;
        }
        double distance = earthRadius * angle;
        // Times 1000, so with the 6371 radius one degree of latitude gives 6371 × 0.017453 × 1000,
        // about 111195.
        return (distance * 1000);
        
    }

    public void setCoordinates(String latText, String lonText) {
        this.latitudeText = latText;
        this.longitudeText = lonText;
        parseCoordinates();
    }

    /**
     * Parses the coordinate texts, whose last character is the hemisphere.
     */
    private void parseCoordinates() {
        // For example, "4916.45N" is split into "4916.45" and "N". Empty text is skipped, so the
        // earlier value stays.
        if (!(Utils.isEmptyText(latitudeText))) {
            latitude = GpsSentence.parseCoordinate(latitudeText.substring(0,
                    latitudeText.length() - 1), latitudeText.substring(
                    latitudeText.length() - 1, latitudeText.length()));
        }
        if (!(Utils.isEmptyText(longitudeText))) {
            longitude = GpsSentence.parseCoordinate(longitudeText.substring(0,
                    longitudeText.length() - 1), longitudeText.substring(
                    longitudeText.length() - 1, longitudeText.length()));
        }
    }
    
    public double getLatitude() {
    	return latitude;
    }
    
    public double getLongitude() {
    	return longitude;
    }
    
    public boolean hasCoordinates() {
    	// A point lying exactly on the equator or the zero meridian also counts as having no
    	// coordinates.
    	return latitude != 0 && longitude != 0;
    }
}
