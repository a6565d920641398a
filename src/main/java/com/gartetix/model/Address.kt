/*
 * Holds an address as a mutable value string with an integer type and a label.
 */
package com.gartetix.model

/**
 * Equality and hash code use all three vars, so changing one changes both.
 */
data class Address (var value: String,var type:Int,var label:String)
