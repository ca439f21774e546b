// Stand-in for Silent Gear's SgDataComponents: the component a material item carries its material in.
package net.silentchaos512.gear.setup;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.silentchaos512.gear.gear.material.MaterialInstance;

public final class SgDataComponents {
    public static final DataComponentType<MaterialInstance> MATERIAL = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,
            SgRegistries.id("material"), DataComponentType.<MaterialInstance>builder().persistent(MaterialInstance.CODEC).build());

    private SgDataComponents() {
    }
}
