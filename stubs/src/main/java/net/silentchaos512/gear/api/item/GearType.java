// Stand-in for Silent Gear's GearType: a kind of gear item (ring, necklace, helmet...).
package net.silentchaos512.gear.api.item;

public record GearType(String name) {
}
