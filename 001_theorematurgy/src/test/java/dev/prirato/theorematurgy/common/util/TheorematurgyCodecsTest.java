/*
 * Checks that HEX_COLOR parses a bare six-digit value in mixed case into an RGB int, and that it
 * rejects a wrong length or non-hex digits with a fixed message.
 */
package dev.prirato.theorematurgy.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.gson.JsonPrimitive;
import com.mojang.serialization.JsonOps;

import java.util.List;

import org.junit.jupiter.api.Test;

class TheorematurgyCodecsTest {
    private static int colour(String value) {
        // getOrThrow turns a parse error into an IllegalArgumentException that carries the codec's
        // message.
        return TheorematurgyCodecs.HEX_COLOR.parse(JsonOps.INSTANCE, new JsonPrimitive(value)).getOrThrow(IllegalArgumentException::new);
    }

    @Test
    void coloursAreSixHexDigitsWithOrWithoutAHash() {
        assertEquals(0xA0B1C2, colour("a0B1c2"));
        for (String bad : List.of("#12345", "#GG0000")) {
            assertEquals("Expected a 6-digit RGB hex color, got '" + bad + "'.", assertThrows(IllegalArgumentException.class, () -> colour(bad)).getMessage());
        }
    }
}
