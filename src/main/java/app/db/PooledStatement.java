/*
 * Records SQL arguments by 1-based index in parallel arrays and later replays them onto a real
 * program through bindTo, which covers indices 1 to argCount. Instances are recycled through a
 * static pool keyed by capacity: acquire takes the smallest pooled statement whose capacity is at
 * least the argument count, or creates one, and release returns it and trims the pool. A reused
 * statement keeps its earlier bindings until they are overwritten or clearBindings is called,
 * since init only sets the query and the count.
 */
package app.db;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class PooledStatement implements SupportSQLiteQuery, SupportSQLiteProgram {
    final long[] longs;
    final double[] doubles;
    final String[] strings;
    final byte[][] blobs;
    // Bound type per index: 1 null, 2 long, 3 double, 4 string, 5 blob
    private final int[] types;
    /**
     * Highest index the arrays can hold; fixed at construction and used as the pool key, so it can
     * exceed argCount when a larger statement is reused.
     */
    final int capacity;
    int argCount;
    private volatile String query;
    // Drops the largest pooled statements once the pool grows too big
    private static void trimPool() {
        // Above 15 entries it removes entries from the largest key down until 10 remain, e.g. 17
        // entries lose 7. Callers hold the pool lock.
        if (statementPool.size() > 15) {
            int size = statementPool.size() - 10;
            Iterator it = statementPool.descendingKeySet().iterator();
            while (true) {
                int remaining = size - 1;
                if (size <= 0) {
                    break;
                }
                it.next();
                it.remove();
                size = remaining;
            }
        }
    }
    public void release() {
        synchronized (statementPool) {
            // The pool is keyed by capacity, so putting a statement whose capacity is already
            // pooled replaces that entry; at most one statement per capacity is kept.
            statementPool.put(this.capacity, this);
            trimPool();
        }
    }
    @Override
    public void bindBlob(int index, byte[] value) {
        this.types[index] = 5;
        this.blobs[index] = value;
    }
    @Override
    public void bindNull(int index) {
        this.types[index] = 1;
    }
    @Override
    public void bindTo(SupportSQLiteProgram statement) {
        // An index whose type is still 0, never bound since construction, is skipped and nothing
        // is bound there.
        for (int i = 1; i <= this.argCount; i++) {
            int type = this.types[i];
            if (type == 1) {
                statement.bindNull(i);
            } else if (type == 2) {
                statement.bindLong(i, this.longs[i]);
            } else if (type == 3) {
                statement.bindDouble(i, this.doubles[i]);
            } else if (type == 4) {
                statement.bindString(i, this.strings[i]);
            } else if (type == 5) {
                statement.bindBlob(i, this.blobs[i]);
            }
        }
    }
    @Override
    public String getSql() {
        return this.query;
    }
    @Override
    public int getArgCount() {
        return this.argCount;
    }
    /**
     * Every index reads as bound to null again.
     */
    @Override
    public void clearBindings() {
        // Long and double values are left in place, but with type 1 bindTo no longer reads them.
        Arrays.fill(this.types, 1);
        Arrays.fill(this.strings, null);
        Arrays.fill(this.blobs, null);
    }
    /**
     * Does nothing; returning the statement to the pool is done by release.
     */
    @Override
    public void close() {
    }
    void init(String query, int argCount) {
        this.query = query;
        this.argCount = argCount;
    }
    @Override
    public void bindString(int index, String value) {
        this.types[index] = 4;
        this.strings[index] = value;
    }
    @Override
    public void bindDouble(int index, double value) {
        this.types[index] = 3;
        this.doubles[index] = value;
    }
    public static PooledStatement acquire(String query, int argCount) {
        synchronized (statementPool) {
            // ceilingEntry picks the smallest capacity not below argCount, e.g. with capacities 3
            // and 8 pooled, a request for 5 gets the 8.
            Map.Entry entry = statementPool.ceilingEntry(argCount);
            if (entry != null) {
                statementPool.remove(entry.getKey());
                PooledStatement pooledStatement = (PooledStatement) entry.getValue();
                pooledStatement.init(query, argCount);
                return pooledStatement;
            }
        }
        // Created outside the lock, since a new instance is not yet shared.
        PooledStatement created = new PooledStatement(argCount);
        created.init(query, argCount);
        return created;
    }
    @Override
    public void bindLong(int index, long value) {
        this.types[index] = 2;
        this.longs[index] = value;
    }
    /**
     * Shared by all threads; every read and change of it happens inside a block synchronized on
     * the map itself.
     */
    static final TreeMap statementPool = new TreeMap();
    private PooledStatement(int capacity) {
        this.capacity = capacity;
        // One extra slot because binding indices start at 1; slot 0 is never used.
        int size = capacity + 1;
        this.types = new int[size];
        this.longs = new long[size];
        this.doubles = new double[size];
        this.strings = new String[size];
        this.blobs = new byte[size][];
    }
}
