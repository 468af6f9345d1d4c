/*
 * Callback interface that receives a single String result through onResult.
 */
package app.ui3;

public interface StringCallback
    {
        void onResult(String result);
    }
