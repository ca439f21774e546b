// Stand-in for Minecraft's ProfilerFiller: the profiler reload listeners are given; this one records nothing.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
}
