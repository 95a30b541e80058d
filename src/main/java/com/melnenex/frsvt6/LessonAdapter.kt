/*
 * The caller supplies the rows and one listener shared by all lessons. Each bind checks the name's
 * leading '%' to choose between a tappable lesson and an inert heading. A tapped lesson passes its
 * own TextView to the listener, and the view's tag holds the row position.
 */
package com.melnenex.frsvt6

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Rows of ListLesson: a heading shows its title in bold and does nothing; a lesson shows its title,
 * carries its position as its tag and calls the listener when tapped.
 */
class LessonAdapter(private val lessons: List<Lesson>, private val listener: View.OnClickListener) :
    RecyclerView.Adapter<LessonAdapter.ViewHolder>() {

    class ViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    /**
     * The root of item_lesson must be a TextView, or the cast throws ClassCastException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_lesson, parent, false) as TextView)

    override fun getItemCount() = lessons.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val name = lessons[position].name
        val isLesson = name.startsWith("%")
        // Drops the marker and everything from the first '@': '%Fiche de révision@L'érosion des
        // roches' shows 'Fiche de révision'; a name without '@' shows whole.
        holder.text.text = name.substring(1).substringBefore('@')
        holder.text.setTypeface(null, if (isLesson) Typeface.NORMAL else Typeface.BOLD)
        // Headings clear both the tag and the listener because holders are recycled, and a holder
        // last bound to a lesson would otherwise keep both.
        holder.text.tag = if (isLesson) position else null
        holder.text.setOnClickListener(if (isLesson) listener else null)
    }
}
