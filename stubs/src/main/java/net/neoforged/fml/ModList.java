// Stand-in for FML's ModList: answers which mods the host loaded.
package net.neoforged.fml;

import standin.Mods;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return Mods.isLoaded(modId);
    }
}
