/**
 * Club id, result and penalty of one stroke. Each is Utils.noIndex until set, and clear() resets all
 * three.
 */
public class StrokeInfo {
	private int clubId = Utils.noIndex;
	private int result = Utils.noIndex;
	private int penalty = Utils.noIndex;
	
	public StrokeInfo() {
	}
	
	public void clear() {
		clubId = Utils.noIndex;
		result = Utils.noIndex;
		penalty = Utils.noIndex;
	}

	public int getClubId() {
		return clubId;
	}

	public void setClubId(int clubId) {
		this.clubId = clubId;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getPenalty() {
		return penalty;
	}

	public void setPenalty(int penalty) {
		this.penalty = penalty;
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
