package app.badge3

import com.opensource.svgaplayer.SVGAImageView

// 等待同一 SVGA 解码结果的目标视图及其失败回调
data class DecodeWaiter(val target: SVGAImageView, val onError: (() -> Unit)?)
