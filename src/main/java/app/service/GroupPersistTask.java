/*
 * Deletes or saves one group row in groupTable as a DbTransaction step, with taskType choosing the
 * action and runInTransaction reporting the outcome as a boolean. Both paths work on the static
 * database handle and DAOs held by DatabaseService. Saving refuses a group whose organisation row
 * cannot be found. It then reads groupTable by id to choose between an update and an insert, so a
 * save call never adds a second row for the same id.
 */
package app.service;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvolia.datamodel.BWGroup;

import app.schedule.ModelCreatorFactory;
import app.zalriren.TableColumns;
import app.ui4.ViewHelper;

public final class GroupPersistTask implements DbTransaction {
    /**
     * 0 deletes the group; any other value saves it.
     */
    public final int taskType;
    public final BWGroup group;

    @Override
    public final boolean runInTransaction() {
        int taskType = this.taskType;
        BWGroup group = this.group;
        switch (taskType) {
            case 0 -> {
                ModelCreatorFactory scheduleEntryDao = DatabaseService.scheduleEntryDao;
                SQLiteDatabase database = DatabaseService.database;
                // getClass throws NullPointerException here if the static DAO field is null,
                // before any database work.
                scheduleEntryDao.getClass();
                // True only when at least one row matched the id, so deleting a group that is not
                // stored gives false.
                return database.delete("groupTable", "id = ?", new String[]{String.valueOf(group.getId())}) > 0;
            }
            default -> {
                ViewHelper organizationDao = DatabaseService.organizationDao;
                SQLiteDatabase database = DatabaseService.database;
                int organizationId = group.getOrgId();
                organizationDao.getClass();
                // A null lookup means no organisation row with that id, and nothing is written.
                if (ViewHelper.findOrganizationById(database, organizationId) == null) {
                    return false;
                }

                ModelCreatorFactory scheduleEntryDao = DatabaseService.scheduleEntryDao;
                SQLiteDatabase database2 = DatabaseService.database;
                scheduleEntryDao.getClass();
                group.getName();
                ContentValues values = new ContentValues();
                // The id column receives the id as a string, e.g. 42 is stored from "42", matching
                // the string form used in the where clauses.
                values.put("id", String.valueOf(group.getId()));
                values.put("orgId", group.getOrgId());
                values.put("name", group.getName());
                values.put("organization", group.getOrganization());
                values.put("contactName", group.getContactName());
                values.put("contactPhone", group.getContactPhone());
                values.put("contactEmail", group.getContactEmail());
                int groupId = group.getId();
                String[] groupColumns = TableColumns.GROUP_COLUMNS;
                String[] selectionArgs = {String.valueOf(groupId)};
                // The limit "1" returns at most one row, enough to tell whether the id already
                // exists.
                Cursor cursor = database2.query("groupTable", groupColumns, "id = ? ", selectionArgs, null, null, null, "1");
                BWGroup groupCopy = null;
                if (cursor.moveToFirst()) {
                    groupCopy = ModelCreatorFactory.createGroup(cursor);
                }
                cursor.close();
                // An existing row is updated and needs at least one affected row to count as
                // success; otherwise insert succeeds unless it returns -1.
                return groupCopy != null
                        ? database2.update("groupTable", values, "id = ?", new String[]{String.valueOf(group.getId())}) > 0
                        : database2.insert("groupTable", null, values) != -1;
            }
        }
    }

    public GroupPersistTask(BWGroup group, int taskType)
    {
        this.taskType = taskType;
        this.group = group;
    }
}
