package unnamed

import android.util.Log
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class TimberLoggerProperty(private val tag: String) : ReadOnlyProperty<Any?, TimberLoggerProperty.Logger> {
    class Logger(private val tag: String) {
        fun debug(message: String) {
            Log.d(tag, message)
        }

        fun error(message: String) {
            Log.e(tag, message)
        }
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>) = Logger(tag)
}
