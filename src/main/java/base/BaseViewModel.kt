package base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import org.koin.core.component.KoinComponent

/** Base of the newest version's view models: an AndroidViewModel that can inject from Koin. */
abstract class BaseViewModel(application: Application) : AndroidViewModel(application), KoinComponent
