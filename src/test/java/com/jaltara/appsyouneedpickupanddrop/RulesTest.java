/*
 * Each test pins one behaviour to concrete numbers under Robolectric. One test checks the Realm
 * schema step on the app's store, and one checks the RequestModel proxy's table validation against
 * hand-built tables. The others check the multipart entity's progress callback, the touch image
 * view's matrix after a drag, and the list adapter's age text. The tests share nothing but the
 * Realm store that the first one opens. No call order between them is needed.
 */
package com.jaltara.appsyouneedpickupanddrop;

import com.jaltara.appsyouneedpickupanddrop.MultiPartEntity.MyMultipartEntity;
import com.jaltara.appsyouneedpickupanddrop.Model.RequestModel;
import com.jaltara.appsyouneedpickupanddrop.ReviewViewPager.TouchImageView2;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;

import org.apache.http.entity.mime.content.StringBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RequestModelRealmProxy;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.Table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The rules the jobs rest on: the store's schema and migration, the upload progress, the preview's
 * drag and the CIN age.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void theMigrationAddsInvoiceAmountToAVersionZeroStoreOnly() {
        // A store that is new here gets version 0 and its RequestModel table from the proxy's
        // initTable, so the table starts without the migrated column.
        Realm realm = Realm.getInstance(new RealmConfiguration.Builder(RuntimeEnvironment.getApplication()).schemaVersion(0).build());
        Table table = realm.getTable(RequestModel.class);
        // Taken before the migration: the added column is appended, so its index equals the old
        // count.
        long columns = table.getColumnCount();
        // From version 0 the migration returns 1, the version it reached.
        assertEquals(1, new RealmSchemaMigration().execute(realm, 0));
        assertEquals(columns + 1, table.getColumnCount());
        assertEquals("invoiceAmt", table.getColumnName(columns));
        assertEquals(ColumnType.STRING, table.getColumnType(columns));
        // Run again from version 1 it still returns 1 and adds no column, so the step is keyed to
        // version 0 and not to whether the column exists.
        assertEquals(1, new RealmSchemaMigration().execute(realm, 1));
        assertEquals(columns + 1, table.getColumnCount());
        realm.close();
    }

    /**
     * Builds a transaction holding one class_RequestModel table with a column for each name the
     * proxy knows, less the one named by missing. A null missing removes nothing, since the list
     * holds no null, so store(null) gives the full table.
     */
    private static ImplicitTransaction store(String missing) {
        Map<String, Table> tables = new HashMap<>();
        Table table = new Table("class_RequestModel");
        List<String> fields = new ArrayList<>(RequestModelRealmProxy.getFieldNames());
        fields.remove(missing);
        for (String field : fields) {
            // isFirstClaim is the one boolean field; every other field is a string, so the full
            // set passes the proxy's type checks.
            table.addColumn(field.equals("isFirstClaim") ? ColumnType.BOOLEAN : ColumnType.STRING, field, false);
        }
        tables.put(table.getName(), table);
        return new ImplicitTransaction("old.realm", tables);
    }

    @Test
    public void theProxyRefusesAStoreThatLacksAField() {
        RequestModelRealmProxy.validateTable(store(null));
        try {
            // Dropping invoiceAmt leaves 23 of the 24 columns, so the count check fails first,
            // with the message asserted below.
            RequestModelRealmProxy.validateTable(store("invoiceAmt"));
            fail();
        } catch (RealmMigrationNeededException e) {
            assertEquals("Field count does not match - expected 24 but was 23", e.getMessage());
        }
        // Dropping status and adding state brings the count back to 24. The count check then
        // passes, and the failure must name the missing 'status'.
        ImplicitTransaction renamed = store("status");
        renamed.getTable("class_RequestModel").addColumn(ColumnType.STRING, "state", false);
        try {
            RequestModelRealmProxy.validateTable(renamed);
            fail();
        } catch (RealmMigrationNeededException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("'status'"));
        }
    }

    @Test
    public void theUploadReportsEveryByteWritten() throws Exception {
        // A one-element array lets the anonymous listener update the running total from inside the
        // callback.
        final long[] transferred = {0};
        MyMultipartEntity entity = new MyMultipartEntity(new MyMultipartEntity.ProgressListener() {
            public void transferred(long num) {
                // Each report must be strictly larger than the last. Together with the final
                // equality below, this means the listener gets a running byte total, not per-chunk
                // sizes.
                assertTrue(num > transferred[0]);
                transferred[0] = num;
            }
        });
        entity.addPart("cin", new StringBody("C204"));
        // A fresh char array is all zero chars; replacing them gives a 20,000-character body of
        // 'A's.
        entity.addPart("Invoice_1", new StringBody(new String(new char[20000]).replace('\0', 'A')));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        entity.writeTo(out);
        // The last total must equal both the bytes actually in the stream and the length the
        // entity declares, so no byte goes unreported or is counted twice.
        assertEquals(out.size(), transferred[0]);
        assertEquals(entity.getContentLength(), transferred[0]);
    }

    @Test
    public void aDragMovesThePreviewedPicture() {
        TouchImageView2 view = new TouchImageView2(RuntimeEnvironment.getApplication());
        view.setImageBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        // Laying the view out at 100 by 100 gives the touch handling a size to work in; the bitmap
        // is 40 by 30.
        view.layout(0, 0, 100, 100);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The finger moves from (10, 10) to (30, 50), a delta of (20, 40).
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 30, 50, 0));
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        // The translation equals the drag delta exactly, so the matrix starts untranslated and
        // this move is applied unclamped.
        assertEquals(20f, values[Matrix.MTRANS_X], 0.01f);
        assertEquals(40f, values[Matrix.MTRANS_Y], 0.01f);
    }

    @Test
    public void theCinAgeShowsItsTwoLargestUnits() {
        PickupRequestListAdapter adapter = new PickupRequestListAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>());
        // This is the text form that timeCalculatedTillNow parses; it keeps whole seconds only.
        SimpleDateFormat format = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
        long now = System.currentTimeMillis();
        // 93,784 s is 1 day (86,400 s) plus 7,384 s, which is 2 hours (7,200 s) plus 3 minutes 4
        // seconds. Only the two largest units show, and the unit stays plural even for 1.
        assertEquals("1 days 2 hours", adapter.timeCalculatedTillNow(format.format(new Date(now - 93_784_000L))));
        // 3 hours 5 minutes 20 seconds shows hours and minutes; the seconds, the third unit, are
        // dropped.
        assertEquals("3 hours 5 mins", adapter.timeCalculatedTillNow(format.format(new Date(now - (3 * 3600 + 5 * 60 + 20) * 1000L))));
        // When minutes are the largest unit, only minutes show: the 2 leftover seconds are
        // dropped, not shown as a second unit.
        assertEquals("7 mins", adapter.timeCalculatedTillNow(format.format(new Date(now - (7 * 60 + 2) * 1000L))));
        // Under a minute only seconds show. The format drops milliseconds and time passes between
        // the two clock readings, so 19 to 21 are all accepted.
        assertTrue(adapter.timeCalculatedTillNow(format.format(new Date(now - 20_000L))).matches("(19|20|21) secs"));
        // Text that does not parse gives "0 secs" instead of an exception.
        assertEquals("0 secs", adapter.timeCalculatedTillNow("not a date"));
    }
}
