/*
 * Feeds small statement documents through StatementConfig.parse and
 * SqliteStatements.executeScripts against an in-memory SQLite database, then checks the result
 * with COUNT queries. run wraps the given statement elements in a statements root and returns how
 * many statements executed. setUp starts the ModuleManager logger with the application context
 * before each test.
 */
package com.cyvotia.app381561;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app381561.statements.SqliteStatements;
import com.cyvotia.app381561.statements.StatementConfig;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The statement files that AppOpenHelper runs to make and update the database (db_create.xml,
 * db_update.xml), read and run as SqliteStatements does.
 */
@RunWith(RobolectricTestRunner.class)
public class StatementsTest {
    /**
     * create(null) opens an in-memory database, and JUnit builds a new test instance for each
     * test, so every test starts with an empty database.
     */
    private final SQLiteDatabase db = SQLiteDatabase.create(null);

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ModuleManager.getInstance().getLogger().start(context);
    }

    /** Parses the statements XML and runs it; returns how many statements ran. */
    private int run(String xml) throws Exception {
        StatementConfig config = StatementConfig.parse(new ByteArrayInputStream(
                ("<statements>" + xml + "</statements>").getBytes(StandardCharsets.UTF_8)));
        return new SqliteStatements(db, null).executeScripts(config.getStatements());
    }

    private long count(String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            // The queries used return one row with one count, so the first column of the first row
            // is the answer.
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    @Test
    public void statementTextThatTheParserHandsOverInPiecesKeepsItsSpaces() throws Exception {
        // The &amp; entity splits the statement text the parser delivers. The row must still match
        // with the spaces around the ampersand intact, so the pieces are joined without trimming.
        assertEquals(2, run("<statement id='t' mode='update'>CREATE TABLE t (name VARCHAR)</statement>"
                + "<statement id='i' mode='insert'>INSERT INTO t VALUES ('Tom &amp; Jerry')</statement>"));
        assertEquals(1, count("SELECT COUNT(*) FROM t WHERE name = 'Tom & Jerry'"));
    }

    @Test
    public void dependencyOfAnUnknownTypeOrConditionIsIgnoredAndOfAnUnknownModeIsASelect() throws Exception {
        // badtype has an unknown type and badcondition an unknown condition, so their checks are
        // ignored; badmode has an unknown mode and so runs as a select. Before table c exists the
        // count it selects is 0, which meets its equal-0 check.
        String checks = "<statement id='badtype' dependent='true' type='float' condition='equal' result='0' mode='select'>SELECT 0</statement>"
                + "<statement id='badcondition' dependent='true' type='integer' condition='about' result='0' mode='select'>SELECT 0</statement>"
                + "<statement id='badmode' dependent='true' type='integer' condition='equal' result='0' mode='read'>"
                + "SELECT 'c', COUNT(*) FROM sqlite_master WHERE name = 'c'</statement>";
        // Only c's create counts: a and b depend on ignored checks and do not run, and the checks
        // themselves are not counted in the returned total.
        assertEquals("only the statement whose check ran as a select", 1, run(checks
                + "<statement id='a' depends='badtype' mode='update'>CREATE TABLE a (x)</statement>"
                + "<statement id='b' depends='badcondition' mode='update'>CREATE TABLE b (x)</statement>"
                + "<statement id='c' depends='badmode' mode='update'>CREATE TABLE c (x)</statement>"));
        assertEquals(1, count("SELECT COUNT(*) FROM sqlite_master WHERE name IN ('a', 'b', 'c')"));
    }
}
