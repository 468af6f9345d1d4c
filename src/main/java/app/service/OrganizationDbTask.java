/*
 * Writes one organization to organizationTable inside a transaction: mode 0 inserts it or updates
 * the existing row with the same id, and any other mode deletes the row with that id. Each path
 * returns false when the database reports no effect.
 */
package app.service;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.ui4.ViewHelper;
import com.talvolia.datamodel.BWOrganization;

public final class OrganizationDbTask implements DbTransaction {
    /**
     * 0 selects the insert-or-update; every other value selects the delete.
     */
    public final int mode;
    public final BWOrganization organization;

    public OrganizationDbTask(BWOrganization organization, int i) {
        this.mode = i;
        this.organization = organization;
    }

    @Override
    public final boolean runInTransaction() {
        int i = this.mode;
        BWOrganization org = this.organization;
        boolean z = true;
        switch (i) {
            case 0:
                ViewHelper organizationDao = DatabaseService.organizationDao;
                SQLiteDatabase db = DatabaseService.database;
                organizationDao.getClass();
                org.getName();
                ContentValues values = new ContentValues();
                values.put("id", String.valueOf(org.getId()));
                values.put("name", org.getName());
                values.put("contactName", org.getContactName());
                values.put("contactPhone", org.getContactPhone());
                values.put("contactEmail", org.getContactEmail());
                // An existing row chooses update over insert, so saving the same organization
                // twice rewrites the one row.
                if (ViewHelper.findOrganizationById(db, org.getId()) != null) {
                    // update returns the changed row count, and zero counts as failure.
                    if (db.update("organizationTable", values, "id = ?", new String[]{String.valueOf(org.getId())}) <= 0) {
                        z = false;
                    }
                } else {
                    // insert returns -1 on error, which is the only insert result mapped to false.
                    if (db.insert("organizationTable", null, values) == -1) {
                        z = false;
                    }
                }
                return z;
            default:
                break;
        }
        ViewHelper organizationDao2 = DatabaseService.organizationDao;
        SQLiteDatabase db2 = DatabaseService.database;
        organizationDao2.getClass();
        if (db2.delete("organizationTable", "id = ?", new String[]{String.valueOf(org.getId())}) <= 0) {
            z = false;
        }
        return z;
    }
}
