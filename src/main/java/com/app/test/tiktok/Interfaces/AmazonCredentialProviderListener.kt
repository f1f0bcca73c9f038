/*
 * Callback that delivers an AWS Cognito caching credentials provider to the implementing class.
 */
package com.app.test.tiktok.Interfaces

import com.amazonaws.auth.CognitoCachingCredentialsProvider

interface AmazonCredentialProviderListener {
    fun onAmazonCredentialProviderReceived( credentialsProvider: CognitoCachingCredentialsProvider)
}
