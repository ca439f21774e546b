// Stand-in for Silent Gear's PartType: a kind of gear part (main, rod, binding, setting...).
package net.silentchaos512.gear.api.part;

public record PartType(String name) {
}
