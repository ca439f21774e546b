/*
 * Extension, identified by id, that supplies a collection of research node definitions.
 */
package dev.prirato.theorematurgy.api.research;

import dev.prirato.theorematurgy.common.research.ResearchNodeDefinition;

import java.util.Collection;

public interface ResearchNodeProvider {
    String id();

    Collection<ResearchNodeDefinition> provideResearchNodes();
}
