/*
 * Extension, identified by id, that supplies a text description for each tier number.
 */
package dev.prirato.theorematurgy.api.progression;

public interface ProgressionOverride {
    String id();

    String describeTier(int tier);
}
