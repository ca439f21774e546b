// Stand-in for Silent Gear's Material: a material's rules, here which parts it may be crafted into.
package net.silentchaos512.gear.api.material;

import net.silentchaos512.gear.api.item.GearType;
import net.silentchaos512.gear.api.part.PartType;
import net.silentchaos512.gear.gear.material.MaterialInstance;

public interface Material {
    boolean isCraftingAllowed(MaterialInstance material, PartType partType, GearType gearType);
}
