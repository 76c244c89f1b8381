package com.cyroren.nodraw3d.bean

/**
 * What a click on a model does: 0 nothing, 1 open the archive, 2 new game, 3 VIP dialog,
 * 4 unlock by rewarded ad.
 */
class ClickType {
    var kind: Byte = 0
}

/** The same click kind under the name the home list uses. */
typealias UnlockType = ClickType
