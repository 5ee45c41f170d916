/*
 * Holds one unit of work that DBTransaction runs inside a transaction.
 */
package com.owen.im.internal.connect.db.transaction;

public interface ITransactionOperation<T> {
    T execute();
}
