/*
 * Maps the RequestModel entity onto a Realm table named class_RequestModel, in which all 24 fields
 * are non-nullable columns: 23 strings and one boolean. Startup code calls initTable to create the
 * table, or validateTable to check an existing one. validateTable returns the
 * RequestModelColumnInfo whose column indexes the proxy constructor keeps, and every getter and
 * setter uses those indexes to read or write the bound row. The two JSON readers and copy each
 * create a new row through realm.createObject and fill it through the same setters, so the
 * setters' null rules apply to them as well. Equality and hashing depend on the Realm path, the
 * table name and the row index, never on field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.jaltara.appsyouneedpickupanddrop.Model.RequestModel;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Managed form of RequestModel. It keeps no field values of its own: each accessor override reads
 * or writes the backing row through the inherited realm and row references, after calling
 * realm.checkIfValid(). Implementing RealmObjectProxy lets copy store the object it creates in a
 * cache map whose values are typed by that interface.
 */
public class RequestModelRealmProxy extends RequestModel implements RealmObjectProxy {

    /**
     * Holds the position of each RequestModel column in one concrete table, resolved by name once
     * so that accessors can address cells by number. The numbers are valid only for the table they
     * were resolved from. A table whose columns sit in a different order yields different numbers,
     * which is why validateTable builds a fresh instance from the table it has just inspected.
     */
    static final class RequestModelColumnInfo extends ColumnInfo {

        /**
         * Each of these 24 final fields is set once in the constructor. There is one per entry in
         * FIELD_NAMES, named as the column name followed by Index.
         */
        public final long cINIndex;
        public final long nameIndex;
        public final long contactNoIndex;
        /**
         * Keeps the capital A of the column name AlternateContactNo, unlike the other field names,
         * because every lookup string in this file uses that exact spelling.
         */
        public final long AlternateContactNoIndex;
        public final long addressIndex;
        public final long invoiceDateIndex;
        public final long brandIndex;
        public final long modelIndex;
        public final long imeiNoIndex;
        /**
         * The only index that points at a BOOLEAN column; getIsFirstClaim and setIsFirstClaim use
         * getBoolean and setBoolean with it instead of the string calls.
         */
        public final long isFirstClaimIndex;
        public final long invoiceNoIndex;
        public final long policyNoIndex;
        public final long pickupDateIndex;
        public final long purchaseDateIndex;
        public final long endorsementNoIndex;
        public final long batchDateIndex;
        public final long serialNoIndex;
        public final long damageDateTimeIndex;
        public final long invoiceAmtIndex;
        public final long activationDateIndex;
        public final long damageTypeIndex;
        public final long incidentIndex;
        public final long statusIndex;
        public final long expectedDeliveryDateIndex;

        /**
         * Takes the Realm file path and the table whose layout is to be mapped, and passes both to
         * getValidColumnIndex along with the class name RequestModel. The 24 lookups run in
         * FIELD_NAMES order, and each stores its result both in the typed field and in a map keyed
         * by name.
         */
        RequestModelColumnInfo(String path, Table table) {
            // Sized for the 24 entries. HashMap rounds 24 up to a capacity of 32, whose resize
            // threshold at the default 0.75 load factor is 24, so all 24 puts fit without
            // rehashing.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(24);
            // The name string must match the column name exactly as initTable writes it. Renaming
            // a field means changing it here, in FIELD_NAMES, in initTable, in validateTable and
            // in both JSON readers together.
            this.cINIndex = getValidColumnIndex(path, table, "RequestModel", "cIN");
            indicesMap.put("cIN", this.cINIndex);

            this.nameIndex = getValidColumnIndex(path, table, "RequestModel", "name");
            indicesMap.put("name", this.nameIndex);

            this.contactNoIndex = getValidColumnIndex(path, table, "RequestModel", "contactNo");
            indicesMap.put("contactNo", this.contactNoIndex);

            this.AlternateContactNoIndex = getValidColumnIndex(path, table, "RequestModel", "AlternateContactNo");
            indicesMap.put("AlternateContactNo", this.AlternateContactNoIndex);

            this.addressIndex = getValidColumnIndex(path, table, "RequestModel", "address");
            indicesMap.put("address", this.addressIndex);

            this.invoiceDateIndex = getValidColumnIndex(path, table, "RequestModel", "invoiceDate");
            indicesMap.put("invoiceDate", this.invoiceDateIndex);

            this.brandIndex = getValidColumnIndex(path, table, "RequestModel", "brand");
            indicesMap.put("brand", this.brandIndex);

            this.modelIndex = getValidColumnIndex(path, table, "RequestModel", "model");
            indicesMap.put("model", this.modelIndex);

            this.imeiNoIndex = getValidColumnIndex(path, table, "RequestModel", "imeiNo");
            indicesMap.put("imeiNo", this.imeiNoIndex);

            // Looked up the same way as the string columns; its type is checked against BOOLEAN
            // only in validateTable, not here.
            this.isFirstClaimIndex = getValidColumnIndex(path, table, "RequestModel", "isFirstClaim");
            indicesMap.put("isFirstClaim", this.isFirstClaimIndex);

            this.invoiceNoIndex = getValidColumnIndex(path, table, "RequestModel", "invoiceNo");
            indicesMap.put("invoiceNo", this.invoiceNoIndex);

            this.policyNoIndex = getValidColumnIndex(path, table, "RequestModel", "policyNo");
            indicesMap.put("policyNo", this.policyNoIndex);

            this.pickupDateIndex = getValidColumnIndex(path, table, "RequestModel", "pickupDate");
            indicesMap.put("pickupDate", this.pickupDateIndex);

            this.purchaseDateIndex = getValidColumnIndex(path, table, "RequestModel", "purchaseDate");
            indicesMap.put("purchaseDate", this.purchaseDateIndex);

            this.endorsementNoIndex = getValidColumnIndex(path, table, "RequestModel", "endorsementNo");
            indicesMap.put("endorsementNo", this.endorsementNoIndex);

            this.batchDateIndex = getValidColumnIndex(path, table, "RequestModel", "batchDate");
            indicesMap.put("batchDate", this.batchDateIndex);

            this.serialNoIndex = getValidColumnIndex(path, table, "RequestModel", "serialNo");
            indicesMap.put("serialNo", this.serialNoIndex);

            this.damageDateTimeIndex = getValidColumnIndex(path, table, "RequestModel", "damageDateTime");
            indicesMap.put("damageDateTime", this.damageDateTimeIndex);

            this.invoiceAmtIndex = getValidColumnIndex(path, table, "RequestModel", "invoiceAmt");
            indicesMap.put("invoiceAmt", this.invoiceAmtIndex);

            this.activationDateIndex = getValidColumnIndex(path, table, "RequestModel", "activationDate");
            indicesMap.put("activationDate", this.activationDateIndex);

            this.damageTypeIndex = getValidColumnIndex(path, table, "RequestModel", "damageType");
            indicesMap.put("damageType", this.damageTypeIndex);

            this.incidentIndex = getValidColumnIndex(path, table, "RequestModel", "incident");
            indicesMap.put("incident", this.incidentIndex);

            this.statusIndex = getValidColumnIndex(path, table, "RequestModel", "status");
            indicesMap.put("status", this.statusIndex);

            this.expectedDeliveryDateIndex = getValidColumnIndex(path, table, "RequestModel", "expectedDeliveryDate");
            indicesMap.put("expectedDeliveryDate", this.expectedDeliveryDateIndex);

            // Passes the name-to-index map to the ColumnInfo base only after all 24 entries are
            // in, so the map and the typed fields hold the same numbers.
            setIndicesMap(indicesMap);
        }
    }

