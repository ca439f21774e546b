// Stand-in for DataFixerUpper's JsonOps: names Gson's JSON trees as the format codecs read and write.
package com.mojang.serialization;

public final class JsonOps {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }
}
