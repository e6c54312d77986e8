/*
 * Upgrades the stored Realm schema: a version 0 database gains a string column "invoiceAmt" in the
 * RequestModel table and is reported as version 1; any other version is returned unchanged.
 */
package com.jaltara.appsyouneedpickupanddrop;

import com.jaltara.appsyouneedpickupanddrop.Model.RequestModel;

import io.realm.Realm;
import io.realm.RealmMigration;
import io.realm.internal.ColumnType;
import io.realm.internal.Table;

public class RealmSchemaMigration implements RealmMigration {
    @Override
    public long execute(Realm realm, long version) {

        if(version == 0){
            Table requestTable = realm.getTable(RequestModel.class);
            requestTable.addColumn(ColumnType.STRING, "invoiceAmt");
            version++;
        }
        return version;
    }
}
