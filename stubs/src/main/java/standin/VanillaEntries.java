// Stand-in machinery for Minecraft's bootstrap: makes the vanilla entries register themselves.
package standin;

final class VanillaEntries {
    private static final String[] HOLDERS = {
            "net.minecraft.world.level.block.Blocks",
            "net.minecraft.world.item.Items",
            "net.minecraft.world.effect.MobEffects",
            "net.minecraft.core.particles.ParticleTypes",
            "net.minecraft.core.component.DataComponents",
            "net.minecraft.world.entity.EntityType",
            // the library mods' own entries: Patchouli's guide book, Silent Gear's material item and component
            "vazkii.patchouli.api.PatchouliAPI",
            "net.silentchaos512.gear.setup.SgDataComponents",
            "net.silentchaos512.gear.setup.SgItems"
    };

    private VanillaEntries() {
    }

    // Initializes each class whose constants register vanilla blocks, items, effects, particles, components and entity types.
    static void bootstrap() {
        for (String holder : HOLDERS) {
            try {
                Class.forName(holder, true, VanillaEntries.class.getClassLoader());
            } catch (ClassNotFoundException exception) {
                throw new IllegalStateException("Missing vanilla holder " + holder, exception);
            }
        }
    }
}
