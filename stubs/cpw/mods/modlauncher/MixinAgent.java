// Stand-in for the part of Forge's ModLauncher that runs Mixin: a Java agent that starts Mixin and hands each class's bytes to its transformer.
package cpw.mods.modlauncher;

import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.Manifest;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.util.IConsumer;

// Started with -javaagent:<agent jar>[=client]. Mixin configs are the ones named by the MixinConfigs
// attribute of the manifests on the classpath, as Forge reads them from mod jars.
public final class MixinAgent {
    // Classes that load before the transformer is registered or that Mixin itself needs are never handed over.
    private static final List<String> SKIPPED = List.of("java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
            "org/objectweb/asm/", "com/google/", "org/junit/", "org/opentest4j/", "org/apiguardian/", "org/apache/maven/", "cpw/mods/modlauncher/");
    static IMixinTransformerFactory factory;
    static IConsumer<MixinEnvironment.Phase> phases;

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide("client".equals(args) ? MixinEnvironment.Side.CLIENT : MixinEnvironment.Side.SERVER);
        for (Enumeration<URL> manifests = ClassLoader.getSystemResources("META-INF/MANIFEST.MF"); manifests.hasMoreElements(); ) {
            try (InputStream in = manifests.nextElement().openStream()) {
                String configs = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                if (configs != null) for (String config : configs.split(",")) Mixins.addConfiguration(config.trim());
            }
        }
        phases.accept(MixinEnvironment.Phase.INIT);
        phases.accept(MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = factory.createTransformer();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || name == null || SKIPPED.stream().anyMatch(name::startsWith)) return null;
                try {
                    byte[] woven = transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
                    return woven == bytes ? null : woven;
                } catch (Throwable failure) {
                    // The JVM would swallow the exception and load the class unwoven: report it and fail the load.
                    System.err.println("Mixin could not transform " + name);
                    failure.printStackTrace();
                    return new byte[0];
                }
            }
        });
    }

    private MixinAgent() {}
}
