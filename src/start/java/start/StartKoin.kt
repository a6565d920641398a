package start

import com.gartetix.helpers.AppDispatchers
import kotlinx.coroutines.Dispatchers
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module

/** The view models' background work runs on the main looper, so that each click ends with its work done. */
fun runWorkOnMainLooper() = loadKoinModules(module { single { AppDispatchers(Dispatchers.Main, Dispatchers.Main) } })
