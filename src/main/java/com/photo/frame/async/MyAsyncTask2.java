package com.photo.frame.async;

import android.os.AsyncTask;

/**
 * The framework's AsyncTask under the name the app's tasks extend.
 */
public abstract class MyAsyncTask2<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
