/*
 * One store entry; comingSoon is e_2's optInt value, which is zero when the field is absent.
 */
package com.s9h.net.Model

data class Apps(val name: String, val img: String, val appUrl: String, val comingSoon: Int)
