// Stand-in for FML's IConfigSpec: a config that can be loaded from values.
package net.neoforged.fml.config;

import java.util.Map;

public interface IConfigSpec {
    void load(Map<String, Object> values);
}
