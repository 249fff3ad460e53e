/*
 * Bridges a screen to a ScreenListener. Key, item-change, command and shown events are passed on
 * with the handler itself as the source, so a listener serving several screens can tell them apart
 * by getId. With no listener these events are dropped. Message and refresh events go instead to
 * the held Displayable, and only when it is a BaseScreen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public class ScreenHandler implements CommandHandler, CommandListener2 {
    public Displayable screen;
    public ScreenListener listener = null;
    /**
     * Stays 0 when the one-argument constructor is used.
     */
    private int id = 0;

    public ScreenHandler(ScreenListener screenListener) {
        this.listener = screenListener;
    }

    public ScreenHandler(ScreenListener screenListener, int screenId) {
        this.listener = screenListener;
        this.id = screenId;
    }

    public void onKey(int keyCode) {
        if (this.listener != null) {
            this.listener.keyPressed(this, keyCode);
        }
    }

    public int getId() {
        return this.id;
    }

    public void onItemChanged(BaseItem item) {
        if (this.listener != null) {
            this.listener.itemChanged(this, item);
        }
    }

    public void onCommand(Command command) {
        if (this.listener != null) {
            this.listener.commandAction(this, command);
        }
    }

    public boolean isDisposable() {
        // Because this returns false, dispose keeps both references.
        return false;
    }

    public void dispose() {
        if (isDisposable()) {
            this.screen = null;
            this.listener = null;
        }
    }

    public Displayable getScreen() {
        return this.screen;
    }

    public void setScreen(Displayable screen) {
        this.screen = screen;
    }

    public void onShown() {
        if (this.listener != null) {
            this.listener.screenShown(this);
        }
    }

    public void onMessage(String message) {
        // The message text is not used; the screen is only told to update.
        Displayable screen = getScreen();
        BaseScreen baseScreen = null;
        if (screen != null) {
            if (screen instanceof BaseScreen) {
                baseScreen = (BaseScreen) getScreen();
            }
            if (baseScreen != null) {
                baseScreen.update();
            }
        }
    }

    public void onRefresh() {
        Displayable screen = getScreen();
        BaseScreen baseScreen = null;
        if (screen != null) {
            if (screen instanceof BaseScreen) {
                baseScreen = (BaseScreen) getScreen();
            }
            if (baseScreen != null) {
                baseScreen.refresh();
            }
        }
    }
}