    /**
     * Cast once from the ColumnInfo given to the constructor. Every accessor reads its column
     * index from here, so column info resolved against another table's layout would make accessors
     * address the wrong cells.
     */
    private final RequestModelColumnInfo columnInfo;

    /**
     * Column names in the same order as the fields of RequestModelColumnInfo and the addColumn
     * calls in initTable; getFieldNames returns this list itself.
     */
    private static final List<String> FIELD_NAMES;
    static {
        // Filled as a local list and only then wrapped, so the published list is read-only: add or
        // remove on it throws UnsupportedOperationException.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("cIN");
        fieldNames.add("name");
        fieldNames.add("contactNo");
        fieldNames.add("AlternateContactNo");
        fieldNames.add("address");
        fieldNames.add("invoiceDate");
        fieldNames.add("brand");
        fieldNames.add("model");
        fieldNames.add("imeiNo");
        fieldNames.add("isFirstClaim");
        fieldNames.add("invoiceNo");
        fieldNames.add("policyNo");
        fieldNames.add("pickupDate");
        fieldNames.add("purchaseDate");
        fieldNames.add("endorsementNo");
        fieldNames.add("batchDate");
        fieldNames.add("serialNo");
        fieldNames.add("damageDateTime");
        fieldNames.add("invoiceAmt");
        fieldNames.add("activationDate");
        fieldNames.add("damageType");
        fieldNames.add("incident");
        fieldNames.add("status");
        fieldNames.add("expectedDeliveryDate");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Expects the RequestModelColumnInfo that validateTable produces; a ColumnInfo of any other
     * class fails here with ClassCastException. The realm and row references that the accessors
     * use are inherited and are not set by this constructor.
     */
    RequestModelRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (RequestModelColumnInfo) columnInfo;
    }

    /**
     * Each getter follows this pattern: check the owning Realm, then read the cell at this
     * column's index in the bound row. cIN is the first of the 24 entries in FIELD_NAMES.
     */
    @Override
    public String getCIN() {
        realm.checkIfValid();
        return row.getString(columnInfo.cINIndex);
    }

