// Stand-in Lambda backend for the LambdaInvokerFactory stand-in: the app's two Lambda functions, run in
// process. Each takes the request JSON text and returns the reply JSON text.
package com.amazonaws.mobileconnectors.lambdainvoker

import org.json.JSONObject
import org.jsoup.Jsoup

object LambdaBackend {
    val functions: Map<String, (String) -> String> = mapOf(
        "AndroidBackendLambdaFunction" to { request ->
            JSONObject().put("body", findVideo(JSONObject(request).getString("url"))).toString()
        },
        "serverless-puppeteer-layers-dev-puppeteer-orchestrator" to { request ->
            JSONObject().put("videoURL", findVideo(JSONObject(request).getString("url"))).toString()
        }
    )

    /**
     * The link itself when it serves a video; otherwise the absolute src of the page's first
     * <video>, or of that element's first <source> child; "" when the page has no video.
     */
    private fun findVideo(link: String): String {
        val response = Jsoup.connect(link).ignoreContentType(true).execute()
        if (response.contentType()?.lowercase()?.startsWith("video/") == true) return link
        val video = response.parse().selectFirst("video") ?: return ""
        val src = video.absUrl("src")
        if (src.isNotEmpty()) return src
        val source = video.children().firstOrNull { it.tagName() == "source" } ?: return ""
        return source.absUrl("src")
    }
}
