// Stand-in machinery for the chat screen: what the player is told prints on the console and is kept for tests.
package standin;

import java.util.ArrayList;
import java.util.List;

public final class Messages {
    private static final List<String> RECEIVED = new ArrayList<>();

    private Messages() {
    }

    public static synchronized void print(String line) {
        RECEIVED.add(line);
        System.out.println(line);
    }

    public static synchronized List<String> drain() {
        List<String> lines = List.copyOf(RECEIVED);
        RECEIVED.clear();
        return lines;
    }
}
