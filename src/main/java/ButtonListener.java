/**
 * Receives the pressed Button; HoleScreen matches it by identity.
 */
public interface ButtonListener {
	// Called when a button is pressed.
	public void onButtonPressed(Button source);
}
