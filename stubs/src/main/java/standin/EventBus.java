// Stand-in machinery for NeoForge's event bus: posts events to listeners, finding each listener's event type by trying it.
package standin;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;

public final class EventBus implements IEventBus {
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        listeners.add(new Listener((Consumer<Object>) (Consumer<?>) listener));
    }

    // Hands the event to every listener whose parameter type accepts it, in the order they were added.
    public <T extends Event> T post(T event) {
        for (Listener listener : listeners) {
            listener.offer(event);
        }
        return event;
    }

    // A listener's event type is erased: it is called once per event class, and its own cast's ClassCastException says no.
    private static final class Listener {
        private final Consumer<Object> consumer;
        private final Map<Class<?>, Boolean> accepts = new ConcurrentHashMap<>();

        Listener(Consumer<Object> consumer) {
            this.consumer = consumer;
        }

        void offer(Event event) {
            Class<?> type = event.getClass();
            Boolean known = accepts.get(type);
            if (known == null) {
                try {
                    consumer.accept(event);
                } catch (ClassCastException exception) {
                    if (thrownByListenerCast(exception)) {
                        accepts.put(type, false);
                        return;
                    }
                    accepts.put(type, true);
                    throw exception;
                }
                accepts.put(type, true);
            } else if (known) {
                consumer.accept(event);
            }
        }

        // The cast sits in the (hidden) lambda class, so the first visible frame is this method itself.
        // (An exception without a stack trace is one the JIT preallocated for that same cast.)
        private static boolean thrownByListenerCast(ClassCastException exception) {
            if (exception.getStackTrace().length == 0) {
                return true;
            }
            for (StackTraceElement frame : exception.getStackTrace()) {
                if (frame.getClassName().contains("$$Lambda")) {
                    continue;
                }
                return frame.getClassName().equals(Listener.class.getName()) && frame.getMethodName().equals("offer");
            }
            return false;
        }
    }
}
