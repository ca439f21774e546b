// Stand-in for Minecraft's InteractionResultHolder: a use result with the resulting object (usually the stack).
package net.minecraft.world;

public final class InteractionResultHolder<T> {
    private final T object;

    private InteractionResultHolder(T object) {
        this.object = object;
    }

    public static <T> InteractionResultHolder<T> success(T object) {
        return new InteractionResultHolder<>(object);
    }

    public static <T> InteractionResultHolder<T> pass(T object) {
        return new InteractionResultHolder<>(object);
    }

    public static <T> InteractionResultHolder<T> fail(T object) {
        return new InteractionResultHolder<>(object);
    }

    public T getObject() {
        return this.object;
    }
}
