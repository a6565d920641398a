package viewmodel

import androidx.lifecycle.ViewModel

/** The folder chooser's view model: the screen lists and saves the folders itself, so it holds nothing. */
class BrowseFolderViewModel : ViewModel()
