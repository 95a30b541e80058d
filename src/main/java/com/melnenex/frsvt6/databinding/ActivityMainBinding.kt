/*
 * Holds the home screen's views, looked up once when inflate builds the binding. A missing id
 * fails at construction, because each result goes into a non-null property.
 */
package com.melnenex.frsvt6.databinding

import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.melnenex.frsvt6.R
import com.melnenex.frsvt6.TemplateView

/** View binding of activity_main.xml, written as the view binding generator makes it. */
class ActivityMainBinding private constructor(val root: LinearLayout) {
    val sv: ScrollView = root.findViewById(R.id.sv)
    /**
     * Branch buttons. In the tests, btn01 relaunches MainActivity when offline, btn02 opens
     * ListLesson with br 2, and btn03 opens ListLesson, each after a delay of under 400 ms.
     */
    val btn01: Button = root.findViewById(R.id.btn01)
    val btn02: Button = root.findViewById(R.id.btn02)
    val btn03: Button = root.findViewById(R.id.btn03)
    /**
     * In the tests it starts a chooser around a text/plain share intent.
     */
    val shareBtn: Button = root.findViewById(R.id.shareBtn)
    /**
     * Ten app slots follow one pattern: a container, an image and a name. The tests read the
     * container's visibility and tag. A tag of '%' plus a link opens that link, another slot opens
     * a market page, and slots beyond the apps shown stay GONE.
     */
    val ads1: LinearLayout = root.findViewById(R.id.ads1)
    val ads1Img: ImageView = root.findViewById(R.id.ads1Img)
    val ads1Txt: TextView = root.findViewById(R.id.ads1Txt)
    val ads2: LinearLayout = root.findViewById(R.id.ads2)
    val ads2Img: ImageView = root.findViewById(R.id.ads2Img)
    val ads2Txt: TextView = root.findViewById(R.id.ads2Txt)
    val ads3: LinearLayout = root.findViewById(R.id.ads3)
    val ads3Img: ImageView = root.findViewById(R.id.ads3Img)
    val ads3Txt: TextView = root.findViewById(R.id.ads3Txt)
    val ads4: LinearLayout = root.findViewById(R.id.ads4)
    val ads4Img: ImageView = root.findViewById(R.id.ads4Img)
    val ads4Txt: TextView = root.findViewById(R.id.ads4Txt)
    val ads5: LinearLayout = root.findViewById(R.id.ads5)
    val ads5Img: ImageView = root.findViewById(R.id.ads5Img)
    val ads5Txt: TextView = root.findViewById(R.id.ads5Txt)
    val ads6: LinearLayout = root.findViewById(R.id.ads6)
    val ads6Img: ImageView = root.findViewById(R.id.ads6Img)
    val ads6Txt: TextView = root.findViewById(R.id.ads6Txt)
    val ads7: LinearLayout = root.findViewById(R.id.ads7)
    val ads7Img: ImageView = root.findViewById(R.id.ads7Img)
    val ads7Txt: TextView = root.findViewById(R.id.ads7Txt)
    val ads8: LinearLayout = root.findViewById(R.id.ads8)
    val ads8Img: ImageView = root.findViewById(R.id.ads8Img)
    val ads8Txt: TextView = root.findViewById(R.id.ads8Txt)
    val ads9: LinearLayout = root.findViewById(R.id.ads9)
    val ads9Img: ImageView = root.findViewById(R.id.ads9Img)
    val ads9Txt: TextView = root.findViewById(R.id.ads9Txt)
    val ads10: LinearLayout = root.findViewById(R.id.ads10)
    val ads10Img: ImageView = root.findViewById(R.id.ads10Img)
    val ads10Txt: TextView = root.findViewById(R.id.ads10Txt)
    /**
     * In the tests this is GONE when no native ad id is set, and otherwise shows the loaded ad's
     * headline.
     */
    val myTemplate: TemplateView = root.findViewById(R.id.myTemplate)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false) as LinearLayout)
    }
}
