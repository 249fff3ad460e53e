/*
 * A public-field holder for one satellite, with its own history Vector.
 */
import java.util.Vector;

public class SatelliteInfo {
    public int prn;
    public String label;
    public int elevation;
    public int azimuth;
    public int signal;
    public Vector history = new Vector(2);
}
