/*
 * Holds one packet in transport form: a type name, a protocol number and a raw JSON payload. parse
 * binds the payload to the server packet class that the type and protocol select.
 */
package com.welraro.service.vision.websocket.packet.packets;

import com.welraro.service.vision.websocket.packet.packets.server.ServerPacket;
import com.welraro.service.vision.websocket.packet.packets.server.ServerPacketType;

import java.util.Optional;

import tools.jackson.databind.DeserializationFeature;
import tools.jackson.databind.JsonNode;
import tools.jackson.databind.ObjectMapper;

public record PrimitivePacket(String type, int protocol, JsonNode payload) {

    /**
     * Binding is strict: unknown, missing or null constructor properties each make the conversion
     * fail.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .rebuild()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, true)
            .configure(DeserializationFeature.FAIL_ON_MISSING_CREATOR_PROPERTIES, true)
            .configure(DeserializationFeature.FAIL_ON_NULL_CREATOR_PROPERTIES, true)
            .build();

    public Optional<? extends ServerPacket> parse() {
        try {
            // An unknown type and protocol pair, or any binding failure caught below, yields an
            // empty Optional rather than an exception.
            return ServerPacketType.fromType(type, protocol)
                    .map(t -> MAPPER.treeToValue(payload, t.getClazz()));
        } catch (Exception ignored) {
            return Optional.empty();
        }
    }

}
