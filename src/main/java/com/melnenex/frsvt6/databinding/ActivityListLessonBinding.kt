/*
 * Each view is looked up once, at construction. A missing id fails right away, because the
 * platform result goes into a non-null property. The constructor is private, so only inflate
 * creates a binding.
 */
package com.melnenex.frsvt6.databinding

import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melnenex.frsvt6.R
import com.melnenex.frsvt6.TemplateView

/** View binding of activity_list_lesson.xml, written as the view binding generator makes it. */
class ActivityListLessonBinding private constructor(val root: LinearLayout) {
    val back2: Button = root.findViewById(R.id.back2)
    val textView: TextView = root.findViewById(R.id.textView)
    val recycler: RecyclerView = root.findViewById(R.id.recycler)
    val myTemplate: TemplateView = root.findViewById(R.id.myTemplate)

    companion object {
        // Inflating with no parent leaves the root unattached; the caller must set it as the
        // content view.
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            ActivityListLessonBinding(inflater.inflate(R.layout.activity_list_lesson, null, false) as LinearLayout)
    }
}
