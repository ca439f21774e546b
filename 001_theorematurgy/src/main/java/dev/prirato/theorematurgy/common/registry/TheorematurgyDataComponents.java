/*
 * Declares every item data component the mod stores on stacks: string ids, an integer, a float and
 * four record types. Each one gets a codec for saving, a stream codec for syncing to clients, and
 * cached encoding, so values survive saves and reach the client. register has to be wired to the
 * mod event bus before any holder is read.
 */
package dev.prirato.theorematurgy.common.registry;

import com.mojang.serialization.Codec;

import dev.prirato.theorematurgy.common.axiom.AxiomBlueprintData;
import dev.prirato.theorematurgy.common.relic.RelicAttunement;
import dev.prirato.theorematurgy.common.relic.RelicImprint;
import dev.prirato.theorematurgy.common.relic.RelicState;
import dev.prirato.theorematurgy.common.util.TheorematurgyStreamCodecs;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class TheorematurgyDataComponents {
    /**
     * The registry key and namespace make each component id theorematurgy:<name>. Saved stacks
     * keep each value under that id, so renaming an entry leaves data saved under the old name
     * unread.
     */
    private static final DeferredRegister.DataComponents DATA_COMPONENTS = DeferredRegister.createDataComponents(
            Registries.DATA_COMPONENT_TYPE,
            "theorematurgy");

    /**
     * Like every stringComponent entry, this holds a bare String, so the codec places no format on
     * the text.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> RELIC_FORM = stringComponent("relic_form");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> RELIC_SUBSTRATE = stringComponent("relic_substrate");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> RELIC_INLAY = stringComponent("relic_inlay");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> RELIC_CORE = stringComponent("relic_core");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> AXIOM_REFERENCE = stringComponent("axiom_reference");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> ARCHIVE_CACHE_PROFILE = stringComponent("archive_cache_profile");
    /**
     * Record-valued components reuse the codecs declared on their own types, so changing a
     * record's fields changes both the saved format and the synced format.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<AxiomBlueprintData>> AXIOM_BLUEPRINT =
            DATA_COMPONENTS.registerComponentType("axiom_blueprint", builder -> builder
                    .persistent(AxiomBlueprintData.CODEC)
                    .networkSynchronized(AxiomBlueprintData.STREAM_CODEC)
                    .cacheEncoding());

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<RelicState>> RELIC_STATE =
            DATA_COMPONENTS.registerComponentType("relic_state", builder -> builder
                    .persistent(RelicState.CODEC)
                    .networkSynchronized(RelicState.STREAM_CODEC)
                    .cacheEncoding());

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<RelicImprint>> RELIC_IMPRINT =
            DATA_COMPONENTS.registerComponentType("relic_imprint", builder -> builder
                    .persistent(RelicImprint.CODEC)
                    .networkSynchronized(RelicImprint.STREAM_CODEC)
                    .cacheEncoding());

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> RELIC_ACTIVE_IMPRINT =
            stringComponent("relic_active_imprint");

    /**
     * An integer saved with the plain int codec and sent with the mod's VAR_INT stream codec.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> RELIC_CAPACITY =
            DATA_COMPONENTS.registerComponentType("relic_capacity", builder -> builder
                    .persistent(Codec.INT)
                    .networkSynchronized(TheorematurgyStreamCodecs.VAR_INT)
                    .cacheEncoding());

    /**
     * Float values use Codec.FLOAT on disk and the mod's FLOAT stream codec on the network.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Float>> RELIC_CORRUPTION =
            DATA_COMPONENTS.registerComponentType("relic_corruption", builder -> builder
                    .persistent(Codec.FLOAT)
                    .networkSynchronized(TheorematurgyStreamCodecs.FLOAT)
                    .cacheEncoding());

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<RelicAttunement>> RELIC_ATTUNEMENT =
            DATA_COMPONENTS.registerComponentType("relic_attunement", builder -> builder
                    .persistent(RelicAttunement.CODEC)
                    .networkSynchronized(RelicAttunement.STREAM_CODEC)
                    .cacheEncoding());

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> RELIC_SKIN =
            stringComponent("relic_skin");

    private TheorematurgyDataComponents() {
    }

    /**
     * Attaches the register to the mod bus; without this call none of the holders above resolve.
     */
    public static void register(IEventBus eventBus) {
        DATA_COMPONENTS.register(eventBus);
    }

    /**
     * Shared builder for the string components: persistent Codec.STRING, the mod's STRING stream
     * codec and cached encoding. All eight string entries therefore save and sync alike.
     */
    private static DeferredHolder<DataComponentType<?>, DataComponentType<String>> stringComponent(String name) {
        return DATA_COMPONENTS.registerComponentType(name, builder -> builder
                .persistent(Codec.STRING)
                .networkSynchronized(TheorematurgyStreamCodecs.STRING)
                .cacheEncoding());
    }
}
