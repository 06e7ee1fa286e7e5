/*
 * Runs NewsReader.writeNews on the first argument off the UI thread, then calls the delegate's
 * processFinish on the UI thread. The result passed is always null, whether or not writing threw.
 */
package com.tordalio.slobodanjovanovski.tordalio;

import android.os.AsyncTask;

public class getNewsAsync extends AsyncTask<String, Void, String>
{
    public AsyncResponse delegate = null;//Call back interface

    public getNewsAsync(AsyncResponse asyncResponse)
    {
        delegate = asyncResponse;//Assigning call back interface through constructor
    }

    @Override
    protected String doInBackground(String... params)
    {
        try
        {
            // Any exception is swallowed, so the delegate cannot tell success from failure.
            NewsReader.getInstance().writeNews(params[0]);
        }
        catch (Exception e)
        {
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result)
    {
        delegate.processFinish(result);
    }
}
