// Stand-in for Patchouli's guide book item: named after the "name" in its book's book.json.
package vazkii.patchouli.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

final class GuideBookItem extends Item {
    GuideBookItem(Properties properties) {
        super(properties);
    }

    @Override
    public Component getName(ItemStack stack) {
        ResourceLocation book = stack.get(PatchouliAPI.BOOK);
        // Reads book.json from the class path on every call, where Patchouli names the book from
        // the books it loaded at startup.
        JsonObject json = book == null ? null : bookJson(book);
        if (json == null || !json.has("name")) {
            return super.getName(stack);
        }
        return Component.translatable(json.get("name").getAsString());
    }

    // The parsed book.json of a book on the class path, or null.
    static JsonObject bookJson(ResourceLocation book) {
        String path = "data/" + book.getNamespace() + "/patchouli_books/" + book.getPath() + "/book.json";
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        URL resource = (loader != null ? loader : GuideBookItem.class.getClassLoader()).getResource(path);
        if (resource == null) {
            return null;
        }
        try (Reader reader = new InputStreamReader(resource.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        } catch (RuntimeException malformed) {
            return new JsonObject();
        }
    }
}
