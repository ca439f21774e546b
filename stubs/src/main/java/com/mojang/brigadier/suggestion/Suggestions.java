// Stand-in for Brigadier's Suggestions: the sorted texts offered for the word being typed.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

public final class Suggestions {
    private final int start;
    private final List<Suggestion> list;

    Suggestions(int start, Collection<String> texts) {
        this.start = start;
        List<String> sorted = new ArrayList<>(new LinkedHashSet<>(texts));
        sorted.sort(String::compareToIgnoreCase);
        this.list = sorted.stream().map(text -> new Suggestion(start, text)).toList();
    }

    public List<Suggestion> getList() {
        return list;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }
}
