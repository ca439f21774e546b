package dev.prirato.theorematurgy.common.data;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import dev.prirato.theorematurgy.common.axiom.AxiomDefinition;
import dev.prirato.theorematurgy.common.axiom.VerbalismDefinition;
import dev.prirato.theorematurgy.common.chaos.ChaosAspectDefinition;
import dev.prirato.theorematurgy.common.relic.RelicAttunement;
import dev.prirato.theorematurgy.common.relic.RelicCoreDefinition;
import dev.prirato.theorematurgy.common.relic.RelicFormDefinition;
import dev.prirato.theorematurgy.common.relic.RelicImprint;
import dev.prirato.theorematurgy.common.relic.RelicMaterialDefinition;
import dev.prirato.theorematurgy.common.relic.RelicState;
import dev.prirato.theorematurgy.common.relic.RelicWearableProfile;
import dev.prirato.theorematurgy.common.research.ArchiveCacheDefinition;
import dev.prirato.theorematurgy.common.research.ResearchNodeDefinition;
import dev.prirato.theorematurgy.common.world.ChaosLocaleDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class DefinitionCodecTest {
    static <T> DataResult<T> parse(Codec<T> codec, String json) {
        return codec.parse(JsonOps.INSTANCE, JsonParser.parseString(json.replace('\'', '"')));
    }

    static <T> T decode(Codec<T> codec, String json) {
        return parse(codec, json).result().orElseThrow(() -> new AssertionError("no value for " + json));
    }

    private static String error(Codec<?> codec, String json) {
        List<String> errors = new ArrayList<>();
        parse(codec, json).resultOrPartial(errors::add);
        assertTrue(parse(codec, json).result().isEmpty(), () -> "decoded a value from " + json);
        assertFalse(errors.isEmpty(), () -> "no error message for " + json);
        return String.join("; ", errors);
    }

    @Test
    void eachKindDecodesItsMinimalFormWithDefaults() {
        String required = "'translation_key':'k','source_item':'minecraft:stick'";
        String text = "'display_name':'N','description':'D'";
        VerbalismDefinition verbalism = decode(VerbalismDefinition.CODEC, "{'id':'t:freeze','category':'effect','tier':1,'cost':{},'stability':{}}");
        RelicFormDefinition form = decode(RelicFormDefinition.CODEC, "{'id':'t:ring'," + required + ",'slot_type':'ring'}");
        RelicMaterialDefinition material = decode(RelicMaterialDefinition.CODEC, "{'id':'t:copper'," + required
                + ",'part_type':'inlay','tint_color':'#a0B1c2'}");
        assertAll(
                () -> assertEquals(0xFFFFFF, decode(ChaosAspectDefinition.CODEC, "{'id':'t:frost','translation_key':'k'}").tint()),
                () -> assertEquals(List.of(0, 1.0F, "default", List.of()), List.of(verbalism.cost().focus(),
                        verbalism.stability().base(), verbalism.render().family(), verbalism.compatibility().requires())),
                () -> assertEquals(List.of(), decode(AxiomDefinition.CODEC, "{'id':'t:hunt','display_name':'Hunt','origin':'t:gaze',"
                        + "'carrier':'t:orb','effect':['t:freeze'],'dissolution':'t:burst'}").propagation()),
                () -> assertEquals(List.of(1, 1.0F, "ring", RelicWearableProfile.DEFAULT),
                        List.of(form.baseCapacity(), form.instabilityModifier(), form.skinProfile(), form.wearableProfile())),
                () -> assertEquals(List.of(0xA0B1C2, 0), List.of(material.tintColor(), material.capacityBonus())),
                () -> assertEquals(0xFF0000, decode(RelicCoreDefinition.CODEC, "{'id':'t:quartz'," + required
                        + ",'tint_color':'ff0000','glow_color':'#00ff00'}").tintColor()),
                () -> assertTrue(decode(ResearchNodeDefinition.CODEC, "{'id':'t:a'," + text + ",'category':'c','tier':0}").isAutomaticUnlock()),
                () -> assertEquals(1, decode(ArchiveCacheDefinition.CODEC, "{'id':'t:cache'," + text + ",'source_hint':'S'}").tierHint()),
                () -> assertEquals(Integer.MIN_VALUE, decode(ChaosLocaleDefinition.CODEC, "{'id':'t:cave'}").minY()),
                () -> assertEquals("stable", decode(RelicState.CODEC, "{}").mode()),
                () -> assertEquals(Map.of(), decode(RelicImprint.CODEC, "{}").embeddedAxioms()),
                () -> assertEquals(Optional.empty(), decode(RelicAttunement.CODEC, "{}").ownerId()));
    }

    @Test
    void badDocumentsGiveAnErrorInsteadOfAValue() {
        String material = "{'id':'t:copper','translation_key':'k','source_item':'minecraft:stick','part_type':'inlay','tint_color':";
        assertAll(
                () -> assertTrue(error(AxiomDefinition.CODEC, "{'id':'t:hunt','display_name':'Hunt','origin':'t:gaze',"
                        + "'carrier':'t:orb','dissolution':'t:burst'}").contains("effect")),
                () -> assertTrue(error(RelicMaterialDefinition.CODEC, material + "'#12345'}")
                        .contains("Expected a 6-digit RGB hex color, got '#12345'.")),
                () -> assertTrue(error(RelicMaterialDefinition.CODEC, material + "'#GG0000'}")
                        .contains("Expected a 6-digit RGB hex color, got '#GG0000'.")));
    }
}
