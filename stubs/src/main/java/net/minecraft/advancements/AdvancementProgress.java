// Stand-in for Minecraft's AdvancementProgress: which criteria a player met; done once every requirement group has one.
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AdvancementProgress {
    private final List<List<String>> requirements;
    private final Set<String> completed = new LinkedHashSet<>();

    public AdvancementProgress(List<List<String>> requirements) {
        this.requirements = List.copyOf(requirements);
    }

    /**
     * Any name is recorded here; Minecraft only grants criteria the advancement defines and
     * returns false for others.
     */
    public boolean grantProgress(String criterion) {
        return completed.add(criterion);
    }

    public boolean isDone() {
        if (requirements.isEmpty()) {
            return false;
        }
        for (List<String> group : requirements) {
            if (group.stream().noneMatch(completed::contains)) {
                return false;
            }
        }
        return true;
    }

    public Iterable<String> getCompletedCriteria() {
        return Set.copyOf(completed);
    }
}
