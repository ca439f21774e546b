// Stand-in for Minecraft's ResourceLocation: namespaced ids, parsed and validated.
package net.minecraft.resources;

public final class ResourceLocation {
    private static final String DEFAULT_NAMESPACE = "minecraft";

    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        ResourceLocation id = create(namespace, path);
        if (id == null) {
            // Throws IllegalArgumentException here; the game throws its own
            // ResourceLocationException, so a catch block written for one does not catch the
            // other.
            throw new IllegalArgumentException("Invalid resource location: " + namespace + ":" + path);
        }
        return id;
    }

    public static ResourceLocation withDefaultNamespace(String path) {
        return fromNamespaceAndPath(DEFAULT_NAMESPACE, path);
    }

    public static ResourceLocation parse(String id) {
        ResourceLocation parsed = tryParse(id);
        if (parsed == null) {
            throw new IllegalArgumentException("Invalid resource location: " + id);
        }
        return parsed;
    }

    public static ResourceLocation tryParse(String id) {
        if (id == null) {
            return null;
        }
        int colon = id.indexOf(':');
        if (colon < 0) {
            return create(DEFAULT_NAMESPACE, id);
        }
        String namespace = colon == 0 ? DEFAULT_NAMESPACE : id.substring(0, colon);
        return create(namespace, id.substring(colon + 1));
    }

    public String getNamespace() {
        return this.namespace;
    }

    public String getPath() {
        return this.path;
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof ResourceLocation id
                && this.namespace.equals(id.namespace) && this.path.equals(id.path);
    }

    @Override
    public int hashCode() {
        return 31 * this.namespace.hashCode() + this.path.hashCode();
    }

    @Override
    public String toString() {
        return this.namespace + ":" + this.path;
    }

    private static ResourceLocation create(String namespace, String path) {
        if (namespace == null || path == null || namespace.isEmpty()
                || !validChars(namespace, false) || !validChars(path, true)) {
            return null;
        }
        return new ResourceLocation(namespace, path);
    }

    private static boolean validChars(String text, boolean allowSlash) {
        for (int index = 0; index < text.length(); index++) {
            char c = text.charAt(index);
            boolean ok = c >= 'a' && c <= 'z' || c >= '0' && c <= '9'
                    || c == '_' || c == '.' || c == '-' || allowSlash && c == '/';
            if (!ok) {
                return false;
            }
        }
        return true;
    }
}
