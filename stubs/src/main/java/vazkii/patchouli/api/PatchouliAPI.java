// Stand-in for Patchouli's PatchouliAPI: hands out guide book stacks for the books found on the class path.
package vazkii.patchouli.api;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class PatchouliAPI {
    // The book a guide book stack opens (component patchouli:book).
    static final DataComponentType<ResourceLocation> BOOK = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,
            ResourceLocation.fromNamespaceAndPath("patchouli", "book"),
            DataComponentType.<ResourceLocation>builder().persistent(Codec.STRING.comapFlatMap(text -> {
                ResourceLocation id = ResourceLocation.tryParse(text);
                return id == null ? DataResult.error(() -> "Not a valid book id: " + text) : DataResult.success(id);
            }, ResourceLocation::toString)).build());
    // The guide book item (patchouli:guide_book).
    static final Item GUIDE_BOOK = Registry.register(BuiltInRegistries.ITEM,
            ResourceLocation.fromNamespaceAndPath("patchouli", "guide_book"), new GuideBookItem(new Item.Properties().stacksTo(1)));

    private static final IPatchouliAPI INSTANCE = book -> {
        if (GuideBookItem.bookJson(book) == null) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = new ItemStack(GUIDE_BOOK);
        stack.set(BOOK, book);
        return stack;
    };

    private PatchouliAPI() {
    }

    public static IPatchouliAPI get() {
        return INSTANCE;
    }

    public interface IPatchouliAPI {
        // A guide book for data/<ns>/patchouli_books/<path>/book.json, or an empty stack when there is no such book.
        ItemStack getBookStack(ResourceLocation book);
    }
}
