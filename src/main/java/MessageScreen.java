/**
 * The dialog screen that ProfileCardScreens.getMessageScreen returns: a titled message or question
 * whose commands and action are set by the type and mode given there.
 */
public class MessageScreen extends ScreenWrapper {
	public MessageScreen(ScreenListener target) {
		super(target);
	}
}
