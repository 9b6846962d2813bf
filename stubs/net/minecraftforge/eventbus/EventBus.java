// Stand-in for Forge EventBus 6 net.minecraftforge.eventbus.EventBus: plain working bus (type/supertype dispatch, priorities, receiveCanceled).
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private static final Pattern CAST = Pattern.compile("cannot be cast to class (\\S+)");

    private record Listener(Class<?> type, EventPriority priority, boolean receiveCanceled, Object owner, Consumer<Event> call, long order) {
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private long counter;

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        List<Method> found = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != statics) continue;
                if (found.stream().anyMatch(f -> f.getName().equals(m.getName()) && java.util.Arrays.equals(f.getParameterTypes(), m.getParameterTypes()))) continue;
                found.add(m);
            }
        }
        for (Method m : found) {
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent annotation, but requires " + params.length
                        + " arguments. Event handler methods must require a single argument of type Event.");
            }
            m.setAccessible(true);
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            Object receiver = statics ? null : target;
            add(params[0], sub.priority(), sub.receiveCanceled(), target, event -> invoke(m, receiver, event));
        }
    }

    private static void invoke(Method m, Object receiver, Event event) {
        try {
            m.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException r) throw r;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, false, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        addListener(priority, false, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Consumer<T> consumer) {
        addListener(priority, receiveCancelled, resolveType(consumer), consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
        add(eventType, priority, receiveCancelled, consumer, event -> ((Consumer<Event>) consumer).accept(event));
    }

    private synchronized void add(Class<?> type, EventPriority priority, boolean receiveCanceled, Object owner, Consumer<Event> call) {
        listeners.add(new Listener(type, priority, receiveCanceled, owner, call, counter++));
    }

    // The event type of a lambda or method reference is not kept at run time, so the consumer is
    // handed a private probe event once: its parameter cast fails and the cast message names the type.
    private static final class Probe extends Event {
    }

    /**
     * Forge's bus finds the listener's event type without calling the listener. This stub calls
     * the consumer once, at registration, with a Probe event. A consumer declared on plain Event
     * therefore runs its whole body on that probe and is then registered for every event.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T extends Event> Class<T> resolveType(Consumer<T> consumer) {
        try {
            ((Consumer) consumer).accept(new Probe());
        } catch (ClassCastException e) {
            String msg = e.getMessage();
            if (msg != null && msg.contains(Probe.class.getName())) {
                Matcher m = CAST.matcher(msg);
                if (m.find()) {
                    try {
                        Class<?> type = Class.forName(m.group(1), false, consumer.getClass().getClassLoader());
                        if (Event.class.isAssignableFrom(type)) return (Class<T>) type;
                    } catch (ClassNotFoundException ignored) {
                        // falls through to the error below
                    }
                }
            }
            throw new IllegalArgumentException("Cannot resolve the event type of listener " + consumer, e);
        } catch (RuntimeException ignored) {
            // the consumer accepted a plain Event and failed on the probe: it listens to every event
        }
        return (Class<T>) Event.class;
    }

    @Override
    public void unregister(Object object) {
        listeners.removeIf(l -> l.owner() == object);
    }

    @Override
    public boolean post(Event event) {
        List<Listener> matching = new ArrayList<>();
        for (Listener l : listeners) {
            if (l.type().isInstance(event)) matching.add(l);
        }
        matching.sort(Comparator.comparing(Listener::priority).thenComparingLong(Listener::order));
        for (Listener l : matching) {
            if (event.isCanceled() && !l.receiveCanceled()) continue;
            l.call().accept(event);
        }
        return event.isCanceled();
    }
}
