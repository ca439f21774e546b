/*
 * Takes a reading of the chaos around the player on use. On the server it reads the player's law
 * state and research profile from their saved data. It then samples a ChaosProfile at the player's
 * block position, passing the law state's preview of the next cast sequence. The same reading goes
 * out twice: as an insight packet and as a one-line chat summary built by renderProfile.
 */
package dev.prirato.theorematurgy.common.item;

import dev.prirato.theorematurgy.common.chaos.ChaosProfile;
import dev.prirato.theorematurgy.common.chaos.ChaosProfileSampler;
import dev.prirato.theorematurgy.common.player.PlayerLawState;
import dev.prirato.theorematurgy.common.player.PlayerLawStateSavedData;
import dev.prirato.theorematurgy.common.research.PlayerResearchSavedData;
import dev.prirato.theorematurgy.common.research.ResearchKnowledgeProfile;
import dev.prirato.theorematurgy.common.text.TheorematurgyText;
import dev.prirato.theorematurgy.network.TheorematurgyInsights;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public final class ChaosMeterItem extends Item {
    public ChaosMeterItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand usedHand) {
        ItemStack stack = player.getItemInHand(usedHand);
        if (player instanceof ServerPlayer serverPlayer) {
            PlayerLawState state = PlayerLawStateSavedData.get(serverPlayer.serverLevel()).stateFor(serverPlayer);
            PlayerResearchSavedData research = PlayerResearchSavedData.get(serverPlayer.serverLevel());
            ResearchKnowledgeProfile researchProfile = research.profileFor(serverPlayer);
            // The sample depends on the level, the block position, the player, and the sequence
            // number the law state previews for the next cast.
            ChaosProfile profile = ChaosProfileSampler.sample(
                    serverPlayer.serverLevel(),
                    serverPlayer.blockPosition(),
                    serverPlayer,
                    state.nextCastSequencePreview()
            );
            TheorematurgyInsights.sendChaosReading(serverPlayer, profile, state, researchProfile);
            serverPlayer.sendSystemMessage(Component.literal(renderProfile(profile, state, researchProfile)).withStyle(ChatFormatting.AQUA));
        }
        // Success is returned on client and server alike.
        return InteractionResultHolder.success(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        tooltipComponents.add(Component.translatable("tooltip.theorematurgy.chaos_meter.1").withStyle(ChatFormatting.GRAY));
        // Without Shift, only the first line and a shared hint are shown.
        if (!Screen.hasShiftDown()) {
            tooltipComponents.add(Component.translatable("tooltip.theorematurgy.common.shift_hint").withStyle(ChatFormatting.DARK_GRAY));
            return;
        }
        tooltipComponents.add(Component.translatable("tooltip.theorematurgy.chaos_meter.2").withStyle(ChatFormatting.DARK_GRAY));
    }

    private static String renderProfile(ChaosProfile profile, PlayerLawState state, ResearchKnowledgeProfile researchProfile) {
        // The dominant aspect is the entry with the largest value: {fire 0.6, frost 0.3} favours
        // fire. An empty aspect map falls back to "neutral" at 0.
        var dominant = profile.aspects()
                .entrySet()
                .stream()
                .max(Comparator.comparingDouble(Map.Entry::getValue))
                .orElse(Map.entry("neutral", 0.0F));
        // Only the first pending node is named; no pending nodes gives the localised "none".
        String nextNode = researchProfile.pendingNodes().isEmpty()
                ? TheorematurgyText.resolve("message.theorematurgy.common.none", "none")
                : TheorematurgyText.humanize(researchProfile.pendingNodes().getFirst());
        // The fallback format labels the law state's focus as "chaos" and its strain as
        // "overload". Volatility and coherence are printed with two decimals in Locale.ROOT.
        return TheorematurgyText.resolve(
                "message.theorematurgy.chaos_meter.profile",
                "Favors %s | volatility %s | coherence %s | knowledge %s | chaos %s | overload %s | next %s",
                TheorematurgyText.humanize(dominant.getKey()),
                String.format(Locale.ROOT, "%.2f", profile.volatility()),
                String.format(Locale.ROOT, "%.2f", profile.coherence()),
                researchProfile.knowledgeTier(),
                state.focus(),
                state.strain(),
                nextNode
        );
    }
}
