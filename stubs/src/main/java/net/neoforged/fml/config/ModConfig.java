// Stand-in for FML's ModConfig: a registered config of a type.
package net.neoforged.fml.config;

import net.neoforged.fml.ModContainer;

public record ModConfig(Type getType, IConfigSpec getSpec, ModContainer getModContainer) {
    public enum Type {
        COMMON, CLIENT, SERVER, STARTUP
    }
}
