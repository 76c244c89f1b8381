package com.cyroren.nodraw3d.view

import com.cyroren.nodraw3d.contract.ActivityHost

/**
 * The main screen's contract; it is the activity host itself.
 */
interface MainView : ActivityHost
