/*
 * Converts an object to a byte array with Java serialization, and converts it back. Both
 * directions work on in-memory streams and return null instead of throwing when serialization
 * fails.
 */
package megabyte.tdm.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectSerializer
{

    private static final String TAG;

    private ObjectSerializer()
    {
    }

    public static byte[] serialize(Object obj)
    {
        byte bytes[] = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = null;

        try {
            objectOutputStream = new ObjectOutputStream(baos);
            // A value that is not Serializable raises NotSerializableException, which is an
            // IOException, so the method returns null.
            objectOutputStream.writeObject(obj);
            bytes = baos.toByteArray();
        } catch (IOException io) {
        } finally {
            // Errors on close are ignored; the bytes have already been copied by this point.
            if(objectOutputStream != null)
            {
                try {
                    objectOutputStream.close();
                } catch (IOException io) {
                }
            }
            if(baos != null) {
                try {
                    baos.close();
                } catch (IOException io) {
                }
            }
        }
        return bytes;
    }
    public static Object deserialize(byte bytes[])
    {
        Object result = null;
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        ObjectInputStream objectInputStream = null;
        try {
            // An empty array makes the ObjectInputStream constructor fail with EOFException, so
            // the result is null.
            objectInputStream = new ObjectInputStream(bais);
            // The object comes back as Object; the caller must cast it to the type it expects.
            result = objectInputStream.readObject();
        } catch (IOException io) {
        } catch (ClassNotFoundException cnf) {
        } finally {
            if(objectInputStream != null)
            {
                try{
                    objectInputStream.close();
                } catch (IOException io) {
                }
            }
            if(bais != null) {
                try {
                    bais.close();
                } catch (IOException io) {
                }
            }
        }
        return result;

    }

    static {
        TAG = ObjectSerializer.class.getSimpleName();
    }
}
