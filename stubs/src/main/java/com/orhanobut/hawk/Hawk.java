// Stand-in for the key-value store the SDK calls (not served by any registry): typed values kept as
// JSON in SharedPreferences, each with the classes it needs to be read back as the same type.
package com.orhanobut.hawk;

import android.content.Context;
import android.content.SharedPreferences;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

public final class Hawk {
    private static final String SEPARATOR = "@";
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (date, type, context) -> new JsonPrimitive(date.getTime()))
            .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, context) -> new Date(json.getAsLong()))
            .create();
    private static SharedPreferences preferences;

    private Hawk() {
    }

    /**
     * Opens the store at once and returns nothing, unlike the library, whose init gives a builder
     * that must be built before use.
     */
    public static void init(Context context) {
        preferences = context.getSharedPreferences("Hawk2", Context.MODE_PRIVATE);
    }

    public static <T> boolean put(String key, T value) {
        if (value == null) {
            return delete(key);
        }
        // The JSON is saved as plain text with no encryption step, where the library encrypts
        // values by default.
        return preferences.edit().putString(key, typeOf(value) + SEPARATOR + GSON.toJson(value)).commit();
    }

    public static <T> T get(String key) {
        return get(key, null);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        String stored = preferences.getString(key, null);
        if (stored == null) {
            return defaultValue;
        }
        int at = stored.indexOf(SEPARATOR);
        try {
            return (T) GSON.fromJson(stored.substring(at + 1), type(stored.substring(0, at).split(",")));
        } catch (ClassNotFoundException e) {
            return defaultValue;
        }
    }

    public static boolean contains(String key) {
        return preferences.contains(key);
    }

    public static boolean delete(String key) {
        return preferences.edit().remove(key).commit();
    }

    /** The value's class, and for a collection or map the classes of its first element or entry. */
    private static String typeOf(Object value) {
        String name = value.getClass().getName();
        if (value instanceof Collection && !((Collection<?>) value).isEmpty()) {
            return name + "," + ((Collection<?>) value).iterator().next().getClass().getName();
        }
        if (value instanceof Map && !((Map<?, ?>) value).isEmpty()) {
            Map.Entry<?, ?> entry = ((Map<?, ?>) value).entrySet().iterator().next();
            return name + "," + entry.getKey().getClass().getName() + "," + entry.getValue().getClass().getName();
        }
        return name;
    }

    private static Type type(String[] names) throws ClassNotFoundException {
        Type[] classes = new Type[names.length];
        for (int i = 0; i < names.length; i++) {
            classes[i] = Class.forName(names[i]);
        }
        return classes.length == 1 ? classes[0] : TypeToken.getParameterized(classes[0], java.util.Arrays.copyOfRange(classes, 1, classes.length)).getType();
    }
}
