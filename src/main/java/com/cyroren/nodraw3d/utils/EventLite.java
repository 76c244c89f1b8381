/*
 * Persists selected primitive fields of an owner object to a small binary file and restores them
 * through reflection. Fields opt in with the nested EventLitePolicy annotation, and its value sets
 * each field's position. collectAnnotatedFields sorts by that value, so save and load walk the
 * fields in the same order. save writes an 8-byte magic, a version int of 1 and then each field's
 * bytes to a .bak file, and moves that file over the target only when every write has succeeded.
 * load checks the file's length, magic and version, deleting the file when a check fails, and
 * readFields then sets the owner's fields in place.
 */
package com.cyroren.nodraw3d.utils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.solvino.common.util.ByteUtils;
import me.solvino.common.util.FileUtils;
import me.solvino.common.util.IoUtils;

public class EventLite<T> {
    // file magic, followed by a 4-byte format version
    private static final byte[] header = new byte[]{'L', 'O', 'G', '-', 'L', 'I', 'T', 'E'};
    private final File file;
    private final Class<T> dataClass;
    /**
     * Instance whose fields are read by save and overwritten by load; only fields declared
     * directly in dataClass take part, because getDeclaredFields leaves out inherited ones.
     */
    private final T owner;

    public EventLite(File file, Class<T> dataClass, T owner) {
        this.file = file;
        this.dataClass = dataClass;
        this.owner = owner;
    }

    /**
     * Compares only the first 8 bytes, so the 12-byte buffer from load passes with its version
     * tail; the argument must hold at least 8 bytes.
     */
    private boolean matchesHeader(byte[] possibleHeader) {
        for (int i = 0; i < header.length; i++) {
            if (possibleHeader[i] != header[i]) {
                return false;
            }
        }
        return true;
    }


    /**
     * Reads the fields in the sorted order that save wrote them, sizing each read by its declared
     * type (INT 4, BOOL 1, LONG 8, SHORT 2, FLOAT 4, DOUBLE 8 bytes). A short read returns at that
     * field, so that field and every later one keep their current values.
     */
    private void readFields(InputStream stream) throws IOException, IllegalAccessException {
        List<FieldEntry> fields = collectAnnotatedFields();
        if (fields.size() < 1) return;
        for (FieldEntry fe : fields) {
            switch (fe.type) {
                case INT:
                    byte[] bi = new byte[4];
                    if (stream.read(bi) < 4) return;
                    fe.field.setInt(owner, ByteUtils.bytesToInt(bi));
                    break;
                case BOOL:
                    byte[] bb = new byte[1];
                    if (stream.read(bb) < 1) return;
                    fe.field.setBoolean(owner, ByteUtils.byteToBoolean(bb[0]));
                    break;
                case LONG:
                    byte[] bl = new byte[8];
                    if (stream.read(bl) < 8) return;
                    fe.field.setLong(owner, ByteUtils.bytesToLong(bl));
                    break;
                case SHORT:
                    byte[] bs = new byte[2];
                    if (stream.read(bs) < 2) return;
                    fe.field.setShort(owner, ByteUtils.bytesToShort(bs));
                    break;
                case FLOAT:
                    byte[] bf = new byte[4];
                    if (stream.read(bf) < 4) return;
                    fe.field.setFloat(owner, ByteUtils.bytesToFloat(bf));
                    break;
                case DOUBLE:
                    byte[] bd = new byte[8];
                    if (stream.read(bd) < 8) return;
                    fe.field.setDouble(owner, ByteUtils.bytesToDouble(bd));
                    break;
            }
        }
    }

    /**
     * Makes each annotated field accessible so private fields such as activeTime can be read and
     * set, then sorts the fields ascending by order. Fields with equal order values compare as
     * equal and keep their getDeclaredFields order, which Java leaves unspecified.
     */
    private List<FieldEntry> collectAnnotatedFields() {
        Field[] fields = dataClass.getDeclaredFields();
        List<FieldEntry> entries = new ArrayList<>();
        for (Field f : fields) {
            if (!f.isAnnotationPresent(EventLitePolicy.class)) continue;
            EventLitePolicy p = f.getAnnotation(EventLitePolicy.class);
            FieldEntry fe = new FieldEntry(p.value(), p.type(), f);
            f.setAccessible(true);
            entries.add(fe);
        }
        if (entries.size() > 0) Collections.sort(entries);
        return entries;
    }

