// Stand-in for Minecraft's Resource: one file of a data or resource pack (here: a class path entry).
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Resource {
    private final URL url;

    /**
     * packId is dropped here; Minecraft's Resource keeps the pack it came from.
     */
    public Resource(String packId, URL url) {
        this.url = url;
    }

    public InputStream open() throws IOException {
        return url.openStream();
    }

    public BufferedReader openAsReader() throws IOException {
        return new BufferedReader(new InputStreamReader(open(), StandardCharsets.UTF_8));
    }
}
