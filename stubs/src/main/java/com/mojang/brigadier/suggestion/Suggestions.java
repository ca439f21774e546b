// Stand-in for Brigadier's Suggestions: the sorted texts offered for the word being typed.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

public final class Suggestions {
    private final List<Suggestion> list;

    Suggestions(Collection<String> texts) {
        List<String> sorted = new ArrayList<>(new LinkedHashSet<>(texts));
        sorted.sort(String::compareToIgnoreCase);
        this.list = sorted.stream().map(Suggestion::new).toList();
    }

    public List<Suggestion> getList() {
        return list;
    }
}
