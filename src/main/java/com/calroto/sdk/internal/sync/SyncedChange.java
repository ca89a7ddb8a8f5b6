/*
 * Holds one row change much like SyncableChange, for a different set of tables, and can also name
 * the single field that changed. The table and field are set from string names through lazily
 * built lookup maps. The change type comes from integer codes 0 to 2. Unknown names and codes
 * become null, and toString prints the field only when one is set.
 */
package com.calroto.sdk.internal.sync;

import java.util.HashMap;
import java.util.Map;

public class SyncedChange {

    private SyncedTable table;
    private SyncedField field;
    private Long id;
    private Long rowId;
    private SyncedChangeType type;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public SyncedTable getTable() {
        return table;
    }

    public void setTable(SyncedTable table) {
        this.table = table;
    }

    /**
     * An unrecognized table name leaves the table null.
     */
    public void setTableName(String tableName) {
        setTable(SyncedTable.fromName(tableName));
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public SyncedChangeType getType() {
        return type;
    }

    public void setType(SyncedChangeType type) {
        this.type = type;
    }

    public SyncedField getField() {
        return field;
    }

    public void setField(SyncedField field) {
        this.field = field;
    }

    /**
     * An unrecognized field name leaves the field null. A null field means no single field is
     * named, and toString then omits it.
     */
    public void setFieldName(String fieldName) {
        setField(SyncedField.fromName(fieldName));
    }

    @Override
    public String toString() {
        // The table must be non-null. The field prints through the enum's default toString, which
        // is the constant name rather than its column name. For example, an UPDATE of row 5 with
        // field IDENTITY_EMAIL_ADDRESS gives "UPDATE identities.IDENTITY_EMAIL_ADDRESS.5", and
        // with no field it gives "UPDATE identities.5".
        return "SyncedChange: ("+getId()+"): "+getType()+" "+getTable().name+ (field != null ? ("." + field + ".") : ".") + getRowId();
    }

    public enum SyncedTable {
        EVENTS("events"),
        MUTATIONS("mutations"),
        REMOTE_KEYED_VALUES("remote_keyed_values"),
        STREAMS("streams"),
        STREAM_MEMBERS("stream_members"),
        IDENTITIES("identities"),
        PRESENCE("presence"),
        ;

        private final String name;

        SyncedTable(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * Empty until the first fromName call fills it.
         */
        private static final Map<String, SyncedTable> tablesByName = new HashMap<>();

        public static SyncedTable fromName(String name) {
            // The map is built from values() only while it is empty. After that, a lookup such as
            // "presence" returns PRESENCE, and any unlisted name returns null.
            if (tablesByName.isEmpty()) {
                for (SyncedTable table : SyncedTable.values()) {
                    tablesByName.put(table.name, table);
                }
            }
            return tablesByName.get(name);
        }

    }

    /**
     * Each constant maps to a column-style name, and the name is the lookup key. The ten names are
     * all different, so no entry overwrites another in the map.
     */
    public enum SyncedField {
        IDENTITY_DISPLAY_NAME("display_name"),
        IDENTITY_FIRST_NAME("first_name"),
        IDENTITY_LAST_NAME("last_name"),
        IDENTITY_EMAIL_ADDRESS("email_address"),
        IDENTITY_PHONE_NUMBER("phone_number"),
        IDENTITY_AVATAR_IMAGE_URL("avatar_image_url"),
        IDENTITY_PUBLIC_KEY("public_key"),
        IDENTITY_FOLLOWED("followed"),
        PRESENCE_STATUS("status"),
        PRESENCE_LAST_SEEN_AT("last_seen_at"),
        ;

        private final String name;

        SyncedField(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        private static final Map<String, SyncedField> fieldsByName = new HashMap<>();

        public static SyncedField fromName(String name) {
            // The map is filled on the first call. For example, "last_seen_at" then returns
            // PRESENCE_LAST_SEEN_AT, and any other string returns null.
            if (fieldsByName.isEmpty()) {
                for (SyncedField field : SyncedField.values()) {
                    fieldsByName.put(field.name, field);
                }
            }
            return fieldsByName.get(name);
        }

    }

    public enum SyncedChangeType {

        INSERT(0),
        UPDATE(1),
        DELETE(2),
        ;

        private final int code;

        SyncedChangeType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * A code outside 0 to 2 matches no constant and returns null.
         */
        public static SyncedChangeType fromCode(int code) {
            for (SyncedChangeType type : SyncedChangeType.values()) {
                if (type.getCode() == code) {
                    return type;
                }
            }
            return null;
        }

    }
}
