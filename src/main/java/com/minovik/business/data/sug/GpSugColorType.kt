/*
 * Empty annotation kept only in source, so compiled classes carry no trace of it.
 */
package com.minovik.business.data.sug

@Retention(AnnotationRetention.SOURCE)
annotation class GpSugColorType {
}
