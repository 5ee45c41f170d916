/*
 * Tests ErrorCodeBuilder's merging of error types and RecordHelper's diagnostic records. The first
 * test shows that the kept error type survives later, lower types until it is cleared. The second
 * sets the session fields, records a message, and checks that the stored record text carries both
 * the message and those fields, and that saving it to a file keeps the exact text.
 */
package com.drasano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drasano.code.ErrorCodeBuilder;
import com.drasano.code.ErrorCodeManager;
import com.drasano.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** Error codes of a failed connect, and the diagnostic records the about screen exports. */
@RunWith(RobolectricTestRunner.class)
public class LoggingTest {

    @Test
    public void errorCodeKeepsTheFurthestFailureOfTheConnect() {
        ErrorCodeBuilder builder = ErrorCodeBuilder.create().withModule("01").withInitializationSubModule("51");
        // Types 00, 20 and 10 are added in turn; 20, the highest, is the one kept.
        builder.withInitializationErrorType("00").withInitializationErrorType("20").withInitializationErrorType("10");

        assertEquals("20", builder.getErrorTypeCode());
        // The built code begins with module 01, submodule 51 and the kept type 20.
        assertEquals("0151200", builder.build());
        assertEquals("0151200", builder.buildInfo().getFullCode());

        builder.clearInitializationErrorType();
        assertEquals("000000", builder.build());
        // A malformed code such as 99x parses to module 00.
        assertEquals("00", ErrorCodeManager.getInstance().parseErrorCode("99x").getModuleCode());
    }

    @Test
    public void recordsCarryTheSessionAndExportToAFile() throws Exception {
        // Session fields set here must appear in the record text that follows.
        RecordHelper.getInstance().createConfig().setEnterpriseId("10000000", true).setUserUid("u1").setUserName("alice");
        RecordHelper.getInstance().recordInfo("LoginAuthRespHandler", "auth failed 40035");

        List<?> records = RecordHelper.getInstance().getRecords();
        String last = (String) records.get(records.size() - 1);
        assertTrue(last.contains("auth failed 40035"));
        // The enterprise id is shown with (direct), followed by the uid and user name joined by a
        // slash.
        assertTrue(last.contains("enterprise=10000000 (direct), user=u1/alice"));

        // saveToFile returns a path; reading that file back as UTF-8 must give the record
        // unchanged.
        String path = Utils.saveToFile(last, false);
        assertEquals(last, new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
    }
}
