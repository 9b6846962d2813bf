// Stand-in for Forge 47 net.minecraftforge.fml.ModLoader: finds @Mod and @Mod.EventBusSubscriber classes on the classpath,
// constructs the mods and fires the mod-bus loading events in Forge's order.
package net.minecraftforge.fml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.GameData;

public class ModLoader {
    private static final ModLoader INSTANCE = new ModLoader();
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    private final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> creativeTabContents = new LinkedHashMap<>();

    public static ModLoader get() {
        return INSTANCE;
    }

    // Loads the @Mod classes on the classpath (only the given mod ids when modIds is not null; a
    // requested id without an entry class gets an empty container), in this order: construction
    // with automatic subscribers, RegisterEvent per registry, EntityAttributeCreationEvent, config
    // load (CLIENT on the client, then COMMON; ModConfigEvent.Loading), BuildCreativeModeTabContentsEvent
    // per creative tab. configDir null keeps configs in memory.
    public static void loadMods(Dist dist, Path configDir, Collection<String> modIds) {
        if (ModList.get().size() > 0) throw new IllegalStateException("Mods are already loaded");
        FMLEnvironment.dist = dist;
        ClassLoader loader = Thread.currentThread().getContextClassLoader() != null
                ? Thread.currentThread().getContextClassLoader() : ModLoader.class.getClassLoader();
        Map<String, Class<?>> modClasses = new TreeMap<>();
        List<Class<?>> subscribers = new ArrayList<>();
        for (String name : scan()) {
            Class<?> type;
            try {
                type = Class.forName(name, false, loader);
            } catch (ClassNotFoundException | LinkageError e) {
                continue;
            }
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && (modIds == null || modIds.contains(mod.value()))) modClasses.put(mod.value(), type);
            if (type.isAnnotationPresent(Mod.EventBusSubscriber.class)) subscribers.add(type);
        }
        ModList list = ModList.get();
        list.add(new ModContainer("minecraft"));
        list.add(new ModContainer("forge"));
        modClasses.keySet().forEach(id -> list.add(new ModContainer(id)));
        if (modIds != null) modIds.stream().filter(id -> !list.isLoaded(id)).forEach(id -> list.add(new ModContainer(id)));

        for (Map.Entry<String, Class<?>> entry : modClasses.entrySet()) {
            ModContainer container = list.getModContainerById(entry.getKey()).orElseThrow();
            ModLoadingContext.get().setActiveContainer(container);
            try {
                container.setMod(entry.getValue().getDeclaredConstructor().newInstance());
                for (Class<?> subscriber : subscribers) {
                    Mod.EventBusSubscriber sub = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
                    String owner = sub.modid().isEmpty() && modClasses.size() == 1 ? entry.getKey() : sub.modid();
                    if (!owner.equals(entry.getKey()) || !Arrays.asList(sub.value()).contains(dist)) continue;
                    IEventBus bus = sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? container.getEventBus() : MinecraftForge.EVENT_BUS;
                    bus.register(subscriber);
                }
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Failed to construct mod " + entry.getKey(), e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Failed to construct mod " + entry.getKey(), e);
            } finally {
                ModLoadingContext.get().setActiveContainer(null);
            }
        }

        List<IEventBus> buses = list.containers().stream().map(ModContainer::getEventBus).toList();
        GameData.postRegisterEvents(buses);
        ForgeHooks.createAttributes(buses);
        // Only CLIENT and COMMON configs load here; Forge loads SERVER configs per world as a
        // server starts, which this loader does not do.
        if (dist == Dist.CLIENT) ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, configDir);
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, configDir);
        for (ResourceKey<CreativeModeTab> tab : creativeTabs()) {
            BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(tab);
            get().postEvent(event);
            get().creativeTabContents.put(tab, event.getEntries());
        }
    }

    // Posts an event on every mod's mod bus (client setup events, for example).
    public void postEvent(Event event) {
        for (ModContainer container : ModList.get().containers()) container.getEventBus().post(event);
    }

    // The stacks mods added to each creative tab while loading.
    public Map<ResourceKey<CreativeModeTab>, List<ItemStack>> getCreativeTabContents() {
        return Collections.unmodifiableMap(creativeTabContents);
    }

    @SuppressWarnings("unchecked")
    private static List<ResourceKey<CreativeModeTab>> creativeTabs() {
        List<ResourceKey<CreativeModeTab>> tabs = new ArrayList<>();
        for (Field field : CreativeModeTabs.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) || !ResourceKey.class.isAssignableFrom(field.getType())) continue;
            try {
                field.setAccessible(true);
                tabs.add((ResourceKey<CreativeModeTab>) field.get(null));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return tabs;
    }

    // Names of the classes on the classpath whose class file carries the @Mod or @Mod.EventBusSubscriber annotation.
    private static Set<String> scan() {
        Set<String> found = new LinkedHashSet<>();
        Set<Path> seen = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) scanEntry(Paths.get(entry).toAbsolutePath().normalize(), found, seen);
        }
        return found;
    }

    private static void scanEntry(Path path, Set<String> found, Set<Path> seen) {
        if (!seen.add(path)) return;
        try {
            if (Files.isDirectory(path)) {
                try (Stream<Path> files = Files.walk(path)) {
                    for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                        if (marked(Files.readAllBytes(file))) found.add(className(path.relativize(file).toString().replace(File.separatorChar, '/')));
                    }
                }
            } else if (Files.isRegularFile(path) && path.toString().endsWith(".jar")) {
                try (JarFile jar = new JarFile(path.toFile())) {
                    for (Enumeration<? extends ZipEntry> e = jar.entries(); e.hasMoreElements();) {
                        ZipEntry zip = e.nextElement();
                        String name = zip.getName();
                        if (!name.endsWith(".class") || name.startsWith("META-INF/") || name.endsWith("module-info.class")) continue;
                        try (InputStream in = jar.getInputStream(zip)) {
                            if (marked(in.readAllBytes())) found.add(className(name));
                        }
                    }
                    // a manifest-only jar (as test runners use) lists the real classpath in Class-Path
                    Manifest manifest = jar.getManifest();
                    String classPath = manifest == null ? null : manifest.getMainAttributes().getValue("Class-Path");
                    if (classPath != null) {
                        for (String ref : classPath.trim().split("\\s+")) {
                            if (ref.isEmpty()) continue;
                            URI uri = path.toUri().resolve(ref);
                            if ("file".equals(uri.getScheme())) scanEntry(Paths.get(uri).toAbsolutePath().normalize(), found, seen);
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Finds the annotations by searching the raw class bytes, read as ISO-8859-1 so each byte maps
     * to one char, for the annotation's type descriptor. Forge parses class files instead, so here
     * any class whose constant pool holds that descriptor text also counts as marked.
     */
    private static boolean marked(byte[] bytes) {
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        return text.contains(MOD) || text.contains(SUBSCRIBER);
    }

    private static String className(String file) {
        return file.substring(0, file.length() - ".class".length()).replace('/', '.');
    }
}
