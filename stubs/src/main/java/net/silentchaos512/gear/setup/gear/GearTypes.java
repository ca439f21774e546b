// Stand-in for Silent Gear's GearTypes: the gear types the code names, registered in the gear-type registry.
package net.silentchaos512.gear.setup.gear;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.silentchaos512.gear.api.item.GearType;
import net.silentchaos512.gear.setup.SgRegistries;

public final class GearTypes {
    public static final DeferredHolder<GearType, GearType> CURIO = register("curio");
    public static final DeferredHolder<GearType, GearType> RING = register("ring");
    public static final DeferredHolder<GearType, GearType> BRACELET = register("bracelet");
    public static final DeferredHolder<GearType, GearType> NECKLACE = register("necklace");
    public static final DeferredHolder<GearType, GearType> HELMET = register("helmet");

    private GearTypes() {
    }

    /**
     * Registers at once when the class loads, where a DeferredRegister would add it later during
     * registration.
     */
    private static DeferredHolder<GearType, GearType> register(String name) {
        ResourceLocation id = SgRegistries.id(name);
        Registry.register(SgRegistries.GEAR_TYPE, id, new GearType(name));
        return DeferredHolder.create(SgRegistries.GEAR_TYPE_KEY, id);
    }
}
