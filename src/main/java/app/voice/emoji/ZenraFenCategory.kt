/*
 * Plain value holder describing one emoji category by id, name and optional image URLs.
 */
package app.voice.emoji

data class ZenraFenCategory(val id:Int, val name:String, val imageUrl:String?, val previewUrl:String?)
