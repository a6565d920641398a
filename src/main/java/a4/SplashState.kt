package a4

/** What the splash screen does next. */
sealed class SplashState {
    /** Go on: isUpdateForced true = the forced-update screen, false = an optional update (home shows its banner), null = no update. */
    data class UpdateRequiredState(@get:JvmName("getIsUpdateForced") val isUpdateForced: Boolean?) : SplashState()

    /** The store's update check failed while online: ask the remote version check instead. */
    object RetryState : SplashState()

    /** The store's update check failed while offline: the same, on what the remote check keeps. */
    object NetworkErrorState : SplashState()
}
