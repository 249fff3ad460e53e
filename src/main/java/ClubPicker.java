/**
 * Runs one job on its own thread and hands the result to the listener as
 * onEvent(mode, result, success). The screen is the one that started the job.
 * What the listeners read back: mode 1 a Record[] (one per player) for the handicap breakdown,
 * 2 only the success flag (demo database), 3 an int[] {scorecards used, handicap}, 4 an int[] of
 * statistics or null when there are none, 6 is ignored by ProfileCardScreens.
 * The jobs themselves come in later issues; until then every mode hands back null and false.
 */
public class ClubPicker implements Runnable {

	private EventListener listener = null;
	private MenuCanvas screen = null;
	private int mode = 0;

	public ClubPicker() {
	}

	public void start(EventListener listener, MenuCanvas screen, int mode) {
		this.listener = listener;
		this.screen = screen;
		this.mode = mode;
		new Thread(this).start();
	}

	/**
	 * First start only, when the stored settings are not configured. Runs as mode 0 with no
	 * listener.
	 */
	public void startSetup() {
		start(null, null, 0);
	}

	public void run() {
		Object result = null;
		boolean success = false;
		// No job is done for any mode yet.
		if (listener != null) {
			listener.onEvent(mode, result, success);
		}
	}
}
