package unnamed

import android.util.Base64

/** An image given as base64 text. */
class Base64Image(val data: String)

object Base64Decoder {
    /** The decoded bytes, or null when the text is not valid base64. */
    fun decode(flags: Int, data: String): ByteArray? = runCatching { Base64.decode(data, flags) }.getOrNull()
}
