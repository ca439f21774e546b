/*
 * Extension, identified by id, that lists the relic material ids it contributes.
 */
package dev.prirato.theorematurgy.api.relic;

import java.util.List;

public interface RelicMaterialProvider {
    String id();

    List<String> materialIds();
}
