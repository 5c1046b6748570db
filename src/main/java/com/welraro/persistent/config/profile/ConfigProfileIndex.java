/*
 * Gson-mapped root of index.json, holding the active profile id and profile metadata keyed by id.
 */
package com.welraro.persistent.config.profile;

import java.util.LinkedHashMap;
import java.util.Map;

/** On-disk profile index (welraro/config/index.json). */
public final class ConfigProfileIndex {
    public String activeProfileId = "default";
    public Map<String, ConfigProfileMeta> profiles = new LinkedHashMap<>();
}
