/*
 * Keeps the latest insight payload received on the client with its arrival time, so readers can
 * fetch it and check its age.
 */
package dev.prirato.theorematurgy.network;

public final class TheorematurgyInsightCache {
    private static volatile Snapshot current;

    private TheorematurgyInsightCache() {
    }

    public static void accept(TheorematurgyInsightPayload payload) {
        current = new Snapshot(payload, System.currentTimeMillis());
    }

    public static Snapshot current() {
        return current;
    }

    public record Snapshot(TheorematurgyInsightPayload payload, long receivedAtMillis) {
        /**
         * The bound is inclusive: received at 1000 with a 500 ms TTL, it is fresh up to 1500 and
         * stale at 1501.
         */
        public boolean isFresh(long nowMillis, long ttlMillis) {
            return nowMillis - receivedAtMillis <= ttlMillis;
        }
    }
}
