// Stand-in machinery for the chat screen: what the player is told prints on the console and is kept for tests.
package standin;

import java.util.ArrayList;
import java.util.List;

public final class Messages {
    private static final List<String> RECEIVED = new ArrayList<>();
    private static volatile boolean echo = true;

    private Messages() {
    }

    public static synchronized void print(String line) {
        RECEIVED.add(line);
        if (echo) {
            System.out.println(line);
        }
    }

    /** The messages received since the last call, oldest first. */
    public static synchronized List<String> drain() {
        List<String> lines = List.copyOf(RECEIVED);
        RECEIVED.clear();
        return lines;
    }

    /** Whether messages are printed on standard output as they arrive (on by default). */
    public static void setEcho(boolean enabled) {
        echo = enabled;
    }
}
