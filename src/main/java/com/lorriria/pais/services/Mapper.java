/*
 * Holds one lazily built Jackson ObjectMapper that ignores unknown JSON properties. It wraps that
 * mapper to serialize objects, and to read JSON into a class either by throwing on failure or by
 * printing the stack trace and returning null.
 */
package com.lorriria.pais.services;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public final class Mapper {

    private static ObjectMapper MAPPER;

    public static ObjectMapper get() {
        if (MAPPER == null) {
            MAPPER = new ObjectMapper();
            MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        }

        return MAPPER;
    }

    public static String string(Object object) {
        try {
            return Mapper.get().writeValueAsString(object);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when serialization failed; JacksonRequest then sends a null body.
        return null;
    }

    public static <T> T objectOrThrow(String raw, Class<T> clazz) throws JsonParseException, JsonMappingException, IOException {
        return Mapper
                .get()
                .readValue(raw, clazz);
    }

    /**
     * Returns null on malformed JSON or a type mismatch, so callers cannot tell that apart from a
     * literal JSON null.
     */
    public static <T> T object(String raw, Class<T> clazz) {
        try {
            return objectOrThrow(raw, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
