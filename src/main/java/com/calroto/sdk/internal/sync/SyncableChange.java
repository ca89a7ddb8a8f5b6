/*
 * Holds one row change: its id, the table it touched, the row id and whether it was an insert,
 * update or delete. The nested enums turn table names and integer codes back into constants, and
 * return null when a value is not recognized.
 */
package com.calroto.sdk.internal.sync;

import java.util.HashMap;
import java.util.Map;

public class SyncableChange {

    SyncableTable table;
    Long id;
    Long rowId;
    SyncableChangeType type;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public SyncableTable getTable() {
        return table;
    }

    public void setTable(SyncableTable table) {
        this.table = table;
    }

    /**
     * An unrecognized name leaves the table null, because fromName returns null for it.
     */
    public void setTableName(String tableName) {
        setTable(SyncableTable.fromName(tableName));
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public SyncableChangeType getType() {
        return type;
    }

    public void setType(SyncableChangeType type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // The table must be set before this is called, since its name is read directly; a null
        // table throws a NullPointerException.
        return "SyncableChange: ("+getId()+"): "+getType()+" "+getTable().name+"." + getRowId();
    }

    public enum SyncableTable {

        CONVERSATIONS("conversations"),
        CONVERSATION_PARTICIPANTS("conversation_participants"),
        LOCAL_KEYED_VALUES("local_keyed_values"),
        MESSAGES("messages"),
        MESSAGE_RECIPIENT_STATUS("message_recipient_status"),
        MUTATIONS("mutations"),
        ;

        final String name;

        SyncableTable(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * The map is filled on the first fromName call rather than when the class loads, so it is
         * empty until then.
         */
        static final Map<String, SyncableTable> tablesByName = new HashMap<>();

        public static SyncableTable fromName(String name) {
            // The map is filled only while it is empty, so later calls do a single map lookup. For
            // example, "messages" returns MESSAGES, while an unknown name or null returns null.
            if (tablesByName.isEmpty()) {
                for (SyncableTable table : SyncableTable.values()) {
                    tablesByName.put(table.name, table);
                }
            }
            return tablesByName.get(name);
        }

    }

    public enum SyncableChangeType {

        INSERT(0),
        UPDATE(1),
        DELETE(2),
        ;

        private final int code;

        SyncableChangeType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Searches the three constants one by one, so any code outside 0 to 2 returns null.
         */
        public static SyncableChangeType fromCode(int code) {
            for (SyncableChangeType type : SyncableChangeType.values()) {
                if (type.getCode() == code) {
                    return type;
                }
            }
            return null;
        }

    }
}
