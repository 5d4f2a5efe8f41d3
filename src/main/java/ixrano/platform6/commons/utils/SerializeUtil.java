/*
 * Converts objects to byte arrays and back with standard Java serialization; the two methods are
 * inverses. I/O failures and unknown classes surface as IllegalArgumentException, with the
 * original exception as the cause.
 */
package ixrano.platform6.commons.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java对象序列化（Redis中的会话）.
 */
public final class SerializeUtil {
    private SerializeUtil() {
    }

    public static byte[] serialize(Object value) {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(buf)) {
            out.writeObject(value);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        // The buffer is read only after the try block, because closing the ObjectOutputStream
        // flushes all pending bytes into it.
        return buf.toByteArray();
    }

    /**
     * 反序列化；bytes 为 null 时返回 null.
     */
    public static Object unserialize(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
