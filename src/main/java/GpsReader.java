/*
 * Reads NMEA sentences from a stream connection on a background thread and keeps the few most
 * recent ones for polling. start spawns the thread. run connects on demand through
 * ensureConnected, which sends configuration commands. It then builds sentences from the
 * characters between '$' and '\r' and pushes them onto a bounded queue that pollSentence drains.
 * Progress and failures go to a ResultListener as numbered codes with messages. stop clears
 * readerThread, which ends the loop, then empties the queue and closes the connection.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public class GpsReader implements Runnable {
    /**
     * Capacity of the sentence queue; 0 makes addSentence unbounded, but pollSentence then always
     * returns null.
     */
    private static int maxQueueSize = 3;
    private Vector sentences = null;
    private StreamConnection connection;
    private OutputStream outputStream;
    private InputStream inputStream;
    /**
     * 82 characters is the NMEA maximum sentence length.
     */
    private StringBuffer lineBuffer = new StringBuffer(82);
    private ResultListener listener = null;
    private Thread readerThread;
    private String portName;
    /**
     * Counts connection failures in a row; reset on success, after the second failure and on
     * disconnect.
     */
    private int errorCount = 0;

    public boolean isSentenceStart(char c) {
        return c == '$';
    }

    public boolean isLineEnd(char c) {
        return c == '\r';
    }

    public GpsReader(String portName, ResultListener statusListener) {
        this.portName = portName;
        this.listener = statusListener;
        this.sentences = new Vector(maxQueueSize);
    }

    private synchronized void connect() throws IOException {
        this.listener.onResult(1, "Connecting...");
        if (this.connection == null) {
            this.connection = (StreamConnection) Connector.open(this.portName, Connector.READ_WRITE);
        }
        // A new output stream is opened on every connect, while an existing connection and input
        // stream are reused.
        this.outputStream = this.connection.openOutputStream();
        // SiRF commands configuring the receiver's NMEA sentence output
        this.outputStream.write("$PSRF103,01,00,00,01*25\r\n".getBytes());
        this.outputStream.write("$PSRF103,02,00,00,01*26\r\n".getBytes());
        this.outputStream.write("$PSRF103,03,00,00,01*27\r\n".getBytes());
        this.outputStream.write("$PSRF103,05,00,00,01*21\r\n".getBytes());
        this.outputStream.write("$PSRF103,00,00,00,01*24\r\n".getBytes());
        this.outputStream.write("$PSRF103,00,00,01,01*25\r\n".getBytes());
        this.outputStream.write("$PSRF103,04,00,00,01*20\r\n".getBytes());
        if (this.inputStream == null) {
            this.inputStream = this.connection.openInputStream();
        }
        this.listener.onResult(2, "Connected.");
    }

    /**
     * closeConnection decides whether the connection itself is closed. All fields are nulled either way, so
     * isConnected is false afterwards. Close errors are ignored.
     */
    private synchronized void disconnect(boolean closeConnection) {
        this.listener.onResult(3, "Disconnecting.");
        try {
            if (this.inputStream != null) {
                this.inputStream.close();
            }
            if (this.outputStream != null) {
                this.outputStream.close();
            }
            if (this.connection != null && closeConnection) {
                this.connection.close();
            }
        } catch (IOException e) {
        }
        this.inputStream = null;
        this.outputStream = null;
        this.connection = null;
        this.errorCount = 0;
        this.listener.onResult(4, "Disconnected.");
    }

    public synchronized boolean isConnected() {
        return this.connection != null;
    }

    /**
     * Each connection failure reports code 5. The second failure in a row also reports code 7 and
     * resets the count, so this pattern repeats every two attempts.
     */
    private boolean ensureConnected() {
        try {
            if (!isConnected()) {
                connect();
            }
            if (this.inputStream == null) {
                this.inputStream = this.connection.openInputStream();
            }
            this.errorCount = 0;
            return true;
        } catch (IOException e) {
            this.listener.onResult(5, "Error connecting.");
            this.errorCount++;
            if (this.errorCount == 2) {
                this.errorCount = 0;
                this.listener.onResult(7, "No Device Present");
                return false;
            }
            return false;
        } catch (Exception e2) {
            this.listener.onResult(5, "Error connecting.");
            this.errorCount++;
            if (this.errorCount == 2) {
                this.errorCount = 0;
                this.listener.onResult(7, "No Device Present");
                return false;
            }
            return false;
        }
    }

    private void addSentence(String sentence) {
        synchronized (this.sentences) {
            if (maxQueueSize > 0 && this.sentences.size() >= maxQueueSize) {
                this.sentences.removeElementAt(this.sentences.size() - 1);
            }
            // The newest sentence sits at index 0. When the queue is full, the oldest one, at the
            // end, is dropped, so the size never exceeds maxQueueSize.
            this.sentences.insertElementAt(sentence, 0);
        }
    }

    @Override // java.lang.Runnable
    public void run() {
        // The loop runs only while this thread is the current readerThread. stop nulls that field
        // and a later start installs a new thread, so an old thread exits at its next check.
        while (Thread.currentThread() == this.readerThread) {
            if (ensureConnected()) {
                try {
                    // When no bytes are waiting, the thread sleeps for a second; a partial sentence
                    // is kept for the bytes still to come. An exception from available() falls
                    // through to the blocking read.
                    if (this.inputStream.available() == 0) {
                        Thread.sleep(1000L);
                        continue;
                    }
                } catch (Exception e) {
                }
                try {
                    // Bytes are cast to char one at a time, so only single-byte characters come
                    // through intact.
                    char read = (char) this.inputStream.read();
                    if (isSentenceStart(read)) {
                        // A '$' throws away whatever was gathered, including the '\n' left after
                        // the previous '\r'.
                        this.lineBuffer = new StringBuffer(82);
                        this.lineBuffer.append(read);
                    } else if (isLineEnd(read)) {
                        // The buffer is not cleared here; the next '$' replaces it.
                        addSentence(this.lineBuffer.toString());
                    } else {
                        this.lineBuffer.append(read);
                    }
                } catch (IOException e2) {
                    // A read error drops the connection and reports code 6; the loop then tries to
                    // reconnect on its next pass.
                    disconnect(true);
                    this.listener.onResult(6, e2.getMessage());
                }
            }
        }
    }

    public String pollSentence() {
        String sentence = null;
        if (maxQueueSize != 0) {
            synchronized (this.sentences) {
                if (this.sentences.size() > 0) {
                    // Returns the newest sentence first. Example: after A, B, C and D with
                    // capacity 3, the queue holds D, C, B, and polls return D, C, B.
                    sentence = (String) this.sentences.elementAt(0);
                    this.sentences.removeElementAt(0);
                }
            }
        }
        return sentence;
    }

    public String getPortName() {
        return this.portName;
    }

    public void start() {
        // An empty port name reports code 8 and starts nothing.
        if (Utils.isEmptyText(this.portName)) {
            if (this.listener != null) {
                this.listener.onResult(8, "Please select a GPS device.");
                return;
            }
            return;
        }
        // Calling start while a thread is running does nothing.
        if (this.readerThread == null) {
            this.readerThread = new Thread(this);
            this.readerThread.start();
        }
    }

    public void stop() {
        // Cleared first, so the loop exits at its next check instead of reconnecting.
        this.readerThread = null;
        this.sentences.removeAllElements();
        disconnect(true);
    }
}
