/*
 * Loads a set of length-prefixed arrays from a named resource into static fields and clears them
 * again on unload. loadArrays parses the archive entry only when the name is arrays.bin. It reads
 * twelve arrays in a fixed order and keeps four of them, and unloadArrays nulls those same four.
 * Any read error goes to ErrorLog, and fields assigned before the error keep their new values.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class ArrayLoader {
   public static byte[] firstHazards;
   public static byte[] hazardWidths;
   public static byte[] hazardHeights;
   public static short[] distances;

   public static void loadArrays(String name) {
      try {
         DataInputStream stream = new DataInputStream(
            new ByteArrayInputStream(ResourceArchive.getResourceByName(name))
         );
         if ("arrays.bin".equals(name)) {
            // The first seven byte arrays are read only to move the stream past them. Each array
            // is found by reading every array before it, so this order must match the resource
            // layout.
            readByteArray(stream);
            readByteArray(stream);
            readByteArray(stream);
            readByteArray(stream);
            readByteArray(stream);
            readByteArray(stream);
            readByteArray(stream);
            distances = readShortArray(stream);
            firstHazards = readByteArray(stream);
            hazardWidths = readByteArray(stream);
            hazardHeights = readByteArray(stream);
            readByteArray(stream);
         }

         stream.close();
      } catch (Exception e) {
         ErrorLog.log(e);
      }
   }

   public static void unloadArrays(String name) {
      if ("arrays.bin".equals(name)) {
         distances = null;
         firstHazards = null;
         hazardWidths = null;
         hazardHeights = null;
      }
   }

   private static byte[] readByteArray(DataInputStream stream) throws Exception {
      // The length is one unsigned byte from read(), so an array holds 0 to 255 entries. At end of
      // stream read() returns -1, the negative size throws, and loadArrays logs the exception.
      byte[] bytes = new byte[stream.read()];
      stream.readFully(bytes);
      return bytes;
   }

   private static short[] readShortArray(DataInputStream stream) throws Exception {
      // This uses the same one-byte count, but each entry is a big-endian two-byte value from
      // readShort, so n entries take 1 + 2n bytes.
      short[] values = new short[stream.read()];
      for (int index = 0; index < values.length; ++index) {
         values[index] = stream.readShort();
      }

      return values;
   }
}
