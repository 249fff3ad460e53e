import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test host: starts microemu's Headless host in this JVM with the in-memory record store, as the
 * README's start command does. Each test class runs in its own JVM (see the pom), so it starts once.
 */
public class Emulator {

    /** Starts the host with the given MIDlet class, or with microemu's launcher when null. */
    public static void start(String midlet) {
        if (MIDletBridge.getMicroEmulator() != null) {
            return;
        }
        Headless.main(midlet == null ? new String[] {"--rms", "memory"}
                : new String[] {"--rms", "memory", "--appclassloader", "system", midlet});
    }
}
