/*
 * Collects attribute key-value pairs through a builder that accepts only strings, Integer, Double,
 * Float, Boolean and JSONObject values.
 */
package co.garvalor.app.android;

import java.util.HashMap;

import org.json.JSONObject;

public final class AttributeBuilder {

    private final HashMap<String, Object> attributes;

    public HashMap<String, Object> getAttributeMap() {
        return attributes;
    }

    private AttributeBuilder(Builder builder) {
        // The built object holds the builder's own map, not a copy, so later addAttribute calls on
        // that builder also show up in it.
        this.attributes = builder.attributes;
    }

    public static final class Builder {

        private HashMap<String, Object> attributes;

        public Builder() {
            this.attributes = new HashMap<String, Object>();
        }

        public Builder addAttribute(String key, Object val) {
            // Rejected values, including null and Long, are logged and skipped, and the chain
            // continues.
            if (isAllowedValue(val)) {
                attributes.put(key, val);
            } else {
                LemLog.error("Given attribute value type is not allowed in AttributeBuilder");
            }
            return this;
        }

        public AttributeBuilder build() {
            return new AttributeBuilder(this);
        }

        private boolean isAllowedValue(Object val) {
            return ((val instanceof String) || (val instanceof Integer) || (val instanceof Double) || (val instanceof Float) || (val instanceof Boolean) || (val instanceof JSONObject));
        }
    }
}
