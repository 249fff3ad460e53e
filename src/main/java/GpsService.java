import java.util.Vector;

/**
 * Drives one GpsReader and parses its GGA sentences with NmeaParser on a polling thread. The
 * reader's status codes and every parsed fix are passed on unchanged to each listener.
 */
public class GpsService implements ResultListener, Runnable {

    private Vector listeners = new Vector(2);
    private String url = null;
    private GpsReader reader = null;
    private NmeaParser parser = new NmeaParser();
    private Thread poller = null;

    /**
     * The connection URL may be null; setUrl sets it later.
     */
    public GpsService(String url) {
        this.url = url;
    }

    /**
     * A listener already registered is not added again.
     */
    public void addListener(ResultListener listener) {
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public boolean isConnected() {
        return reader != null && reader.isConnected();
    }

    /**
     * Sets the connection URL used by the next connect().
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Starts the reader and the poller. The reader reports its progress through onResult.
     */
    public void connect() {
        if (reader == null) {
            reader = new GpsReader(url, this);
        }
        if (poller == null) {
            poller = new Thread(this);
            poller.start();
        }
        reader.start();
    }

    public void disconnect() {
        poller = null;
        if (reader != null) {
            reader.stop();
            reader = null;
        }
    }

    /**
     * Each GGA sentence is parsed into a new GpsSentence, so a listener may keep the previous fix.
     * Other sentences and bad ones are skipped.
     */
    public void run() {
        while (Thread.currentThread() == poller) {
            GpsReader current = reader;
            String sentence = (current != null) ? current.pollSentence() : null;
            try {
                if (sentence == null) {
                    Thread.sleep(500L);
                } else {
                    GpsSentence fix = new GpsSentence();
                    if (parser.parseGga(sentence, fix) == 1) {
                        onItemChanged(fix);
                    }
                }
            } catch (ErrorCodeException e) {
            } catch (InterruptedException e) {
            }
        }
    }

    public void onResult(int resultCode, String message) {
        for (int i = 0; i < listeners.size(); i++) {
            ((ResultListener) listeners.elementAt(i)).onResult(resultCode, message);
        }
    }

    public void onItemChanged(GpsSentence sentence) {
        for (int i = 0; i < listeners.size(); i++) {
            ((ResultListener) listeners.elementAt(i)).onItemChanged(sentence);
        }
    }
}
