package com.garrobex.security.mtd;

import android.os.AsyncTask;

/**
 * Base of the collection tasks.
 */
public abstract class AsyncTaskBase<P, Q, R> extends AsyncTask<P, Q, R> {
}
