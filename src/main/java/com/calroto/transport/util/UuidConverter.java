package com.calroto.transport.util;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * UUIDs to and from their 16 bytes, as ids travel on the wire.
 */
public final class UuidConverter {
    private UuidConverter() {
    }

    public static byte[] toBytes(UUID uuid) {
        // Big-endian: the 8 most significant bytes first, then the 8 least significant.
        return ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()).array();
    }

    public static UUID toUuid(byte[] bytes) {
        // Reads the first 16 bytes. Fewer bytes throw BufferUnderflowException, and extra bytes
        // are ignored.
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        return new UUID(buffer.getLong(), buffer.getLong());
    }
}
