package com.app.test.tiktok.Services;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.amazonaws.AmazonClientException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.lambdainvoker.LambdaInvokerFactory;
import com.amazonaws.regions.Regions;
import com.app.test.tiktok.Interfaces.MyInterface;
import com.app.test.tiktok.Models.LambdaRequestClass;
import com.app.test.tiktok.Models.LambdaResponseClass;

public class LambdaService {
    private LambdaInvokerFactory lambdaInvokerFactory;
    private Context context;
    private String TAG = LambdaService.class.getSimpleName();

    public LambdaService(Context context, CognitoCachingCredentialsProvider credentialsProvider) {
        this.context = context;

        //Defining client configuration to override default settings
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        // The client's default timeouts, so a stalled call fails instead of holding the background
        // thread indefinitely.
        clientConfiguration.setSocketTimeout(ClientConfiguration.DEFAULT_SOCKET_TIMEOUT);
        clientConfiguration.setConnectionTimeout(ClientConfiguration.DEFAULT_CONNECTION_TIMEOUT);
        // Two retries means up to three attempts per invocation.
        clientConfiguration.setMaxErrorRetry(2);

        //Adding credentials, region and configuration
        this.lambdaInvokerFactory = new LambdaInvokerFactory(context,
                Regions.US_EAST_1, credentialsProvider, clientConfiguration);
    }

    public void invokeLamba(String accountName) {
        final MyInterface myInterface = lambdaInvokerFactory.build(MyInterface.class);
        final LambdaRequestClass lrc = new LambdaRequestClass(accountName);

        // doInBackground runs off the main thread; onPostExecute runs on it, which the Toast
        // requires.
        AsyncTask<LambdaRequestClass, Void, LambdaResponseClass> task = new AsyncTask<LambdaRequestClass, Void, LambdaResponseClass>() {
            @Override
            protected LambdaResponseClass doInBackground(LambdaRequestClass... params) {
                // invoke "echo" method. In case it fails, it will throw a
                // LambdaFunctionException, or another AmazonClientException when the call can't
                // reach the function.
                try {
                    return myInterface.echoTest(params[0]);
                } catch (AmazonClientException clientException) {
                    Log.d(TAG, "Failed to invoke echo", clientException);
                    // A failed invocation yields null, which onPostExecute treats as nothing to
                    // show.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(LambdaResponseClass result) {
                if (result == null) {
                    return;
                }
                // Do a toast
                Toast.makeText(context, result.getVideoURL(), Toast.LENGTH_LONG).show();
            }
        };

        // lrc arrives as params[0]; execute must be called from the main thread.
        task.execute(lrc);
    }
}
