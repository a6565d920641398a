package com.gartetix.models

/** A calendar of the calendar provider: its columns by name. */
class CalendarInfo(val values: Map<String, String>)
