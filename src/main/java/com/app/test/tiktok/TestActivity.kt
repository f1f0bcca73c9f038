/*
 * Fetches a web page on a background thread with Jsoup, takes the first form inside the element
 * with id login, and fills that form's url field with the link held in USERNAME. Each lookup goes
 * through checkElement, which turns a missing element into a RuntimeException. That exception, and
 * any network or parse error, lands in the catch, which only prints the stack trace.
 */
package com.app.test.tiktok

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import org.jsoup.Connection
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.jsoup.nodes.FormElement

class TestActivity : AppCompatActivity() {
    val TAG: String = TestActivity::class.java.simpleName
    val USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.103 Safari/537.36"
    val LOGIN_FORM_URL = "https://downloadtiktokvideos.com/?lang=en"
    val USERNAME = "https://www.tiktok.com/@sample.user/video/1234567890123456789"
    val PASSWORD = "yourPassword"



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)


        // Network I/O runs off the main thread because Android rejects network calls made on the
        // UI thread.
        Thread(object : Runnable {
            override fun run() {
                try {
                    //download form from the parsed doc
                    val loginForm: FormElement = Jsoup.connect(LOGIN_FORM_URL)
                        .method(Connection.Method.GET)
                        .userAgent(USER_AGENT)
                        .execute()
                        .parse()
                        .select("div#login > form")
                        .first() as FormElement
                    checkElement("Login Form", loginForm)

                    //set the search field
                    val loginField = loginForm.select("#url").first()
                    checkElement("Login Field", loginField)
                    // val changes the field's value only in the parsed document held in memory.
                    loginField.`val`(USERNAME)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }).start()
    }

    fun checkElement(name: String, elem: Element?) {
        if (elem == null) throw RuntimeException("Unable to find $name")
    }
}
