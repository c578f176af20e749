/*
 * Provides one process-wide Room database over a single payment table, built lazily by getInstance
 * with double-checked locking. The first call builds the database, checks whether its file is
 * already on disk, records that on databaseExists, and only then publishes the instance. Later
 * calls return the stored instance, and callers reach the table through paymentDao.
 */
package com.brirevel.kb.paytm.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.RoomDatabase.JournalMode
import d.n.m_2
import app.keyboard.core.paytm.dao.PaymentDao
import app.core.feature.payment.storage.PaymentEntity
import kotlin.jvm.JvmStatic

/**
 * Schema version 1; changing PaymentEntity needs a version bump and a migration before Room will
 * open an existing file.
 */
@Database(
        entities = arrayOf(PaymentEntity::class),
        version = 1,
        exportSchema = false)
abstract class PaymentDatabase : RoomDatabase() {
    /**
     * Uses this instance to query the payment table.
     */
    abstract fun paymentDao(): PaymentDao

    /**
     * Set to true when the database file already existed at the time this instance was created.
     */
    val databaseExists = m_2<Boolean>()

    companion object {
        private const val DATABASE_NAME = "payment-db"

        // Volatile, so a thread reading outside the lock sees a fully built database once another
        // thread publishes it.
        @Volatile
        private var instance: PaymentDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): PaymentDatabase {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        val database = createDatabase(context)
                        // Room's build() does not open the file, so this check sees only a file
                        // left by an earlier run.
                        if (context.getDatabasePath(DATABASE_NAME).exists()){
                            // Inform the caller that the database was already there.
                            database.databaseExists.i(true)
                        }
                        // Assigned last, after the flag, so no caller gets the instance before
                        // databaseExists is set.
                        instance = database
                    }
                }
            }

            return instance as PaymentDatabase
        }

        private fun createDatabase(context: Context): PaymentDatabase {
            return Room.databaseBuilder(
                    context,
                    PaymentDatabase::class.java,
                    DATABASE_NAME)
                    .setJournalMode(JournalMode.AUTOMATIC)
                    .enableMultiInstanceInvalidation()
                    .build()
        }
    }
}
