// Stand-in for Fabric Loader's preLaunch entrypoint type: only what the mod calls.
package net.fabricmc.loader.api.entrypoint;

public interface PreLaunchEntrypoint {
    void onPreLaunch();
}
