// Stand-in for Minecraft's DataComponents: the vanilla component types the code sets.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.CustomModelData;

public final class DataComponents {
    public static final DataComponentType<CustomModelData> CUSTOM_MODEL_DATA = Registry.register(
            BuiltInRegistries.DATA_COMPONENT_TYPE,
            ResourceLocation.fromNamespaceAndPath("minecraft", "custom_model_data"),
            DataComponentType.<CustomModelData>builder()
                    .persistent(Codec.INT.comapFlatMap(value -> DataResult.success(new CustomModelData(value)), CustomModelData::value))
                    .build());

    private DataComponents() {
    }
}
