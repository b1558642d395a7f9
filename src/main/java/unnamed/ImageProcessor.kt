package unnamed

import android.graphics.Bitmap
import android.graphics.Rect

/** Label 21 runs the analyzer on a bitmap and the rect to look at. */
class ImageProcessor(val analyzer: ImageAnalyzer)

/** Implemented by the caller. */
fun interface ImageAnalyzer {
    fun analyze(bitmap: Bitmap, rect: Rect)
}
