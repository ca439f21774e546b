// Stand-in for Minecraft's DeltaTracker: the frame timing handed to GUI layers (the mods read nothing from it).
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = new DeltaTracker() {
    };
}
