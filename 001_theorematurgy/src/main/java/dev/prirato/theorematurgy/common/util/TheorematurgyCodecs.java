/*
 * Encodes RGB colors as "#RRGGBB" strings and decodes six hex digits, with or without a leading
 * "#", into an int; bad input becomes a DataResult error instead of an exception.
 */
package dev.prirato.theorematurgy.common.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Locale;

public final class TheorematurgyCodecs {
    /**
     * Encoding masks off bits above the low 24 and prints uppercase, so 0xFF12ab34 becomes
     * "#12AB34".
     */
    public static final Codec<Integer> HEX_COLOR = Codec.STRING.comapFlatMap(
            TheorematurgyCodecs::decodeHexColor,
            color -> String.format(Locale.ROOT, "#%06X", color & 0xFFFFFF));

    private TheorematurgyCodecs() {
    }

    private static DataResult<Integer> decodeHexColor(String value) {
        String hex = value.startsWith("#") ? value.substring(1) : value;
        // Checking every character first rejects six-character inputs that parseInt would
        // otherwise accept, such as "+12345".
        if (hex.length() != 6 || !hex.chars().allMatch(TheorematurgyCodecs::isHexDigit)) {
            return DataResult.error(() -> "Expected a 6-digit RGB hex color, got '" + value + "'.");
        }

        try {
            return DataResult.success(Integer.parseInt(hex, 16));
        } catch (NumberFormatException exception) {
            return DataResult.error(() -> "Invalid RGB hex color '" + value + "'.");
        }
    }

    private static boolean isHexDigit(int character) {
        return (character >= '0' && character <= '9')
                || (character >= 'a' && character <= 'f')
                || (character >= 'A' && character <= 'F');
    }
}
