/*
 * Renders a native ad as plain text. setNativeAd copies the ad's headline into this TextView, and
 * style objects are accepted with no effect.
 */
package com.melnenex.frsvt6

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.google.android.gms.ads.nativead.NativeAd

/** Shows a native ad: its headline. */
class TemplateView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    // The screens only build the default style, which sets nothing to apply.
    fun setStyles(styles: NativeTemplateStyle) {}

    /**
     * A null headline, as a destroyed ad gives in the stubs, leaves the view empty.
     */
    fun setNativeAd(nativeAd: NativeAd) {
        text = nativeAd.headline
    }
}

/** Style of a TemplateView; the default one changes nothing. */
class NativeTemplateStyle {
    class Builder {
        fun build() = NativeTemplateStyle()
    }
}
