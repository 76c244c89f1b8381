/*
 * Lets a type expose a mutable last-modified timestamp as a Long.
 */
package com.cyroren.nodraw3d.bean

interface LastModifiedSetter {
    var lastModified: Long
}
