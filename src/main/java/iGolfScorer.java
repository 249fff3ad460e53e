/*
 * MIDlet entry point. It publishes itself through a static instance, sets up the screen stack and
 * club data on first start, and shuts the app down through quitApp.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class iGolfScorer extends MIDlet {

    public static iGolfScorer instance;
    private boolean started = false;

    public iGolfScorer() {
        instance = this;
    }

    public void startApp() {
       
        // Runs on every startApp call, resumes included, before the first-start check.
        Theme.initThemes();

        if (!started) {
            ScreenNavigator.getInstance().setMidlet(instance);
            ScreenNavigator.getInstance().push(new SplashCanvas(Display.getDisplay(this), null));
            started = true;
            GolfDataStore.getInstance().getClubs();
            // Default clubs are stored only when none exist, and getClubs is called again
            // afterwards.
            if (GolfDataStore.getInstance().getClubCount() == 0) {
                GolfDataStore.getInstance().populateDefaultClubs();
            }
            GolfDataStore.getInstance().getClubs();
            GolfDataStore.getInstance().addMissingWedges();
            Club.initLieTables();
            if (!GolfDataStore.getInstance().getGameSettings().isEnabled()) {
                new BackgroundTask().startSetup();
            }
          
        } else {
            ScreenNavigator.getInstance().reshowTop();
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public String getVersion() {
        return getAppProperty("MIDlet-Version");
    }

    public static void quitApp() 
    {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        // The static reference is cleared after destruction is signalled, so later reads of
        // instance see null.
        instance = null;
    }

    
   
}
