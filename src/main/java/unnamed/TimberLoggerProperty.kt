/*
 * A read-only property delegate that hands out a Logger writing Timber debug and error lines under
 * one fixed tag.
 */
package unnamed

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import timber.log.Timber

class TimberLoggerProperty(private val tag: String) : ReadOnlyProperty<Any?, TimberLoggerProperty.Logger> {
    class Logger(private val tag: String) {
        fun debug(message: String) {
            Timber.tag(tag).d(message)
        }

        fun error(message: String) {
            Timber.tag(tag).e(message)
        }
    }

    /**
     * Builds a new Logger on every read of the property.
     */
    override fun getValue(thisRef: Any?, property: KProperty<*>) = Logger(tag)
}
