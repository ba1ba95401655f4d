// Stand-in for Fabric Loader's client entrypoint type: only what the mod calls.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
