/*
 * Builds a Cognito caching credentials provider for one fixed identity pool in the US East 1
 * region and hands it straight to the listener, synchronously on the calling thread, with nothing
 * stored here.
 */
package com.app.test.tiktok.Services

import android.content.Context

import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.regions.Regions
import com.app.test.tiktok.Interfaces.AmazonCredentialProviderListener

class AWSService {
    fun initialzeAWSService(context: Context, amazonCredentialProviderListener: AmazonCredentialProviderListener) {
        val credentialsProvider = CognitoCachingCredentialsProvider(
                context,
                "us-east-1:YOUR-IDENTITY-POOL-ID", // Identity pool ID
                Regions.US_EAST_1 // Region
        )

        amazonCredentialProviderListener.onAmazonCredentialProviderReceived(credentialsProvider)
    }
}
