package o2

import java.util.concurrent.atomic.AtomicInteger

/** Ids of the posted notifications: each one new, so none replaces another. */
object NotificationIds {
    private val last = AtomicInteger()

    fun nextId(): Int = last.incrementAndGet()
}
