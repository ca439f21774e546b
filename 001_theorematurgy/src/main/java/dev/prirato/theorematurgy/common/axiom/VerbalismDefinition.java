/*
 * Holds one verbalism definition decoded from serialized data by a record codec. Nested records
 * for cost, compatibility, stability and render each carry their own codec, which the outer codec
 * calls for its matching field. Decoding fills absent optional fields with defaults, then the
 * compact constructor copies both maps so that later changes to the decoded input do not reach the
 * record.
 */
package dev.prirato.theorematurgy.common.axiom;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public record VerbalismDefinition(
	int schemaVersion,
	String id,
	String category,
	int tier,
	List<String> tags,
	Cost cost,
	Map<String, Float> affinity,
	Compatibility compatibility,
	Map<String, Double> parameters,
	Stability stability,
	Render render
) {
	/**
	 * Only id, category, tier, cost and stability must be present, and a missing one fails
	 * decoding. Other fields default: schema_version to 1, tags and both maps to empty,
	 * compatibility to three empty lists, and render to family "default".
	 */
	public static final Codec<VerbalismDefinition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
		Codec.INT.optionalFieldOf("schema_version", 1).forGetter(VerbalismDefinition::schemaVersion),
		Codec.STRING.fieldOf("id").forGetter(VerbalismDefinition::id),
		Codec.STRING.fieldOf("category").forGetter(VerbalismDefinition::category),
		Codec.INT.fieldOf("tier").forGetter(VerbalismDefinition::tier),
		Codec.STRING.listOf().optionalFieldOf("tags", List.of()).forGetter(VerbalismDefinition::tags),
		Cost.CODEC.fieldOf("cost").forGetter(VerbalismDefinition::cost),
		Codec.unboundedMap(Codec.STRING, Codec.FLOAT).optionalFieldOf("affinity", Map.of()).forGetter(VerbalismDefinition::affinity),
		Compatibility.CODEC.optionalFieldOf("compatibility", Compatibility.empty()).forGetter(VerbalismDefinition::compatibility),
		Codec.unboundedMap(Codec.STRING, Codec.DOUBLE).optionalFieldOf("parameters", Map.of()).forGetter(VerbalismDefinition::parameters),
		Stability.CODEC.fieldOf("stability").forGetter(VerbalismDefinition::stability),
		Render.CODEC.optionalFieldOf("render", new Render("default")).forGetter(VerbalismDefinition::render)
	).apply(instance, VerbalismDefinition::new));

	/**
	 * Runs on every construction, whether by codec or directly. Map.copyOf throws
	 * NullPointerException on null keys or values and does not keep the LinkedHashMap's order.
	 * Parameters instead keep insertion order behind a read-only view.
	 */
	public VerbalismDefinition {
		affinity = Map.copyOf(new LinkedHashMap<>(affinity));
		parameters = Collections.unmodifiableMap(new LinkedHashMap<>(parameters));
	}

	/**
	 * All three costs default to 0, so an empty cost object decodes as zero cost, but the cost key
	 * itself is still required.
	 */
	public record Cost(int focus, int strain, int complexity) {
		public static final Codec<Cost> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Codec.INT.optionalFieldOf("focus", 0).forGetter(Cost::focus),
			Codec.INT.optionalFieldOf("strain", 0).forGetter(Cost::strain),
			Codec.INT.optionalFieldOf("complexity", 0).forGetter(Cost::complexity)
		).apply(instance, Cost::new));
	}

	public record Compatibility(List<String> requires, List<String> forbids, List<String> supports) {
		public static final Codec<Compatibility> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Codec.STRING.listOf().optionalFieldOf("requires", List.of()).forGetter(Compatibility::requires),
			Codec.STRING.listOf().optionalFieldOf("forbids", List.of()).forGetter(Compatibility::forbids),
			Codec.STRING.listOf().optionalFieldOf("supports", List.of()).forGetter(Compatibility::supports)
		).apply(instance, Compatibility::new));

		/**
		 * Serves as the codec default when compatibility is absent.
		 */
		public static Compatibility empty() {
			return new Compatibility(List.of(), List.of(), List.of());
		}
	}

	/**
	 * An empty stability object decodes with base 1.0 and volatility sensitivity 0.0.
	 */
	public record Stability(float base, float volatilitySensitivity) {
		public static final Codec<Stability> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Codec.FLOAT.optionalFieldOf("base", 1.0F).forGetter(Stability::base),
			Codec.FLOAT.optionalFieldOf("volatility_sensitivity", 0.0F).forGetter(Stability::volatilitySensitivity)
		).apply(instance, Stability::new));
	}

	/**
	 * Family defaults to "default" both when render is absent and when it has no family, so the
	 * two cases decode alike.
	 */
	public record Render(String family) {
		public static final Codec<Render> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Codec.STRING.optionalFieldOf("family", "default").forGetter(Render::family)
		).apply(instance, Render::new));
	}
}
