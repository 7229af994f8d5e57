/*
 * Holds an image URL together with a nullable progress value.
 */
package com.bellalor.www.bean

class ImageBean {
    var imageUrl: String? = null
    var progress: Int? = null
}
