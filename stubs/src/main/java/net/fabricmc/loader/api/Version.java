// Stand-in for Fabric Loader's version type.
package net.fabricmc.loader.api;

public record Version(String getFriendlyString) {}
