/*
 * Declares AWS Lambda calls that the SDK's invoker factory proxies: each annotated method sends
 * its argument as the request payload and converts the reply into its declared return type.
 */
package com.app.test.tiktok.Interfaces

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunction
import com.app.test.tiktok.Models.LambdaRequestClass
import com.app.test.tiktok.Models.LambdaResponseClass
import com.app.test.tiktok.Models.NameInfo

interface MyInterface{

    @LambdaFunction(functionName ="echo")
    fun echoTest(nameInfo: NameInfo): String
    /**
     * This calls the same remote function as echoTest above, but the Unit return discards the
     * reply.
     */
    @LambdaFunction(functionName ="echo")
    fun noEcho(nameInfo: NameInfo): Unit

    @LambdaFunction(functionName = "shugalappslambdamusicallydown-dev-puppeteer-orchestrator")
    fun callfhatiktoklambdaformusicallydown(nameInfo: LambdaRequestClass): LambdaResponseClass
    /**
     * This overloads echoTest only by parameter type, while the explicit functionName selects a
     * different remote function.
     */
    @LambdaFunction(functionName = "serverless-puppeteer-layers-dev-puppeteer-orchestrator")
    fun echoTest(nameInfo: LambdaRequestClass): LambdaResponseClass

    /**
     * Replies with JSON whose "body" is the video link found at the request's link.
     */
    @LambdaFunction
    fun AndroidBackendLambdaFunction(callRequest: LambdaRequestClass): String

    @LambdaFunction
    fun TikTokLambdaFunction(callRequest: LambdaRequestClass): OutputModel

    /**
     * Return type of TikTokLambdaFunction, holding only a nullable value taken from the reply.
     */
    class OutputModel {
        var value: String? = null
    }
}
