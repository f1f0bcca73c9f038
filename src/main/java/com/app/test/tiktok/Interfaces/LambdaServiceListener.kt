/*
 * AWS Lambda invoker proxy interface; because no functionName is given, the annotation falls back
 * to the method name as the remote function name.
 */
package com.app.test.tiktok.Interfaces

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunction
import com.app.test.tiktok.Models.LambdaRequestClass
import com.app.test.tiktok.Models.LambdaResponseClass

interface LambdaServiceListener {
    @LambdaFunction
    fun AndroidBackendLambdaFunction(callRequest: LambdaRequestClass?): LambdaResponseClass?
}
