/*
 * Holds what has been inscribed on a relic: lists of axiom and stabilizer strings and a map of
 * embedded axioms keyed by string. The map codec reads saved data leniently, so an empty object
 * decodes to schema version 1 with empty lists and an empty map. The stream codec sends the same
 * four fields in a fixed order for the network. It has no defaults on the wire, so encode and
 * decode must keep matching sequences.
 */
package dev.prirato.theorematurgy.common.relic;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.prirato.theorematurgy.common.util.TheorematurgyStreamCodecs;

import java.util.List;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public record RelicImprint(
		int schemaVersion,
		List<String> axioms,
		List<String> stabilizers,
		Map<String, String> embeddedAxioms
) {
	public static final Codec<RelicImprint> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Codec.INT.optionalFieldOf("schema_version", 1).forGetter(RelicImprint::schemaVersion),
			Codec.STRING.listOf().optionalFieldOf("axioms", List.of()).forGetter(RelicImprint::axioms),
			Codec.STRING.listOf().optionalFieldOf("stabilizers", List.of()).forGetter(RelicImprint::stabilizers),
			Codec.unboundedMap(Codec.STRING, Codec.STRING).optionalFieldOf("embedded_axioms", Map.of()).forGetter(RelicImprint::embeddedAxioms)
	).apply(instance, RelicImprint::new));

	/**
	 * The layout is the schema version as a variable-length int, then axioms, then stabilizers,
	 * then the embedded map, each written through the matching stream codec helper.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, RelicImprint> STREAM_CODEC = new StreamCodec<>() {
		@Override
		public RelicImprint decode(final RegistryFriendlyByteBuf buffer) {
			// The version is sent explicitly, so a client receives the stored value rather than
			// the default of 1.
			final int schemaVersion = TheorematurgyStreamCodecs.VAR_INT.decode(buffer);
			final List<String> axioms = TheorematurgyStreamCodecs.list(TheorematurgyStreamCodecs.STRING).decode(buffer);
			final List<String> stabilizers = TheorematurgyStreamCodecs.list(TheorematurgyStreamCodecs.STRING).decode(buffer);
			final Map<String, String> embeddedAxioms =
					TheorematurgyStreamCodecs.map(TheorematurgyStreamCodecs.STRING, TheorematurgyStreamCodecs.STRING).decode(buffer);
			return new RelicImprint(schemaVersion, axioms, stabilizers, embeddedAxioms);
		}

		@Override
		public void encode(final RegistryFriendlyByteBuf buffer, final RelicImprint value) {
			// Encode writes every field even when a list or the map is empty, so decode can always
			// read four fields in order.
			TheorematurgyStreamCodecs.VAR_INT.encode(buffer, value.schemaVersion());
			TheorematurgyStreamCodecs.list(TheorematurgyStreamCodecs.STRING).encode(buffer, value.axioms());
			TheorematurgyStreamCodecs.list(TheorematurgyStreamCodecs.STRING).encode(buffer, value.stabilizers());
			TheorematurgyStreamCodecs.map(TheorematurgyStreamCodecs.STRING, TheorematurgyStreamCodecs.STRING)
					.encode(buffer, value.embeddedAxioms());
		}
	};
}
