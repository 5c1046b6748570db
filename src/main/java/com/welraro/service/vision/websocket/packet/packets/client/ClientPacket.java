/*
 * Base for outgoing packets, whose payload is the subclass converted to a JSON tree by the
 * caller's mapper.
 */
package com.welraro.service.vision.websocket.packet.packets.client;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.ObjectMapper;

public abstract class ClientPacket {

    public JsonNode getPayload(ObjectMapper mapper) {
        return mapper.valueToTree(this);
    }

}
