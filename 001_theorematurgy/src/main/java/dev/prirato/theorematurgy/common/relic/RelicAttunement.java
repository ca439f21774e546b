/*
 * Records whether a relic is attuned to everyone and, optionally, which owner it belongs to. The
 * map codec is for saved data: "universal" defaults to false and a missing "owner_id" becomes an
 * empty Optional. The stream codec carries the same two fields over the network and writes them in
 * a fixed order, which decode must read back in the same order.
 */
package dev.prirato.theorematurgy.common.relic;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.prirato.theorematurgy.common.util.TheorematurgyStreamCodecs;

import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public record RelicAttunement(boolean universal, Optional<String> ownerId) {
	public static final Codec<RelicAttunement> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Codec.BOOL.optionalFieldOf("universal", false).forGetter(RelicAttunement::universal),
			Codec.STRING.optionalFieldOf("owner_id").forGetter(RelicAttunement::ownerId)
	).apply(instance, RelicAttunement::new));

	public static final StreamCodec<RegistryFriendlyByteBuf, RelicAttunement> STREAM_CODEC = new StreamCodec<>() {
		// Built once per codec instance and shared by encode and decode, so both use the same
		// optional-string layout.
		private final StreamCodec<RegistryFriendlyByteBuf, Optional<String>> optionalString =
				TheorematurgyStreamCodecs.optional(TheorematurgyStreamCodecs.STRING);

		@Override
		public RelicAttunement decode(final RegistryFriendlyByteBuf buffer) {
			// The flag is read first because encode writes it first; swapping the order would
			// misread the buffer.
			final boolean universal = TheorematurgyStreamCodecs.BOOLEAN.decode(buffer);
			final Optional<String> ownerId = optionalString.decode(buffer);
			return new RelicAttunement(universal, ownerId);
		}

		@Override
		public void encode(final RegistryFriendlyByteBuf buffer, final RelicAttunement value) {
			TheorematurgyStreamCodecs.BOOLEAN.encode(buffer, value.universal());
			optionalString.encode(buffer, value.ownerId());
		}
	};
}
