// Stand-in for the RandomAccessFile library: a file opened for reading and writing at any
// position; WriteObject stores an object tree in a small tagged binary format of its own.
package anywheresoftware.b4a.randomaccessfile;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.zip.DeflaterOutputStream;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.ObjectWrapper;

public class RandomAccessFile {
    private static final int NULL = 0, STRING = 1, INT = 2, LONG = 3, DOUBLE = 4, FLOAT = 5, SHORT = 6,
            BYTE = 7, BOOLEAN = 8, LIST = 9, MAP = 10, OBJECT = 11;
    private java.io.RandomAccessFile file;

    public void Initialize(String dir, String fileName, boolean readOnly) throws IOException {
        file = new java.io.RandomAccessFile(new java.io.File(dir, fileName), readOnly ? "r" : "rw");
    }

    /**
     * Writes at the position: one byte (1 when compressed), the payload length (int) and the
     * payload, which is the object in the tagged format, deflated when compress is true.
     */
    public void WriteObject(Object o, boolean compress, long position) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        OutputStream target = compress ? new DeflaterOutputStream(bytes) : bytes;
        DataOutputStream out = new DataOutputStream(target);
        write(out, o);
        out.close();
        byte[] payload = bytes.toByteArray();
        // B4A's RandomAccessFile also advances its CurrentPosition after each write; this stub
        // keeps no such field, so every call must be given its position.
        file.seek(position);
        file.writeByte(compress ? 1 : 0);
        file.writeInt(payload.length);
        file.write(payload);
    }

    public void Close() throws IOException {
        file.close();
    }

    /** One tag byte, then the value; wrappers are written as the object they hold. */
    private static void write(DataOutputStream out, Object o) throws IOException {
        if (o instanceof AbsObjectWrapper)
            o = ((AbsObjectWrapper<?>) o).getObjectOrNull();
        else if (o instanceof ObjectWrapper)
            o = ((ObjectWrapper<?>) o).getObject();
        if (o == null) {
            out.writeByte(NULL);
        } else if (o instanceof String) {
            out.writeByte(STRING);
            writeString(out, (String) o);
        } else if (o instanceof Integer) {
            out.writeByte(INT);
            out.writeInt((Integer) o);
        } else if (o instanceof Long) {
            out.writeByte(LONG);
            out.writeLong((Long) o);
        } else if (o instanceof Double) {
            out.writeByte(DOUBLE);
            out.writeDouble((Double) o);
        } else if (o instanceof Float) {
            out.writeByte(FLOAT);
            out.writeFloat((Float) o);
        } else if (o instanceof Short) {
            out.writeByte(SHORT);
            out.writeShort((Short) o);
        } else if (o instanceof Byte) {
            out.writeByte(BYTE);
            out.writeByte((Byte) o);
        } else if (o instanceof Boolean) {
            out.writeByte(BOOLEAN);
            out.writeBoolean((Boolean) o);
        } else if (o instanceof java.util.List) {
            java.util.List<?> list = (java.util.List<?>) o;
            out.writeByte(LIST);
            out.writeInt(list.size());
            for (Object item : list)
                write(out, item);
        } else if (o instanceof java.util.Map) {
            java.util.Map<?, ?> map = (java.util.Map<?, ?>) o;
            out.writeByte(MAP);
            out.writeInt(map.size());
            for (java.util.Map.Entry<?, ?> e : map.entrySet()) {
                write(out, e.getKey());
                write(out, e.getValue());
            }
        } else {
            // A plain object: its class name, then name and value of each public instance field.
            ArrayList<Field> fields = new ArrayList<Field>();
            for (Field f : o.getClass().getFields())
                if (!Modifier.isStatic(f.getModifiers()))
                    fields.add(f);
            out.writeByte(OBJECT);
            writeString(out, o.getClass().getName());
            out.writeInt(fields.size());
            for (Field f : fields) {
                writeString(out, f.getName());
                try {
                    write(out, f.get(o));
                } catch (IllegalAccessException e) {
                    throw new IOException(e);
                }
            }
        }
    }

    private static void writeString(DataOutputStream out, String s) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.writeInt(b.length);
        out.write(b);
    }
}
