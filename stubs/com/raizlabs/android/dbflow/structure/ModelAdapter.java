// Stand-in for DBFlow 4.x's ModelAdapter: reads a @Table class's @Column fields by reflection and stores rows in SQLite.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Columns come from reflection over the model class's fields rather than a generated adapter, only
 * the overloads that take a DatabaseWrapper exist, and no save, insert, update or delete sends
 * DBFlow's model change notifications.
 */
public class ModelAdapter<T> {

    private static final class ColumnField {
        final Field field;
        final String name;
        final boolean primaryKey;
        final boolean autoincrement;

        ColumnField(Field field, String name, boolean primaryKey, boolean autoincrement) {
            this.field = field;
            this.name = name;
            this.primaryKey = primaryKey;
            this.autoincrement = autoincrement;
        }
    }

    private final Class<T> modelClass;
    private final DatabaseDefinition database;
    private final String tableName;
    private final List<ColumnField> columns = new ArrayList<>();
    private final List<ColumnField> primaryKeys = new ArrayList<>();

    public ModelAdapter(Class<T> modelClass, DatabaseDefinition database) {
        this.modelClass = modelClass;
        this.database = database;
        Table table = modelClass.getAnnotation(Table.class);
        tableName = table == null || table.name().isEmpty() ? modelClass.getSimpleName() : table.name();
        for (Field f : modelClass.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers())) continue;
            Column column = f.getAnnotation(Column.class);
            PrimaryKey pk = f.getAnnotation(PrimaryKey.class);
            if (column == null && pk == null) continue;
            f.setAccessible(true);
            String name = column == null || column.name().isEmpty() ? f.getName() : column.name();
            ColumnField c = new ColumnField(f, name, pk != null, pk != null && pk.autoincrement());
            columns.add(c);
            if (c.primaryKey) primaryKeys.add(c);
        }
        if (primaryKeys.isEmpty()) {
            throw new IllegalArgumentException(modelClass.getName() + " has no @PrimaryKey field");
        }
    }

    public String getTableName() {
        return tableName;
    }

    public DatabaseDefinition getDatabaseDefinition() {
        return database;
    }

    public String getCreationQuery() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS `").append(tableName).append("`(");
        boolean autoincrement = false;
        for (int i = 0; i < columns.size(); i++) {
            ColumnField c = columns.get(i);
            if (i > 0) sql.append(", ");
            sql.append('`').append(c.name).append("` ").append(sqlType(c.field.getType()));
            if (c.autoincrement) {
                sql.append(" PRIMARY KEY AUTOINCREMENT");
                autoincrement = true;
            }
        }
        if (!autoincrement) {
            sql.append(", PRIMARY KEY(");
            for (int i = 0; i < primaryKeys.size(); i++) {
                if (i > 0) sql.append(", ");
                sql.append('`').append(primaryKeys.get(i).name).append('`');
            }
            sql.append(')');
        }
        return sql.append(')').toString();
    }

    /** Updates the row with the model's primary key if there is one, else inserts a new row. */
    public boolean save(T model, DatabaseWrapper wrapper) {
        if (exists(model, wrapper)) return update(model, wrapper);
        return insert(model, wrapper) > -1;
    }

    /** Inserts the model; an autoincrement key left at 0 is assigned and written back. Returns the row id. */
    public long insert(T model, DatabaseWrapper wrapper) {
        ContentValues values = new ContentValues();
        ColumnField auto = null;
        for (ColumnField c : columns) {
            Object v = get(model, c);
            if (c.autoincrement && (v == null || ((Number) v).longValue() == 0L)) {
                auto = c;
                continue;
            }
            put(values, c.name, v);
        }
        long id = wrapper.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_ABORT);
        if (id > -1 && auto != null) setNumber(model, auto, id);
        return id;
    }

    public boolean update(T model, DatabaseWrapper wrapper) {
        ContentValues values = new ContentValues();
        for (ColumnField c : columns) {
            if (!c.primaryKey) put(values, c.name, get(model, c));
        }
        if (values.size() == 0) return exists(model, wrapper);
        return wrapper.updateWithOnConflict(tableName, values, primaryKeyWhere(), primaryKeyArgs(model),
                SQLiteDatabase.CONFLICT_ABORT) > 0;
    }

    /**
     * The model's autoincrement key keeps its value after a delete, whereas DBFlow resets it to 0.
     */
    public boolean delete(T model, DatabaseWrapper wrapper) {
        return wrapper.delete(tableName, primaryKeyWhere(), primaryKeyArgs(model)) > 0;
    }

    public boolean exists(T model, DatabaseWrapper wrapper) {
        for (ColumnField c : primaryKeys) {
            Object v = get(model, c);
            if (v == null || (c.autoincrement && ((Number) v).longValue() <= 0L)) return false;
        }
        try (Cursor cursor = wrapper.rawQuery("SELECT 1 FROM `" + tableName + "` WHERE " + primaryKeyWhere() + " LIMIT 1",
                primaryKeyArgs(model))) {
            return cursor.moveToFirst();
        }
    }

    /** Builds a model from the cursor's current row; columns the cursor lacks keep their defaults. */
    public T loadFromCursor(Cursor cursor) {
        T model = newInstance();
        for (ColumnField c : columns) {
            int index = cursor.getColumnIndex(c.name);
            if (index < 0) continue;
            try {
                Object v = read(cursor, index, c.field.getType());
                if (v != null || !c.field.getType().isPrimitive()) c.field.set(model, v);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return model;
    }

    private T newInstance() {
        try {
            Constructor<T> ctor = modelClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(modelClass.getName() + " needs a no-argument constructor", e);
        }
    }

    private String primaryKeyWhere() {
        StringBuilder where = new StringBuilder();
        for (int i = 0; i < primaryKeys.size(); i++) {
            if (i > 0) where.append(" AND ");
            where.append('`').append(primaryKeys.get(i).name).append("`=?");
        }
        return where.toString();
    }

    private String[] primaryKeyArgs(T model) {
        String[] args = new String[primaryKeys.size()];
        for (int i = 0; i < args.length; i++) {
            Object v = get(model, primaryKeys.get(i));
            if (v instanceof Boolean) v = ((Boolean) v) ? 1 : 0;
            args[i] = String.valueOf(v);
        }
        return args;
    }

    private Object get(T model, ColumnField c) {
        try {
            return c.field.get(model);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private void setNumber(T model, ColumnField c, long value) {
        Class<?> t = c.field.getType();
        try {
            if (t == int.class || t == Integer.class) c.field.set(model, (int) value);
            else if (t == long.class || t == Long.class) c.field.set(model, value);
            else if (t == short.class || t == Short.class) c.field.set(model, (short) value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        if (t == byte[].class) return "BLOB";
        // Any other type is stored as its toString() text and read back as a String, with none of
        // DBFlow's built-in type converters such as the one for Date.
        return "TEXT";
    }

    private static void put(ContentValues values, String name, Object v) {
        if (v == null) values.putNull(name);
        else if (v instanceof Integer) values.put(name, (Integer) v);
        else if (v instanceof Long) values.put(name, (Long) v);
        else if (v instanceof Short) values.put(name, (Short) v);
        else if (v instanceof Byte) values.put(name, (Byte) v);
        else if (v instanceof Boolean) values.put(name, ((Boolean) v) ? 1 : 0);
        else if (v instanceof Float) values.put(name, (Float) v);
        else if (v instanceof Double) values.put(name, (Double) v);
        else if (v instanceof byte[]) values.put(name, (byte[]) v);
        else values.put(name, v.toString());
    }

    private static Object read(Cursor cursor, int index, Class<?> t) {
        if (cursor.isNull(index)) return null;
        if (t == int.class || t == Integer.class) return cursor.getInt(index);
        if (t == long.class || t == Long.class) return cursor.getLong(index);
        if (t == short.class || t == Short.class) return cursor.getShort(index);
        if (t == byte.class || t == Byte.class) return (byte) cursor.getInt(index);
        if (t == boolean.class || t == Boolean.class) return cursor.getInt(index) != 0;
        if (t == float.class || t == Float.class) return cursor.getFloat(index);
        if (t == double.class || t == Double.class) return cursor.getDouble(index);
        if (t == byte[].class) return cursor.getBlob(index);
        return cursor.getString(index);
    }
}
