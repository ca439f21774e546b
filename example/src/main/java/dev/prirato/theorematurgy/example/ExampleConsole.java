// The example: plays the host's part for the mods, one line of standard input at a time (see README, "Run the example").
package dev.prirato.theorematurgy.example;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import dev.prirato.theorematurgy.Theorematurgy;
import dev.prirato.theorematurgy.common.chaos.ChaosProfile;
import dev.prirato.theorematurgy.network.RequestChaosProfilePayload;
import dev.prirato.theorematurgy.network.TheorematurgyInsightCache;
import dev.prirato.theorematurgy.network.TheorematurgyInsightPayload;
import dev.prirato.theorematurgy.wheel.Wheel;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.EntityStruckByLightningEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import standin.BlockInteractions;
import standin.ClientHost;
import standin.CuriosSlots;
import standin.Host;
import standin.JeiRuntime;
import standin.LevelState;
import standin.LootContainers;

public final class ExampleConsole {
    /**
     * The health that the hit and hurt events take, and the amount both events report.
     */
    private static final float DAMAGE = 4.0F;

    private final Host host;
    private final ServerPlayer player;
    /**
     * Built by the first jei line and reused by later jei drop lines; a bare jei line rebuilds it.
     */
    private JeiRuntime jei;
    /**
     * The snapshot seen after the last line; report() compares by identity, so each new insight
     * prints once.
     */
    private TheorematurgyInsightCache.Snapshot lastInsight;
    /**
     * The screen seen after the last line, so report() names a screen only when it changes.
     */
    private Screen lastScreen;

    private ExampleConsole(Host host) {
        this.host = host;
        this.player = host.player();
    }

