// Stand-in for FML's FMLClientSetupEvent: posted to each mod bus once the client is set up; queued work runs at once.
package net.neoforged.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;
import net.neoforged.bus.api.Event;

public class FMLClientSetupEvent extends Event {
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        // Runs at once on the caller; FML defers queued work to the main thread.
        work.run();
        return CompletableFuture.completedFuture(null);
    }
}
