/*
 * Lazily creates a single PaymentDaoImpl bound to this database and returns that same instance
 * afterwards, using double-checked locking on the volatile dao field.
 */
package com.brirevel.kb.paytm.db;

import app.keyboard.core.paytm.dao.PaymentDao;
import app.keyboard.core.paytm.dao.PaymentDaoImpl;

public final class PaymentDatabase_Impl extends PaymentDatabase {
    public volatile PaymentDao dao;

    @Override
    public PaymentDao paymentDao() {
        if (this.dao != null)
            return this.dao;

        synchronized (this) {
            if (this.dao != null)
                return this.dao;

            this.dao = new PaymentDaoImpl(this);
            return this.dao;
        }
    }
}
