// Stand-in for LitePal (org.litepal.crud, not served): the base of a model class kept in SQLite.
// A subclass maps to the table named after the class, with an "id" primary key and one column per
// field (String, Date, char, numbers and booleans; the column is the field name in lower case;
// static and transient fields are left out, a field named id holds the row id). Conditions are SQL
// with ? parameters: where("orderno < ?", "3"). The work is handed to android.database.sqlite.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps subclass objects in one shared SQLiteDatabase: the reads and writes go through table(),
 * which reopens the database when the application context changes and creates a class's table on
 * first use; fields() picks the mapped fields, values() writes them and read() fills them back.
 * Unlike LitePal, which takes the database name and classes from litepal.xml and upgrades tables
 * when its version rises, this stub always opens litepal.db and only runs CREATE TABLE IF NOT
 * EXISTS, so a field added to a class whose table exists gets no column: queries leave it at its
 * constructor value and save() returns false.
 */
public class DataSupport {

    private static final String DB_NAME = "litepal.db";
    private static SQLiteDatabase database;
    private static Context databaseContext;
    private static final Set<Class<?>> createdTables = new HashSet<>();

    private long baseObjId;

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /** Inserts the object, or updates its row when it was saved or found before. */
    public boolean save() {
        try {
            synchronized (DataSupport.class) {
                SQLiteDatabase db = table(getClass());
                ContentValues values = values(this, false);
                if (isSaved()) {
                    db.update(getClass().getSimpleName(), values, "id = ?", new String[]{String.valueOf(baseObjId)});
                    return true;
                }
                long id = db.insert(getClass().getSimpleName(), null, values);
                if (id == -1) {
                    return false;
                }
                assignId(this, id);
                return true;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Deletes the saved row of this object; answers the number of rows deleted. */
    public int delete() {
        if (!isSaved()) {
            return 0;
        }
        synchronized (DataSupport.class) {
            int rows = table(getClass()).delete(getClass().getSimpleName(), "id = ?",
                    new String[]{String.valueOf(baseObjId)});
            baseObjId = 0;
            return rows;
        }
    }

    /** Writes the fields that hold a non-default value (not null, 0 or false) into row id. */
    public int update(long id) {
        synchronized (DataSupport.class) {
            ContentValues values = values(this, true);
            if (values.size() == 0) {
                return 0;
            }
            return table(getClass()).update(getClass().getSimpleName(), values, "id = ?",
                    new String[]{String.valueOf(id)});
        }
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null);
    }

    /** Sets the given columns on the rows matching the conditions (all rows without conditions). */
    public static synchronized int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        String where = conditions == null || conditions.length == 0 ? null : conditions[0];
        return table(modelClass).update(modelClass.getSimpleName(), values, where, args(conditions));
    }

    static synchronized <T> List<T> query(Class<T> modelClass, String[] conditions) {
        String where = conditions == null || conditions.length == 0 ? null : conditions[0];
        List<T> list = new ArrayList<>();
        try (Cursor cursor = table(modelClass).query(modelClass.getSimpleName(), null, where, args(conditions),
                null, null, "id")) {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T item = constructor.newInstance();
                for (Field field : fields(modelClass)) {
                    read(cursor, cursor.getColumnIndex(field.getName().toLowerCase()), field, item);
                }
                assignId((DataSupport) item, cursor.getLong(cursor.getColumnIndex("id")));
                list.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can not create " + modelClass.getName(), e);
        }
        return list;
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    // opens the database for the current application context and creates the class's table
    private static SQLiteDatabase table(Class<?> modelClass) {
        Context context = LitePalApplication.getContext();
        if (database == null || !database.isOpen() || databaseContext != context) {
            database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
            databaseContext = context;
            createdTables.clear();
        }
        if (createdTables.add(modelClass)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(modelClass.getSimpleName()).append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : fields(modelClass)) {
                sql.append(", ").append(field.getName().toLowerCase()).append(' ').append(sqlType(field.getType()));
            }
            database.execSQL(sql.append(')').toString());
        }
        return database;
    }

    private static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || field.getName().equalsIgnoreCase("id") || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "INTEGER";
        }
        return null;
    }

    private static ContentValues values(Object item, boolean skipDefaults) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(item.getClass())) {
                String column = field.getName().toLowerCase();
                Object value = field.get(item);
                if (skipDefaults && (value == null || Boolean.FALSE.equals(value) || Character.valueOf('\0').equals(value)
                        || (value instanceof Number && ((Number) value).doubleValue() == 0))) {
                    continue;
                }
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof String || value instanceof Character) {
                    values.put(column, value.toString());
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof Date) {
                    values.put(column, ((Date) value).getTime());
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(column, ((Number) value).doubleValue());
                } else {
                    values.put(column, ((Number) value).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static void read(Cursor cursor, int index, Field field, Object item) throws IllegalAccessException {
        if (index < 0) {
            return;
        }
        Class<?> type = field.getType();
        if (cursor.isNull(index)) {
            if (!type.isPrimitive()) {
                field.set(item, null);
            }
        } else if (type == String.class) {
            field.set(item, cursor.getString(index));
        } else if (type == char.class || type == Character.class) {
            String text = cursor.getString(index);
            field.set(item, text.isEmpty() ? '\0' : text.charAt(0));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(item, cursor.getInt(index) != 0);
        } else if (type == int.class || type == Integer.class) {
            field.set(item, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(item, cursor.getLong(index));
        } else if (type == short.class || type == Short.class) {
            field.set(item, cursor.getShort(index));
        } else if (type == byte.class || type == Byte.class) {
            field.set(item, (byte) cursor.getInt(index));
        } else if (type == double.class || type == Double.class) {
            field.set(item, cursor.getDouble(index));
        } else if (type == float.class || type == Float.class) {
            field.set(item, cursor.getFloat(index));
        } else if (type == Date.class) {
            field.set(item, new Date(cursor.getLong(index)));
        }
    }

    // keeps the row id, also in the subclass's own id field when it has one
    private static void assignId(DataSupport item, long id) {
        item.baseObjId = id;
        for (Class<?> c = item.getClass(); c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!field.getName().equalsIgnoreCase("id") || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Class<?> type = field.getType();
                    if (type == long.class || type == Long.class) {
                        field.set(item, id);
                    } else if (type == int.class || type == Integer.class) {
                        field.set(item, (int) id);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                return;
            }
        }
    }
}
