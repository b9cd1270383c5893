// Stand-in for Minecraft's Language: en_us translations read from each loaded namespace's lang file.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds only keys merged in by load, whereas Minecraft's default instance already carries the
 * game's own en_us strings.
 */
public final class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> entries = new HashMap<>();

    public static Language getInstance() {
        return INSTANCE;
    }

    public static void load(String namespace) throws java.io.IOException {
        try (InputStream stream = Language.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
            if (stream == null) return;
            INSTANCE.entries.putAll(new Gson().<Map<String, String>>fromJson(new InputStreamReader(stream, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, String>>() { }.getType()));
        }
    }

    public String getOrDefault(String key) {
        return entries.getOrDefault(key, key);
    }
}
