/*
 * Declares tag keys that name groups of blocks and items for eight aspects: impulse, flow, heat,
 * cold, life, rot, light and void. The blocks use paths under "chaos/" and the items use paths
 * under "catalysts/", each built from a path by the create helper of its own nested class. The
 * keys only name tags: which blocks or items belong to each one is decided by tag data, not here,
 * and an empty tag simply matches nothing.
 */
package dev.prirato.theorematurgy.common.registry;

import dev.prirato.theorematurgy.Theorematurgy;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class TheorematurgyTags {
	private TheorematurgyTags() {
	}

	/**
	 * Block keys answer whether a block carries a given chaos aspect, for example a check of a
	 * block state against CHAOS_HEAT.
	 */
	public static final class Blocks {
		public static final TagKey<Block> CHAOS_IMPULSE = create("chaos/impulse");
		public static final TagKey<Block> CHAOS_FLOW = create("chaos/flow");
		public static final TagKey<Block> CHAOS_HEAT = create("chaos/heat");
		public static final TagKey<Block> CHAOS_COLD = create("chaos/cold");
		public static final TagKey<Block> CHAOS_LIFE = create("chaos/life");
		public static final TagKey<Block> CHAOS_ROT = create("chaos/rot");
		public static final TagKey<Block> CHAOS_LIGHT = create("chaos/light");
		public static final TagKey<Block> CHAOS_VOID = create("chaos/void");

		private Blocks() {
		}

		/**
		 * Binding the key to the block registry keeps it distinct from an item key even if the
		 * paths were equal.
		 */
		private static TagKey<Block> create(final String path) {
			return TagKey.create(Registries.BLOCK, Theorematurgy.id(path));
		}
	}

	/**
	 * Item keys mark which items can act as the catalyst for each aspect, one key per block aspect
	 * above.
	 */
	public static final class Items {
		public static final TagKey<Item> CATALYST_IMPULSE = create("catalysts/impulse");
		public static final TagKey<Item> CATALYST_FLOW = create("catalysts/flow");
		public static final TagKey<Item> CATALYST_HEAT = create("catalysts/heat");
		public static final TagKey<Item> CATALYST_COLD = create("catalysts/cold");
		public static final TagKey<Item> CATALYST_LIFE = create("catalysts/life");
		public static final TagKey<Item> CATALYST_ROT = create("catalysts/rot");
		public static final TagKey<Item> CATALYST_LIGHT = create("catalysts/light");
		public static final TagKey<Item> CATALYST_VOID = create("catalysts/void");

		private Items() {
		}

		/**
		 * Uses the item registry, so "catalysts/heat" here and a block tag with the same path
		 * would still be separate keys.
		 */
		private static TagKey<Item> create(final String path) {
			return TagKey.create(Registries.ITEM, Theorematurgy.id(path));
		}
	}
}
