/*
 * Extension, identified by id, naming chapter ids to add to a target book.
 */
package dev.prirato.theorematurgy.api.patchouli;

import java.util.List;

public interface PatchouliChapterInjector {
    String id();

    String targetBookId();

    List<String> chapterIds();
}