    /**
     * Nothing is thrown to the caller: an IO, null or access error deletes the temp file and
     * prints the trace, so the previous target file stays intact.
     */
    public void save() {
        File bak = new File(file.getAbsolutePath() + ".bak");
        FileOutputStream fos = null;
        try {
            if (bak.exists()) {
                bak.delete();
            }
            fos = new FileOutputStream(bak);
            fos.write(header);
            // Format version 1, which load requires exactly.
            fos.write(ByteUtils.intToBytes(1));
            List<FieldEntry> fields = collectAnnotatedFields();
            // With no annotated fields, the temp file holding only the header is removed and the
            // existing target is left unchanged; the finally block still closes the stream.
            if (fields.size() < 1) {
                bak.delete();
                return;
            }
            for (FieldEntry field : fields) {
                switch (field.type) {
                    case INT:
                        fos.write(ByteUtils.intToBytes(field.field.getInt(owner)));
                        break;
                    case BOOL:
                        fos.write(ByteUtils.booleanToByte(field.field.getBoolean(owner)));
                        break;
                    case LONG:
                        fos.write(ByteUtils.longToBytes(field.field.getLong(owner)));
                        break;
                    case SHORT:
                        fos.write(ByteUtils.shortToBytes(field.field.getShort(owner)));
                        break;
                    case FLOAT:
                        fos.write(ByteUtils.floatToBytes(field.field.getFloat(owner)));
                        break;
                    case DOUBLE:
                        fos.write(ByteUtils.doubleToBytes(field.field.getDouble(owner)));
                        break;
                }
            }
            fos.flush();
            IoUtils.close(fos);
            // Clearing fos stops the finally block from closing the stream a second time.
            fos = null;
            // Removes the old target so the completed temp file can take its place.
            if (file.exists()) file.delete();
            FileUtils.moveFile(bak, file);
        } catch (IOException | NullPointerException | IllegalAccessException ignore) {
            bak.delete();
            ignore.printStackTrace();
        } finally {
            IoUtils.close(fos);
        }
    }

    /**
     * A missing file is a no-op. A file shorter than 12 bytes, a wrong magic, a version other than
     * 1, or an IO or null error deletes the file so that the next save starts fresh. An access
     * error only prints and keeps the file.
     */
    public void load() {
        FileInputStream fis = null;
        try {
            if (!file.exists()) return;
            if (file.length() < 12) {
                file.delete();
                return;
            }
            fis = new FileInputStream(file);
            byte[] headerBytes = new byte[12];
            // The length check above has already ensured that 12 bytes exist.
            fis.read(headerBytes);
            if (!matchesHeader(headerBytes)) {
                file.delete();
                return;
            }
            // The version is the int at offset 8, directly after the magic.
            int version = ByteUtils.bytesToIntAt(headerBytes, EventLite.header.length);
            if (version != 1) {
                file.delete();
                return;
            }
            readFields(fis);
        } catch (IOException | NullPointerException e) {
            file.delete();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(fis);
        }

    }

    /**
     * Pairs a reflected field with its annotation order and type; compareTo and equals look only
     * at order.
     */
    public final class FieldEntry implements Comparable<FieldEntry> {
        int order;
        EventLitePolicy.Types type;
        Field field;

        FieldEntry(int order, EventLitePolicy.Types type, Field field) {
            this.order = order;
            this.type = type;
            this.field = field;
        }

        @Override
        public int compareTo(@NonNull FieldEntry another) {
            final int target = another.order;
            if (target == order) return 0;
            // Sorts ascending: for this.order 3 against another.order 1, target 1 is not greater,
            // so the result is 1 and the entry with order 1 sorts first.
            return target > this.order ? -1 : 1;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof EventLite.FieldEntry && ((FieldEntry) o).order == this.order;
        }
    }

    /**
     * RUNTIME retention lets isAnnotationPresent see the annotation through reflection. type
     * chooses both the byte width and the Field accessor, and an accessor that cannot convert the
     * field's Java type throws IllegalArgumentException, which neither save nor load catches.
     */
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface EventLitePolicy {
        /**
         * the order of fields,it will be sorted
         *
         * @return order
         */
        int value();

        /**
         * Fields that leave type out are stored as 4-byte ints.
         */
        Types type() default Types.INT;

        enum Types {
            INT, LONG, BOOL, SHORT, FLOAT, DOUBLE
        }

    }

}