    /**
     * Each string setter follows this pattern: check the Realm, then reject null with
     * IllegalArgumentException before anything is written, so null never reaches a non-nullable
     * column. The JSON readers and copy all go through these setters, so a JSON null or a null
     * source value for any string field ends the same way.
     */
    @Override
    public void setCIN(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field cIN to null.");
        }
        // Writes go straight to the row, so callers must already be inside a Realm write
        // transaction.
        row.setString(columnInfo.cINIndex, value);
    }

    /**
     * Reads the name column, second in FIELD_NAMES.
     */
    @Override
    public String getName() {
        realm.checkIfValid();
        return row.getString(columnInfo.nameIndex);
    }

    /**
     * Fed by the JSON key name in both readers, spelled exactly as the column is.
     */
    @Override
    public void setName(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field name to null.");
        }
        row.setString(columnInfo.nameIndex, value);
    }

    /**
     * Reads the contactNo column, third in FIELD_NAMES; the value comes back as text, so any
     * leading zeros are kept.
     */
    @Override
    public String getContactNo() {
        realm.checkIfValid();
        return row.getString(columnInfo.contactNoIndex);
    }

    @Override
    public void setContactNo(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field contactNo to null.");
        }
        row.setString(columnInfo.contactNoIndex, value);
    }

    /**
     * Reads AlternateContactNo, fourth in FIELD_NAMES. Both the JSON key and the column name start
     * with a capital A, so a key alternateContactNo is not matched by either reader.
     */
    @Override
    public String getAlternateContactNo() {
        realm.checkIfValid();
        return row.getString(columnInfo.AlternateContactNoIndex);
    }

    @Override
    public void setAlternateContactNo(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field AlternateContactNo to null.");
        }
        row.setString(columnInfo.AlternateContactNoIndex, value);
    }

    /**
     * Reads the address column, fifth in FIELD_NAMES.
     */
    @Override
    public String getAddress() {
        realm.checkIfValid();
        return row.getString(columnInfo.addressIndex);
    }

    @Override
    public void setAddress(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field address to null.");
        }
        row.setString(columnInfo.addressIndex, value);
    }

    /**
     * Reads invoiceDate, sixth in FIELD_NAMES. Dates here are plain strings, stored with no format
     * check.
     */
    @Override
    public String getInvoiceDate() {
        realm.checkIfValid();
        return row.getString(columnInfo.invoiceDateIndex);
    }

    @Override
    public void setInvoiceDate(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field invoiceDate to null.");
        }
        row.setString(columnInfo.invoiceDateIndex, value);
    }

    /**
     * Reads the brand column, seventh in FIELD_NAMES.
     */
    @Override
    public String getBrand() {
        realm.checkIfValid();
        return row.getString(columnInfo.brandIndex);
    }

    @Override
    public void setBrand(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field brand to null.");
        }
        row.setString(columnInfo.brandIndex, value);
    }

    /**
     * Reads the model column, eighth in FIELD_NAMES.
     */
    @Override
    public String getModel() {
        realm.checkIfValid();
        return row.getString(columnInfo.modelIndex);
    }

    @Override
    public void setModel(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field model to null.");
        }
        row.setString(columnInfo.modelIndex, value);
    }

    /**
     * Reads imeiNo, ninth in FIELD_NAMES. It is kept as text, so a JSON number for this key is
     * stored as its digits by both readers.
     */
    @Override
    public String getImeiNo() {
        realm.checkIfValid();
        return row.getString(columnInfo.imeiNoIndex);
    }

    @Override
    public void setImeiNo(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field imeiNo to null.");
        }
        row.setString(columnInfo.imeiNoIndex, value);
    }

    /**
     * Returns a primitive boolean. The column is non-nullable, which matches validateTable
     * rejecting a nullable isFirstClaim column, so there is no null case to map. It is tenth in
     * FIELD_NAMES.
     */
    @Override
    public boolean getIsFirstClaim() {
        realm.checkIfValid();
        return row.getBoolean(columnInfo.isFirstClaimIndex);
    }

    /**
     * No null check, because a primitive boolean argument cannot be null. The only null path for
     * this field is in the JSON readers, which throw before reaching this setter.
     */
    @Override
    public void setIsFirstClaim(boolean value) {
        realm.checkIfValid();
        row.setBoolean(columnInfo.isFirstClaimIndex, value);
    }

    /**
     * Reads invoiceNo, eleventh in FIELD_NAMES.
     */
    @Override
    public String getInvoiceNo() {
        realm.checkIfValid();
        return row.getString(columnInfo.invoiceNoIndex);
    }

    @Override
    public void setInvoiceNo(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field invoiceNo to null.");
        }
        row.setString(columnInfo.invoiceNoIndex, value);
    }

    /**
     * Reads policyNo, twelfth in FIELD_NAMES.
     */
    @Override
    public String getPolicyNo() {
        realm.checkIfValid();
        return row.getString(columnInfo.policyNoIndex);
    }

    @Override
    public void setPolicyNo(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field policyNo to null.");
        }
        row.setString(columnInfo.policyNoIndex, value);
    }

    /**
     * Reads pickupDate, thirteenth in FIELD_NAMES, as stored text.
     */
    @Override
    public String getPickupDate() {
        realm.checkIfValid();
        return row.getString(columnInfo.pickupDateIndex);
    }

    @Override
    public void setPickupDate(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field pickupDate to null.");
        }
        row.setString(columnInfo.pickupDateIndex, value);
    }

    /**
     * Reads purchaseDate, fourteenth in FIELD_NAMES, as stored text.
     */
    @Override
    public String getPurchaseDate() {
        realm.checkIfValid();
        return row.getString(columnInfo.purchaseDateIndex);
    }

    @Override
    public void setPurchaseDate(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field purchaseDate to null.");
        }
        row.setString(columnInfo.purchaseDateIndex, value);
    }

    /**
     * Reads endorsementNo, fifteenth in FIELD_NAMES.
     */
    @Override
    public String getEndorsementNo() {
        realm.checkIfValid();
        return row.getString(columnInfo.endorsementNoIndex);
    }

    @Override
    public void setEndorsementNo(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field endorsementNo to null.");
        }
        row.setString(columnInfo.endorsementNoIndex, value);
    }

    /**
     * Reads batchDate, sixteenth in FIELD_NAMES, as stored text.
     */
    @Override
    public String getBatchDate() {
        realm.checkIfValid();
        return row.getString(columnInfo.batchDateIndex);
    }

    @Override
    public void setBatchDate(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field batchDate to null.");
        }
        row.setString(columnInfo.batchDateIndex, value);
    }

    /**
     * Reads serialNo, seventeenth in FIELD_NAMES.
     */
    @Override
    public String getSerialNo() {
        realm.checkIfValid();
        return row.getString(columnInfo.serialNoIndex);
    }

    @Override
    public void setSerialNo(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field serialNo to null.");
        }
        row.setString(columnInfo.serialNoIndex, value);
    }

    /**
     * Reads damageDateTime, eighteenth in FIELD_NAMES. It holds whatever text was set, with no
     * date or time parsing here.
     */
    @Override
    public String getDamageDateTime() {
        realm.checkIfValid();
        return row.getString(columnInfo.damageDateTimeIndex);
    }

    @Override
    public void setDamageDateTime(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field damageDateTime to null.");
        }
        row.setString(columnInfo.damageDateTimeIndex, value);
    }

    /**
     * Reads invoiceAmt, nineteenth in FIELD_NAMES. The amount is stored and returned as text, not
     * as a number, so any arithmetic requires parsing by the caller.
     */
    @Override
    public String getInvoiceAmt() {
        realm.checkIfValid();
        return row.getString(columnInfo.invoiceAmtIndex);
    }

    @Override
    public void setInvoiceAmt(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field invoiceAmt to null.");
        }
        row.setString(columnInfo.invoiceAmtIndex, value);
    }

    /**
     * Reads activationDate, twentieth in FIELD_NAMES, as stored text.
     */
    @Override
    public String getActivationDate() {
        realm.checkIfValid();
        return row.getString(columnInfo.activationDateIndex);
    }

    @Override
    public void setActivationDate(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field activationDate to null.");
        }
        row.setString(columnInfo.activationDateIndex, value);
    }

    /**
     * Reads damageType, twenty-first in FIELD_NAMES.
     */
    @Override
    public String getDamageType() {
        realm.checkIfValid();
        return row.getString(columnInfo.damageTypeIndex);
    }

    @Override
    public void setDamageType(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field damageType to null.");
        }
        row.setString(columnInfo.damageTypeIndex, value);
    }

    /**
     * Reads incident, twenty-second in FIELD_NAMES.
     */
    @Override
    public String getIncident() {
        realm.checkIfValid();
        return row.getString(columnInfo.incidentIndex);
    }

    @Override
    public void setIncident(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field incident to null.");
        }
        row.setString(columnInfo.incidentIndex, value);
    }

    /**
     * Reads status, twenty-third in FIELD_NAMES, as free text with no set of allowed values
     * enforced here.
     */
    @Override
    public String getStatus() {
        realm.checkIfValid();
        return row.getString(columnInfo.statusIndex);
    }

    @Override
    public void setStatus(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field status to null.");
        }
        row.setString(columnInfo.statusIndex, value);
    }

    /**
     * Reads expectedDeliveryDate, the last of the 24 entries in FIELD_NAMES.
     */
    @Override
    public String getExpectedDeliveryDate() {
        realm.checkIfValid();
        return row.getString(columnInfo.expectedDeliveryDateIndex);
    }

    @Override
    public void setExpectedDeliveryDate(String value) {
        realm.checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field expectedDeliveryDate to null.");
        }
        row.setString(columnInfo.expectedDeliveryDateIndex, value);
    }

    /**
     * Creates the class_RequestModel table with its 24 non-nullable columns if the transaction
     * does not have it yet. Otherwise it returns the existing table without inspecting its
     * columns; validateTable does that.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_RequestModel")) {
            // Columns are added only on this path, after hasTable reported the table absent, so an
            // existing table keeps the layout it was found with.
            Table table = transaction.getTable("class_RequestModel");
            // The false argument makes each column non-nullable, the property validateTable later
            // insists on. The order of these calls fixes the column positions that
            // RequestModelColumnInfo then resolves by name.
            table.addColumn(ColumnType.STRING, "cIN", false);
            table.addColumn(ColumnType.STRING, "name", false);
            table.addColumn(ColumnType.STRING, "contactNo", false);
            table.addColumn(ColumnType.STRING, "AlternateContactNo", false);
            table.addColumn(ColumnType.STRING, "address", false);
            table.addColumn(ColumnType.STRING, "invoiceDate", false);
            table.addColumn(ColumnType.STRING, "brand", false);
            table.addColumn(ColumnType.STRING, "model", false);
            table.addColumn(ColumnType.STRING, "imeiNo", false);
            // isFirstClaim is the only BOOLEAN column; the other 23 are STRING.
            table.addColumn(ColumnType.BOOLEAN, "isFirstClaim", false);
            table.addColumn(ColumnType.STRING, "invoiceNo", false);
            table.addColumn(ColumnType.STRING, "policyNo", false);
            table.addColumn(ColumnType.STRING, "pickupDate", false);
            table.addColumn(ColumnType.STRING, "purchaseDate", false);
            table.addColumn(ColumnType.STRING, "endorsementNo", false);
            table.addColumn(ColumnType.STRING, "batchDate", false);
            table.addColumn(ColumnType.STRING, "serialNo", false);
            table.addColumn(ColumnType.STRING, "damageDateTime", false);
            table.addColumn(ColumnType.STRING, "invoiceAmt", false);
            table.addColumn(ColumnType.STRING, "activationDate", false);
            table.addColumn(ColumnType.STRING, "damageType", false);
            table.addColumn(ColumnType.STRING, "incident", false);
            table.addColumn(ColumnType.STRING, "status", false);
            table.addColumn(ColumnType.STRING, "expectedDeliveryDate", false);
            table.setPrimaryKey("");
            return table;
        }
        // Existing table: returned as stored, with whatever columns it already has.
        return transaction.getTable("class_RequestModel");
    }

    /**
     * Checks an existing table against the model and returns the column indexes the proxy needs.
     * At the first mismatch it throws RealmMigrationNeededException carrying the file path. The
     * checks run in this order: table present, exactly 24 columns, then for each field in
     * FIELD_NAMES order its presence, its type and that it is non-nullable.
     */
    public static RequestModelColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_RequestModel")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The RequestModel class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_RequestModel");
        // Exactly 24 columns are required, so an extra column fails just as a missing one does.
        // With 25 columns the message reads "expected 24 but was 25".
        if (table.getColumnCount() != 24) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 24 but was " + table.getColumnCount());
        }
        // Maps each column name to its stored type for the per-field checks. The loop bound of 24
        // is safe because the column count has just been confirmed.
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        for (long i = 0; i < 24; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the per-field checks because each nullability check needs the resolved
        // index of its column.
        final RequestModelColumnInfo columnInfo = new RequestModelColumnInfo(transaction.getPath(), table);

        // Each field gets the same three checks: name present, type as expected, column not
        // nullable. For cIN the type must be STRING, so a table where cIN has any other column
        // type fails the second check.
        if (!columnTypes.containsKey("cIN")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'cIN' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("cIN") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'cIN' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.cINIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'cIN' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'cIN' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("name")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'name' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("name") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'name' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.nameIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'name' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'name' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("contactNo")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'contactNo' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("contactNo") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'contactNo' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.contactNoIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'contactNo' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'contactNo' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("AlternateContactNo")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'AlternateContactNo' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("AlternateContactNo") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'AlternateContactNo' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.AlternateContactNoIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'AlternateContactNo' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'AlternateContactNo' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("address")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'address' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("address") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'address' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.addressIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'address' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'address' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("invoiceDate")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'invoiceDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("invoiceDate") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'invoiceDate' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.invoiceDateIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'invoiceDate' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'invoiceDate' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("brand")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'brand' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("brand") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'brand' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.brandIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'brand' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'brand' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("model")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'model' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("model") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'model' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.modelIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'model' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'model' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("imeiNo")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'imeiNo' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("imeiNo") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'imeiNo' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.imeiNoIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'imeiNo' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'imeiNo' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        // The one field checked against BOOLEAN. Its nullable message points to the boxed type
        // rather than @Required, because the model field is a primitive boolean.
        if (!columnTypes.containsKey("isFirstClaim")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'isFirstClaim' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isFirstClaim") != ColumnType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'isFirstClaim' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.isFirstClaimIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'isFirstClaim' does support null values in the existing Realm file. Use corresponding boxed type for field 'isFirstClaim' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("invoiceNo")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'invoiceNo' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("invoiceNo") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'invoiceNo' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.invoiceNoIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'invoiceNo' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'invoiceNo' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("policyNo")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'policyNo' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("policyNo") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'policyNo' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.policyNoIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'policyNo' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'policyNo' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("pickupDate")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'pickupDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("pickupDate") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'pickupDate' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.pickupDateIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'pickupDate' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'pickupDate' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("purchaseDate")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'purchaseDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("purchaseDate") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'purchaseDate' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.purchaseDateIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'purchaseDate' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'purchaseDate' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("endorsementNo")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'endorsementNo' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("endorsementNo") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'endorsementNo' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.endorsementNoIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'endorsementNo' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'endorsementNo' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("batchDate")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'batchDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("batchDate") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'batchDate' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.batchDateIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'batchDate' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'batchDate' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("serialNo")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'serialNo' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("serialNo") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'serialNo' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.serialNoIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'serialNo' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'serialNo' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("damageDateTime")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'damageDateTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("damageDateTime") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'damageDateTime' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.damageDateTimeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'damageDateTime' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'damageDateTime' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("invoiceAmt")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'invoiceAmt' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("invoiceAmt") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'invoiceAmt' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.invoiceAmtIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'invoiceAmt' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'invoiceAmt' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("activationDate")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'activationDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("activationDate") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'activationDate' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.activationDateIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'activationDate' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'activationDate' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("damageType")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'damageType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("damageType") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'damageType' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.damageTypeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'damageType' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'damageType' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("incident")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'incident' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("incident") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'incident' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.incidentIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'incident' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'incident' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("status")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'status' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("status") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'status' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.statusIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'status' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'status' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        if (!columnTypes.containsKey("expectedDeliveryDate")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'expectedDeliveryDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("expectedDeliveryDate") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'expectedDeliveryDate' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.expectedDeliveryDateIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'expectedDeliveryDate' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'expectedDeliveryDate' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }

        // Reached only after all 24 fields have passed; this result is what the proxy constructor
        // expects.
        return columnInfo;
    }

    /**
     * The same literal that initTable and validateTable use; all three must stay identical.
     */
    public static String getTableName() {
        return "class_RequestModel";
    }

    /**
     * Returns the shared unmodifiable list, not a fresh copy.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Creates a new row, then fills it from the JSON object key by key. A key that is absent
     * leaves that field as the new row holds it, and keys outside the 24 names are ignored because
     * only known names are looked up. The call must run inside a write transaction, since it
     * creates a row.
     */
    public static RequestModel createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // The row exists from this point on; if a later setter throws, the exception leaves this
        // method with the row already created.
        RequestModel obj = realm.createObject(RequestModel.class);
        // A key set to JSON null is passed to the setter as null, which throws
        // IllegalArgumentException for every string field. A non-null value is read with
        // getString, which coerces non-string values, so a number 42 is stored as the text 42.
        if (json.has("cIN")) {
            if (json.isNull("cIN")) {
                obj.setCIN(null);
            } else {
                obj.setCIN(json.getString("cIN"));
            }
        }
        if (json.has("name")) {
            if (json.isNull("name")) {
                obj.setName(null);
            } else {
                obj.setName(json.getString("name"));
            }
        }
        if (json.has("contactNo")) {
            if (json.isNull("contactNo")) {
                obj.setContactNo(null);
            } else {
                obj.setContactNo(json.getString("contactNo"));
            }
        }
        if (json.has("AlternateContactNo")) {
            if (json.isNull("AlternateContactNo")) {
                obj.setAlternateContactNo(null);
            } else {
                obj.setAlternateContactNo(json.getString("AlternateContactNo"));
            }
        }
        if (json.has("address")) {
            if (json.isNull("address")) {
                obj.setAddress(null);
            } else {
                obj.setAddress(json.getString("address"));
            }
        }
        if (json.has("invoiceDate")) {
            if (json.isNull("invoiceDate")) {
                obj.setInvoiceDate(null);
            } else {
                obj.setInvoiceDate(json.getString("invoiceDate"));
            }
        }
        if (json.has("brand")) {
            if (json.isNull("brand")) {
                obj.setBrand(null);
            } else {
                obj.setBrand(json.getString("brand"));
            }
        }
        if (json.has("model")) {
            if (json.isNull("model")) {
                obj.setModel(null);
            } else {
                obj.setModel(json.getString("model"));
            }
        }
        if (json.has("imeiNo")) {
            if (json.isNull("imeiNo")) {
                obj.setImeiNo(null);
            } else {
                obj.setImeiNo(json.getString("imeiNo"));
            }
        }
        // For the boolean, a null throws directly rather than through a setter. getBoolean accepts
        // true and false, and also the strings "true" and "false" through org.json coercion.
        if (json.has("isFirstClaim")) {
            if (json.isNull("isFirstClaim")) {
                throw new IllegalArgumentException("Trying to set non-nullable field isFirstClaim to null.");
            } else {
                obj.setIsFirstClaim(json.getBoolean("isFirstClaim"));
            }
        }
        if (json.has("invoiceNo")) {
            if (json.isNull("invoiceNo")) {
                obj.setInvoiceNo(null);
            } else {
                obj.setInvoiceNo(json.getString("invoiceNo"));
            }
        }
        if (json.has("policyNo")) {
            if (json.isNull("policyNo")) {
                obj.setPolicyNo(null);
            } else {
                obj.setPolicyNo(json.getString("policyNo"));
            }
        }
        if (json.has("pickupDate")) {
            if (json.isNull("pickupDate")) {
                obj.setPickupDate(null);
            } else {
                obj.setPickupDate(json.getString("pickupDate"));
            }
        }
        if (json.has("purchaseDate")) {
            if (json.isNull("purchaseDate")) {
                obj.setPurchaseDate(null);
            } else {
                obj.setPurchaseDate(json.getString("purchaseDate"));
            }
        }
        if (json.has("endorsementNo")) {
            if (json.isNull("endorsementNo")) {
                obj.setEndorsementNo(null);
            } else {
                obj.setEndorsementNo(json.getString("endorsementNo"));
            }
        }
        if (json.has("batchDate")) {
            if (json.isNull("batchDate")) {
                obj.setBatchDate(null);
            } else {
                obj.setBatchDate(json.getString("batchDate"));
            }
        }
        if (json.has("serialNo")) {
            if (json.isNull("serialNo")) {
                obj.setSerialNo(null);
            } else {
                obj.setSerialNo(json.getString("serialNo"));
            }
        }
        if (json.has("damageDateTime")) {
            if (json.isNull("damageDateTime")) {
                obj.setDamageDateTime(null);
            } else {
                obj.setDamageDateTime(json.getString("damageDateTime"));
            }
        }
        if (json.has("invoiceAmt")) {
            if (json.isNull("invoiceAmt")) {
                obj.setInvoiceAmt(null);
            } else {
                obj.setInvoiceAmt(json.getString("invoiceAmt"));
            }
        }
        if (json.has("activationDate")) {
            if (json.isNull("activationDate")) {
                obj.setActivationDate(null);
            } else {
                obj.setActivationDate(json.getString("activationDate"));
            }
        }
        if (json.has("damageType")) {
            if (json.isNull("damageType")) {
                obj.setDamageType(null);
            } else {
                obj.setDamageType(json.getString("damageType"));
            }
        }
        if (json.has("incident")) {
            if (json.isNull("incident")) {
                obj.setIncident(null);
            } else {
                obj.setIncident(json.getString("incident"));
            }
        }
        if (json.has("status")) {
            if (json.isNull("status")) {
                obj.setStatus(null);
            } else {
                obj.setStatus(json.getString("status"));
            }
        }
        if (json.has("expectedDeliveryDate")) {
            if (json.isNull("expectedDeliveryDate")) {
                obj.setExpectedDeliveryDate(null);
            } else {
                obj.setExpectedDeliveryDate(json.getString("expectedDeliveryDate"));
            }
        }
        // Returns the managed object created at the start, with every present key applied.
        return obj;
    }

    /**
     * Streaming variant: consumes exactly one JSON object from the reader, which must be
     * positioned at its opening brace, and applies each member in the order it appears. A key that
     * appears twice is applied twice, so the later value wins.
     */
    public static RequestModel createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        RequestModel obj = realm.createObject(RequestModel.class);
        reader.beginObject();
        while (reader.hasNext()) {
            // Names are matched case-sensitively, so keys such as cin or alternateContactNo fall
            // through to the final else and are skipped.
            String name = reader.nextName();
            if (name.equals("cIN")) {
                // Peeking first lets a JSON null be consumed with skipValue, because nextString
                // would throw on a null token. The setter called with null then throws
                // IllegalArgumentException.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setCIN(null);
                } else {
                    // nextString also accepts a JSON number and returns its text, so 9876543210 is
                    // stored as that string. Other token types, such as a boolean, an object or an
                    // array, make the reader throw.
                    obj.setCIN(reader.nextString());
                }
            } else if (name.equals("name")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setName(null);
                } else {
                    obj.setName(reader.nextString());
                }
            } else if (name.equals("contactNo")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setContactNo(null);
                } else {
                    obj.setContactNo(reader.nextString());
                }
            } else if (name.equals("AlternateContactNo")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setAlternateContactNo(null);
                } else {
                    obj.setAlternateContactNo(reader.nextString());
                }
            } else if (name.equals("address")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setAddress(null);
                } else {
                    obj.setAddress(reader.nextString());
                }
            } else if (name.equals("invoiceDate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setInvoiceDate(null);
                } else {
                    obj.setInvoiceDate(reader.nextString());
                }
            } else if (name.equals("brand")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setBrand(null);
                } else {
                    obj.setBrand(reader.nextString());
                }
            } else if (name.equals("model")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setModel(null);
                } else {
                    obj.setModel(reader.nextString());
                }
            } else if (name.equals("imeiNo")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setImeiNo(null);
                } else {
                    obj.setImeiNo(reader.nextString());
                }
            } else if (name.equals("isFirstClaim")) {
                // The null is consumed before throwing, so when IllegalArgumentException leaves
                // the method the reader sits just after that value, with the object's closing
                // brace still unread.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field isFirstClaim to null.");
                } else {
                    // nextBoolean requires a JSON true or false token; a quoted "true" makes the
                    // reader throw.
                    obj.setIsFirstClaim(reader.nextBoolean());
                }
            } else if (name.equals("invoiceNo")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setInvoiceNo(null);
                } else {
                    obj.setInvoiceNo(reader.nextString());
                }
            } else if (name.equals("policyNo")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setPolicyNo(null);
                } else {
                    obj.setPolicyNo(reader.nextString());
                }
            } else if (name.equals("pickupDate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setPickupDate(null);
                } else {
                    obj.setPickupDate(reader.nextString());
                }
            } else if (name.equals("purchaseDate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setPurchaseDate(null);
                } else {
                    obj.setPurchaseDate(reader.nextString());
                }
            } else if (name.equals("endorsementNo")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setEndorsementNo(null);
                } else {
                    obj.setEndorsementNo(reader.nextString());
                }
            } else if (name.equals("batchDate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setBatchDate(null);
                } else {
                    obj.setBatchDate(reader.nextString());
                }
            } else if (name.equals("serialNo")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setSerialNo(null);
                } else {
                    obj.setSerialNo(reader.nextString());
                }
            } else if (name.equals("damageDateTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setDamageDateTime(null);
                } else {
                    obj.setDamageDateTime(reader.nextString());
                }
            } else if (name.equals("invoiceAmt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setInvoiceAmt(null);
                } else {
                    obj.setInvoiceAmt(reader.nextString());
                }
            } else if (name.equals("activationDate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setActivationDate(null);
                } else {
                    obj.setActivationDate(reader.nextString());
                }
            } else if (name.equals("damageType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setDamageType(null);
                } else {
                    obj.setDamageType(reader.nextString());
                }
            } else if (name.equals("incident")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setIncident(null);
                } else {
                    obj.setIncident(reader.nextString());
                }
            } else if (name.equals("status")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setStatus(null);
                } else {
                    obj.setStatus(reader.nextString());
                }
            } else if (name.equals("expectedDeliveryDate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setExpectedDeliveryDate(null);
                } else {
                    obj.setExpectedDeliveryDate(reader.nextString());
                }
            } else {
                // Unknown members are skipped whole, including nested objects or arrays, so extra
                // keys do not stop parsing.
                reader.skipValue();
            }
        }
        // Consumes the closing brace, leaving the reader just past this object, for example at the
        // next element when the caller reads an array of them.
        reader.endObject();
        return obj;
    }

    /**
     * Returns the object itself when a Realm at the same file path already manages it; otherwise
     * it hands off to copy, which always creates a new row.
     */
    public static RequestModel copyOrUpdate(Realm realm, RequestModel object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // An unmanaged object has a null realm and so always reaches copy; a managed object from a
        // different Realm file is copied as well.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    /**
     * Creates a new row in the target Realm and transfers all 24 fields from the source through
     * its getters, one field at a time in FIELD_NAMES order.
     */
    public static RequestModel copy(Realm realm, RequestModel newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        RequestModel realmObject = realm.createObject(RequestModel.class);
        // Records the source-to-copy pair before any field is set, so the caller's cache maps the
        // source to this row from the moment the row exists.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        // A null from any source string getter makes the matching setter throw. By then the new
        // row has been created and entered in the cache, with only the earlier fields set.
        realmObject.setCIN(newObject.getCIN());
        realmObject.setName(newObject.getName());
        realmObject.setContactNo(newObject.getContactNo());
        realmObject.setAlternateContactNo(newObject.getAlternateContactNo());
        realmObject.setAddress(newObject.getAddress());
        realmObject.setInvoiceDate(newObject.getInvoiceDate());
        realmObject.setBrand(newObject.getBrand());
        realmObject.setModel(newObject.getModel());
        realmObject.setImeiNo(newObject.getImeiNo());
        realmObject.setIsFirstClaim(newObject.getIsFirstClaim());
        realmObject.setInvoiceNo(newObject.getInvoiceNo());
        realmObject.setPolicyNo(newObject.getPolicyNo());
        realmObject.setPickupDate(newObject.getPickupDate());
        realmObject.setPurchaseDate(newObject.getPurchaseDate());
        realmObject.setEndorsementNo(newObject.getEndorsementNo());
        realmObject.setBatchDate(newObject.getBatchDate());
        realmObject.setSerialNo(newObject.getSerialNo());
        realmObject.setDamageDateTime(newObject.getDamageDateTime());
        realmObject.setInvoiceAmt(newObject.getInvoiceAmt());
        realmObject.setActivationDate(newObject.getActivationDate());
        realmObject.setDamageType(newObject.getDamageType());
        realmObject.setIncident(newObject.getIncident());
        realmObject.setStatus(newObject.getStatus());
        realmObject.setExpectedDeliveryDate(newObject.getExpectedDeliveryDate());
        return realmObject;
    }


    /**
     * Checks validity first, so an object that is no longer valid prints a fixed text instead of
     * failing inside a getter. Otherwise it lists every field as a name:value pair in braces, for
     * example RequestModel = [{cIN:C1},{name:N1},...].
     */
    @Override
    public String toString() {
        if (!isValid()) {
            return "Invalid object";
        }
        // isFirstClaim prints as true or false; each other value prints as its stored text.
        return "RequestModel = [" +
                "{cIN:" + getCIN() +
                "},{name:" + getName() +
                "},{contactNo:" + getContactNo() +
                "},{AlternateContactNo:" + getAlternateContactNo() +
                "},{address:" + getAddress() +
                "},{invoiceDate:" + getInvoiceDate() +
                "},{brand:" + getBrand() +
                "},{model:" + getModel() +
                "},{imeiNo:" + getImeiNo() +
                "},{isFirstClaim:" + getIsFirstClaim() +
                "},{invoiceNo:" + getInvoiceNo() +
                "},{policyNo:" + getPolicyNo() +
                "},{pickupDate:" + getPickupDate() +
                "},{purchaseDate:" + getPurchaseDate() +
                "},{endorsementNo:" + getEndorsementNo() +
                "},{batchDate:" + getBatchDate() +
                "},{serialNo:" + getSerialNo() +
                "},{damageDateTime:" + getDamageDateTime() +
                "},{invoiceAmt:" + getInvoiceAmt() +
                "},{activationDate:" + getActivationDate() +
                "},{damageType:" + getDamageType() +
                "},{incident:" + getIncident() +
                "},{status:" + getStatus() +
                "},{expectedDeliveryDate:" + getExpectedDeliveryDate() +
                "}]";
    }

    /**
     * Hashes the identity of the row, not its contents: Realm file path, table name and row index,
     * combined with the 17 and 31 multipliers. Objects that equals treats as equal therefore get
     * the same hash.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        // A null path or table name contributes 0 to the hash.
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into 32 bits. For index 5 the term is 5. For index
        // 4294967299, which is 2 to the 32nd plus 3, the high word 1 is XORed into the low word 3,
        // giving 2.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row index of the same-named table in Realm
     * files with the same path. Field values are never compared: two rows holding identical data
     * are unequal, and one row stays equal to itself after its fields change.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a plain RequestModel holding the same values is never
        // equal to a proxy.
        if (o == null || getClass() != o.getClass()) return false;

        RequestModelRealmProxy aRequestModel = (RequestModelRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aRequestModel.realm.getPath();
        // The paths must both be null or be equal strings; the table names below are compared the
        // same way.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aRequestModel.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Same path and same table, but a different index, means different rows.
        if (row.getIndex() != aRequestModel.row.getIndex()) return false;

        return true;
    }

}
