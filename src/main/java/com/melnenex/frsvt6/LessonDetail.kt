/*
 * The view is built once in onCreate from the Lesson extra, and no other state is kept, so showing
 * a different lesson takes a new start with a new intent.
 */
package com.melnenex.frsvt6

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/** Shows one lesson: its title, its section, and its sheet (the lesson's code) in a WebView. */
class LessonDetail : AppCompatActivity() {

    companion object {
        const val EXTRA_LESSON = "lesson"
        const val EXTRA_LESSON_INDEX = "lessonIndex"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lesson_detail)
        // A missing extra makes this cast throw, so callers must put a Lesson under EXTRA_LESSON.
        val lesson = intent.getSerializableExtra(EXTRA_LESSON) as Lesson
        // "%title@section"
        val (title, section) = lesson.name.substring(1).split("@")
        findViewById<TextView>(R.id.lessonTitle).text = title
        findViewById<TextView>(R.id.lessonSection).text = section
        val webView = findViewById<WebView>(R.id.webView)
        // Setting a WebViewClient keeps pages opened from links inside this WebView.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(lesson.code)
    }
}
