/**
 * Par, distance and handicap of one hole. Each is Utils.noIndex until set, and clear() resets all
 * three.
 */
public class HoleInfo {
	private int par = Utils.noIndex;
	private int distance = Utils.noIndex;
	private int handicap = Utils.noIndex;
	
	public HoleInfo() {
	}
	
	public void clear() {
		par = Utils.noIndex;
		distance = Utils.noIndex;
		handicap = Utils.noIndex;
	}

	public int getPar() {
		return par;
	}

	public void setPar(int par) {
		this.par = par;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getHandicap() {
		return handicap;
	}

	public void setHandicap(int handicap) {
		this.handicap = handicap;
	}

	/** GPS position where the stroke was played (tee) and where its ball came to rest. */
	private GeoPoint point = new GeoPoint(), shotPoint = new GeoPoint();

	public GeoPoint getPoint() {
		return point;
	}

	public GeoPoint getShotPoint() {
		return shotPoint;
	}
	
	
}
