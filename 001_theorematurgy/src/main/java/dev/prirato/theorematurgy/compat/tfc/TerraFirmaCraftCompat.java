/*
 * Holds a mod id constant; the private constructor blocks instances.
 */
package dev.prirato.theorematurgy.compat.tfc;

public final class TerraFirmaCraftCompat {
    public static final String MOD_ID = "tfc";

    private TerraFirmaCraftCompat() {}
}
