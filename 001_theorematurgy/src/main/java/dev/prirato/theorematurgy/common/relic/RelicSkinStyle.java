/*
 * Immutable skin id and packed RGB tints computed for one relic appearance.
 */
package dev.prirato.theorematurgy.common.relic;

public record RelicSkinStyle(
    String skinId,
    int substrateTint,
    int inlayTint,
    int coreTint,
    int glowTint,
    int crackTint
) {
}
