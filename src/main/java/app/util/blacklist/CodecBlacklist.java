/*
 * Decides whether a codec is blacklisted for a feature using rules in the JSON resource. The array
 * under the feature's name holds entries with a property, regexes and an optional whitelist flag.
 * The first entry that matches the device decides the result, which is cached per feature for the
 * life of the process.
 */
package app.util.blacklist;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CodecBlacklist {
    private static Map<CodecFeature, Boolean> blacklistCache;

    /**
     * Entries are checked in order and the first match decides: a whitelist entry gives false and
     * any other gives true. If nothing matches, the result is false. Example: a whitelist MODEL
     * entry matching the device makes later entries irrelevant and yields false.
     */
    private static boolean matchesBlacklist(List<BlacklistEntry> entries) {
        Boolean result = null;
        for (BlacklistEntry entry : entries) {
            if (result == null) {
                boolean match = false;
                for (String regex : entry.regexes) {
                    String value = entry.key.getValue();
                    if (value != null && value.matches(regex)) {
                        match = true;
                        break;
                    }
                }
                // A non-matching entry leaves result null, so the loop moves on to the next entry.
                if (match) result = !entry.whitelist;
            } else {
                break;
            }
        }
        return result != null ? result : false;
    }

    public static boolean isCodecBlacklisted(CodecFeature feature, String codecName) {
        // Skip google
        if (codecName.startsWith("OMX.google")) {
            return false;
        }

        if (blacklistCache == null) {
            blacklistCache = new HashMap<>();
        }
        // The cache is keyed by feature only, so the codec name has no effect beyond the prefix
        // check above.
        if (blacklistCache.get(feature) == null) {
            try {
                // Retrieve blacklist asset as String.
                String jsonString;
                InputStream resourceStream = CodecBlacklist.class
                        .getClassLoader().getResourceAsStream("ValsaFen/mediacodec.blacklist.json");
                InputStreamReader isr = new InputStreamReader(resourceStream);
                BufferedReader br = new BufferedReader(isr);
                StringBuilder buf = new StringBuilder();
                String str;
                while ((str = br.readLine()) != null) {
                    buf.append(str);
                }
                br.close();
                jsonString = buf.toString();
                resourceStream.close();

                // Parse blacklist entries
                JSONObject root = new JSONObject(jsonString);
                // A missing resource or a missing feature key throws, and the catch below reports
                // the codec as blacklisted.
                JSONArray entries = root.getJSONArray(feature.name());

                // Loop all blacklist entries
                List<BlacklistEntry> blacklistEntries = new ArrayList<>();
                for (int i = 0; i < entries.length(); i++) {
                    JSONObject entryObj = entries.getJSONObject(i);
                    // A malformed entry is dropped, but the entries after it still count, so
                    // dropping an entry can change which one matches first.
                    try {
                        blacklistEntries.add(parseEntry(entryObj));
                    } catch (JSONException e) {
                        // Ignore invalid key entry in blacklist, and continue.
                        continue;
                    }
                }
                // Only a successful parse is cached; after an exception nothing is stored, so the
                // next call reads the resource again.
                blacklistCache.put(feature, matchesBlacklist(blacklistEntries));
            } catch (Exception e) {
                // On exception, default to being blacklisted
                return true;
            }
        }
        Boolean blacklisted = blacklistCache.get(feature);
        return blacklisted != null ? blacklisted : false;
    }

    private static BlacklistEntry parseEntry(JSONObject entryObj) throws JSONException {
        String propertyName = entryObj.getString("property");
        JSONArray regexs = entryObj.getJSONArray("regexs");
        String[] regexArray = new String[regexs.length()];
        for (int j = 0; j < regexArray.length; j++) {
            regexArray[j] = regexs.getString(j);
        }
        // whitelist defaults to false, so an entry without it blacklists on a match.
        boolean whitelist = entryObj.optBoolean("whitelist", false);
        BlacklistProperty property;
        try {
            property = BlacklistProperty.fromKey(propertyName);
        } catch (IllegalArgumentException e) {
            throw new JSONException("Cannot parse BlacklistKey  [" + "property" + "]");
        }
        return new BlacklistEntry(property, regexArray, whitelist);
    }
}
