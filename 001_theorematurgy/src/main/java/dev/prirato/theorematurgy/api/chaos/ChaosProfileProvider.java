/*
 * Extension hook, identified by id, that returns an extended chaos profile.
 */
package dev.prirato.theorematurgy.api.chaos;

import dev.prirato.theorematurgy.common.chaos.ChaosProfile;

public interface ChaosProfileProvider {
    String id();

    ChaosProfile extendProfile(ChaosProfile profile);
}
