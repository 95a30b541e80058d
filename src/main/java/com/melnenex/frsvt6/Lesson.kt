package com.melnenex.frsvt6

import java.io.Serializable

/**
 * One row of ListLesson. name is "#title@branch" for a section heading or "%title@section" for a
 * lesson; code is the address of the lesson's sheet ("$" for a heading).
 */
data class Lesson(val name: String, val code: String) : Serializable
