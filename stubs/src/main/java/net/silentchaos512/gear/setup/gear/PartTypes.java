// Stand-in for Silent Gear's PartTypes: the part types the code names, registered in the part-type registry.
package net.silentchaos512.gear.setup.gear;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.silentchaos512.gear.api.part.PartType;
import net.silentchaos512.gear.setup.SgRegistries;

public final class PartTypes {
    public static final DeferredHolder<PartType, PartType> MAIN = register("main");
    public static final DeferredHolder<PartType, PartType> ROD = register("rod");
    public static final DeferredHolder<PartType, PartType> BINDING = register("binding");
    public static final DeferredHolder<PartType, PartType> LINING = register("lining");
    public static final DeferredHolder<PartType, PartType> SETTING = register("setting");
    public static final DeferredHolder<PartType, PartType> MISC_UPGRADE = register("misc_upgrade");

    private PartTypes() {
    }

    /**
     * Registers at once when the class loads, where a DeferredRegister would add it later during
     * registration.
     */
    private static DeferredHolder<PartType, PartType> register(String name) {
        ResourceLocation id = SgRegistries.id(name);
        Registry.register(SgRegistries.PART_TYPE, id, new PartType(name));
        return DeferredHolder.create(SgRegistries.PART_TYPE_KEY, id);
    }
}
