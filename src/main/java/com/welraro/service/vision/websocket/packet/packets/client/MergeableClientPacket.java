/*
 * Base for outgoing packets that can absorb another packet of the same type through merge.
 */
package com.welraro.service.vision.websocket.packet.packets.client;

public abstract class MergeableClientPacket<T extends MergeableClientPacket<T>> extends ClientPacket {

    public abstract void merge(T packet);

}
