package com.melnenex.frsvt6

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.google.android.gms.ads.nativead.NativeAd

/** Shows a native ad: its headline, in the style given. */
class TemplateView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    private var styles: NativeTemplateStyle? = null

    fun setStyles(styles: NativeTemplateStyle) {
        this.styles = styles
    }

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
