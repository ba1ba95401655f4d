// Stand-in for Fabric Loader's launcher: which classes are defined and the raw bytes of a class.
package net.fabricmc.loader.impl.launch;

import java.io.IOException;

public abstract class FabricLauncherBase {
    private static FabricLauncherBase launcher;

    public static FabricLauncherBase getLauncher() { return launcher; }

    protected static void setLauncher(FabricLauncherBase value) { launcher = value; }

    public abstract boolean isClassLoaded(String name);

    public abstract byte[] getClassByteArray(String name, boolean runTransformers) throws IOException;
}
