/*
 * Declares, through the shared chapter-injector interface, that this module adds two chapters,
 * metallurgy and kiln work, in that order, to the core manual book. Every method returns a fixed
 * value.
 */
package dev.prirato.theorematurgy.wheel.patchouli;

import dev.prirato.theorematurgy.api.patchouli.PatchouliChapterInjector;

import java.util.List;

public final class WheelPatchouliInjector implements PatchouliChapterInjector {
    @Override
    public String id() {
        return "wheel:patchouli_injection";
    }

    @Override
    public String targetBookId() {
        return "theorematurgy:theorematurgy_manual";
    }

    @Override
    public List<String> chapterIds() {
        return List.of("wheel:metallurgy", "wheel:kiln_work");
    }
}