    public static void main(String[] args) throws IOException {
        // The world folder is the first argument, or world in the working directory; Theorematurgy
        // is passed before Wheel.
        ExampleConsole console = new ExampleConsole(Host.start(Path.of(args.length > 0 ? args[0] : "world"), Theorematurgy.class, Wheel.class));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            // Blank lines and lines starting with # are skipped without an echo, so an input
            // script can carry its own notes.
            if (line.isBlank() || line.strip().startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.strip());
            // quit stops reading, as the end of input does; either way the host is stopped below.
            if (line.strip().equals("quit")) {
                break;
            }
            try {
                // report() runs only when the line did not throw.
                console.run(line.strip());
                console.report();
            } catch (RuntimeException exception) {
                System.out.println("error: " + exception.getMessage());
                if (!(exception instanceof IllegalArgumentException)) {
                    exception.printStackTrace();
                }
            }
        }
        console.host.stop();
    }

    private void run(String line) {
        // Lines starting with / go to the host as commands unchanged; anything else is split into
        // words, and the first word names the action.
        if (line.startsWith("/")) {
            host.runCommand(line);
            return;
        }
        List<String> words = words(line);
        switch (words.getFirst()) {
            // op takes a permission level; sneak, shift and creative are on only for the word on,
            // and any other word turns them off.
            case "op" -> player.setPermissionLevel(Integer.parseInt(arg(words, 1)));
            case "sneak" -> player.setShiftKeyDown(on(words));
            case "shift" -> ClientHost.setShiftDown(on(words));
            case "creative" -> player.getAbilities().instabuild = on(words);
            case "give" -> hold(InteractionHand.MAIN_HAND, stack(words));
            case "offhand" -> hold(InteractionHand.OFF_HAND, stack(words));
            case "use" -> use();
            // block <id> <x> <y> <z> sets the block's default state with flags 3 (block update and
            // send to clients) and uses nothing on it.
            case "block" -> player.level().setBlock(pos(words, 2), lookup(BuiltInRegistries.BLOCK, arg(words, 1)).defaultBlockState(), 3);
            case "useon" -> useOn(pos(words, 1));
            case "click" -> click(Integer.parseInt(arg(words, 1)), Integer.parseInt(arg(words, 2)));
            case "shot" -> shot(Path.of(arg(words, 1)));
            case "close" -> ClientHost.closeScreen();
            case "tooltip" -> tooltip();
            case "craft" -> craft(words);
            case "equip" -> equip(arg(words, 1));
            // move adds the two numbers to x and z and keeps y, so the player can end up inside or
            // above the ground.
            case "move" -> player.setPos(player.position().x + Double.parseDouble(arg(words, 1)), player.position().y,
                    player.position().z + Double.parseDouble(arg(words, 2)));
            case "spawn" -> spawn(lookup(BuiltInRegistries.ENTITY_TYPE, arg(words, 1)), Double.parseDouble(arg(words, 2)));
            case "world" -> world(arg(words, 1), arg(words, 2));
            // tick with no count advances one tick.
            case "tick" -> tick(words.size() > 1 ? Integer.parseInt(words.get(1)) : 1);
            case "event" -> event(arg(words, 1));
            case "probe" -> probe(Long.parseLong(arg(words, 1)));
            case "jei" -> jei(words);
            case "datagen" -> datagen(Path.of(arg(words, 1)));
            case "place" -> place(lookup(BuiltInRegistries.FEATURE, arg(words, 1)), pos(words, 2));
            case "save" -> host.save();
            default -> throw new IllegalArgumentException("unknown line (see the README for the lines)");
        }
    }

    // ---- items ----------------------------------------------------------------------------------------------

    /** give/offhand <item> [count] [<component>=<json>...] */
    private static ItemStack stack(List<String> words) {
        // The second word is the item id; each later word is a count if it has no =, else
        // component=json, and a later count replaces an earlier one. A word that is neither fails
        // Integer.parseInt, and the NumberFormatException, an IllegalArgumentException, prints
        // without a stack trace.
        ItemStack stack = new ItemStack(lookup(BuiltInRegistries.ITEM, arg(words, 1)));
        for (String word : words.subList(2, words.size())) {
            int equals = word.indexOf('=');
            if (equals < 0) {
                stack.setCount(Integer.parseInt(word));
            } else {
                setComponent(stack, lookup(BuiltInRegistries.DATA_COMPONENT_TYPE, word.substring(0, equals)), word.substring(equals + 1));
            }
        }
        return stack;
    }

    private static <T> void setComponent(ItemStack stack, DataComponentType<T> type, String json) {
        // A component type with a null codec is not saved with the stack, so it has no JSON form
        // to parse here.
        if (type.codec() == null) {
            throw new IllegalArgumentException(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type) + " has no codec");
        }
        // The JSON text is decoded with the component's codec; a decode error becomes an
        // IllegalArgumentException naming the component.
        stack.set(type, type.codec().parse(JsonOps.INSTANCE, JsonParser.parseString(json))
                .getOrThrow(message -> new IllegalArgumentException(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type) + ": " + message)));
    }

    /** Puts the stack in the hand; what was there goes to the inventory. */
    private void hold(InteractionHand hand, ItemStack stack) {
        ItemStack old = player.getItemInHand(hand);
        player.setItemInHand(hand, stack);
        // The old stack goes to the inventory, and if the inventory has no room it is dropped into
        // the world.
        if (!old.isEmpty() && !player.getInventory().add(old)) {
            player.drop(old, false);
        }
    }

    private void use() {
        ItemStack stack = player.getMainHandItem();
        // Calls the item's own use for the main hand; the returned stack replaces the held one
        // only when it is a different object, as when the use swaps or empties it.
        InteractionResultHolder<ItemStack> result = stack.getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
        if (result.getObject() != stack) {
            player.setItemInHand(InteractionHand.MAIN_HAND, result.getObject());
        }
    }

    private void useOn(BlockPos pos) {
        BlockInteractions.useOn(player, pos);
    }

    private void tooltip() {
        ItemStack stack = player.getMainHandItem();
        if (stack.isEmpty()) {
            System.out.println("  (empty hand)");
            return;
        }
        // The name comes first, then the item's hover text, then the Curios slot lines for this
        // player.
        List<Component> lines = new ArrayList<>(List.of(stack.getHoverName()));
        stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        lines.addAll(CuriosSlots.slotsTooltip(player, stack, Item.TooltipContext.EMPTY));
        lines.forEach(line -> System.out.println("  " + line.getString()));
    }

    /** craft <item> <item> <item> <item>: a 2x2 grid, row by row, air for an empty cell. */
    private void craft(List<String> words) {
        List<ItemStack> grid = new ArrayList<>();
        // Cells 1 to 4 fill the grid row by row (top left, top right, bottom left, bottom right);
        // the word air gives an empty cell.
        for (int cell = 1; cell <= 4; cell++) {
            String id = arg(words, cell);
            grid.add(id.equals("air") ? ItemStack.EMPTY : new ItemStack(lookup(BuiltInRegistries.ITEM, id)));
        }
        ItemStack result = host.craft(2, 2, grid);
        // An empty result means no recipe matched; a match goes to the main hand, and the old
        // stack moves to the inventory.
        if (result.isEmpty()) {
            System.out.println("no recipe matches");
        } else {
            hold(InteractionHand.MAIN_HAND, result);
            System.out.println("crafted " + result);
        }
    }

    private void equip(String slot) {
        CuriosSlots.Outcome outcome = CuriosSlots.equip(player, slot, player.getMainHandItem());
        // Only an EQUIPPED outcome clears the main hand; any other outcome leaves the stack held.
        if (outcome == CuriosSlots.Outcome.EQUIPPED) {
            player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        }
        System.out.println("equip " + slot + ": " + outcome.name().toLowerCase(Locale.ROOT));
    }

    // ---- world ----------------------------------------------------------------------------------------------

    private void spawn(EntityType<?> type, double distance) {
        Entity entity = type.create(player.level());
        if (entity == null) {
            throw new IllegalArgumentException(type + " cannot be spawned");
        }
        // The yaw is negated and turned to radians so that sin and cos point where the player
        // faces: at yaw 0 the entity lands distance blocks toward +z, and at yaw 90 toward -x.
        double yaw = Math.toRadians(-player.getYRot());
        double x = player.position().x + Math.sin(yaw) * distance;
        double z = player.position().z + Math.cos(yaw) * distance;
        // The entity gets the world-generation surface height of its own column, not the player's
        // y.
        entity.setPos(x, player.level().getHeight(Heightmap.Types.WORLD_SURFACE_WG, (int) Math.floor(x), (int) Math.floor(z)), z);
        player.level().addFreshEntity(entity);
        System.out.println("spawned " + type + " at " + text(entity.blockPosition()));
    }

    private void world(String what, String value) {
        ServerLevel level = player.serverLevel();
        switch (what) {
            // Named times map to fixed day ticks (day 1000, noon 6000, night 13000, midnight
            // 18000); any other value must parse as a number.
            case "time" -> level.setDayTime(switch (value) {
                case "day" -> 1000L;
                case "noon" -> 6000L;
                case "night" -> 13000L;
                case "midnight" -> 18000L;
                default -> Long.parseLong(value);
            });
            // Clear time 0 and weather time 6000: any value but clear starts rain, and only
            // thunder adds thunder.
            case "weather" -> level.setWeatherParameters(0, 6000, !value.equals("clear"), value.equals("thunder"));
            case "biome" -> host.levelState(level.dimension()).setBiome(id(value));
            case "dimension" -> {
                ServerLevel target = null;
                // A level matches by full id or by the path the_<value>: overworld matches
                // minecraft:overworld, and nether matches the_nether. With several matches the
                // last one wins.
                for (ServerLevel candidate : player.getServer().getAllLevels()) {
                    ResourceLocation dimension = candidate.dimension().location();
                    if (dimension.equals(id(value)) || dimension.getPath().equals("the_" + value)) {
                        target = candidate;
                    }
                }
                if (target == null) {
                    throw new IllegalArgumentException("no dimension " + value);
                }
                int x = player.blockPosition().getX();
                int z = player.blockPosition().getZ();
                // Keeps the player's x and z and lands them on the target's surface height there,
                // then ClientHost.join is called for the new level.
                player.teleportTo(target, player.position().x, target.getHeight(Heightmap.Types.WORLD_SURFACE_WG, x, z), player.position().z,
                        player.getYRot(), player.getXRot());
                ClientHost.join(player);
            }
            default -> throw new IllegalArgumentException("world time|weather|biome|dimension <value>");
        }
    }

    private void event(String kind) {
        switch (kind) {
            // hit lowers the nearest mob's health directly by DAMAGE, marks the player as its
            // attacker, and posts LivingDamageEvent.Post on the game bus; no damage calculation
            // runs.
            case "hit" -> {
                LivingEntity target = nearestMob();
                target.setHealth(target.getHealth() - DAMAGE);
                target.setLastHurtByMob(player);
                Host.gameBus().post(new LivingDamageEvent.Post(target, new DamageSource(player, player), DAMAGE));
            }
            // hurt is the reverse: the nearest mob is the attacker, and the player loses DAMAGE.
            case "hurt" -> {
                LivingEntity attacker = nearestMob();
                player.setHealth(player.getHealth() - DAMAGE);
                player.setLastHurtByMob(attacker);
                Host.gameBus().post(new LivingDamageEvent.Post(player, new DamageSource(attacker, attacker), DAMAGE));
            }
            case "kill" -> {
                LivingEntity target = nearestMob();
                // Health goes to zero and only LivingDeathEvent is posted; nothing here removes
                // the mob.
                target.setHealth(0.0F);
                Host.gameBus().post(new LivingDeathEvent(target, new DamageSource(player, player)));
            }
            case "lightning" -> Host.gameBus().post(new EntityStruckByLightningEvent(player));
            // The explosion is built at the player's position, with the player's block and the
            // player as affected; only the Detonate event is posted, and no block is broken.
            case "explode" -> Host.gameBus().post(new ExplosionEvent.Detonate(player.level(),
                    new Explosion(player.position().x, player.position().y, player.position().z), List.of(player.blockPosition()), List.of(player)));
            // The event gets a copy of the held stack, so a listener changing the event's stack
            // leaves the held one as it was.
            case "consume" -> Host.gameBus().post(new LivingEntityUseItemEvent.Finish(player, player.getMainHandItem().copy()));
            default -> throw new IllegalArgumentException("event hit|hurt|kill|lightning|explode|consume");
        }
    }

    private LivingEntity nearestMob() {
        Vec3 at = player.position();
        // Looks in a box 32 blocks wide centred on the player and picks the closest living entity
        // other than the player; with none, it is a usage error.
        return player.level().getEntitiesOfClass(LivingEntity.class, new AABB(at.x - 16, at.y - 16, at.z - 16, at.x + 16, at.y + 16, at.z + 16),
                        entity -> entity != player && entity.isAlive())
                .stream()
                .min(Comparator.comparingDouble(entity -> entity.distanceToSqr(at.x, at.y, at.z)))
                .orElseThrow(() -> new IllegalArgumentException("no mob within 16 blocks: spawn one first"));
    }

    /** Runs the mods' data generators into the folder and prints how many files they wrote. */
    private static void datagen(Path folder) {
        Host.runDataGenerators(folder);
        // Only regular files count, so folders in the tree add nothing to the number printed.
        try (Stream<Path> files = Files.walk(folder)) {
            System.out.println("wrote " + files.filter(Files::isRegularFile).count() + " files into " + folder);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /** Runs the feature at pos and prints the blocks it changed nearby and the loot containers it set. */
    @SuppressWarnings("unchecked")
    private void place(Feature<?> feature, BlockPos origin) {
        ServerLevel level = player.serverLevel();
        Map<BlockPos, BlockState> before = new HashMap<>();
        // Records every state in a 33x41x33 box, from 16 below to 24 above the origin; immutable()
        // is needed because betweenClosed reuses one mutable position, and changes outside the box
        // go uncounted.
        for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-16, -16, -16), origin.offset(16, 24, 16))) {
            before.put(pos.immutable(), level.getBlockState(pos));
        }
        Map<BlockPos, ResourceKey<LootTable>> lootBefore = LootContainers.all(level);
        // The feature runs with NoneFeatureConfiguration.INSTANCE and the level's own random.
        boolean placed = ((Feature<NoneFeatureConfiguration>) feature).place(
                new FeaturePlaceContext<>(level, level.getRandom(), origin, NoneFeatureConfiguration.INSTANCE));
        Map<String, Integer> counts = new TreeMap<>();
        // Each changed position counts under its new block's id, sorted by the TreeMap; for
        // example, 3 stone and 2 chest print as placed 5 blocks, followed by the map.
        before.forEach((pos, state) -> {
            if (!level.getBlockState(pos).equals(state)) {
                counts.merge(String.valueOf(BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos).getBlock())), 1, Integer::sum);
            }
        });
        System.out.println(feature + " at " + text(origin) + (placed ? " placed " + counts.values().stream().mapToInt(Integer::intValue).sum() + " blocks " + counts : " placed nothing"));
        LootContainers.all(level).forEach((pos, table) -> {
            // A container prints when its loot table is new or differs from before; lootBefore.get
            // gives null for a container the feature added.
            if (!table.equals(lootBefore.get(pos))) {
                System.out.println("  loot container at " + text(pos) + ": " + table.location());
            }
        });
    }

    // ---- client ---------------------------------------------------------------------------------------------

    private static void click(int x, int y) {
        // With no open screen the click is not sent; a false result from ClientHost.click means
        // nothing on the screen took it.
        if (ClientHost.screen() == null) {
            System.out.println("no screen is open");
        } else if (!ClientHost.click(x, y)) {
            System.out.println("nothing took the click");
        }
    }

    /** Saves the frame; the world part of it (the curios the player wears) is recorded and printed. */
    private void shot(Path file) {
        // The frame is saved to the file, then each line ClientHost.renderCurios gives for the
        // player's curios at the current tick count is printed.
        ClientHost.saveScreenshot(file);
        ClientHost.renderCurios(player, player.tickCount).forEach(System.out::println);
    }

    /** Advances the game and prints the particles added meanwhile in the player's level, counted by type. */
    private void tick(int ticks) {
        // Taken before the ticks; a particle that was already in this list is not counted as
        // added.
        List<LevelState.Particle> before = host.levelState(player.level().dimension()).particles();
        host.tick(ticks);
        Map<String, Integer> added = new TreeMap<>();
        for (LevelState.Particle particle : host.levelState(player.level().dimension()).particles()) {
            if (!before.contains(particle)) {
                // Counted per particle options text and sorted by it; nothing prints when no
                // particle was added.
                added.merge(particle.options().toString(), 1, Integer::sum);
            }
        }
        if (!added.isEmpty()) {
            System.out.println("particles " + added);
        }
    }

    /** jei: runs the JEI plugins and prints what they registered and the open screen's drop targets; jei drop <ingredient> <x> <y>. */
    private void jei(List<String> words) {
        Screen screen = ClientHost.screen();
        // A bare jei rebuilds the runtime from every plugin found; jei drop reuses the last
        // runtime unless none exists yet.
        if (words.size() == 1 || jei == null) {
            jei = JeiRuntime.start(JeiRuntime.findPlugins(), new ArrayList<>(host.craftingRecipes()));
        }
        if (words.size() > 1 && words.get(1).equals("drop")) {
            // jei drop <ingredient> <x> <y> hands the open screen, possibly null, and the screen
            // coordinates to the runtime's ghost drop.
            boolean taken = jei.dropGhost(screen, arg(words, 2), Integer.parseInt(arg(words, 3)), Integer.parseInt(arg(words, 4)));
            System.out.println(taken ? "dropped " + words.get(2) : "no drop target there");
            return;
        }
        System.out.print(jei.report());
        if (screen != null) {
            System.out.println("Drop targets on " + screen.getClass().getSimpleName() + ":");
            jei.ghostTargets(screen).forEach(target -> System.out.println("  " + target));
        }
    }

    /** Sends the client's chaos request; the insight the client receives prints after the line. */
    private static void probe(long seed) {
        // The request is only sent; report() prints the answer after the line, once a new snapshot
        // is in the cache.
        PacketDistributor.sendToServer(new RequestChaosProfilePayload(seed));
    }

    /** Prints what reached the client during the line: a new insight, a newly opened screen. */
    private void report() {
        TheorematurgyInsightCache.Snapshot snapshot = TheorematurgyInsightCache.current();
        // A snapshot already printed is skipped by identity, while a new snapshot prints even if
        // its values are equal.
        if (snapshot != null && snapshot != lastInsight) {
            TheorematurgyInsightPayload insight = snapshot.payload();
            System.out.println("insight " + insight.source() + ": " + insight.title() + " | chaos " + insight.focus()
                    + " | overload " + insight.strain() + " | tier " + insight.knowledgeTier());
            ChaosProfile reading = insight.chaosProfile();
            StringBuilder aspects = new StringBuilder("  aspects");
            // Locale.ROOT keeps the decimal point a dot on any machine; each aspect shows two
            // decimals.
            reading.aspects().forEach((aspect, value) -> aspects.append(String.format(Locale.ROOT, " %s %.2f", aspect, value)));
            System.out.println(aspects + String.format(Locale.ROOT, " | volatility %.2f | pressure %.2f | coherence %.2f | corruption %.2f",
                    reading.volatility(), reading.pressure(), reading.coherence(), reading.corruption()));
            insight.detailLines().forEach(line -> System.out.println("  " + line));
            insight.axiomPreview().ifPresent(axiom -> {
                System.out.println("  axiom " + axiom.displayName() + (axiom.valid() ? " (valid)" : " (invalid)") + " | chaos "
                        + axiom.focusCost() + " | overload " + axiom.strainCost());
                axiom.warnings().forEach(warning -> System.out.println("  ! " + warning));
            });
        }
        // Remembered whether it printed or not, so the next line compares against what is current
        // now.
        lastInsight = snapshot;
        // A screen prints only when it differs from the one seen after the last line; closing it
        // prints nothing.
        if (ClientHost.screen() != null && ClientHost.screen() != lastScreen) {
            System.out.println("screen " + ClientHost.screen().getClass().getSimpleName() + " \"" + ClientHost.screen().getTitle().getString() + "\"");
        }
        lastScreen = ClientHost.screen();
    }

    // ---- parsing --------------------------------------------------------------------------------------------

    /** Splits on spaces outside quotes, braces and brackets, so a JSON value stays one word. */
    static List<String> words(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        int depth = 0;
        boolean quoted = false;
        for (int index = 0; index < line.length(); index++) {
            char c = line.charAt(index);
            // Whitespace splits only at depth 0 outside quotes, so {"a": [1, 2]} stays one word;
            // runs of spaces produce no empty words.
            if (Character.isWhitespace(c) && depth == 0 && !quoted) {
                if (!word.isEmpty()) {
                    words.add(word.toString());
                    word.setLength(0);
                }
                continue;
            }
            // Inside quotes, a backslash is kept together with the next character, which skips the
            // checks below, so \" does not end the quote.
            if (quoted && c == '\\' && index + 1 < line.length()) {
                word.append(c);
                c = line.charAt(++index);
            } else if (c == '"') {
                quoted = !quoted;
            } else if (!quoted && (c == '{' || c == '[')) {
                depth++;
            } else if (!quoted && (c == '}' || c == ']')) {
                depth--;
            }
            word.append(c);
        }
        if (!word.isEmpty()) {
            words.add(word.toString());
        }
        return words;
    }

    private static String arg(List<String> words, int index) {
        // A missing word is a usage error naming its position after the action, for example
        // missing argument 2 for click.
        if (index >= words.size()) {
            throw new IllegalArgumentException("missing argument " + index + " for " + words.getFirst());
        }
        return words.get(index);
    }

    private static boolean on(List<String> words) {
        // Only the exact word on switches a setting on.
        return arg(words, 1).equals("on");
    }

    private static BlockPos pos(List<String> words, int first) {
        return new BlockPos(Integer.parseInt(arg(words, first)), Integer.parseInt(arg(words, first + 1)), Integer.parseInt(arg(words, first + 2)));
    }

    private static ResourceLocation id(String text) {
        // tryParse gives null for text that is not a valid id; text with no namespace gets
        // minecraft.
        ResourceLocation id = ResourceLocation.tryParse(text);
        if (id == null) {
            throw new IllegalArgumentException("bad id " + text);
        }
        return id;
    }

    private static <T> T lookup(Registry<T> registry, String text) {
        // An id missing from the given registry is a usage error that names the text.
        return registry.getOptional(id(text)).orElseThrow(() -> new IllegalArgumentException("unknown id " + text));
    }

    private static String text(BlockPos pos) {
        // Space-separated coordinates, the same form the block and useon lines take.
        return pos.getX() + " " + pos.getY() + " " + pos.getZ();
    }
}
